/*
 * Lists TimeZoneDisplay entries, using the same row layouts and view types as the hub setting
 * list. A null entry becomes a progress row with view type -1, and any other entry becomes a time
 * zone row with type 2 showing getName. Selected rows show a badge tinted with ToolbarTheme's
 * button colours, without a contrast check. A tap goes to TimeZoneClickListener. No method here
 * adds or removes the null entry, so a caller wanting a progress row puts it in the list and
 * notifies the adapter itself.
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

import com.cybenex.display.model.TimeZoneDisplay;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class TimeZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public TimeZoneClickListener listener;
    /**
     * Held by reference, not copied; null entries mark progress rows.
     */
    public ArrayList<TimeZoneDisplay> timeZones;
    /**
     * A tap calls onTimeZoneSelected when true and onTimeZoneUnselected when false.
     */
    public boolean singleSelect;
    public int pageSize;
    public int spacing;


    public interface TimeZoneClickListener{
        void onTimeZoneSelected(int index, TimeZoneDisplay setting);
        void onTimeZoneUnselected(int index, TimeZoneDisplay setting);
    }


    /**
     * singleSelect keeps its default of false here, so taps go to onTimeZoneUnselected.
     */
    public TimeZoneAdapter(TimeZoneClickListener listener, ArrayList<TimeZoneDisplay> timeZones,int pageSize,int spacing,boolean singleSelect) {
        this.timeZones = timeZones;
        this.listener = listener;
        this.pageSize = pageSize;
        this.spacing = spacing;
    }

    /**
     * Sets singleSelect from the last argument.
     */
    public TimeZoneAdapter(TimeZoneClickListener listener, ArrayList<TimeZoneDisplay> timeZones,int pageSize,int spacing,boolean selectable,boolean singleSelect) {
        this.timeZones = timeZones;
        this.listener = listener;
        this.singleSelect = singleSelect;
        this.pageSize = pageSize;
        this.spacing = spacing;
    }

    /**
     * Reuses the setting row's ids: name text, badge layout and check icon.
     */
    public class TimeZoneViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RelativeLayout selectedBackground;
        public ImageView checkIcon;

        public TimeZoneViewHolder(@NonNull View v) {
            super(v);
            nameView =  v.findViewById(ViewIds.settingName);
            selectedBackground = v.findViewById(ViewIds.rlSelected);
            checkIcon = v.findViewById(ViewIds.tvSelected);
        }
    }

    public class TimeZoneProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TimeZoneProgressViewHolder(@NonNull View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);
            // A button colour of -1 from ToolbarTheme selects the fixed resource colour instead.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") int i) {
        // Read outside the try block; this is null for a progress row, and only the case 2 branch
        // uses it.
        TimeZoneDisplay setting = timeZones.get(i);
        if(h != null) {
            try {
                switch (h.getItemViewType()) {
                    case -1:
                        ((TimeZoneProgressViewHolder) h).progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        TimeZoneDisplay item = timeZones.get(i);
                        TimeZoneViewHolder holder = (TimeZoneViewHolder) h;
                        holder.nameView.setText(item.getName());
                        // Unlike the hub setting rows, there is no near-white check, so the badge
                        // always takes the background colour and the icon the foreground colour.
                        if (setting.isSelected()) {
                            // The selected badge's round shape (the row layout's background)
                            // takes the hub's button colour.
                            Drawable backgroud = holder.selectedBackground.getBackground();
                            ((GradientDrawable) backgroud).setColor(ToolbarTheme.getButtonBackgroundColor(holder.checkIcon.getContext()));
                            holder.selectedBackground.setBackground(backgroud);
                            holder.checkIcon.setColorFilter(ToolbarTheme.getButtonForegroundColor(holder.checkIcon.getContext()), PorterDuff.Mode.SRC_IN);
                            holder.selectedBackground.setVisibility(View.VISIBLE);
                        } else {
                            // Recycled holders may still show a badge from an earlier bind, so it
                            // is hidden explicitly.
                            holder.selectedBackground.setVisibility(View.GONE);
                        }
                        if(listener != null) {
                            // Captures the bind-time position i (hence the SuppressLint) and item,
                            // and passes both to the listener.
                            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                                if (singleSelect) {
                                    listener.onTimeZoneSelected(i, item);
                                } else {
                                    listener.onTimeZoneUnselected(i, item);
                                }
                            }));
                        }
                        break;
                }
            } catch (Exception e) {
                // Logs any bind failure, such as a holder of the wrong type, without rethrowing.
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
            // Type -1 or 2 picks the layout; any other type returns null.
            switch (vt) {
                case -1:
                    v = inflater.inflate(LayoutRes.progress_item, p, false);
                    rv = new TimeZoneProgressViewHolder(v);
                    break;
                case 2:
                    v = inflater.inflate(LayoutRes.search_setting_row, p, false);
                    rv = new TimeZoneViewHolder(v);
                    break;
            }
        } catch (Exception e) {
            // An inflation failure is logged with its message, and the null rv is returned.
            Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(),e.getMessage()));
        }
        return rv;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return timeZones != null ? timeZones.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the -1 and 2 cases above; it is only called for positions below getItemCount.
        return timeZones.get(position) == null ? -1 : 2;
    }



}
