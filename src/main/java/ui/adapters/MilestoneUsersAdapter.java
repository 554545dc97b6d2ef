/*
 * Shows milestone users as rows, with a "see more" row wherever the list holds a null entry. The
 * row count is visibleLimit when it is non-zero and otherwise the list's size, so setVisibleLimit
 * caps the rows. setTotalCount feeds the remaining count shown on the see-more row. Row and
 * see-more taps go to clickListener, while delete taps go to listener with the position read at
 * click time.
 */
package ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.helpers.TimeFormatter;
import clicks.DebouncedClickListener;

import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;
import com.cybenex.content.views.RecognizedUserView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.List;

public class MilestoneUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null entries are see-more markers. getItemCount reports zero rows for a null list unless
     * visibleLimit is set.
     */
    public final List<UserData> users;
    public final boolean readOnly;
    public UserAdapter.UserEventListener listener;
    public int initialLimit = 0;
    /**
     * 0 means no cap. When set, the list must hold at least this many entries, since rows are read
     * by index up to visibleLimit - 1.
     */
    public int visibleLimit = 0;
    /**
     * Read only by the see-more label.
     */
    public int totalCount = 0;
    public int textColor;
    public RecognizedUserView.CelebrationType displayMode = RecognizedUserView.CelebrationType.DEFAULT;
    public UserAdapter.SelectionListener clickListener;

    public MilestoneUsersAdapter(List<UserData> itemViewModel, boolean readOnly) {
        super();
        this.readOnly = readOnly;
        this.users = itemViewModel;
    }

    public MilestoneUsersAdapter(int limit, RecognizedUserView.CelebrationType displayType, List<UserData> itemViewModel, boolean readOnly) {
        super();
        this.readOnly = readOnly;
        this.users = itemViewModel;
        this.displayMode = displayType;
        this.initialLimit = limit;
    }

    /**
     * Receives the position captured at bind time, not the holder's current position.
     */
    private void onUserClicked(int position, View v) {
        if (clickListener != null) {
            clickListener.onUserSelected(position, users.get(position));
        }
    }

    private void onSeeMoreClicked(int position, View v) {
        if (clickListener != null) {
            // A null user tells the listener that the see-more row was tapped.
            clickListener.onUserSelected(position, null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            int type = getItemViewType(position);
            if (type == 0) {
                UserViewHolder viewHolder = (UserViewHolder) holder;
                // 0 keeps the layout's colour, so a fully transparent colour cannot be applied.
                if (textColor != 0)
                    viewHolder.nameView.setTextColor(textColor);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                // The badge is shown only when a milestone date is present, but the text comes
                // from the recognized date.
                if (!TextUtils.isEmpty(users.get(position).getMilestoneDate())) {
                    viewHolder.badgeView.setVisibility(View.VISIBLE);
                    String date = TimeFormatter.getRelativeDayByDay(viewHolder.badgeView.getContext(), users.get(position).getRecognizedDate());
                    viewHolder.badgeView.setText(date);
                } else {
                    viewHolder.badgeView.setVisibility(View.GONE);
                }
                viewHolder.nameView.setText(Utilities.getNameWithLastInitials(users.get(position).getFirstName(), users.get(position).getLastName()));
                viewHolder.avatarView.setInitialsAndUrlWhite(Utilities.getName(users.get(position).getFirstName(), users.get(position).getLastName()), users.get(position).getAvatarUrl(), false);
                // readOnly holds MilestoneUserView's deletable flag: the delete button shows when it
                // is set, and row clicks are set up only when it is not.
                viewHolder.deleteButton.setVisibility(readOnly ? View.VISIBLE : View.GONE);
                if (!this.readOnly) {
                    // The lambda captures this bind's position, so the row reports that index
                    // until it is bound again.
                    viewHolder.itemView.setOnClickListener(new DebouncedClickListener(view -> MilestoneUsersAdapter.this.onUserClicked(position, view)));

                }

            } else {
                SeeMoreViewHolder viewHolder = (SeeMoreViewHolder) holder;
                viewHolder.nameView.setVisibility(View.GONE);
                // The remaining count assumes the see-more row is the last of visibleLimit rows:
                // totalCount 10 and visibleLimit 4 show 3 users and "+7" followed by the localized
                // suffix.
                viewHolder.countView.setText("+" + (totalCount - (visibleLimit - 1)) + viewHolder.itemView.getContext().getString(StringResources.more));
                viewHolder.itemView.setOnClickListener(new DebouncedClickListener(view -> MilestoneUsersAdapter.this.onSeeMoreClicked(position, view)));
            }
        } catch (Exception ex) {
            String message = String.format("Class name : %1$s, %2$s", MilestoneUsersAdapter.class.getName(), ex.getMessage());
            BaseActivity.logMessage(message);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            if (viewType == 0) {
                View view = inflater.inflate(LayoutRes.row_milestoneuser, parent, false);
                return new UserViewHolder(view);
            } else {
                View view = inflater.inflate(LayoutRes.row_milestoneuser_see_more, parent, false);
                return new SeeMoreViewHolder(view);
            }
        } catch (Exception ex) {
            String message = String.format("Class name : %1$s, %2$s", MilestoneUsersAdapter.class.getName(), ex.getMessage());
            BaseActivity.logMessage(message);
        }
        // Reached only when inflating or building a holder throws.
        return null;
    }

    public void setListener(UserAdapter.UserEventListener listener) {
        this.listener = listener;
    }

    public void setVisibleLimit(int visibleCount) {
        this.visibleLimit = visibleCount;
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public void setClickListener(UserAdapter.SelectionListener clickListener) {
        this.clickListener = clickListener;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView badgeView;
        public UserProfileImageView avatarView;
        public ImageView deleteButton;

        public UserViewHolder(View v) {
            super(v);
            nameView = v.findViewById(ViewIds.tvUserName);
            badgeView = v.findViewById(ViewIds.tvMileStoneDate);
            avatarView = v.findViewById(ViewIds.ivUserProfile);
            deleteButton = v.findViewById(ViewIds.ivDeleteUser);
            // Set once per holder; the position is looked up when the button is pressed, so it
            // follows moves without rebinding.
            deleteButton.setOnClickListener(new DebouncedClickListener(view -> onDeleteClicked(view)));
        }

        private void onDeleteClicked(View view) {
            int position = getAdapterPosition();
            // NO_POSITION is skipped, as happens when the row has been removed or the data changed
            // before the next layout.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onUserRemoved(position, users.get(position));
            }
        }
    }

    public class SeeMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        public SeeMoreViewHolder(View v) {
            super(v);
            nameView = v.findViewById(ViewIds.tvUserName);
            countView = v.findViewById(ViewIds.ivCount);
        }
    }

    @Override
    public int getItemCount() {
        // With visibleLimit 4 and ten users, four rows are shown whatever the list size.
        if (visibleLimit != 0) {
            return visibleLimit;
        }
        return (users != null) ? users.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null user is a normal row (type 0); null is the see-more row (type 1).
        if (users.get(position) != null) {
            return 0;//normal
        } else {
            return 1;//seeMore
        }
    }
}
