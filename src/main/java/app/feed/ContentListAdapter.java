/*
 * Shows a list of Content entries as milestone rows, with a null entry at the end of the list
 * acting as a loading footer that shows a progress bar. getItemViewType returns -1 for the footer
 * and 2 for content, and onCreateViewHolder and onBindViewHolder both switch on those codes. The
 * footer methods edit the caller's list in place and send the matching insert or remove notice.
 * Every milestone row is bound with false as its last argument.
 */
package app.feed;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import callbacks.ContentActionListener;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.views.CustomMilestoneView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Content> items;
    public ContentActionListener listener;
    public boolean hasMore;

    public ContentListAdapter(ArrayList<Content> items, boolean hasMore, ContentActionListener listener) {
        this.items = items;
        this.hasMore = hasMore;
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failed cast or lookup while binding is caught and logged, so the list keeps drawing
        // instead of crashing.
        if (holder != null) {
            try {
                int type = holder.getItemViewType();
                switch (type) {
                    case 2:
                        MilestoneHolder milestoneHolder = (MilestoneHolder) holder;
                        // Passes false where the footer variant passes its showFooter flag.
                        milestoneHolder.milestoneView.setMilestoneView(listener, items.get(position), position, false);
                        break;
                    case -1:
                        ProgressHolder progressHolder = (ProgressHolder) holder;
                        progressHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                }

            } catch (Exception e) {

                Utilities.Log(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // null is returned for an unknown view type or when inflating the layout throws.
        switch (viewType) {
            case -1:

                try {
                    View view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new ProgressHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }

                break;
            case 2:
                try {
                    View view = inflater.inflate(LayoutRes.row_milestone, parent, false);
                    return new MilestoneHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                break;
        }
        return null;
    }

    public void removeLoadingFooter() {

        // This only removes a trailing null, so calling it again after the footer is gone does
        // nothing. For example, with four items plus the footer, removal at index 4 leaves four
        // entries and notifyItemRemoved(4) reports that old index.
        if (items != null && !items.isEmpty() &&
                items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    public void addLoadingFooter() throws NullPointerException, ArrayIndexOutOfBoundsException {

        // Each call appends another null, so the caller must avoid adding a second footer. It
        // throws if the list is null.
        items.add(null);
        notifyItemInserted(items.size() - 1);

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // a null entry is the loading footer
        return items.get(position) == null ? -1 : 2;
    }


    public class MilestoneHolder extends RecyclerView.ViewHolder {
        public CustomMilestoneView milestoneView;

        public MilestoneHolder(View itemView) {
            super(itemView);
            milestoneView = itemView.findViewById(ViewIds.milestone_view);
        }
    }

    /**
     * The spinner tint is chosen once, when the holder is created.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
            // The button colour from ToolbarTheme is used unless it is -1, which selects the
            // fallback colour resource. SRC_IN keeps the spinner's shape and changes its colour.
            if (ToolbarTheme.getButtonBackgroundColor(view.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(view.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }

        }
    }

}
