/*
 * Lists approval menu entries in a RecyclerView, each a Sort with a title and optional pending
 * text. setItems swaps in the caller's list and redraws every row. onBindViewHolder sets the title
 * and shows or hides the pending count. It also wires the row tap to the listener, passing the
 * holder's current position and the entry bound to that row.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

/**
 * The approval kinds (posts, recognitions, forms) listed on the approvals screen, each with its
 * count of pending items; a tap opens the approvals of that kind.
 */
public class YourApprovalMenuAdapter extends RecyclerView.Adapter<YourApprovalMenuAdapter.MenuHolder> {

    /**
     * Receives the tapped entry.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Sort item);

        void onTabChanged(int position);
    }

    public OnItemClickListener listener;
    public Context context;
    /**
     * Starts empty so getItemCount works before setItems is called.
     */
    public ArrayList<Sort> items = new ArrayList<>();

    public YourApprovalMenuAdapter(OnItemClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setItems(ArrayList<Sort> items) {
        // Kept as given, not copied; a null list shows no rows because getItemCount checks for it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_your_approval_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        Sort item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // isEmpty covers both null and empty text. Both branches set visibility because holders
        // are reused: a row without a count must hide a view that an earlier row showed.
        if (TextUtils.isEmpty(item.getPendingText())) {
            holder.pendingView.setVisibility(View.GONE);
        } else {
            holder.pendingView.setVisibility(View.VISIBLE);
            holder.pendingView.setText(item.getPendingText());
        }
        // The position is read at tap time, while item is the entry captured when this row was
        // bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), item));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class MenuHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView pendingView;

        public MenuHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.tvTitle);
            pendingView = itemView.findViewById(ViewIds.tv_pending);
        }
    }
}
