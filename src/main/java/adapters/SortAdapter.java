package adapters;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * Single-choice list of sorts or filters, one radio row per Sort, for the content list filter
 * sheet. The chosen row is kept in the items' selected flag. A tapped sort is reported at once as
 * the sort; a tapped filter is only marked and reported as clicked, so the sheet applies it on
 * submit through getSelectedSort().
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    /**
     * Told about a tapped row.
     */
    public interface SortItemListener {
        /** A sort was chosen (sort first, filter second; the other one is null). */
        void onSortSelected(Sort sort, Sort filter);

        /** A filter row was tapped; it is applied on submit. */
        void onSortItemClicked(Sort item);
    }

    public final ArrayList<Sort> items;
    public final boolean isSort;
    public SortItemListener listener;

    public SortAdapter(ArrayList<Sort> items, Boolean isSort) {
        this.items = items;
        this.isSort = isSort != null && isSort;
    }

    public void setItemListener(SortItemListener listener) {
        this.listener = listener;
    }

    /**
     * The first item whose selected flag is set, or null.
     */
    public Sort getSelectedSort() {
        if (items == null) return null;
        for (Sort sort : items) {
            if (sort.isSelected()) return sort;
        }
        return null;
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
        if (listener != null) {
            if (isSort) {
                listener.onSortSelected(items.get(position), null);
            } else {
                listener.onSortItemClicked(items.get(position));
            }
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
