/*
 * Shows a list of DisplayGroupModel items as checkbox rows in a RecyclerView and toggles an item's
 * selected flag when its row is tapped. Each row's parent layout gets a debounced click listener.
 * A tap flips the model flag, sets the checkbox to match and passes the new state to the listener.
 * The checkbox itself is made non-clickable, so it only mirrors the model. setItems must be called
 * before the list is shown, because the item count is read straight from that list.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.display.model.DisplayGroupModel;
import com.cybenex.util.Utilities;

import java.util.List;

public class DisplayGroupAdapter extends RecyclerView.Adapter<DisplayGroupAdapter.DisplayGroupViewHolder> {

    public List<DisplayGroupModel> items;
    public OnDisplayGroupCheckedListener listener;
    public int selectedPosition = -1;

    public DisplayGroupAdapter(OnDisplayGroupCheckedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<DisplayGroupModel> items) {
        this.items = items;
    }

    @Override
    public DisplayGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that the RecyclerView, not the inflater, adds the
        // row to the parent.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.layout_checkbox_item, parent, false);
        return new DisplayGroupViewHolder(view);
    }

    /**
     * Does nothing when no listener is set, so the model stays unchanged too. Otherwise it
     * detaches any checkbox click listener and syncs the box to the stored flag, then flips the
     * flag. For example, a selected item becomes unselected, its box is unchecked and the listener
     * receives (position, item, false).
     */
    public final void onItemClicked(DisplayGroupViewHolder holder, int adapterPosition, View view) {
        if (listener != null) {
            DisplayGroupViewHolder.getCheckBox(holder).setOnClickListener(null);
            if (items.get(adapterPosition).isSelected()) {
                DisplayGroupViewHolder.getCheckBox(holder).setChecked(true);
            } else {
                DisplayGroupViewHolder.getCheckBox(holder).setChecked(false);
            }
            if (items.get(adapterPosition).isSelected()) {
                items.get(adapterPosition).setSelected(false);
                DisplayGroupViewHolder.getCheckBox(holder).setChecked(false);
                listener.onDisplayGroupChecked(adapterPosition, items.get(adapterPosition), false);
            } else {
                items.get(adapterPosition).setSelected(true);
                DisplayGroupViewHolder.getCheckBox(holder).setChecked(true);
                listener.onDisplayGroupChecked(adapterPosition, items.get(adapterPosition), true);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever the item moves in the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type. RecyclerView then reuses a
        // holder only for the row at that same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final DisplayGroupViewHolder holder, int position) {
        // Any failure while binding, such as a position outside items, is logged, and the row
        // keeps whatever was bound before the failure.
        try {
            DisplayGroupViewHolder.getParentLayout(holder).setVisibility(View.VISIBLE);
            DisplayGroupViewHolder.getLabel(holder).setVisibility(View.VISIBLE);
            DisplayGroupViewHolder.getLabel(holder).setText(items.get(position).getName());
            if (items.get(position).isSelected()) {
                DisplayGroupViewHolder.getCheckBox(holder).setChecked(true);
            } else {
                DisplayGroupViewHolder.getCheckBox(holder).setChecked(false);
            }
            // The box takes no taps itself, so touches reach the parent layout, which is the row's
            // single click target.
            DisplayGroupViewHolder.getCheckBox(holder).setClickable(false);
            // The lambda captures the position given at bind time. Each bind replaces the row's
            // listener with a new debounced one.
            DisplayGroupViewHolder.getParentLayout(holder).setOnClickListener(new DebouncedClickListener(view -> onItemClicked(holder, position, view)));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public int getItemCount() {
        // items has no null check here, so setItems must run before RecyclerView asks for the
        // count.
        return items.size();
    }

    public class DisplayGroupViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parentLayout;
        public CheckBox checkBox;
        public TextView label;

        public DisplayGroupViewHolder(final View view) {
            super(view);
            label = view.findViewById(ViewIds.tvSocialChannel);
            parentLayout = view.findViewById(ViewIds.rlParentSocialChannel);
            checkBox = view.findViewById(ViewIds.rbAnswer);
            // Both states get the same contrast color, so the box tint does not change when it is
            // checked or unchecked.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked
                    },
                    new int[]{
                            ToolbarTheme.getContrastButtonBackground(view.getContext())
                            ,
                            ToolbarTheme.getContrastButtonBackground(view.getContext())
                    }
            );
            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
        }

        public static CheckBox getCheckBox(DisplayGroupViewHolder holder) {
            return holder.checkBox;
        }

        public static RelativeLayout getParentLayout(DisplayGroupViewHolder holder) {
            return holder.parentLayout;
        }

        public static TextView getLabel(DisplayGroupViewHolder holder) {
            return holder.label;
        }
    }

    public interface OnDisplayGroupCheckedListener {
        /**
         * value is the item's new selected state, which is already stored on the model when this
         * is called.
         */
        void onDisplayGroupChecked(int position, DisplayGroupModel displayGroup, Boolean value);
    }
}
