/*
 * Shows Location names as rows and reports a tapped row's index and Location to a
 * LocationChipListener. Binding sets the name text and wraps a click lambda in
 * DebouncedClickListener. The lambda resolves the position and the entry only when the tap
 * happens.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import clicks.DebouncedClickListener;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case clicks are ignored.
     */
    public LocationChipListener listener;

    public ArrayList<Location> locations = new ArrayList<>();


    /**
     * Implemented by the host screen; this is the one callback this adapter fires.
     */
    public interface LocationChipListener {

        void onLocationSelected(final int index, final Location location);

    }


    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;

        public ImageView closeIcon;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(ViewIds.tvUserName);
            closeIcon = itemView.findViewById(ViewIds.ivClose);
        }

    }


    /**
     * Replaces the default empty list with the caller's list. The adapter reads that list
     * directly, so later changes to it show after the adapter is notified.
     */
    public LocationAdapter(LocationChipListener listener, final ArrayList<Location> l) {
        this.listener = listener;
        this.locations = l;
    }


    /**
     * The position and the Location are both read at click time, so they refer to the same entry
     * even if the list changed without a rebind.
     */
    private void dispatchSelect(int position, View view) {
        if (listener != null && position != RecyclerView.NO_POSITION) {
            Location location = this.locations.get(position);
            listener.onLocationSelected(position, location);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a wrong holder type or a bad index, is logged
        // through Utilities.Log, and the row keeps its earlier contents.
        try {
            TextView userName = ((LocationViewHolder) holder).userName;
            Location location = locations.get(position);
            userName.setText(location.getName());
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> dispatchSelect(holder.getAdapterPosition(), view)));

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        try {
            View view = inflater.inflate(LayoutRes.pick_string_item, parent, false);
            return new LocationViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }
}
