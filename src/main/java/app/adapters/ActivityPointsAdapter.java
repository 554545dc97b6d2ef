/*
 * Binds LeaderboardActivityWithPointsModel items into RecyclerView rows that show a name, an
 * optional limit description and an optional points value. onCreateViewHolder inflates the row
 * layout, and ActivityViewHolder looks up its three text views. onBindViewHolder then fills those
 * views from the model at that position. The models list, Context and showPoints flag are public
 * fields read at bind time, and getItemCount treats a null list as empty.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import com.cybenex.users.newmodels.LeaderboardActivityWithPointsModel;

import java.util.ArrayList;

public class ActivityPointsAdapter extends RecyclerView.Adapter<ActivityPointsAdapter.ActivityViewHolder> {

    public ArrayList<LeaderboardActivityWithPointsModel> models;
    public Context context;
    public Boolean showPoints;

    public ActivityPointsAdapter(Context context, ArrayList<LeaderboardActivityWithPointsModel> models, Boolean showPoints) {
        this.context = context;
        this.models = models;
        this.showPoints = showPoints;
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityViewHolder holder, int position) {
        LeaderboardActivityWithPointsModel model = models.get(position);

        //Set activity description
        StringBuilder descriptionBuilder = new StringBuilder();
        String daily = context.getString(StringResources.daily);
        String limit = context.getString(StringResources.limit);
        String monthly = context.getString(StringResources.monthly);

        if (model.getDailyLimit() != null) {
            descriptionBuilder.append(limit).append(": ").append(daily).append(" ").append(model.getDailyLimit().toString());
        }

        if (model.getMonthlyLimit() != null) {
            // A non-empty builder means the daily part is already written, so only a comma
            // separator goes before the monthly part.
            if (!TextUtils.isEmpty(descriptionBuilder.toString())) {
                descriptionBuilder.append(", ").append(monthly).append(" ").append(model.getMonthlyLimit().toString());
            } else {
                descriptionBuilder.append(limit).append(": ").append(monthly).append(" ").append(model.getMonthlyLimit().toString());
            }
        }

        // Visibility is set in both branches because holders are recycled, so without the else a
        // previous row's text would stay visible.
        if (!TextUtils.isEmpty(descriptionBuilder.toString())) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(descriptionBuilder.toString());
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getName())) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(model.getName());
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        if (showPoints) {
            // Points show only when showPoints is true and the value is above zero, so 0 or a
            // negative value hides the view.
            if (model.getPoint() > 0) {
                holder.pointsText.setVisibility(View.VISIBLE);
                String formattedValue = String.format("%d", model.getPoint());
                holder.pointsText.setText(formattedValue);
            } else {
                holder.pointsText.setVisibility(View.GONE);
            }
        } else {
            holder.pointsText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, and the holder casts this root to RelativeLayout, so the
        // layout's root must be one.
        View itemView = inflater.inflate(LayoutRes.leaderboard_activitiespoints_item, null);
        ActivityPointsAdapter.ActivityViewHolder viewHolder = new
                ActivityPointsAdapter.ActivityViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (models == null) return 0;
        return models.size();
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView titleText;
        public TextView descriptionText;
        public TextView pointsText;

        public ActivityViewHolder(@NonNull View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView;
            titleText = container.findViewById(ViewIds.tvActivityTitle);
            descriptionText = container.findViewById(ViewIds.tvActivityDescription);
            pointsText = container.findViewById(ViewIds.tvEarnPt);
        }
    }
}
