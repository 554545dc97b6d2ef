/*
 * An empty adapter: getItemCount is always 0, so a RecyclerView given it shows no rows and has no
 * holders to create or bind. Binding does nothing.
 */
package app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public PlaceholderAdapter() {}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Return a dummy ViewHolder
        return new RecyclerView.ViewHolder(parent) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
