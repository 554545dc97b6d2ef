/*
 * Shows UserSegment items as checkbox rows in a RecyclerView and toggles a segment's selected flag
 * when its row is tapped. Binding writes the name, syncs the checkbox to the model's flag and
 * makes the box non-clickable. It then puts a debounced listener on the whole item view, which
 * flips the flag and reports the new state. setSegments must be called before the list is shown,
 * because the item count is read straight from that list.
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

import com.cybenex.util.Utilities;

import java.util.List;

public class UserSegmentAdapter extends RecyclerView.Adapter<UserSegmentAdapter.UserSegmentViewHolder> {

    public List<UserSegment> segments;
    public UserSegmentAdapter.OnUserSegmentCheckedListener listener;

    public UserSegmentAdapter(UserSegmentAdapter.OnUserSegmentCheckedListener listener) {
        this.listener = listener;
    }

    public void setSegments(List<UserSegment> segments) {
        this.segments = segments;
    }

    @Override
    public UserSegmentAdapter.UserSegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that the RecyclerView attaches the row itself.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.layout_checkbox_item, parent, false);
        return new UserSegmentViewHolder(view);
    }

    /**
     * Does nothing, not even a model change, when no listener is set. Otherwise it inverts the
     * stored flag, sets the box to the new value and then notifies the listener. For example, an
     * unselected segment becomes selected, its box is checked and the listener receives (position,
     * segment, true).
     */
    public final void onItemClicked(int adapterPosition, UserSegmentViewHolder holder, View view) {
        if (listener != null) {
            if (segments.get(adapterPosition).isSelected()) {
                segments.get(adapterPosition).setSelected(false);
                UserSegmentViewHolder.getCheckBox(holder).setChecked(false);
                UserSegment segment = segments.get(adapterPosition);
                listener.onUserSegmentChecked(adapterPosition, segment, false);
            } else {
                segments.get(adapterPosition).setSelected(true);
                UserSegmentViewHolder.getCheckBox(holder).setChecked(true);
                UserSegment segment = segments.get(adapterPosition);
                listener.onUserSegmentChecked(adapterPosition, segment, true);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a segment's id changes if the segment moves in the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder only ever returns to the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(final UserSegmentAdapter.UserSegmentViewHolder holder, int position) {
        // Exceptions while binding, for example an index outside segments, are logged, and the row
        // keeps whatever was set before the failure.
        try {
            UserSegmentViewHolder.getParentLayout(holder).setVisibility(View.VISIBLE);
            UserSegmentViewHolder.getLabel(holder).setVisibility(View.VISIBLE);
            UserSegmentViewHolder.getLabel(holder).setText(segments.get(position).getName());
            // The box loses any click listener and stops taking taps, so touches fall through to
            // the item view. The model flag is the only source of its checked state.
            UserSegmentViewHolder.getCheckBox(holder).setOnClickListener(null);
            UserSegmentViewHolder.getCheckBox(holder).setClickable(false);
            if (segments.get(position).isSelected()) {
                UserSegmentViewHolder.getCheckBox(holder).setChecked(true);
            } else {
                UserSegmentViewHolder.getCheckBox(holder).setChecked(false);
            }
            // The listener goes on itemView rather than parentLayout. The lambda captures the
            // position from this bind, and each rebind replaces it.
            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> onItemClicked(position, holder, view)));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check, so setSegments has to run before the adapter is queried.
        return segments.size();
    }

    public class UserSegmentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parentLayout;
        public CheckBox checkBox;
        public TextView label;

        public UserSegmentViewHolder(final View view) {
            super(view);
            label = view.findViewById(ViewIds.tvSocialChannel);
            parentLayout = view.findViewById(ViewIds.rlParentSocialChannel);
            checkBox = view.findViewById(ViewIds.rbAnswer);
            // Checked and unchecked share one contrast color, so the tint stays the same in both
            // states.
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

        public static CheckBox getCheckBox(UserSegmentViewHolder holder) {
            return holder.checkBox;
        }

        public static RelativeLayout getParentLayout(UserSegmentViewHolder holder) {
            return holder.parentLayout;
        }

        public static TextView getLabel(UserSegmentViewHolder holder) {
            return holder.label;
        }
    }

    public interface OnUserSegmentCheckedListener {
        /**
         * value is the new selected state, already written to the segment before the call.
         */
        void onUserSegmentChecked(int position, UserSegment userSegment, boolean value);
    }
}
