package sorting;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * Single-choice list of sort options, one radio row per Sort. The chosen option is kept in the
 * items' selected flag and reported to the listener by position.
 */
public class SortOptionAdapter extends RecyclerView.Adapter<SortOptionAdapter.OptionViewHolder> {

    /**
     * Told the position of the option the user picked.
     */
    public interface SortOptionListener {
        void onSortItemSelected(int position);
    }

    public final ArrayList<Sort> items;
    public final SortOptionListener listener;

    public SortOptionAdapter(ArrayList<Sort> items, SortOptionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The first option whose selected flag is set, or null.
     */
    public Sort getSelectedSort() {
        for (Sort sort : items) {
            if (sort.isSelected()) return sort;
        }
        return null;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton button = new RadioButton(parent.getContext());
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionViewHolder(button);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        Sort sort = items.get(position);
        holder.button.setText(sort.getTitle());
        holder.button.setChecked(sort.isSelected());
        holder.button.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
        if (listener != null) listener.onSortItemSelected(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton button;

        public OptionViewHolder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }
}
