/*
 * Shows HubDisplaySetting entries as chips, one pick_string_item row per entry, each with its
 * display name. A tap on a row goes through onItemClick to SettingChipListener.onSettingRemoved
 * with the row's position and entry. The adapter itself never changes the list; removing the entry
 * and notifying is up to the listener. Every row uses the single default view type.
 */
package app.display.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SettingChipListener listener;
    /**
     * Held by reference. It must not be null, because getItemCount calls size on it directly.
     */
    public ArrayList<HubDisplaySetting> items;

    public interface SettingChipListener{
        void onSettingRemoved(int index, HubDisplaySetting setting);
    }

    public SettingAdapter(SettingChipListener listener, ArrayList<HubDisplaySetting> objects){
        super();
        this.listener = listener;
        this.items = objects;
    }

    /**
     * Looks up the name text and close icon; taps are handled on the whole row, not on the icon
     * alone.
     */
    public class PickStringViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public ImageView closeIcon;
        public PickStringViewHolder(@NonNull View v){
            super(v);
            userNameView = (TextView)v.findViewById(ViewIds.tvUserName);
            closeIcon = (ImageView)v.findViewById(ViewIds.ivClose);
        }
    }

    /**
     * The index was fixed at bind time, but the entry is read from the list at tap time. It does
     * nothing when there is no listener.
     */
    private void onItemClick(int index, View v){
        if(listener !=null){
            HubDisplaySetting item = items.get(index);
            listener.onSettingRemoved(index,item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int i) {
        try {
            // Any exception here, such as a failed cast or an index out of range, is logged and
            // the row stays unfilled.
            PickStringViewHolder viewHolder = (PickStringViewHolder) h;
            HubDisplaySetting item = items.get(i);
            viewHolder.userNameView.setText(item.getDisplayName());
            // Debounced, and bound to this bind's position i.
            viewHolder.itemView.setOnClickListener(new DebouncedClickListener(v -> onItemClick(i,v)));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        try {
            // On an inflation failure the stack trace is printed and null is returned.
            view = inflater.inflate(LayoutRes.pick_string_item,parent,false);
            return new PickStringViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
