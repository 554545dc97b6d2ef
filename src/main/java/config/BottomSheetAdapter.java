/*
 * Shows a list of BottomSheetItem entries in a RecyclerView, either as list rows or as grid cells,
 * and reports each tap as the tapped item's key. getItemViewType picks view type 1 when
 * displayMode is LIST and 0 otherwise. onCreateViewHolder inflates the matching layout into a
 * ListItemHolder or GridItemHolder, and onBindViewHolder fills in the title and icon and installs
 * a click handler. Taps only reach the outside once setOnItemClickListener has been called.
 */
package config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class BottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The caller's list itself is kept, not a copy, so later edits to it change what the adapter
     * counts and binds.
     */
    public ArrayList<BottomSheetItem> items;
    /**
     * Decides the view type of every position; null or any value other than LIST gives the grid
     * layout.
     */
    public MediaPicker.LayoutType displayMode;
    public ItemClickListener itemClickListener;

    public BottomSheetAdapter(Context context, ArrayList<BottomSheetItem> items) {
        this.items = items;
        this.context = context;
    }

    private void notifyListItemClicked(int position, View view) {
        // With no listener set, the tap is ignored; otherwise the key of the item at the bound
        // position is passed on.
        if (this.itemClickListener != null) this.itemClickListener.onItemClick(items.get(position).getKey());
    }

    private void notifyGridItemClicked(int position, View view) {
        if (this.itemClickListener != null) this.itemClickListener.onItemClick(items.get(position).getKey());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            // View type 1 is the list layout; any other value is treated as a grid cell, matching
            // getItemViewType.
            if (holder.getItemViewType() == 1) {
                ListItemHolder listItemHolder = (ListItemHolder) holder;
                ListItemHolder.getTitle(listItemHolder).setText(items.get(position).getText());
                ListItemHolder.getIcon(listItemHolder).setImageResource(items.get(position).getIconRes());
                // SRC_IN keeps the icon's shape (its alpha) but paints every visible pixel black;
                // grid icons keep their own colors.
                ListItemHolder.getIcon(listItemHolder).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                // Set again on every bind because holders are reused for other positions; the
                // lambda captures this bind's position.
                listItemHolder.itemView.setOnClickListener(view -> notifyListItemClicked(position, view));
            } else {
                GridItemHolder gridItemHolder = (GridItemHolder) holder;
                // Concatenating with an empty string turns a null text into the word "null"
                // instead of passing null to setText.
                GridItemHolder.getTitle(gridItemHolder).setText("" + items.get(position).getText());
                GridItemHolder.getIcon(gridItemHolder).setImageResource(items.get(position).getIconRes());
                gridItemHolder.itemView.setOnClickListener(view -> notifyGridItemClicked(position, view));
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 1) {
                // attachToRoot is false because RecyclerView adds the view itself; the parent is
                // passed so the layout params are resolved.
                View listItem = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_bottom_sheet_list, parent, false);
                return new ListItemHolder(listItem);
            } else {
                View listItem = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_bottom_sheet, parent, false);
                return new GridItemHolder(listItem);
            }

        } catch (Exception ex) {
            // Any inflation or lookup failure is printed, and null is returned in place of a
            // holder.
            ex.printStackTrace();
            return null;
        }
    }

    public void setOnItemClickListener(BottomSheetAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (displayMode == MediaPicker.LayoutType.LIST) {
            return 1;
        } else {
            return 0;
        }
    }

    public interface ItemClickListener {
        void onItemClick(String key);
    }

    /**
     * Looks up the title and icon views once, when the holder is created, so binding only sets
     * their content.
     */
    public class GridItemHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;

        public GridItemHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.tvTitle);
            icon = view.findViewById(ViewIds.icon);
        }

        public static ImageView getIcon(GridItemHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(GridItemHolder holder) {
            return holder.title;
        }
    }

    public class ListItemHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public ConstraintLayout parent;

        public ListItemHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.tvTitle);
            parent = view.findViewById(ViewIds.clParent);
            icon = view.findViewById(ViewIds.ivIcon);
        }

        public static ImageView getIcon(ListItemHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(ListItemHolder holder) {
            return holder.title;
        }
    }

}
