/*
 * Feeds a RecyclerView from a list of HubDisplaySetting entries in which a null entry stands for a
 * loading row. getItemViewType maps null to view type -1 and any other entry to 2.
 * onCreateViewHolder inflates a progress row or a setting row for that type, and onBindViewHolder
 * fills the row and wires its tap to the SettingClickListener. addProgressItem and
 * removeProgressItem append or drop a trailing null and notify the adapter. The list passed to the
 * constructor is held by reference, so the caller and this adapter work on the same list.
 */
package app.display.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapters.LocationAdapter;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class HubSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SettingClickListener listener;
    /**
     * Held by reference, not copied; a null entry marks the progress row.
     */
    public ArrayList<HubDisplaySetting> settings;
    /**
     * Decides which callback a row tap fires: onSettingSelected when true, onSettingUnselected
     * when false.
     */
    public boolean singleSelect;
    public int pageSize;
    public int spacing;

    /**
     * Each tap delivers the position bound to the row and its entry; the method called depends on
     * singleSelect at tap time.
     */
    public interface SettingClickListener{
        void onSettingSelected(int index, HubDisplaySetting setting);
        void onSettingUnselected(int index, HubDisplaySetting setting);
    }


    /**
     * singleSelect is not assigned here, so it keeps its default of false and taps go to
     * onSettingUnselected.
     */
    public HubSettingAdapter(SettingClickListener listener, ArrayList<HubDisplaySetting> results,int pageSize,int spacing,boolean singleSelect) {
        this.settings = results;
        this.listener = listener;
        this.pageSize = pageSize;
        this.spacing = spacing;
    }

    /**
     * Sets singleSelect from the last argument.
     */
    public HubSettingAdapter(SettingClickListener listener, ArrayList<HubDisplaySetting> results,int pageSize,int spacing,boolean selectable,boolean singleSelect) {
        this.settings = results;
        this.listener = listener;
        this.singleSelect = singleSelect;
        this.pageSize = pageSize;
        this.spacing = spacing;
    }

    /**
     * Holds the setting name text, the selected-badge layout and the badge's check icon from
     * search_setting_row.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RelativeLayout selectedBackground;
        public ImageView checkIcon;

        public SettingViewHolder(@NonNull View v) {
            super(v);
            nameView =  v.findViewById(ViewIds.settingName);
            selectedBackground = v.findViewById(ViewIds.rlSelected);
            checkIcon = v.findViewById(ViewIds.tvSelected);
        }
    }

    /**
     * Tints the spinner with the theme's button background colour.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(@NonNull View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);
            // When ToolbarTheme returns -1 for the button colour, the fixed resource colour is
            // used instead.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") int i) {
        // This read happens outside the try block. For a progress row it yields null, and only the
        // case 2 branch dereferences it.
        HubDisplaySetting setting = settings.get(i);
        if(h != null) {
            try {
                // Dispatches on the type from getItemViewType; a type other than -1 or 2 leaves
                // the row as inflated.
                switch (h.getItemViewType()) {
                    case -1:
                        ((ProgressViewHolder) h).progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        HubDisplaySetting item = settings.get(i);
                        SettingViewHolder holder = (SettingViewHolder) h;
                        holder.nameView.setText(item.getDisplayName());
                        // The badge is shown with the button background colour behind a check icon
                        // tinted in the button foreground colour.
                        if (setting.isSelected()) {
                            // The selected badge's round shape (the row layout's background)
                            // takes the hub's button colour.
                            Drawable backgroud = holder.selectedBackground.getBackground();
                            ((GradientDrawable) backgroud).setColor(ToolbarTheme.getButtonBackgroundColor(holder.checkIcon.getContext()));
                            holder.selectedBackground.setBackground(backgroud);
                            holder.checkIcon.setColorFilter(ToolbarTheme.getButtonForegroundColor(holder.checkIcon.getContext()), PorterDuff.Mode.SRC_IN);
                            holder.selectedBackground.setVisibility(View.VISIBLE);
                            // If Utilities judges the background colour too close to white, the
                            // two colours are swapped: the badge takes the foreground colour and
                            // the icon the background colour.
                            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(holder.checkIcon.getContext()))) {
                                ((GradientDrawable)backgroud).setColor(ToolbarTheme.getButtonForegroundColor(holder.checkIcon.getContext()));
                                holder.checkIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(holder.checkIcon.getContext()), PorterDuff.Mode.SRC_IN);
                            }
                        } else {
                            // Holders are recycled, so the badge must be hidden explicitly in case
                            // an earlier bind showed it.
                            holder.selectedBackground.setVisibility(View.GONE);
                        }
                        if(listener != null) {
                            // The handler captures the bound position i (hence the SuppressLint on
                            // the parameter) and this bind's item. Both are passed on as they were
                            // at bind time.
                            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                                if (singleSelect) {
                                    listener.onSettingSelected(i, item);
                                } else {
                                    listener.onSettingUnselected(i, item);
                                }
                            }));
                        }
                        break;
                }
            } catch (Exception e) {
                // Logs any exception raised while binding, such as a ClassCastException from a
                // holder of the wrong type.
                Utilities.Log(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        LayoutInflater inflater = LayoutInflater.from(p.getContext());
        View v;
        RecyclerView.ViewHolder rv = null;
        try {
            // Inflates the row for a view type; any other type leaves rv null, and that null is
            // returned.
            switch (vt) {
                case -1:
                    v = inflater.inflate(LayoutRes.progress_item, p, false);
                    rv = new ProgressViewHolder(v);
                    break;
                case 2:
                    v = inflater.inflate(LayoutRes.search_setting_row, p, false);
                    rv = new SettingViewHolder(v);
                    break;
            }
        } catch (Exception e) {
            // An inflation or lookup failure is logged with the exception message, and the null rv
            // is returned.
            Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(),e.getMessage()));
        }
        return rv;
    }


    // adds progress item to current list
    public void addProgressItem() throws NullPointerException, ArrayIndexOutOfBoundsException {
        // Appends null, which getItemViewType maps to the progress row, and then notifies the
        // insert at the new last index. For example, 10 entries become 11, with the spinner at
        // position 10. If settings is null, add throws.
        settings.add(null);
        notifyItemInserted(settings.size() - 1);
    }

    // removes progress item from current list
    public void removeProgressItem() {
        // Removes only when the last entry is null. After removal, the size equals the removed
        // index, so notifyItemRemoved(settings.size()) targets it: with 11 entries, index 10 is
        // removed, the size becomes 10, and position 10 is notified.
        if(settings != null)
            if(!settings.isEmpty())
                if (settings.get(settings.size()-1) == null) {
                    settings.remove(settings.size() - 1);
                    notifyItemRemoved(settings.size());
                }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return settings != null ? settings.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the -1 and 2 cases in onCreateViewHolder and onBindViewHolder. It is
        // only asked about positions below getItemCount, so a null list never reaches it.
        return settings.get(position) == null ? -1 : 2;
    }



}
