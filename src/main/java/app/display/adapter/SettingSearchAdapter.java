/*
 * Lists hub display settings as rows of a display name and a delete icon, and sends delete taps to
 * an optional SettingSearchListener with the position and setting captured at bind. It works like
 * GroupSearchAdapter in layout, name shortening and view types, differing in the item type and in
 * reading getDisplayName.
 */
package app.display.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.display.model.HubDisplaySetting;

import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class SettingSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SettingSearchListener listener;
    public List<HubDisplaySetting> settings;
    public boolean enabled,visible;

    public interface SettingSearchListener {
        void onSettingDeleted(int position, HubDisplaySetting setting);
    }

    /**
     * Stores the caller's list itself; the listener is attached later through setListener and may
     * stay null.
     */
    public SettingSearchAdapter(List<HubDisplaySetting> groups, boolean enabled) {
        this.enabled = enabled;
        this.visible = visible;
        this.settings = groups;
    }

    public void setListener(SettingSearchListener listener) {
        this.listener = listener;
    }


    /**
     * The display name is cut to 20 characters and gets "..." only when the full name is longer: a
     * 24-character name shows its first 20 characters plus "...", a 20-character one shows
     * unchanged. A null name throws NullPointerException, which is printed, and the row keeps its
     * previous content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            SettingSearchViewHolder settingSearchViewHolder = (SettingSearchViewHolder) holder;
            HubDisplaySetting setting = settings.get(position);
            String name=settings.get(position).getDisplayName();
            name=name.substring(0,Math.min(name.length(),20));
            settingSearchViewHolder.locationName.setText(setting.getDisplayName().length()>20?name+"..." : name );
            settingSearchViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            // bringToFront raises the icon over overlapping siblings so the tap reaches it.
            settingSearchViewHolder.deleteIcon.bringToFront();
            settingSearchViewHolder.deleteIcon.setOnClickListener(view -> onDeleteClick(position, setting, view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when no listener has been set.
     */
    public final void onDeleteClick(int position, HubDisplaySetting setting, View view) {
        if (listener != null) listener.onSettingDeleted(position, setting);
    }

    /**
     * Every row uses one layout whatever viewType says; null is returned if inflation throws.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        try {
            v = inflater.inflate(LayoutRes.row_setting_search, parent, false);
            return new SettingSearchViewHolder(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return settings != null ? settings.size() : 0;
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class SettingSearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteIcon;
        public TextView locationName;

        public SettingSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            locationName = itemView.findViewById(ViewIds.tvLocationName);
            deleteIcon = itemView.findViewById(ViewIds.ivDelete);
            // The delete icon sits with its word in a row that passes its tap to the icon.
            ((View) deleteIcon.getParent()).setOnClickListener(row -> deleteIcon.performClick());
        }
    }
}
