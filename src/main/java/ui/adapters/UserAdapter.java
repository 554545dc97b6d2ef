/*
 * Shows recognized users as avatar cells with a name and an optional date, followed by a "see
 * more" cell that a null list entry stands for. getItemViewType returns 0 for a user and 1 for the
 * null entry, and both onCreateViewHolder and onBindViewHolder branch on that value. The
 * celebration type given to the constructor is read as each holder is built and decides the avatar
 * and count sizes and the count's text color. In editable mode each user shows a delete button
 * that reports to the delete listener. Otherwise a tap on a user or on the see-more cell reports
 * to the selection listener, with a null user for see-more.
 */
package ui.adapters;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.TimeFormatter;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;
import com.cybenex.content.views.RecognizedUserView.CelebrationType;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<UserData> users;
    public boolean editable;
    /**
     * 0 means no badge color, and the see-more count keeps its layout background.
     */
    public int badgeColor = 0;
    /**
     * When not 0, totalCount replaces the list size as the item count, so it must not exceed
     * users.size() or getItemViewType reads past the end of the list.
     */
    public int totalCount = 0;
    public int moreCount = 0;
    public CelebrationType type = CelebrationType.DEFAULT;
    public SelectionListener clickListener;
    public UserEventListener deleteListener;
    /**
     * 0 leaves the name with its layout text color.
     */
    public int textColor;

    public UserAdapter(List<UserData> users, boolean editable) {
        this.editable = editable;
        this.users = users;
    }


    public UserAdapter(int badgeColor, CelebrationType type, List<UserData> users, boolean editable) {
        this.editable = editable;
        this.users = users;
        this.type = type;
        this.badgeColor = badgeColor;
    }

    public void setDeleteListener(UserEventListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setMoreCount(int moreCount) {
        this.moreCount = moreCount;
    }

    public void setClickListener(SelectionListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // For example, totalCount 0 with a list of 6 gives 6, and a null list gives 0.
        return totalCount != 0 ? totalCount : users != null ? users.size() : 0;
    }

    // a null entry stands for the "see more" cell
    @Override
    public int getItemViewType(int position) {
        return users.get(position) != null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                UserViewHolder vh = (UserViewHolder) holder;
                if (textColor != 0)
                    vh.nameView.setTextColor(textColor);
                vh.nameView.setVisibility(View.VISIBLE);
                // The milestone date decides whether the date shows, but the shown text is the
                // relative day computed from the recognized date.
                if (!TextUtils.isEmpty(users.get(position).getMilestoneDate())) {
                    vh.dateView.setVisibility(View.VISIBLE);
                    String relativeDay = TimeFormatter.getRelativeDay(vh.dateView.getContext(), users.get(position).getRecognizedDate());
                    vh.dateView.setText(relativeDay);
                } else {
                    vh.dateView.setText("");
                    vh.dateView.setVisibility(View.GONE);
                }
                vh.nameView.setText(Utilities.getNameWithLastInitials(users.get(position).getFirstName(), users.get(position).getLastName()));
                vh.avatarView.setInitialsAndUrlWhite(Utilities.getName(users.get(position).getFirstName(), users.get(position).getLastName()), users.get(position).getAvatarUrl(), false);
                // Delete and row click exclude each other: editing shows the delete button and
                // sets no row click listener.
                vh.deleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
                if (!editable) {
                    vh.itemView.setOnClickListener(new DebouncedClickListener(view -> onUserClicked(position, view)));
                }
            } else {
                SeeMoreViewHolder vh = (SeeMoreViewHolder) holder;
                vh.nameView.setVisibility(View.VISIBLE);
                vh.nameView.setText(vh.itemView.getContext().getResources().getString(StringResources.see_more));
                vh.nameView.setTextColor(vh.itemView.getContext().getResources().getColor(ColorIds.text_color));
                if (type == CelebrationType.BIRTHDAY || type == CelebrationType.ANNIVERSARY || type == CelebrationType.RECOGNITION) {
                    vh.countView.setTextColor(vh.itemView.getContext().getResources().getColor(ColorIds.black));
                } else {
                    vh.countView.setTextColor(vh.itemView.getContext().getResources().getColor(ColorIds.white));
                }
                // The badge shows moreCount minus the user cells before it, taken as totalCount -
                // 1. For example, totalCount 5 and moreCount 12 give "+8".
                vh.countView.setText("+" + (moreCount - (totalCount - 1)));
                if (badgeColor != 0)
                    ToolbarTheme.setBackgroundFillColor(vh.countView, badgeColor);
                vh.itemView.setOnClickListener(new DebouncedClickListener(view -> onSeeMoreClicked(position, view)));
            }
        } catch (Exception e) {
            // Failures are logged with the class name and message instead of thrown, so a bad
            // entry or an unexpected holder type does not crash the list.
            BaseActivity.logMessage(String.format("Class name : %1$s, %2$s", UserAdapter.class.getName(), e.getMessage()));
        }
    }

    private void onUserClicked(int position, View view) {
        if (clickListener != null) {
            clickListener.onUserSelected(position, users.get(position));
        }
    }

    private void onSeeMoreClicked(int position, View view) {
        if (clickListener != null) {
            // A null user tells the selection listener that the see-more cell was tapped rather
            // than a user.
            clickListener.onUserSelected(position, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            // Any type other than 0 gets the see-more layout; null is returned only if inflation
            // throws.
            if (viewType == 0)
                return new UserViewHolder(inflater.inflate(LayoutRes.row_recognaizeduser, parent, false));
            else
                return new SeeMoreViewHolder(inflater.inflate(LayoutRes.row_recognized_user_see_more, parent, false));
        } catch (Exception e) {
            BaseActivity.logMessage(String.format("Class name : %1$s, %2$s", UserAdapter.class.getName(), e.getMessage()));
        }
        return null;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView nameView;
        public UserProfileImageView avatarView;
        public ImageView deleteButton;

        public UserViewHolder(View row) {
            super(row);
            nameView = row.findViewById(ViewIds.tvUserName);
            dateView = row.findViewById(ViewIds.tvMileStoneDate);
            avatarView = row.findViewById(ViewIds.ivUserProfile);
            deleteButton = row.findViewById(ViewIds.ivDeleteUser);
            // The adapter's type is read when the holder is created, so a later change to that
            // field only affects holders created afterwards.
            if (type == CelebrationType.BIRTHDAY || type == CelebrationType.ANNIVERSARY || type == CelebrationType.RECOGNITION) {
                // These three types get a 70dp square avatar centered in its FrameLayout parent;
                // other types keep the layout size and turn the border off.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utilities.dpToPx(70, row.getResources()), Utilities.dpToPx(70, row.getResources()));
                layoutParams.gravity = Gravity.CENTER;
                avatarView.setLayoutParams(layoutParams);
            } else {
                avatarView.setBorder(false);
            }
            deleteButton.setOnClickListener(new DebouncedClickListener(this::onDeleteClicked));
        }

        private void onDeleteClicked(View view) {
            // The position is looked up at click time; NO_POSITION means the holder is no longer
            // tied to an item, so the click is ignored.
            int position = getAdapterPosition();
            if (deleteListener != null && position != RecyclerView.NO_POSITION) {
                deleteListener.onUserRemoved(position, users.get(position));
            }
        }

    }

    public class SeeMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        public SeeMoreViewHolder(View row) {
            super(row);
            nameView = row.findViewById(ViewIds.tvUserName);
            countView = row.findViewById(ViewIds.ivCount);
            if (type == CelebrationType.BIRTHDAY || type == CelebrationType.ANNIVERSARY || type == CelebrationType.RECOGNITION) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utilities.dpToPx(70, row.getResources()), Utilities.dpToPx(70, row.getResources()), Gravity.CENTER);
                layoutParams.gravity = Gravity.CENTER;
                countView.setLayoutParams(layoutParams);
                // The count's background is cast to GradientDrawable, so the see-more layout must
                // give it a shape drawable; it then gets a 2dp stroke.
                GradientDrawable drawable = (GradientDrawable) countView.getBackground();
                drawable.setStroke(Utilities.dpToPx(2, row.getResources()), -1);
            }
        }
    }

    public interface SelectionListener {
        void onUserSelected(int position, UserData user);
    }

    public interface UserEventListener {
        void onUserRemoved(int position, UserData user);
    }
}
