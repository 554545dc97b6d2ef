/*
 * Shows a list of display entries as RecyclerView rows, each with a name, a connection dot, an
 * authentication icon, a status button and an info icon, and lets the list end in a loading
 * spinner row. A null element in displayList stands for that spinner: getItemViewType maps null to
 * type -1 and any other element to type 2, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. The list arrives through setItems and must be set before RecyclerView
 * asks for view types, since getItemViewType reads it without a null check. Taps on the status
 * button and the info icon go back through DisplayAuthListener with the row's model.
 */
package app.display.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.display.model.DisplayListModel;
import com.cybenex.util.Utilities;

import java.util.List;

public class DisplayAuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplied by setItems and shared with the caller; addLoadingItem and removeLoadingItem append
     * and drop a trailing null in this same list.
     */
    public List<DisplayListModel> displayList;

    public DisplayAuthListener listener;

    /**
     * Callbacks for row taps; both receive the model looked up from displayList at tap time, not
     * at bind time.
     */
    public interface DisplayAuthListener {
        void onLoginClick(DisplayListModel displayListModel);

        void onInfoClick(int position, DisplayListModel displayListModel);
    }

    /**
     * Only the listener is taken here; displayList stays null until setItems is called, and
     * getItemCount reports 0 until then.
     */
    public DisplayAuthAdapter(
            DisplayAuthListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the model up by the position captured when the row was bound, so the list must still
     * hold a model at that index when the tap happens.
     */
    private void onLoginTap(int position, View view) {
        listener.onLoginClick(displayList.get(position));
    }

    private void onInfoTap(int position, View view) {
        listener.onInfoClick(position, displayList.get(position));
    }

    /**
     * Dispatches on the holder's view type: a spinner row only becomes visible, and a data row
     * gets its name, two tinted icons, the status button text and click handlers. Any exception
     * during binding is caught and dropped without logging, so a row that fails part way keeps
     * whatever it already showed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            try {
                switch (holder.getItemViewType()) {
                    case -1:
                        final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                        progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        AuthViewHolder authViewHolder = (AuthViewHolder) holder;

                        DisplayListModel displayListModel = displayList.get(position);
                        AuthViewHolder.getMainLayout(authViewHolder).setVisibility(View.VISIBLE);
                        AuthViewHolder.getChannelName(authViewHolder).setVisibility(View.VISIBLE);
                        AuthViewHolder.getChannelName(authViewHolder).setText(displayListModel.getDisplayName());

                        // The connection dot is green when getSwitchedOn() is TRUE, red when FALSE
                        // and grey when it is null; the colour is read through the status button's
                        // resources and applied by tintDrawable.
                        if (displayListModel.getSwitchedOn() != null && displayListModel.getSwitchedOn()) {
                            tintDrawable(AuthViewHolder.getConnectedIcon(authViewHolder).getContext(),
                                    AuthViewHolder.getConnectedIcon(authViewHolder),
                                    AuthViewHolder.getStatusButton(authViewHolder).getContext().getResources().getColor(app.resources3.ColorIds.display_green));
                        } else if (displayListModel.getSwitchedOn() != null && !displayListModel.getSwitchedOn()) {
                            tintDrawable(AuthViewHolder.getConnectedIcon(authViewHolder).getContext(),
                                    AuthViewHolder.getConnectedIcon(authViewHolder),
                                    AuthViewHolder.getStatusButton(authViewHolder).getContext().getResources().getColor(app.resources3.ColorIds.display_red));
                        } else {
                            tintDrawable(AuthViewHolder.getConnectedIcon(authViewHolder).getContext(),
                                    AuthViewHolder.getConnectedIcon(authViewHolder),
                                    AuthViewHolder.getStatusButton(authViewHolder).getContext().getResources().getColor(app.resources3.ColorIds.display_grey));
                        }

                        // Button text depends on enabled, status, switchedOn and the socket and
                        // device ids. Disabled rows read enable_authenticate. For enabled rows,
                        // VERIFY_AUTHENTICATION gives login; AUTHENTICATED with switchedOn TRUE
                        // gives logout if the socket id is non-empty and login otherwise;
                        // NOT_AUTHENTICATED with switchedOn TRUE gives re_login only when both ids
                        // are non-empty; every other case, including a null status or a switchedOn
                        // that is not TRUE, gives login.
                        if (displayListModel.isEnabled()) {
                            AuthViewHolder.getStatusButton(authViewHolder).setVisibility(View.VISIBLE);
                            if (displayListModel.getStatus() != null && displayListModel.getStatus().equals("VERIFY_AUTHENTICATION")) {
                                AuthViewHolder.getStatusButton(authViewHolder)
                                        .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.login));
                            } else if (displayListModel.getStatus() != null
                                    && displayListModel.getStatus().equals("AUTHENTICATED") && displayListModel.getSwitchedOn() != null
                                    && displayListModel.getSwitchedOn()) {
                                if (!TextUtils.isEmpty(displayListModel.getSocketId())) {
                                    AuthViewHolder.getStatusButton(authViewHolder)
                                            .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.logout));
                                } else {
                                    AuthViewHolder.getStatusButton(authViewHolder)
                                            .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.login));
                                }
                            } else if (displayListModel.getStatus() != null
                                    && displayListModel.getStatus().equals("NOT_AUTHENTICATED") && displayListModel.getSwitchedOn()!=null
                            && displayListModel.getSwitchedOn()) {
                                // For example, a socket id "s1" with a null or empty device id
                                // falls to login, since TextUtils.isEmpty treats both null and ""
                                // as empty.
                                if (!TextUtils.isEmpty(displayListModel.getSocketId()) && !TextUtils.isEmpty(displayListModel.getDeviceId())) {
                                    AuthViewHolder.getStatusButton(authViewHolder)
                                            .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.re_login));
                                } else {
                                    AuthViewHolder.getStatusButton(authViewHolder)
                                            .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.login));
                                }
                            } else {
                                AuthViewHolder.getStatusButton(authViewHolder)
                                        .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.login));
                            }
                        } else {
                            AuthViewHolder.getStatusButton(authViewHolder)
                                    .setText(authViewHolder.itemView.getContext().getResources().getString(app.resources3.StringResources.enable_authenticate));
                        }
                        // The authentication icon is blue for an enabled row in
                        // VERIFY_AUTHENTICATION; the second branch covers every other case, where
                        // AUTHENTICATED gives green whether or not the row is enabled, and any
                        // other status, null included, gives red. Putting the constant first in
                        // equals keeps a null status from throwing.
                        if (displayListModel.isEnabled() && "VERIFY_AUTHENTICATION".equals(displayListModel.getStatus())) {
                            tintDrawable(AuthViewHolder.getAuthIcon(authViewHolder).getContext(),
                                    AuthViewHolder.getAuthIcon(authViewHolder),
                                    AuthViewHolder.getStatusButton(authViewHolder).getContext().getResources().getColor(app.resources3.ColorIds.display_blue));
                        } else if (!(displayListModel.isEnabled() && "VERIFY_AUTHENTICATION".equals(displayListModel.getStatus()))) {
                            if ("AUTHENTICATED".equals(displayListModel.getStatus())) {
                                tintDrawable(AuthViewHolder.getAuthIcon(authViewHolder).getContext(),
                                        AuthViewHolder.getAuthIcon(authViewHolder),
                                        AuthViewHolder.getStatusButton(authViewHolder).getContext().getResources().getColor(app.resources3.ColorIds.display_green));
                            } else {
                                tintDrawable(AuthViewHolder.getAuthIcon(authViewHolder).getContext(),
                                        AuthViewHolder.getAuthIcon(authViewHolder),
                                        AuthViewHolder.getStatusButton(authViewHolder).getContext().getResources().getColor(app.resources3.ColorIds.display_red));
                            }
                        }

                        // Listeners are set again on every bind so a recycled holder reports its
                        // new position; each lambda captures this bind's position.
                        AuthViewHolder.getStatusButton(authViewHolder).setOnClickListener(view -> onLoginTap(position, view));

                        AuthViewHolder.getInfoIcon(authViewHolder).setOnClickListener(view -> onInfoTap(position, view));

                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for any view type other than 2 and -1, and also when inflating or building the
     * holder throws, after logging the exception.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case 2:
                try {
                    v = inflater.inflate(app.resources3.LayoutRes.authenticate_display_item, parent, false);
                    return new AuthViewHolder(v);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;
            case -1:
                try {
                    v = inflater.inflate(app.resources3.LayoutRes.progress_item, parent, false);
                    return new ProgressViewHolder(v);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;
        }
        return null;
    }

    /**
     * Tints the ImageView's current drawable with the given colour and puts the wrapped drawable
     * back on the view; a view with no drawable is left unchanged.
     */
    public final void tintDrawable(Context context, ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // Wrap the drawable to make sure tints work across versions.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            // Set the color you want for the tint.
            DrawableCompat.setTint(wrappedDrawable, color);
            // Reset the drawable with the tint set
            imageView.setImageDrawable(wrappedDrawable);
        }

    }


    /**
     * Drops the spinner row only when the last element is null. The notified index is the new
     * size, which equals the removed element's old index: with five elements and null at index 4,
     * the list shrinks to four and notifyItemRemoved(4) is sent.
     */
    public void removeLoadingItem() {
        if (displayList != null && !displayList.isEmpty()) {
            if (displayList.get(displayList.size() - 1) == null) {
                displayList.remove(displayList.size() - 1);
                notifyItemRemoved(displayList.size());
            }
        }
    }

    /**
     * Stores the caller's list itself, not a copy, and sends no change notification, so rows
     * already on screen update only after a separate notify call.
     */
    public void setItems(List<DisplayListModel> items) {
        this.displayList = items;
    }

    /**
     * Appends a null as the spinner row and notifies its index, the new last one; throws
     * NullPointerException if setItems has not been called yet.
     */
    public void addLoadingItem() throws NullPointerException, ArrayIndexOutOfBoundsException {

        displayList.add(null);
        notifyItemInserted(displayList.size() - 1);

    }

    @Override
    public int getItemCount() {
        return displayList != null ? displayList.size() : 0;
    }

    /**
     * Uses the position as the item id, so an id follows the slot in the list, not the model in
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null elements are the loading spinner (type -1) and all others are data rows (type 2);
     * onCreateViewHolder and onBindViewHolder switch on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (displayList.get(position) == null) {
            return -1;
        } else {
            return 2;
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row so each bind reuses them instead of
     * searching the view tree again.
     */
    public class AuthViewHolder extends RecyclerView.ViewHolder {

        public ImageView authIcon, connectedIcon, infoIcon;
        public TextView channelName, statusButton;
        public ConstraintLayout mainLayout;

        public AuthViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(ViewIds.tvSocialChannel);
            statusButton = itemView.findViewById(ViewIds.statusBtn);
            mainLayout = itemView.findViewById(ViewIds.mainLay);
            authIcon = itemView.findViewById(ViewIds.isAuthenticated);
            connectedIcon = itemView.findViewById(ViewIds.isConnected);
            infoIcon = itemView.findViewById(ViewIds.displayInfo);
            // The info icon sits with its word in a row that passes its tap to the icon.
            ((View) infoIcon.getParent()).setOnClickListener(row -> infoIcon.performClick());
        }

        /**
         * Static accessors that return the holder's public fields as they are, which may be null
         * when the inflated layout lacks one of the looked-up ids.
         */
        public static ConstraintLayout getMainLayout(final AuthViewHolder authViewHolder) {
            return authViewHolder.mainLayout;
        }

        public static TextView getChannelName(final AuthViewHolder authViewHolder) {
            return authViewHolder.channelName;
        }

        public static ImageView getConnectedIcon(final AuthViewHolder authViewHolder) {
            return authViewHolder.connectedIcon;
        }

        public static ImageView getAuthIcon(final AuthViewHolder authViewHolder) {
            return authViewHolder.authIcon;
        }

        public static ImageView getInfoIcon(final AuthViewHolder authViewHolder) {
            return authViewHolder.infoIcon;
        }

        public static TextView getStatusButton(final AuthViewHolder authViewHolder) {
            return authViewHolder.statusButton;
        }

    }

    /**
     * Spinner row; its indeterminate drawable is tinted once, when the holder is created, with the
     * theme's button background colour unless the theme returns -1, in which case a fixed resource
     * colour is used.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(ViewIds.progressBar);
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(
                        ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(
                        progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color),
                        android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
