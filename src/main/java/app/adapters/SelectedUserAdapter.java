/*
 * Shows a list of users in a RecyclerView, treating a null entry as a loading row with a themed
 * spinner and every other entry as a user row with name, optional title and avatar.
 * getItemViewType chooses the row kind per entry, onCreateViewHolder inflates and wraps the
 * matching layout, and onBindViewHolder fills it from the holder's type. In a user row only the
 * selected-badge area gets a click listener, and it reports the bind-time position and user.
 * Inflation and binding errors are logged rather than thrown.
 */
package app.adapters;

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
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

public class SelectedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports no rows; null entries stand for loading
     * rows.
     */
    public ArrayList<UserData> users;
    /**
     * Starts true; when set to false, titles are hidden on rows bound after the change.
     */
    public boolean showSubtitle;
    /**
     * Checked for null before each click is reported.
     */
    public OnSelectedUserClickListener listener;

    public interface OnSelectedUserClickListener {
        void onSelectedUserClick(int position, UserData user);
    }

    /**
     * Loading row whose spinner is tinted with the toolbar theme's button colour, or with a fixed
     * resource colour when the theme returns -1.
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
     * Holds the user row views looked up in interaction_selected_user_row.
     */
    public class SelectedUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, titleView;
        public UserProfileImageView avatarView;
        public RelativeLayout rowLayout, selectedLayout;

        public SelectedUserViewHolder(View v) {
            super(v);
            titleView = v.findViewById(ViewIds.tvTitle);
            nameView = v.findViewById(ViewIds.firstName);
            avatarView = v.findViewById(ViewIds.top_user_image);
            rowLayout = v.findViewById(ViewIds.rlMain);
            selectedLayout = v.findViewById(ViewIds.rlSelected);

        }
    }

    /**
     * Holds location row views; onCreateViewHolder builds it for LOCATION from the same row layout
     * as user rows.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView locationNameView, cityView, stateView, distanceView, milesView;
        public ImageView locationImage;

        public LocationViewHolder(View v) {
            super(v);
            locationNameView = v.findViewById(ViewIds.LocationName);
            cityView = v.findViewById(ViewIds.City);
            stateView = v.findViewById(ViewIds.state);
            distanceView = v.findViewById(ViewIds.tvDistance);
            milesView = v.findViewById(ViewIds.tvMiles);
            locationImage = v.findViewById(ViewIds.location_image);
        }
    }

    /**
     * showSubtitle starts true here; the list is kept by reference, so callers that change it must
     * notify the adapter.
     */
    public SelectedUserAdapter(OnSelectedUserClickListener listener, ArrayList<UserData> users) {
        this.users = users;
        this.showSubtitle = true;
        this.listener = listener;
    }


    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row kind comes from the holder, which was created for the type getItemViewType
        // returned for this position.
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
                    // Get the data model based on position
                    final UserData user = users.get(position);
                    final SelectedUserViewHolder userHolder = (SelectedUserViewHolder) holder;
                    // Set item views based on the data model
                    userHolder.nameView.setText(Utilities.getUserName(user.getFirstName(), user.getLastName()));

                    // The title shows only when subtitles are on and it is non-empty, and it is
                    // trimmed, so " Manager " shows as "Manager". Both branches set visibility, so
                    // a recycled row does not keep an old title visible.
                    if (showSubtitle && !TextUtils.isEmpty(user.getTitle())) {
                        userHolder.titleView.setVisibility(View.VISIBLE);
                        userHolder.titleView.setText(user.getTitle().trim());
                    } else {
                        userHolder.titleView.setVisibility(View.GONE);
                    }

                    // The badge is made visible on every user row and is the only view given a
                    // click listener.
                    userHolder.selectedLayout.setVisibility(View.VISIBLE);
                    userHolder.avatarView.setInitialsAndUrl(Utilities.getName(user.getFirstName(), user.getLastName()), user.getAvatarUrl());

                    userHolder.selectedLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Passes the position captured when the row was bound together
                                // with the user object from that bind.
                                listener.onSelectedUserClick(position, user);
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
        // Inflates with the parent's context, so the hosting list's theme applies to the rows.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View itemView;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case LOADING:
                // If inflation or holder setup throws, the class name and message are logged and
                // null is returned for that type; an unmatched view type also returns null.
                try {
                    itemView = inflater.inflate(LayoutRes.progress_item, parent, false);
                    viewHolder = new ProgressViewHolder(itemView);
                } catch (Exception e) {
                    Utilities.Log(String.format("Class name : %1$s, %2$s", SelectedUserAdapter.class.getName(), e.getMessage()));
                }
                break;
            case LOCATION:
                try {
                    itemView = inflater.inflate(LayoutRes.interaction_selected_user_row, parent, false);
                    viewHolder = new LocationViewHolder(itemView);
                } catch (Exception e) {
                    Utilities.Log(String.format("Class name : %1$s, %2$s", SelectedUserAdapter.class.getName(), e.getMessage()));
                }
                break;
            case USER:
                try {
                    itemView = inflater.inflate(LayoutRes.interaction_selected_user_row, parent, false);
                    viewHolder = new SelectedUserViewHolder(itemView);
                } catch (Exception e) {
                    Utilities.Log(String.format("Class name : %1$s, %2$s", SelectedUserAdapter.class.getName(), e.getMessage()));
                }
                break;

        }

        // Return a new holder instance
        return viewHolder;
    }

    /**
     * getItemViewType returns only LOADING or USER.
     */
    private static final int LOADING = -1, USER = 2, LOCATION = 1;


    // Return the total count of items
    @Override
    public int getItemCount() {
        // A null list yields 0, so RecyclerView does not ask getItemViewType or onBindViewHolder
        // about any position.
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become loading rows. Any non-null entry of this list is a UserData, so it
        // maps to USER.
        if (users.get(position) == null)
            return LOADING;
        else if (users.get(position) instanceof UserData)
            return USER;
        else return LOADING;
    }
}
