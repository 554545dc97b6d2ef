/*
 * Shows a list of ActivityModel entries as RecyclerView rows, each with a name, a limit line built
 * from the daily and monthly limits, and a point count. onCreateViewHolder inflates the row with
 * the adapter's context, and ActivityHolder looks up the three text views once. onBindViewHolder
 * then fills or hides each view per item. The constructor keeps the caller's list itself, so later
 * edits to it appear only after the caller notifies the adapter.
 */
package app.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import com.cybenex.dashboard.newmodels.ActivityModel;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityHolder> {

    public Context context;
    public ArrayList<ActivityModel> activities;

    public ActivityAdapter(Context context, ArrayList<ActivityModel> trxList) {
        this.context = context;
        this.activities = trxList;
    }

    @Override
    public void onBindViewHolder(ActivityHolder holder, int pos) {

        ActivityModel activityItem = activities.get(pos);
        // Starts empty so the isEmpty checks below can tell whether a daily limit was already
        // written.
        String limitText = "";
        String day = context.getString(StringResources.daily);
        String limit = context.getString(StringResources.limit);
        String monthly = context.getString(StringResources.monthly);

        if (activityItem.getDailyLimit() != null) {
            limitText = limit + ": " + day + " " + activityItem.getDailyLimit().toString();
        }
        // A daily limit of 5 and a monthly limit of 100 give "<limit>: <daily> 5, <monthly> 100",
        // while only a monthly limit of 100 gives "<limit>: <monthly> 100".
        if (activityItem.getMonthlyLimit() != null) {
            if (!TextUtils.isEmpty(limitText)) {
                limitText += ", " + monthly + " " + activityItem.getMonthlyLimit().toString();
            } else {
                limitText = limit + ": " + monthly + " " + activityItem.getMonthlyLimit().toString();
            }
        }

        // Rows are reused, so both branches set visibility; without the VISIBLE call a row hidden
        // for one item would stay hidden for the next.
        if (!TextUtils.isEmpty(limitText)) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(limitText);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(activityItem.getName())) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(activityItem.getName());
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // A null point value and a value of zero or less both hide the count.
        if (activityItem.getPoint() != null && activityItem.getPoint() > 0) {
            holder.pointsView.setVisibility(View.VISIBLE);
            holder.pointsView.setText(activityItem.getPoint().toString());
        } else {
            holder.pointsView.setVisibility(View.GONE);
        }
    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.activity_earnpointsdetail_item, parent, false);
        return new ActivityHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (activities == null)
            return 0;
        return activities.size();
    }

    public class ActivityHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView titleView;
        public TextView descriptionView;
        public TextView pointsView;

        public ActivityHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a RelativeLayout, or this cast throws
            // ClassCastException.
            container = (RelativeLayout) itemView;
            titleView = (TextView) container.findViewById(ViewIds.tvActivityTitle);
            descriptionView = (TextView) container.findViewById(ViewIds.tvActivityDescription);
            pointsView = (TextView) container.findViewById(ViewIds.tvEarnPt);
        }
    }
}
