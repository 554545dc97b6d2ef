/*
 * Lists recognition filter categories. Each row shows a title from items and, below it, either the
 * value chosen for that filter or a prompt to pick one. items and selectedValues are parallel
 * lists read at the same position. Taps are debounced and reported to OnFilterSelectedListener as
 * the row position; the adapter does not change any selection itself.
 */
package ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import clicks.DebouncedClickListener;
import com.cybenex.util.Utilities;

import java.util.List;

public class RecognitionFilterAdapter extends RecyclerView.Adapter<RecognitionFilterAdapter.FilterViewHolder> {

    public OnFilterSelectedListener listener;
    public List<String> items;
    /**
     * Must hold at least as many entries as items; an empty or null entry means nothing is
     * selected for that filter.
     */
    public List<String> selectedValues;

    public RecognitionFilterAdapter(OnFilterSelectedListener listener, List<String> items, List<String> selectedValues) {
        this.listener = listener;
        this.items = items;
        this.selectedValues = selectedValues;
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {

        try {
            holder.titleView.setText(items.get(position));
            // Example: items ["Team", "Award"] with selectedValues ["Gold", ""] show the localized
            // Selected word plus ": Gold" on row 0 and the select_recognition prompt on row 1.
            if (!TextUtils.isEmpty(selectedValues.get(position))) {
                String selected = holder.descriptionView.getContext().getResources().getString(StringResources.Selected);
                holder.descriptionView.setText(selected + ": " + selectedValues.get(position));
            } else {
                holder.descriptionView.setText(holder.itemView.getContext().getResources().getString(StringResources.select_recognition));
            }
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> onFilterClick(position,  view)));
        }
        catch (Exception e) {
            // If selectedValues is shorter than items, get throws after the title is set. The
            // exception is logged and the description keeps its earlier text.
            Utilities.Log(e);
        }
    }

    private void onFilterClick(int position, View view) {
        // With no listener, taps do nothing.
        if (listener != null) {
            listener.onFilterSelected(position);
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.item_filter_recognition, parent, false);
        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descriptionView;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.tvTitle);
            descriptionView = itemView.findViewById(ViewIds.tvDescription);
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
