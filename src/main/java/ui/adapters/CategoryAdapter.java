/*
 * Shows a list of categories as rows with a title and a radio button that mirrors each category's
 * enabled flag, and lets a tap on the row flip that flag. The list comes through setCategories,
 * not the constructor, so it must be set before the adapter is asked for its item count or binds a
 * row. A row tap goes through a debounced listener into toggleCategory. That method changes the
 * Category object in the shared list, asks for that row to be rebound, and then tells the optional
 * listener.
 */
package ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.Category;
import com.cybenex.util.Utilities;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public List<Category> categories;
    public OnCategoryCheckedListener listener;

    public CategoryAdapter(OnCategoryCheckedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutRes.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        try {
            holder.parentLayout.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(categories.get(position).getName());
            // The radio button does not take clicks itself, so the row's click listener is the
            // only way its state changes here.
            holder.checkBox.setClickable(false);
            // Clearing any listener before setChecked keeps a listener left on a reused holder
            // from reacting to this programmatic change.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(categories.get(position).isEnabled());

            holder.itemView.setOnClickListener(new DebouncedClickListener(view -> toggleCategory(position, view)));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void toggleCategory(int position, View view) {
        // The flag is flipped on the list's own object, so the caller's list sees the change;
        // notifyItemChanged then rebinds the row so the radio button shows the new value.
        categories.get(position).setEnabled(!categories.get(position).isEnabled());
        notifyItemChanged(position);

        if (listener != null) {
            listener.onCategoryChecked(position, categories.get(position));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout parentLayout;
        public RadioButton checkBox;

        public CategoryViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(ViewIds.tvSocialChannel);
            parentLayout = view.findViewById(ViewIds.rlParentSocialChannelInner);
            checkBox = view.findViewById(ViewIds.rbAnswer);
            // Checked and unchecked states get the same theme color, so the tint does not change
            // with selection.
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            }, new int[]{
                    ToolbarTheme.getContrastButtonBackground(view.getContext()),
                    ToolbarTheme.getContrastButtonBackground(view.getContext())
            });
            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
        }

    }

    public interface OnCategoryCheckedListener {
        void onCategoryChecked(int position, Category category);
    }
}
