/*
 * Shows hub display groups as a tappable list of names; a tap on a row passes that row's position
 * and group to PickStringListener. Every row comes from one layout, and the list is the caller's
 * own ArrayList, which must not be null because getItemCount reads its size directly.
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
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import clicks.DebouncedClickListener;

public class PickStringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PickStringListener listener;
    public ArrayList<HubDisplayGroup> groups;

    public PickStringAdapter(PickStringListener listener, ArrayList<HubDisplayGroup> groups) {
        this.listener = listener;
        this.groups = groups;
    }

    /**
     * Looks the group up at tap time by the position captured at bind, and does nothing when no
     * listener is set.
     */
    private void onGroupClick(int position, View view) {
        if (listener != null) {
            HubDisplayGroup group = groups.get(position);
            listener.onGroupSelected(position, group);
        }
    }


    /**
     * Binding errors are logged through Utilities.Log and leave the row as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            PickStringViewHolder pickViewHolder = (PickStringViewHolder) holder;
            HubDisplayGroup group = groups.get(position);
            PickStringViewHolder.getNameText(pickViewHolder).setText(group.getName());
            // The whole row is the tap target, and a new handler replaces the old one on every
            // bind so a recycled row reports its current position.
            pickViewHolder.itemView.setOnClickListener(new DebouncedClickListener (view -> onGroupClick(position, view)));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Returns null if inflation throws.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        try {
            v = inflater.inflate(LayoutRes.pick_string_item, parent, false);
            return new PickStringViewHolder(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // Throws NullPointerException when groups is null.
        return groups.size();
    }

    public interface PickStringListener {
        void onGroupSelected(int position, HubDisplayGroup hubDisplayGroup);
    }

    public class PickStringViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView closeIcon;

        public PickStringViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.tvUserName);
            closeIcon = itemView.findViewById(ViewIds.ivClose);
        }

        public static TextView getNameText(final PickStringViewHolder pickStringViewHolder) {
            return pickStringViewHolder.nameText;
        }
    }
}
