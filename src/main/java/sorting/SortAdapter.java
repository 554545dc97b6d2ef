package sorting;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * Single-choice list of sort or filter options, one radio row per Sort, for the milestone filter
 * sheet. The chosen row is kept in the items' selected flag. With applyOnTap the tapped option is
 * reported at once through onSortSelected(Sort); otherwise it goes to onSortsSelected as the sort
 * (isSort) or as the filter.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    /**
     * Told about a chosen option.
     */
    public interface SortItemListener {
        /** The tapped option, applied at once. */
        void onSortSelected(Sort sort);

        /** The chosen sort and filter; the one not chosen is null. */
        void onSortsSelected(Sort sort, Sort filter);
    }

    public final ArrayList<Sort> items;
    public final boolean isSort;
    public final boolean applyOnTap;
    public SortItemListener listener;

    public SortAdapter(ArrayList<Sort> items, boolean isSort, boolean applyOnTap) {
        this.items = items;
        this.isSort = isSort;
        this.applyOnTap = applyOnTap;
    }

    public void setSortItemListener(SortItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton button = new RadioButton(parent.getContext());
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SortViewHolder(button);
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        Sort sort = items.get(position);
        holder.button.setText(sort.getTitle());
        holder.button.setChecked(sort.isSelected());
        holder.button.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked != RecyclerView.NO_POSITION) select(clicked);
        });
    }

    /**
     * Marks the row at position as the only selected one and tells the listener.
     */
    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
        if (listener == null) return;
        Sort chosen = items.get(position);
        if (applyOnTap) {
            listener.onSortSelected(chosen);
        } else if (isSort) {
            listener.onSortsSelected(chosen, null);
        } else {
            listener.onSortsSelected(null, chosen);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton button;

        public SortViewHolder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }
}
