/*
 * Inflates the framework's single-line list row for each period entry and writes the entry's name
 * into its text view. Rows are recycled, so each bind sets both the text and the weight from the
 * current entry.
 */
package leaderboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.users.newmodels.LeaderboardPeroid;

import java.util.ArrayList;

/**
 * The periods a leaderboard can be shown for, one name a row, in the period picker dialog. The
 * selected period is shown in bold. Taps are handled by the dialog's item touch listener.
 */
public class PeriodAdapter extends RecyclerView.Adapter<PeriodAdapter.PeriodViewHolder> {

    public Context context;
    public ArrayList<LeaderboardPeroid> periods;

    public PeriodAdapter(Context context, ArrayList<LeaderboardPeroid> periods) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing, and the
        // fields stay public for the dialog to read.
        this.periods = periods == null ? new ArrayList<>() : periods;
    }

    @NonNull
    @Override
    public PeriodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new PeriodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PeriodViewHolder holder, int position) {
        LeaderboardPeroid period = periods.get(position);
        holder.nameView.setText(period.getPeriod());
        // The typeface is set in both cases because a recycled holder keeps the bold or normal
        // weight of the entry it showed before.
        holder.nameView.setTypeface(null, period.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    public static class PeriodViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public PeriodViewHolder(View itemView) {
            super(itemView);
            // text1 is the only text view in simple_list_item_1, the layout inflated in
            // onCreateViewHolder.
            nameView = itemView.findViewById(android.R.id.text1);
        }
    }
}
