/*
 * Shows a pageable list of users in a RecyclerView, where a null entry at the end acts as a
 * loading footer and every other entry is a user row. addLoadingFooter appends that null and
 * removeLoadingFooter takes it off again, so a caller adds it before fetching the next page and
 * removes it before appending results. Each user row shows a name, a subtitle that is either the
 * title or a short time-ago of the last update, a selection badge coloured against the toolbar
 * theme, a message-status icon and an avatar. selectionMode decides whether a tap on an enabled
 * row reports a selection or a plain click.
 */
package app.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.helpers.TimeFormatter;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mutated in place by the footer methods; a null list makes the adapter report no rows.
     */
    public ArrayList<UserData> users;
    public boolean showSubtitle;
    public OnUserActionListener listener;
    /**
     * False unless the six-argument constructor sets it; it changes both the subtitle source and
     * which listener method a tap calls.
     */
    public boolean selectionMode;
    /**
     * defaultColor fills the selection circle normally; fallbackColor fills it when the theme
     * colour is near white and otherwise tints the check icon.
     */
    public int defaultColor, fallbackColor;

    /**
     * onUserSelected is called in selection mode and onUserClick otherwise; taps on disabled users
     * call neither.
     */
    public interface OnUserActionListener {
        void onUserSelected(int position, UserData user);

        void onUserClick(int position, UserData user);
    }

    /**
     * Loading footer row; its spinner is tinted with the theme's button colour or, when the theme
     * returns -1, a fixed resource colour.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(ViewIds.progressBar);
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);

            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);

            }

        }
    }

    /**
     * Holds the user row views, including the status icon and the selection badge with its check
     * icon.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, titleView;
        public UserProfileImageView avatarView;
        public ImageView statusIcon;
        public RelativeLayout rowLayout, selectedLayout;
        public ImageView selectedIcon;

        public UserViewHolder(View v) {
            super(v);
            titleView = v.findViewById(ViewIds.tvTitle);
            nameView = v.findViewById(ViewIds.firstName);
            avatarView = v.findViewById(ViewIds.top_user_image);
            rowLayout = v.findViewById(ViewIds.rlMain);
            selectedLayout = v.findViewById(ViewIds.rlSelected);
            statusIcon = v.findViewById(ViewIds.ivStatus);
            selectedIcon = v.findViewById(ViewIds.ivSelected);

        }
    }


    /**
     * Leaves selectionMode false, so taps go to onUserClick and, with showSubtitle on, the
     * subtitle shows the last-update time.
     */
    public UserListAdapter(OnUserActionListener listener, ArrayList<UserData> users, int defaultColor, int fallbackColor, boolean showSubtitle) {

        this.users = users;
        this.showSubtitle = showSubtitle;
        this.listener = listener;
        this.defaultColor = defaultColor;
        this.fallbackColor = fallbackColor;
    }

    /**
     * Same as the five-argument constructor but also sets selectionMode.
     */
    public UserListAdapter(OnUserActionListener listener, ArrayList<UserData> users, int defaultColor, int fallbackColor, boolean showSubtitle, boolean selectionMode) {

        this.users = users;
        this.showSubtitle = showSubtitle;
        this.listener = listener;
        this.selectionMode = selectionMode;
        this.defaultColor = defaultColor;
        this.fallbackColor = fallbackColor;

    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read before the holder check; for a loading footer this is null, and only the USER
        // branch uses it.
        UserData user = users.get(position);

        if (holder == null) {
            return;
        }
        try {
            switch (holder.getItemViewType()) {
                case LOADING:
                    ProgressViewHolder loadingViewHolder = (ProgressViewHolder) holder;
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case USER:
                    final UserViewHolder userHolder = (UserViewHolder) holder;
                    userHolder.rowLayout.setVisibility(View.VISIBLE);
                    // Set item views based on the data model
                    userHolder.nameView.setText(Utilities.getUserName(user.getFirstName(), user.getLastName()));

                    // This title survives only in selection mode, or when showSubtitle is false
                    // and both blocks hide it.
                    if (showSubtitle && !TextUtils.isEmpty(user.getTitle())) {
                        userHolder.titleView.setVisibility(View.VISIBLE);
                        userHolder.titleView.setText(user.getTitle().trim());
                    } else {
                        userHolder.titleView.setVisibility(View.GONE);
                    }
                    // Outside selection mode this replaces the title with a short time-ago text
                    // for updatedAt. Example: showSubtitle true, selectionMode false, title
                    // "Manager", updatedAt null: the title is shown first, then hidden here, so
                    // the row has no subtitle.
                    if (showSubtitle && !selectionMode) {
                        if (user.getUpdatedAt() != null) {
                            userHolder.titleView.setText(TimeFormatter.formatShortTimeAgo(userHolder.titleView.getContext(), user.getUpdatedAt()));
                            userHolder.titleView.setVisibility(View.VISIBLE);
                        } else {
                            userHolder.titleView.setVisibility(View.GONE);
                        }
                    }
                    // Both branches set both colours, so a recycled row that was grey returns to
                    // the normal text colour.
                    if (user.isDisabled()) {
                        userHolder.nameView.setTextColor(userHolder.itemView.getContext().getResources().getColor(ColorIds.gray_grid));
                        userHolder.titleView.setTextColor(userHolder.itemView.getContext().getResources().getColor(ColorIds.gray_grid));
                    } else {
                        userHolder.nameView.setTextColor(userHolder.itemView.getContext().getResources().getColor(ColorIds.text_color));
                        userHolder.titleView.setTextColor(userHolder.itemView.getContext().getResources().getColor(ColorIds.text_color));
                    }

                    if (user.isSelected()) {
                        // mutate gives this view its own drawable state, so recolouring the circle
                        // does not change other views that use the same background resource.
                        Drawable background = userHolder.selectedLayout.getBackground();
                        background.mutate();
                        // The layout gives rlSelected a round shape (circle_shape), a
                        // GradientDrawable, whose colour is set here.
                        GradientDrawable gradientDrawable = (GradientDrawable) background;
                        // A theme color close to white would not be visible as background, so the colors are swapped
                        if (Utilities.isTooCloseToWhite(String.format("#%06X", ToolbarTheme.getButtonBackgroundColor(userHolder.itemView.getContext()) & 0xFFFFFF))) {
                            // Reached when the theme colour, formatted as "#RRGGBB" from its low
                            // 24 bits (0xFF1E88E5 gives "#1E88E5", alpha dropped), counts as too
                            // close to white. The circle then takes fallbackColor and the check
                            // takes the theme colour; otherwise the circle takes defaultColor and
                            // the check is tinted with fallbackColor.
                            gradientDrawable.setColor(fallbackColor);
                            userHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(userHolder.itemView.getContext()), PorterDuff.Mode.SRC_IN);
                        } else {
                            gradientDrawable.setColor(defaultColor);
                            userHolder.selectedIcon.setColorFilter(fallbackColor, PorterDuff.Mode.SRC_IN);

                        }
                        // Reassigns the mutated drawable and shows the badge; unselected rows hide
                        // it, so the badge follows isSelected on every bind.
                        userHolder.selectedLayout.setBackground(background);
                        userHolder.selectedLayout.setVisibility(View.VISIBLE);
                    } else {
                        userHolder.selectedLayout.setVisibility(View.GONE);
                    }

                    // A null status hides the icon; 0 shows message_sent, 1 shows message_read,
                    // and any other value, for example 2 or -1, shows message_not_sent.
                    if (user.getStatus() != null) {
                        userHolder.statusIcon.setVisibility(View.VISIBLE);
                        if (user.getStatus() == 0) {
                            userHolder.statusIcon.setImageDrawable(userHolder.itemView.getContext().getDrawable(DrawableIds.message_sent));
                        } else if (user.getStatus() == 1) {
                            userHolder.statusIcon.setImageDrawable(userHolder.itemView.getContext().getDrawable(DrawableIds.message_read));
                        } else
                            userHolder.statusIcon.setImageDrawable(userHolder.itemView.getContext().getDrawable(DrawableIds.message_not_sent));
                    } else
                        userHolder.statusIcon.setVisibility(View.GONE);

                    // Prefers getAvatar when it is non-empty and otherwise uses getAvatarUrl; the
                    // initials come from the first and last name either way.
                    if (!TextUtils.isEmpty(user.getAvatar()))
                        userHolder.avatarView.setInitialsAndUrl(Utilities.getName(user.getFirstName(), user.getLastName()), user.getAvatar());
                    else
                        userHolder.avatarView.setInitialsAndUrl(Utilities.getName(user.getFirstName(), user.getLastName()), user.getAvatarUrl());

                    // Needs a non-null listener for enabled rows, while disabled rows ignore taps.
                    // isDisabled and selectionMode are read at tap time, so toggling selectionMode
                    // takes effect without rebinding.
                    userHolder.rowLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!user.isDisabled()) {
                                if (selectionMode)
                                    listener.onUserSelected(position, user);
                                else
                                    listener.onUserClick(position, user);
                            }


                        }
                    }));

                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types, and any exception while inflating, give a null holder; the exception
        // is logged.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case LOADING:
                try {
                    itemView = inflater.inflate(LayoutRes.progress_item, parent, false);
                    viewHolder = new ProgressViewHolder(itemView);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;

            case USER:
                try {
                    itemView = inflater.inflate(LayoutRes.user_developers_row, parent, false);
                    viewHolder = new UserViewHolder(itemView);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;

        }

        // Return a new holder instance
        return viewHolder;
    }

    private static final int LOADING = -1, USER = 2;


    /**
     * Removes the last entry only when it is null, so calling it with no footer present, or twice,
     * changes nothing. Example: [a, b, null] becomes [a, b] and position 2 is reported removed.
     */
    public void removeLoadingFooter() {
        if (users == null || users.isEmpty())
            return;
        int position = users.size() - 1;
        if (users.get(position) != null) {
            return;
        }
        users.remove(position);
        notifyItemRemoved(position);

    }

    /**
     * Appends a null footer and reports the insert at the new last index; for example, three users
     * grow to four entries with index 3 inserted. Calling it twice adds two footers, and
     * removeLoadingFooter removes one per call. A null list throws NullPointerException.
     */
    public void addLoadingFooter() throws NullPointerException, ArrayIndexOutOfBoundsException {
        users.add(null);
        notifyItemInserted(users.size() - 1);
    }

    // Return the total count of items
    @Override
    public int getItemCount() {
        // A null list reports zero rows, so getItemViewType and onBindViewHolder are not asked
        // about any position.
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any null entry, not only the last one, becomes a loading row.
        if (users.get(position) == null)
            return LOADING;
        else
            return USER;

    }

}
