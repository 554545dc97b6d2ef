/*
 * Shows a list of users in a RecyclerView, where a null entry in the list stands for a loading
 * spinner row kept at the end while more users are fetched. getItemViewType picks the row type
 * from the entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * The list passed to the constructor is held by reference, so addLoadingItem and removeLoadingItem
 * change the caller's list and notify the adapter themselves. Row taps are debounced and handed to
 * the UserClickListener with that row's UserData.
 */
package app.adapters2;

import android.graphics.PorterDuff;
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
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.util.Utilities;

import java.util.List;

import app.resources3.ColorIds;
import app.resources.DrawableRes;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

public class LikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with the birthday and anniversary milestone values in onBindViewHolder; a match
     * overrides likeType when the row icon is chosen.
     */
    public int eventType;
    /**
     * Only the value 7 is tested; it selects the applause icon when eventType is not a birthday or
     * anniversary milestone.
     */
    public int likeType;
    public UserClickListener listener;
    public List<UserData> users;

    public LikesAdapter(int likeType, int eventType, UserClickListener listener, List<UserData> users) {
        this.likeType = likeType;
        this.eventType = eventType;
        this.listener = listener;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and 0 a user row; these numbers must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        if (users.get(position) == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder != null) {
                switch (holder.getItemViewType()) {

                    case 0:
                        // The branch follows the holder's own type, and onCreateViewHolder built
                        // every type 0 holder as a UserViewHolder, so this cast holds.
                        UserViewHolder userViewHolder = (UserViewHolder) holder;

                        // Captured as final so the click lambda delivers this row's user; each
                        // bind installs a new listener that replaces the one from the holder's
                        // previous row.
                        final UserData data = users.get(position);
                        userViewHolder.rowView.setOnClickListener(new clicks.DebouncedClickListener(view -> {
                            onUserClick(data, view);
                        }));

                        userViewHolder.nameView.setText(Utilities.getUserName(data.getFirstName(), data.getLastName()));
                        userViewHolder.avatarView.setInitialsAndUrl(Utilities.getName(data.getFirstName(), data.getLastName()), data.getAvatarUrl());
                        // The milestone test comes first: with eventType equal to the Birthday
                        // value and likeType 7, the celebration icon is shown, not the applause
                        // one.
                        if (DeepLinkHandler.MilestoneType.Birthday.getValue() == eventType || DeepLinkHandler.MilestoneType.Anniversary.getValue() == eventType) {
                            userViewHolder.selectedIcon.setImageResource(DrawableRes.ic_celebrat_count);
                        } else if (likeType == 7) {
                            userViewHolder.selectedIcon.setImageResource(DrawableRes.ic_applause_count);
                        } else {
                            userViewHolder.selectedIcon.setImageResource(DrawableRes.ic_all_likes);
                        }
                        // An empty title clears the recycled view's previous title text.
                        if (!TextUtils.isEmpty(data.getTitle()))
                            userViewHolder.titleView.setText(data.getTitle());
                        else
                            userViewHolder.titleView.setText("");
                        break;

                    case 1:
                        LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, so the row keeps whatever it
            // showed before.
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if inflation throws; the exception is logged and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            switch (viewType) {
                case 0:
                    View view = inflater.inflate(LayoutRes.he_likes_list, parent, false);
                    viewHolder = new UserViewHolder(view);
                    break;

                case 1:
                    view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    viewHolder = new LoadingViewHolder(view);
                    break;

                // Unknown view types fall back to a user row.
                default:
                    view = inflater.inflate(LayoutRes.he_likes_list, parent, false);
                    viewHolder = new UserViewHolder(view);
                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return viewHolder;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public View separatorView;
        public TextView nameView;
        public TextView titleView;
        public ImageView selectedIcon;
        public UserProfileImageView avatarView;
        public RelativeLayout rowView;


        /**
         * Child views are looked up once here so every later bind reuses the same references.
         */
        public UserViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(ViewIds.tvUser);
            titleView = (TextView) view.findViewById(ViewIds.tvTitle);
            avatarView = (UserProfileImageView) view.findViewById(ViewIds.ivUser);
            rowView = (RelativeLayout) view.findViewById(ViewIds.rlUser);
            separatorView = view.findViewById(ViewIds.vSeparator);
            selectedIcon = (ImageView) view.findViewById(ViewIds.ivSelected);

        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(ViewIds.progressBar);

            // Tints the indeterminate spinner with the toolbar theme's button color; when that
            // lookup returns -1 a fixed color resource is used instead.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }

        }
    }

    /**
     * Appends the null marker for the loading row; with 3 users the marker lands at index 3 and
     * that index is notified. Remove it before appending the next page, or the spinner row ends up
     * mid-list.
     */
    public void addLoadingItem() throws NullPointerException, ArrayIndexOutOfBoundsException {
        users.add(null);
        notifyItemInserted(users.size() - 1);
    }

    /**
     * Removes the marker only when it is the last entry; with 5 entries and null at index 4,
     * removal leaves size 4, which is the removed index passed to notifyItemRemoved. A null or
     * empty list is ignored.
     */
    public void removeLoadingItem() {
        if (users != null && !users.isEmpty()) {
            if (users.get(users.size() - 1) == null) {
                users.remove(users.size() - 1);
                notifyItemRemoved(users.size());
            }
        }
    }

    public interface UserClickListener {
        void onUserSelected(UserData user);
    }

    /**
     * The listener must be set by the time a row is tapped, since it is called without a check.
     */
    public final void onUserClick(UserData data, View view) {
        listener.onUserSelected(data);
    }

}
