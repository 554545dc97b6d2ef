/*
 * A RecyclerView adapter that shows a list of Sort options, each row with an icon and a title, and
 * highlights the selected one. onCreateViewHolder inflates the row layout. The holder looks up the
 * title and icon views and saves the title's starting colours. onBindViewHolder fills each row
 * from the Sort at that position and attaches a click handler that routes to onItemClicked. That
 * method rewrites the selected flags in the shared list and reports the choice to the listener
 * given through setListener.
 */
package app.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import callbacks.SortListener;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    /**
     * The list is kept by reference, not copied, and its Sort objects carry the selected flag that
     * binding reads and clicks rewrite.
     */
    public ArrayList<Sort> sorts;
    public Context context;
    /**
     * Stays null until setListener is called; while it is null, clicks neither change selection
     * nor report anything.
     */
    public SortListener listener;

    public SortAdapter(ArrayList<Sort> sorts, Context context) {
        this.sorts = sorts;
        this.context = context;
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_sort_options, parent, false);
        return new SortViewHolder(view);

    }

    // Makes the clicked sort the only selected one and notifies the listener.
    private void onItemClicked(int position, View v) {
        if (listener != null) {
            // Clearing every flag before setting the clicked one leaves exactly one Sort selected
            // after a click.
            for (Sort s : sorts) {
                s.setSelected(false);
            }
            sorts.get(position).setSelected(true);
            listener.onSortSelected(sorts.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        try {
            if (sorts != null) {
                // A non-null image URL takes priority, and ImageLoader fills the icon view;
                // otherwise the icon resource is used.
                if (sorts.get(position).getImageUrl() != null) {
                    ImageLoader.getInstance().load(context, sorts.get(position).getImageUrl(), (holder.iconView));
                } else {
                    holder.iconView.setImageResource(sorts.get(position).getIconRes());
                }
                holder.titleView.setText(sorts.get(position).getTitle());
                // The lambda captures the position passed to this bind call.
                holder.itemView.setOnClickListener(v -> onItemClicked(position, v));

                // A recycled holder may still show the blue title from an earlier selected row, so
                // unselected rows restore the saved colours.
                if (!sorts.get(position).isSelected()) {
                    holder.titleView.setTextColor(holder.defaultTitleColors);
                } else {
                    // Selected rows get the blue title and tinted icon; other rows get the
                    // layout's title colour back and the plain icon set above.
                    holder.titleView.setTextColor(context.getResources().getColor(ColorIds.blue));
                    // Even a row with an image URL gets its selected icon from the icon resource.
                    Drawable drawable = context.getDrawable(sorts.get(position).getIconRes());
                    // mutate gives this drawable its own state, so tinting it does not change
                    // other drawables loaded from the same resource.
                    drawable.mutate();
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(
                            drawable.mutate(),
                            ContextCompat.getColor(context, ColorIds.title_color)
                    );
                    holder.iconView.setImageDrawable(drawable);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, so the row keeps whatever was
            // set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return sorts.size();
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View itemView;
        /**
         * Saved once from the inflated layout so that unselected rows can return to it.
         */
        private final ColorStateList defaultTitleColors;

        public SortViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(ViewIds.tv_sort_title);
            defaultTitleColors = titleView.getTextColors();
            iconView = (ImageView) itemView.findViewById(ViewIds.iv_sort_icon);
        }
    }
}
