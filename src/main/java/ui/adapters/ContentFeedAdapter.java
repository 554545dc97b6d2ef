/*
 * Feeds a RecyclerView from a shared list of Content items and turns each item into one of six row
 * kinds: content, recognition content, event content, a progress footer, a sticky header and a
 * load-error row. getItemViewType maps each item to a type number. onCreateViewHolder and both
 * onBindViewHolder overloads switch on the same numbers, so a new row kind must be added to all
 * three. The adapter itself appends and removes the null footer and the error row in the caller's
 * list and reports each change. As a StickyHeaderDecoration adapter, it also tells the decoration
 * which items are headers and fills the floating header view.
 */
package ui.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.new_models.Content;
import com.cybenex.content.views.ContentView;
import com.cybenex.content.views.NewEventContentView;
import com.cybenex.dashboard.customviews.CustomErrorView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import callbacks.ItemClickListener;
import callbacks.LoadStateListener;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.MarginDimens;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.carousel.StickyHeaderDecoration;

public class ContentFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter {
    /**
     * Shared with the caller. A null entry stands for the progress footer, and an entry of type 18
     * stands for the error row.
     */
    public List<Content> contents;
    public ItemClickListener itemClickListener;
    public LoadStateListener listener;
    /**
     * True while an error row added by showError is in the list. removeLoadingFooter takes the
     * last item off only when this is set.
     */
    public boolean loading = false;
    /**
     * Passed to event rows through setIsAction on each full bind.
     */
    public boolean interactive = true;
    /**
     * When true, every item that is not the footer, a header, an error or type 7 is shown as an
     * event row (type 5) instead of type 1.
     */
    public boolean isEventView = false;

    public class EventContentViewHolder extends RecyclerView.ViewHolder {
        public NewEventContentView contentView;

        public EventContentViewHolder(View view) {
            super(view);
            this.contentView = (NewEventContentView) view.findViewById(ViewIds.contentview);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentView contentView;

        public ContentViewHolder(View view) {
            super(view);
            this.contentView = (ContentView) view.findViewById(ViewIds.contentview);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(ViewIds.progressBar);
            // The spinner is tinted with the toolbar button color, unless that color is reported
            // as -1; in that case a fixed app color is used.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                this.progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                this.progressBar.getIndeterminateDrawable().setColorFilter(this.progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public CustomErrorView errorView;
        public View root;

        public ErrorViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.errorView = (CustomErrorView) itemView.findViewById(ViewIds.errorView);
        }
    }

    public class StickyHeaderViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public TextView filter;
        public TextView heading;
        public ImageView icon;
        public TextView title;

        public StickyHeaderViewHolder(View itemView) {
            super(itemView);
            // root is set before the lookups, so setHeaderExpanded still works if a lookup throws
            // and leaves later fields null.
            this.root = itemView;
            try {
                this.title = (TextView) itemView.findViewById(ViewIds.tv_sticky_header_title);
                this.icon = (ImageView) itemView.findViewById(ViewIds.iv_sticky_header_title);
                this.heading = (TextView) itemView.findViewById(ViewIds.tv_sticky_header_heading);
                this.filter = (TextView) itemView.findViewById(ViewIds.tvFilter);
                this.divider = itemView.findViewById(ViewIds.dividerTop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public View root;

        /**
         * A collapsed header is hidden and shrunk to 0x0, so it takes no space in the list. An
         * expanded header is margin_30 high and MATCH_PARENT wide.
         */
        public void setHeaderExpanded(boolean isExpanded) {
            // The row was inflated against the RecyclerView parent, so its params are
            // RecyclerView.LayoutParams and the cast holds.
            ViewGroup.MarginLayoutParams param = (RecyclerView.LayoutParams) this.root.getLayoutParams();
            if (isExpanded) {
                param.height = this.root.getContext().getResources().getDimensionPixelSize(MarginDimens.margin_30);
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.root.setVisibility(View.VISIBLE);
            } else {
                this.root.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            this.root.setLayoutParams(param);
        }
    }

    /**
     * With this constructor, interactive stays true and isEventView stays false.
     */
    public ContentFeedAdapter(ItemClickListener itemClickListener, List<Content> contents) {
        new ArrayList<>();
        this.contents = contents;
        this.itemClickListener = itemClickListener;
    }

    public ContentFeedAdapter(ItemClickListener itemClickListener, List<Content> contents, boolean interactive, boolean isEventView) {
        new ArrayList<>();
        this.contents = contents;
        this.itemClickListener = itemClickListener;
        this.interactive = interactive;
        this.isEventView = isEventView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        // Types 1 and 3 share ContentViewHolder and differ only in the layout they inflate.
        if (viewType == 1) {
            try {
                return new ContentViewHolder(inflater.inflate(LayoutRes.item_idea, parent, false));
            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else if (viewType == 2) {
            try {
                return new ProgressViewHolder(inflater.inflate(LayoutRes.progress_item, parent, false));
            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else if (viewType == 3) {
            try {
                return new ContentViewHolder(inflater.inflate(LayoutRes.item_recognition, parent, false));
            } catch (Exception e) {
                Utilities.Log(e);
            }
        } else if (viewType != 5) {
            if (viewType != 11) {
                if (viewType != 18) {
                    return null;
                }
                try {
                    return new ErrorViewHolder(inflater.inflate(LayoutRes.item_error_view, parent, false));
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            } else {
                try {
                    return new StickyHeaderViewHolder(inflater.inflate(LayoutRes.contentlist_sticky_header, parent, false));
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        } else {
            try {
                // Unlike the other branches, this one falls through to the shared return. If
                // inflation throws in any branch, null is returned.
                viewHolder = new EventContentViewHolder(inflater.inflate(LayoutRes.event_iitem_idea, parent, false));
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // When the payload is not a Content, this falls through to the full bind. With a Content
        // payload, only content rows (1, 3, 5) are rebound through updateContent.
        if (payloads == null || payloads.isEmpty() || !(payloads.get(0) instanceof Content)) {
            // The base method forwards to the two-argument onBindViewHolder, so this path does a
            // full bind.
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder != null) {
            try {
                // The Content payload only marks that a partial update is wanted. updateContent
                // reads the item again from contents at this position, so the list must already
                // hold the new value.
                int itemViewType = holder.getItemViewType();
                if (itemViewType == 1) {
                    ((ContentViewHolder) holder).contentView.updateContent(this.contents.get(position), position);
                } else if (itemViewType != 3) {
                    // Rows other than types 1, 3 and 5 ignore a Content payload.
                    if (itemViewType == 5) {
                        ((EventContentViewHolder) holder).contentView.updateContent(this.contents.get(position), position);
                    }
                } else {
                    ((ContentViewHolder) holder).contentView.updateContent(this.contents.get(position), position);
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                int itemViewType = holder.getItemViewType();
                // Content rows (types 1 and 3) get the click listener through setupContent. Event
                // rows get it through setupPresenter and also receive the interactive flag.
                if (itemViewType == 1) {
                    ((ContentViewHolder) holder).contentView.setupContent(this.itemClickListener, this.contents.get(position), position);
                    return;
                }
                if (itemViewType == 2) {
                    ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                } else if (itemViewType == 3) {
                    ((ContentViewHolder) holder).contentView.setupContent(this.itemClickListener, this.contents.get(position), position);
                } else if (itemViewType == 5) {
                    ((EventContentViewHolder) holder).contentView.setupPresenter(this.itemClickListener, this.contents.get(position), position);
                    ((EventContentViewHolder) holder).contentView.setIsAction(this.interactive);
                } else if (itemViewType == 11) {
                    StickyHeaderViewHolder headerViewHolder = (StickyHeaderViewHolder) holder;
                    // A header whose sticky header is not VISIBLE is shrunk to zero size rather
                    // than removed, so the positions of the other rows do not change.
                    if (this.contents.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                        headerViewHolder.setHeaderExpanded(true);
                        headerViewHolder.divider.setVisibility(View.VISIBLE);
                        // An icon resource of 0 means there is no icon.
                        if (this.contents.get(position).getStickyHeader().getIconRes() != 0) {
                            headerViewHolder.icon.setVisibility(View.VISIBLE);
                            headerViewHolder.icon.setImageResource(this.contents.get(position).getStickyHeader().getIconRes());
                            headerViewHolder.divider.setVisibility(View.VISIBLE);
                        } else {
                            headerViewHolder.icon.setVisibility(View.GONE);
                        }
                        if (this.contents.get(position).getStickyHeader().getTitle() != null) {
                            headerViewHolder.title.setVisibility(View.VISIBLE);
                            headerViewHolder.title.setText(this.contents.get(position).getStickyHeader().getTitle());
                        } else {
                            headerViewHolder.title.setVisibility(View.GONE);
                        }
                        if (this.contents.get(position).getStickyHeader().getHeading() != null) {
                            headerViewHolder.heading.setVisibility(View.VISIBLE);
                            headerViewHolder.heading.setText(this.contents.get(position).getStickyHeader().getHeading());
                        } else {
                            headerViewHolder.heading.setVisibility(View.GONE);
                        }
                        // A zero color leaves the row's current background as it is.
                        if (this.contents.get(position).getStickyHeader().getBackgroundColor() != 0) {
                            headerViewHolder.root.setBackgroundColor(this.contents.get(position).getStickyHeader().getBackgroundColor());
                        }
                    } else {
                        headerViewHolder.setHeaderExpanded(false);
                    }
                } else if (itemViewType == 18) {
                    ((ErrorViewHolder) holder).errorView.setErrorData(this.contents.get(position).getLoadError());
                    if (this.itemClickListener != null) {
                        ((ErrorViewHolder) holder).errorView.setOnUnifiedFeedItemClickListener(this.itemClickListener);
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    @Override
    public boolean isHeaderPosition(int position) {
        try {
            // Only items of type -1 with a VISIBLE sticky header count as headers. A null footer,
            // an index out of range or any other exception gives false.
            if (this.contents.get(position) != null && this.contents.get(position).getType() == -1) {
                return this.contents.get(position).getStickyHeader().getVisibility() == View.VISIBLE;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getHeaderLayoutId(int position) {
        try {
            // Non-header items and hidden headers both get the null-header layout.
            if (this.contents.get(position).getType() != -1) {
                return LayoutRes.layout_sticky_view_header_null;
            }
            if (this.contents.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                return LayoutRes.contentlist_sticky_header;
            }
            return LayoutRes.layout_sticky_view_header_null;
        } catch (Exception e) {
            e.printStackTrace();
            return LayoutRes.layout_sticky_view_header_null;
        }
    }

    @Override
    public void bindHeader(View headerView, int headerPosition) {
        try {
            // A null sticky header leaves headerView untouched, while a header that is not VISIBLE
            // hides it.
            if (this.contents.get(headerPosition).getStickyHeader() != null) {
                if (this.contents.get(headerPosition).getStickyHeader().getVisibility() == View.VISIBLE) {
                    ImageView iv_sticky_header_title = (ImageView) headerView.findViewById(ViewIds.iv_sticky_header_title);
                    TextView tv_sticky_header_title = (TextView) headerView.findViewById(ViewIds.tv_sticky_header_title);
                    TextView tv_sticky_header_heading = (TextView) headerView.findViewById(ViewIds.tv_sticky_header_heading);
                    TextView tv_filter = (TextView) headerView.findViewById(ViewIds.tvFilter);
                    ImageView iv_filter_icon = (ImageView) headerView.findViewById(ViewIds.ivFilterIcon);
                    // A null heading hides the heading view.
                    if (this.contents.get(headerPosition).getStickyHeader().getHeading() != null) {
                        tv_sticky_header_heading.setVisibility(View.VISIBLE);
                        tv_sticky_header_heading.setText(this.contents.get(headerPosition).getStickyHeader().getHeading());
                    } else {
                        tv_sticky_header_heading.setVisibility(View.GONE);
                    }
                    // The filter icon and filter title are filled only in this floating header;
                    // the in-list header row does not set them.
                    if (this.contents.get(headerPosition).getStickyHeader().getFilterIconRes() != 0) {
                        iv_filter_icon.setVisibility(View.VISIBLE);
                        iv_filter_icon.setImageResource(this.contents.get(headerPosition).getStickyHeader().getFilterIconRes());
                    } else {
                        iv_filter_icon.setVisibility(View.GONE);
                    }
                    if (this.contents.get(headerPosition).getStickyHeader().getFilterTitle() != null) {
                        tv_filter.setVisibility(View.VISIBLE);
                        tv_filter.setText(this.contents.get(headerPosition).getStickyHeader().getFilterTitle());
                    } else {
                        tv_filter.setVisibility(View.GONE);
                    }
                    if (this.contents.get(headerPosition).getStickyHeader().getTitle() != null) {
                        tv_sticky_header_title.setVisibility(View.VISIBLE);
                        tv_sticky_header_title.setText(this.contents.get(headerPosition).getStickyHeader().getTitle());
                    } else {
                        tv_sticky_header_title.setVisibility(View.GONE);
                    }
                    // The title icon is handled last because both of its branches return.
                    if (this.contents.get(headerPosition).getStickyHeader().getIconRes() != 0) {
                        iv_sticky_header_title.setVisibility(View.VISIBLE);
                        iv_sticky_header_title.setImageResource(this.contents.get(headerPosition).getStickyHeader().getIconRes());
                        return;
                    }
                    iv_sticky_header_title.setVisibility(View.GONE);
                    return;
                }
                headerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int position = itemPosition;
        // Walks back from the item to the nearest header at or above it. With headers at 0 and 5,
        // item 7 checks 7, 6 and 5 and returns 5. With no header at or above item 3, it checks 3
        // down to 0, steps to -1 and returns 0.
        while (!isHeaderPosition(position)) {
            position--;
            if (position < 0) {
                return 0;
            }
        }
        return position;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ContentView contentView;
        try {
            // Only ContentViewHolder rows (types 1 and 3) release their images. Event, header,
            // footer and error rows are left as they are.
            if ((holder instanceof ContentViewHolder) && (contentView = ((ContentViewHolder) holder).contentView) != null) {
                contentView.clearImages();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        // The base call runs even when clearing the images throws.
        super.onViewRecycled(holder);
    }

    public void addLoadingFooter() {
        // getItemViewType maps this null entry to the progress row (type 2).
        this.contents.add(null);
        // The index is taken after the add. With 9 items before the add, the size becomes 10 and
        // position 9 is reported.
        notifyItemInserted(this.contents.size() - 1);
    }

    public void removeLoadingFooter() {
        if (this.loading) {
            this.loading = false;
            // This removes whatever item is last, so the error row from showError must still be
            // the last item when it runs.
            this.contents.remove(this.contents.size() - 1);
            // After the removal, the size equals the removed index. With 10 items, index 9 is
            // removed, the size becomes 9, and position 9 is reported.
            notifyItemRemoved(this.contents.size());
        }
    }

    public void showError(Throwable loadError) {
        // Marks the error row as present, so a later clearError can take it off the end.
        this.loading = true;
        Content loadingContent = new Content();
        loadingContent.setType(18);
        loadingContent.setLoadError(loadError);
        this.contents.add(loadingContent);
        // The whole list is rebound rather than a single inserted position.
        notifyDataSetChanged();
    }

    /**
     * Tells whether the error row set by showError is shown.
     */
    public boolean hasError() {
        return this.loading;
    }

    /**
     * Removes the error row set by showError.
     */
    public void clearError() {
        removeLoadingFooter();
    }

    /**
     * Rebinds every row.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds one row with the given content as payload (only its content view is rebound).
     */
    public void updateItem(int position, Content content) {
        notifyItemChanged(position, content);
    }

    /**
     * Tells the list that a row was inserted at the position.
     */
    public void onItemAdded(int position) {
        notifyItemInserted(position);
    }

    /**
     * At the end of the list, removes the progress footer (a null last item).
     */
    public void showEndOfList() {
        List<Content> list = this.contents;
        // Only a trailing null is removed. On a null or empty list, or with no footer at the end,
        // this does nothing.
        if (list != null && !list.isEmpty() && this.contents.get(this.contents.size() - 1) == null) {
            this.contents.remove(this.contents.size() - 1);
            notifyItemRemoved(this.contents.size());
        }
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    @Override
    public long getItemId(int position) {
        // No stable ids are provided; the default from RecyclerView.Adapter is returned.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so the null footer is matched first, and isEventView only
        // affects items whose type is not 7, -1 or 18.
        try {
            if (this.contents.get(position) == null) {
                return 2;
            }
            if (this.contents.get(position).getType() == 7) {
                return 3;
            }
            if (this.contents.get(position).getType() == -1) {
                return 11;
            }
            if (this.contents.get(position).getType() == 18) {
                return 18;
            }
            if (this.isEventView) {
                return 5;
            }
            return 1;
        } catch (Exception e) {
            // If reading the item throws, for example when the index is out of range, the row is
            // treated as type 1.
            Utilities.d("Exception", e.getMessage());
            return 1;
        }
    }

    public void setListener(LoadStateListener listener) {
        this.listener = listener;
    }
}
