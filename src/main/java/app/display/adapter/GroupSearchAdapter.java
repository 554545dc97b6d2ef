/*
 * Lists hub display groups as rows of a name and a delete icon, and reports a delete tap to an
 * optional GroupSearchListener with the position and group captured when the row was bound. Names
 * longer than 20 characters are shortened for display. Each position gets its own view type, and
 * every row is built from the same layout.
 */
package app.display.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.display.model.HubDisplayGroup;

import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class GroupSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public GroupSearchListener listener;
    public List<HubDisplayGroup> groups;
    public boolean enabled, visible;

    public interface GroupSearchListener {
        void onGroupDeleted(int position, HubDisplayGroup group);
    }

    /**
     * Stores the caller's list itself, not a copy; the listener is attached separately through
     * setListener and may stay null.
     */
    public GroupSearchAdapter(List<HubDisplayGroup> groups, boolean enabled) {
        this.enabled = enabled;
        this.visible = visible;
        this.groups = groups;
    }

    public void setListener(GroupSearchListener listener) {
        this.listener = listener;
    }


    /**
     * Any exception while binding is printed, and the row keeps whatever text and handler it had
     * from its last bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            GroupSearchViewHolder groupSearchViewHolder = (GroupSearchViewHolder) holder;
            HubDisplayGroup group = groups.get(position);
            String name = groups.get(position).getName();
            // Names are cut to 20 characters, and an ellipsis is added when the name was longer
            // than 20 characters. For example, a 25-character name shows its first 20 characters
            // plus "...", and a name of exactly 20 characters shows as is. A null name throws
            // and is caught below.
            boolean cut = name.length() > 20;
            name = name.substring(0, Math.min(name.length(), 20));
            groupSearchViewHolder.locationName.setText(cut ? name + "..." : name);
            groupSearchViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            // bringToFront raises the icon above overlapping siblings in its parent so it receives
            // the tap.
            groupSearchViewHolder.deleteIcon.bringToFront();
            groupSearchViewHolder.deleteIcon.setOnClickListener(view -> onDeleteClick(position, group, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no listener has been set.
     */
    public final void onDeleteClick(int position, HubDisplayGroup group, View view) {
        if (listener != null) listener.onGroupDeleted(position, group);
    }

    /**
     * Ignores viewType, since every row uses the same layout; returns null if inflation throws.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        try {
            v = inflater.inflate(LayoutRes.row_setting_search, parent, false);
            return new GroupSearchViewHolder(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position and calls onCreateViewHolder for each new position it shows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class GroupSearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteIcon;
        public TextView locationName;

        public GroupSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            locationName = itemView.findViewById(ViewIds.tvLocationName);
            deleteIcon = itemView.findViewById(ViewIds.ivDelete);
            // The delete icon sits with its word in a row that passes its tap to the icon.
            ((View) deleteIcon.getParent()).setOnClickListener(row -> deleteIcon.performClick());
        }
    }
}
