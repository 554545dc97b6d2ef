/*
 * Shows LeaderboardModel items as rows with a title and the user's current rank, and reports row
 * clicks through OnItemClickListener. onBindViewHolder fills the holder from items at that
 * position and attaches a click handler. The handler passes that position and the item to the
 * listener. Any exception during binding is logged, and the row is left as far as binding got.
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
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    public Context context;
    public OnItemClickListener listener;
    public ArrayList<LeaderboardModel> items;

    public LeaderboardAdapter(Context context,
                              ArrayList<LeaderboardModel> items,
                              OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderboardViewHolder holder, int position) {
        try {
            LeaderboardModel model = items.get(position);
            if (!TextUtils.isEmpty(model.getTitle())) {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(model.getTitle());
            } else {
                holder.titleText.setVisibility(View.GONE);
            }

            // A rank of 4 is shown as "#4". A null rank hides the view with INVISIBLE, which keeps
            // its space in the row, unlike GONE.
            if (model.getUserCurrentRank() != null) {
                holder.pointsText.setVisibility(View.VISIBLE);
                StringBuilder translation = new StringBuilder();
                translation.append("#").append(model.getUserCurrentRank().toString());

                holder.pointsText.setText(translation.toString());
            } else {
                holder.pointsText.setVisibility(View.INVISIBLE);
            }

            // Each bind replaces the row's listener, so a recycled row reports its new position.
            // The item is read from items again when the click happens, and clicks are dropped
            // while listener is null.
            holder.container.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position, items.get(position));
                    }
                }
            }));
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    @NonNull
    @Override
    public LeaderboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent. The holder casts the root to RelativeLayout and looks up view
        // ids that the activity points row also uses.
        View itemView = inflater.inflate(LayoutRes.leaderboard_list_item, null);
        LeaderboardAdapter.LeaderboardViewHolder viewHolder = new
                LeaderboardAdapter.LeaderboardViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView titleText;
        public TextView pointsText;

        public LeaderboardViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView;
            titleText = container.findViewById(ViewIds.tvActivityTitle);
            pointsText = container.findViewById(ViewIds.tvEarnPt);
        }
    }

    /**
     * Receives the position bound to the row and the model at that position in items.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, LeaderboardModel model);
    }
}
