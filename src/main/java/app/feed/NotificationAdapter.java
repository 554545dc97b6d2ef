/*
 * Shows a list of notifications with swipe-to-reveal rows, a multi-select mode and a null entry at
 * the end acting as a loading row. Each bind fills a row from the Notification at that position,
 * closes open swipe rows, and switches between swiping and a checkbox according to selectionMode.
 * The check icon is chosen by membership in the shared checkedNotifications list. A tap outside
 * selection mode marks actionable notifications as interacted, rebinds the row and reports the
 * position and notification to actionListener. Swipe events from the rows go to swipeListener,
 * which is attached when each holder is created.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.TimeFormatter;
import app.mention.recycler.MentionRecyclerAdapter;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.dashboard.newmodels.notificationmodels.Notification;
import com.cybenex.notifications.swipelist.SwipeLayout;
import com.cybenex.util.CustomSwipeLayout;

import campaign.CampaignActionListener;

import java.util.ArrayList;

import media.callbacks.IndexedCallback;

public class NotificationAdapter extends MentionRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * View types: 0 for a notification row, 1 for the null loading row.
     */
    private static final int NOTIFICATIONS = 0;
    private static final int PROGRESSBAR = 1;
    public Context context;
    /**
     * Read on each bind and each click. setSelectionMode only stores it, so rows already on screen
     * keep their old mode until they are rebound.
     */
    public boolean selectionMode;
    public ArrayList<Notification> notifications;
    public IndexedCallback actionListener;
    /**
     * Shared with the caller. Binding only reads it through contains, so the check icon depends on
     * Notification equality.
     */
    public ArrayList<Notification> checkedNotifications;
    public CampaignActionListener swipeListener;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications, ArrayList<Notification> checkedNotifications, CampaignActionListener swipeListener, IndexedCallback actionListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.notifications = notifications;
        this.checkedNotifications = checkedNotifications;
        this.swipeListener = swipeListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row added by addLoadingItem.
        if (notifications.get(position) == null) {
            return PROGRESSBAR;
        } else {
            return NOTIFICATIONS;
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes whenever entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                int viewType = holder.getItemViewType();
                switch (viewType) {
                    case NOTIFICATIONS:
                        // The instanceof guard skips binding when the holder is not a notification
                        // holder.
                        if (holder instanceof NotificationViewHolder) {
                            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                            Notification notification = notifications.get(position);
                            String date = TimeFormatter.formatTimeAgo(context,
                                    notifications.get(position).getSentOn());
                            notificationViewHolder.titleText.setText(notifications.get(position).getMessage());
                            notificationViewHolder.timeText.setText(date);
                            // Each bind resets the show mode and records the current position on
                            // the swipe layout, so a recycled layout does not keep another row's
                            // values.
                            notificationViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                            notificationViewHolder.swipeLayout.setPosition(position);
                            // Open swipe rows are closed on every bind, so any scroll that binds a
                            // row also closes a row left open.
                            closeAllItems();
                            // Both states are set on every bind: selection mode disables swiping
                            // and shows the checkbox column, and normal mode does the reverse.
                            if (selectionMode) {
                                notificationViewHolder.swipeLayout.setSwipeEnabled(false);
                                notificationViewHolder.checkboxLayout.setVisibility(View.VISIBLE);
                            } else {
                                notificationViewHolder.swipeLayout.setSwipeEnabled(true);
                                notificationViewHolder.checkboxLayout.setVisibility(View.GONE);
                            }
                            // Notifications not yet interacted with get the unread color.
                            if (notifications.get(position).isUserInteracted())
                                notificationViewHolder.titleText.setTextColor(context.getResources().getColor(ColorIds.text_color));
                            else
                                notificationViewHolder.titleText.setTextColor(
                                        context.getResources().getColor(ColorIds.notification_unread_color));

                            if (notifications.get(position).isActionExists())
                                notificationViewHolder.nextIcon.setVisibility(View.VISIBLE);
                            else
                                notificationViewHolder.nextIcon.setVisibility(View.GONE);

                            // Example: when the user has checked this notification,
                            // checkedNotifications contains it and the checked drawable is shown;
                            // otherwise the unchecked one is shown.
                            if (checkedNotifications.contains(notifications.get(position)))
                                notificationViewHolder.checkIcon.setImageDrawable(context.getDrawable(
                                        DrawableIds.notifications_checked));
                            else
                                notificationViewHolder.checkIcon.setImageDrawable(context.getDrawable(
                                        DrawableIds.notifications_unchecked));

                            // The lambda captures this bind's notification and position, and a
                            // later rebind replaces it with new values.
                            notificationViewHolder.swipeLayout.setOnClickItemListener(v -> onItemClick(notificationViewHolder, notification, position, v));
                            // Handed to mentionHelper with the row's view and position after all
                            // other fields are set.
                            mentionHelper.bindView(holder.itemView, position);
                        }
                        break;
                    case PROGRESSBAR:
                        NotificationProgressViewHolder notificationProgressViewHolder = (NotificationProgressViewHolder) holder;
                        notificationProgressViewHolder.progressBar.setVisibility(View.VISIBLE);
                        break;

                }
            } catch (Exception e) {
                // Bind failures are printed, which can leave the row partly filled.
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infate the custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        // An unknown view type also gets a notification row.
        switch (viewType) {
            case PROGRESSBAR:
                v = inflater.inflate(LayoutRes.progress_item, parent, false);
                return new NotificationAdapter.NotificationProgressViewHolder(v);
            case NOTIFICATIONS:
                v = inflater.inflate(LayoutRes.row_notification_list_new, parent, false);
                return new NotificationViewHolder(v);
            default:
                v = inflater.inflate(LayoutRes.row_notification_list_new, parent, false);
                return new NotificationViewHolder(v);
        }
    }

    /**
     * Removes the loading row only when it is last. After removal the size equals its old index;
     * for example, 8 entries shrink to 7 and position 7 is reported as removed.
     */
    public void removeLoadingItem() {
        if (notifications != null && !notifications.isEmpty()) {
            if (notifications.get(notifications.size() - 1) == null) {
                notifications.remove(notifications.size() - 1);
                notifyItemRemoved(notifications.size());
            }
        }
    }

    /**
     * Taps are ignored in selection mode. The action check reads the captured notification, but
     * the interacted flag is set on the entry now at that position.
     */
    public final void onItemClick(NotificationViewHolder holder, Notification notification, int position, View v) {
        if (!selectionMode) {
            mentionHelper.closeAllItems();
            holder.swipeLayout.close();
            // Click-to-open is turned off on this row after it is closed, so the tap does not
            // reopen it.
            holder.swipeLayout.setClickToOpen(false);
            if (notification.isActionExists())
                notifications.get(position).setUserInteracted(true);
            // Rebinding applies the read color set just above.
            notifyItemChanged(position);
            // actionListener receives the position together with the list entry at that position.
            actionListener.onEvent(position, notifications.get(position));
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe id, which matches the one the holder looks up.
        return ViewIds.swipe;
    }

    /**
     * Always appends a null and reports it at the new last index. There is no check for an
     * existing loading row, so calling this twice adds two.
     */
    public void addLoadingItem() {
        //insert notification progress
        notifications.add(null);
        notifyItemInserted(notifications.size() - 1);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout interactionWrapper, innerLayout, checkboxLayout;
        public TextView titleText, dismissText, timeText;
        public CustomSwipeLayout swipeLayout;
        public ImageView nextIcon, checkIcon;

        public NotificationViewHolder(View v) {
            super(v);
            // The right-edge drag reveals interactionWrapper, so both views must be present in the
            // row layout before addDrag runs.
            swipeLayout = v.findViewById(ViewIds.swipe);
            interactionWrapper = v.findViewById(ViewIds.interaction_wrapper);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, interactionWrapper);
            // The swipe listener is attached once per holder and stays in place across rebinds.
            swipeLayout.setListener(NotificationAdapter.this.swipeListener);
            titleText = v.findViewById(ViewIds.notificationTitle);
            timeText = v.findViewById(ViewIds.timeText);
            dismissText = v.findViewById(ViewIds.tvDismiss);
            innerLayout = v.findViewById(ViewIds.innerLayout);
            nextIcon = v.findViewById(ViewIds.ivNotificationNext);
            checkboxLayout = v.findViewById(ViewIds.ll_checkbox_notification);
            checkIcon = v.findViewById(ViewIds.check_notification);
        }
    }

    public class NotificationProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public NotificationProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v
                    .findViewById(ViewIds.progressBar);
            // When ToolbarTheme returns -1, the spinner is tinted with the social feed username
            // color resource instead, using SRC_IN to replace only its color.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
