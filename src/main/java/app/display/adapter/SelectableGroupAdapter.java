/*
 * Shows hub display groups as rows with a name and a selected badge, optionally ending in a
 * loading spinner row that a null element in groups stands for. getItemViewType maps null to -1
 * and other elements to 2, onCreateViewHolder inflates the spinner or the row layout for these,
 * and onBindViewHolder fills them. A row tap goes to one of two SelectionListener methods, chosen
 * by the selectable flag, and the badge takes its colours from ToolbarTheme.
 */
package app.display.adapter;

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

import com.cybenex.display.model.HubDisplayGroup;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.feed.adapters.LocationAdapter;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

public class SelectableGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself; addLoadingItem and removeLoadingItem append and drop a trailing
     * null in it.
     */
    public ArrayList<HubDisplayGroup> groups;
    /**
     * onItemSelected is called when selectable is false and onSelectableItemSelected when it is
     * true; both get the index bound to the row and its group.
     */
    public interface SelectionListener{
        void onItemSelected(int index, HubDisplayGroup group);

        void onSelectableItemSelected(int index, HubDisplayGroup group);
    }
    public SelectionListener listener;
    public boolean selectable;
    public int itemWidth , itemHeight;

    public SelectableGroupAdapter(SelectionListener listener, ArrayList<HubDisplayGroup> groups, int itemWidth, int itemHeight, boolean selectable) {
        this.groups = groups;
        this.listener = listener;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * selectable is taken from the last argument, selectable2.
     */
    public SelectableGroupAdapter(SelectionListener listener, ArrayList<HubDisplayGroup> groups, int itemWidth, int itemHeight, boolean selectable, boolean selectable2) {
        this.groups = groups;
        this.listener = listener;
        this.selectable = selectable2;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Chooses the callback by reading selectable at tap time; listener is not checked here because
     * onBindViewHolder installs the tap handler only when a listener exists.
     */
    private void onItemClick(int index, HubDisplayGroup item, View view) {
        if (selectable) {
            listener.onSelectableItemSelected(index, item);
        } else {
            listener.onItemSelected(index, item);
        }

    }

    /**
     * groups is read before the view-type check, so for a spinner row item is null and is used
     * only inside the data-row case. Exceptions, including a ClassCastException when the badge
     * background is not a GradientDrawable, are logged and end binding of that row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HubDisplayGroup item = groups.get(position);

        if (holder != null) {
            try {
                switch (holder.getItemViewType()) {
                    case -1:
                        final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                        progressViewHolder.progressBar.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        HubDisplayGroup group = groups.get(position);
                        SelectableViewHolder selectableViewHolder = (SelectableViewHolder) holder;
                        selectableViewHolder.settingName.setText(group.getName());

                        // The badge's round shape (the row layout's background) takes the hub's
                        // button colour. When the button background is too close to white,
                        // background and foreground swap so the badge stays visible.
                        if (item.isSelected()) {
                            // Changes the existing background drawable in place; setBackground
                            // then puts the same object back on the layout.
                            Drawable drawable = selectableViewHolder.selectedLayout.getBackground();
                            ((GradientDrawable) drawable).setColor(ToolbarTheme.getButtonBackgroundColor(selectableViewHolder.selectedIcon.getContext()));
                            selectableViewHolder.selectedLayout.setBackground(drawable);

                            selectableViewHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonForegroundColor(selectableViewHolder.selectedIcon.getContext()), PorterDuff.Mode.SRC_IN);
                            selectableViewHolder.selectedLayout.setVisibility(View.VISIBLE);
                            // The swap runs after the normal colours are set, so a near-white
                            // button background ends with a foreground-coloured badge and a
                            // background-coloured icon.
                            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(selectableViewHolder.selectedIcon.getContext()))) {
                                ((GradientDrawable) drawable).setColor(ToolbarTheme.getButtonForegroundColor(selectableViewHolder.selectedIcon.getContext()));
                                selectableViewHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(selectableViewHolder.selectedIcon.getContext()), PorterDuff.Mode.SRC_IN);
                            }
                        } else {
                            // Hiding the badge for unselected items matters because holders are
                            // recycled and may still show the badge from a previous row.
                            selectableViewHolder.selectedLayout.setVisibility(View.GONE);
                        }
                        // With no listener no tap handler is set, so onItemClick never runs
                        // against a null listener.
                        if (listener != null)
                            selectableViewHolder.itemView.setOnClickListener(new DebouncedClickListener(view -> onItemClick(position, group, view)));
                        break;
                }

            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * Returns null for view types other than 2 and -1, or when inflation throws; failures are
     * logged as a formatted message holding a class name and the exception message.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case 2:
                try {
                    v = inflater.inflate(LayoutRes.search_setting_row, parent, false);
                    return new SelectableViewHolder(v);
                } catch (Exception e) {
                    Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(), e.getMessage()));
                }
                break;
            case -1:
                try {
                    v = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new SelectableGroupAdapter.ProgressViewHolder(v);
                } catch (Exception e) {
                    Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(), e.getMessage()));
                }
                break;
        }
        return null;
    }

    /**
     * Removes a trailing null only; notifyItemRemoved gets the new size, which is the removed
     * element's former index, so removing index 3 from four elements reports 3.
     */
    public void removeLoadingItem() {
        if (groups != null && !groups.isEmpty()) {
            if (groups.get(groups.size() - 1) == null) {
                groups.remove(groups.size() - 1);
                notifyItemRemoved(groups.size());
            }
        }
    }

    /**
     * Appends null as the spinner row and reports its index; throws NullPointerException when
     * groups is null.
     */
    public void addLoadingItem() throws NullPointerException, ArrayIndexOutOfBoundsException {
        groups.add(null);
        notifyItemInserted(groups.size() - 1);
    }


    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * Null elements are spinner rows (-1) and all others are group rows (2), the same two values
     * onCreateViewHolder and onBindViewHolder switch on.
     */
    @Override
    public int getItemViewType(int position) {
        if (groups.get(position) == null) {
            return -1;
        } else {
            return 2;
        }
    }

    /**
     * The spinner is tinted once at creation with the theme's button background colour, or with a
     * fixed resource colour when the theme returns -1.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(ViewIds.progressBar);
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(
                        ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(
                        progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color),
                        android.graphics.PorterDuff.Mode.SRC_IN);

            }
        }
    }

    /**
     * Holds the row's name text and the badge layout and icon, looked up once when the row is
     * inflated.
     */
    public class SelectableViewHolder extends RecyclerView.ViewHolder {

        public TextView settingName;
        public RelativeLayout selectedLayout;
        public ImageView selectedIcon;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            settingName = itemView.findViewById(ViewIds.settingName);
            selectedLayout = itemView.findViewById(ViewIds.rlSelected);
            selectedIcon = itemView.findViewById(ViewIds.tvSelected);
        }

    }
}
