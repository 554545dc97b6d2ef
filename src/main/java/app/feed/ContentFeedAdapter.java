/*
 * Drives a RecyclerView feed of Content items and also supplies pinned headers to
 * StickyHeaderDecoration. getItemViewType turns each item into an integer code, onCreateViewHolder
 * inflates a layout and holder for that code, and onBindViewHolder fills that holder from the
 * item; a second onBindViewHolder overload handles partial updates sent as payloads. The items
 * list is shared with the caller and changed in place by the loading-row and error-row helpers,
 * which notify the adapter after each change. Header sort and filter taps go to the
 * LoadStateListener, while the ItemClickListener and ContentActionListener given to the
 * constructor are handed to the card views.
 */
package app.feed;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.StickyHeaderDecoration;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import callbacks.ContentActionListener;
import callbacks.ItemClickListener;
import callbacks.LoadStateListener;
import callbacks.MilestoneFeaturedListener;
import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.Content;
import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.customviews.CustomErrorView;
import com.cybenex.dashboard.customviews.CustomViewPagerLayoutUsingRecyclerView;
import com.cybenex.dashboard.views.AnniversaryView;
import com.cybenex.dashboard.views.BirthdayView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Item codes used across this adapter: 7 recognition card, 11 sticky sort/filter header (items of
 * type -1), 12 featured pager, 14 loading row (a null item), 18 error row, 26 birthday, 27
 * anniversary. Any other code gets an empty placeholder row.
 */
public class ContentFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter {

    /**
     * Held by reference with the caller, not copied. A null entry is a loading row, and the helper
     * methods append and remove entries directly in this list.
     */
    public ArrayList<Content> items;
    public ContentActionListener contentListener;
    public ItemClickListener unifiedListener;
    /**
     * Passed to the birthday and anniversary views on every bind; changed through setCompact.
     */
    public boolean compact;
    /**
     * Receives onLoading from sort icon and title taps and onEmpty from filter taps, both in list
     * header rows and in the pinned header.
     */
    public LoadStateListener listener;
    public MilestoneFeaturedListener viewPagerClickListener;
    /**
     * Set by addErrorItem and cleared by removeErrorItem; it marks that an error row was appended,
     * and hasError returns it.
     */
    public boolean loadingMore = false;
    /**
     * Cleared only by insertItemWithoutAnimation for one payload bind; the Content-payload branch
     * sets it back to true after its switch.
     */
    public boolean animateNext = true;

    /**
     * Keeps the given list by reference, so any change the caller makes to it must be followed by
     * a notify call. The compact flag and the load and pager listeners keep their defaults until
     * their setters run.
     */
    public ContentFeedAdapter(ItemClickListener unifiedListener,ContentActionListener contentListener, ArrayList<Content> contents) {
        this.items = contents;
        this.contentListener = contentListener;
        this.unifiedListener = unifiedListener;
    }

    /**
     * Full bind: fills the holder for the item at position according to the code that
     * getItemViewType gave it. The loading row only needs its spinner made visible.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null holder is skipped. Any exception while binding is logged and swallowed, which can
        // leave the row only partly filled.
        if (holder != null) {
            try {
                switch (holder.getItemViewType()) {
                    // Each case casts the holder to the class that onCreateViewHolder made for the
                    // same code, so the two switches must stay in step.
                    case 7:
                        ((RecognitionViewHolder) holder).contentView.setupContent(unifiedListener,items.get(position), position);
                        break;

                    case 14:
                        ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        break;

                    case 27:
                        ((ContentFeedAdapter.AnniversaryViewHolder) holder).anniversaryView.bind(compact,items.get(position),contentListener);
                        break;

                    case 26:
                        ((BirthdayViewHolder) holder).birthdayView.bind(compact,items.get(position),contentListener);
                        break;

                    // The error row shows the Throwable stored by addErrorItem; its click listener
                    // is attached only when one was given.
                    case 18:
                        ((ErrorViewHolder) holder).errorView.setErrorData(items.get(position).getLoadError());
                        if (unifiedListener != null) {
                            ((ErrorViewHolder) holder).errorView.setOnUnifiedFeedItemClickListener(unifiedListener);
                        }
                        break;
                    // The pager always reads the featured list of the first item, not of the bound
                    // position, and collapses to zero size when that list is empty.
                    case 12:
                        CustomPagerViewHolder pagerViewHolder = (CustomPagerViewHolder) holder;
                        pagerViewHolder.pagerView.setData(items.get(0).getFeaturedList());
                        if (viewPagerClickListener != null)
                            pagerViewHolder.pagerView.setOnViewPagerItemClickListener(viewPagerClickListener);

                        if (!items.get(0).getFeaturedList().isEmpty()) {
                            pagerViewHolder.setExpanded(true);
                        } else {
                            pagerViewHolder.setExpanded(false);

                        }
                        break;
                    // A header whose sticky header is not VISIBLE is collapsed to a GONE 0x0 row.
                    // Otherwise each part is shown or hidden from the sticky header data.
                    case 11: {

                        SortHeaderViewHolder headerViewHolder = (SortHeaderViewHolder) holder;
                        if(items.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                            headerViewHolder.setExpanded(true);
                            // A nonzero value is used as a drawable resource id; zero hides the
                            // icon.
                            if (items.get(position).getStickyHeader().getSortIcon() != 0) {
                                headerViewHolder.sortLayout.setVisibility(View.VISIBLE);
                                headerViewHolder.sortIcon.setVisibility(View.VISIBLE);
                                headerViewHolder.sortIcon.setImageResource(items.get(position).getStickyHeader().getSortIcon());
                                headerViewHolder.sortIcon.setOnClickListener(new DebouncedClickListener(view -> onHeaderIconClick(view)));
                            } else
                                headerViewHolder.sortIcon.setVisibility(View.GONE);
                            // This check runs after the icon step, so a null sort title hides the
                            // whole sort layout and the icon even when an icon id was set above.
                            if (items.get(position).getStickyHeader().getSortTitle() != null) {
                                headerViewHolder.sortLayout.setVisibility(View.VISIBLE);
                                headerViewHolder.sortTitle.setVisibility(View.VISIBLE);
                                headerViewHolder.sortIcon.setVisibility(View.VISIBLE);
                                headerViewHolder.sortTitle.setText(items.get(position).getStickyHeader().getSortTitle());
                                headerViewHolder.sortTitle.setOnClickListener(new DebouncedClickListener(view -> onHeaderTitleClick(view)));

                            } else {
                                headerViewHolder.sortLayout.setVisibility(View.GONE);
                                headerViewHolder.sortIcon.setVisibility(View.GONE);
                                headerViewHolder.sortTitle.setVisibility(View.GONE);
                            }
                            // An empty or null filter title hides the filter layout, title and
                            // icon together.
                            if (!TextUtils.isEmpty(items.get(position).getStickyHeader().getFilterTitle())) {

                                headerViewHolder.filterLayout.setVisibility(View.VISIBLE);
                                headerViewHolder.filterTitle.setVisibility(View.VISIBLE);
                                headerViewHolder.filterIcon.setVisibility(View.VISIBLE);
                                headerViewHolder.filterTitle.setText(items.get(position).getStickyHeader().getFilterTitle());
                                // The filter title tap and the filter icon tap both end in
                                // listener.onEmpty, through onFilterRowClick and
                                // onClearFilterClick.
                                headerViewHolder.filterTitle.setOnClickListener(new DebouncedClickListener(view -> onFilterRowClick(view)));
                                headerViewHolder.filterIcon.setOnClickListener(new DebouncedClickListener(view -> onClearFilterClick(view)));
                            } else {
                                headerViewHolder.filterLayout.setVisibility(View.GONE);
                                headerViewHolder.filterTitle.setVisibility(View.GONE);
                                headerViewHolder.filterIcon.setVisibility(View.GONE);

                            }
                            // Zero means no color and leaves the row background unchanged.
                            if (items.get(position).getStickyHeader().getBackgroundColor() != 0) {
                                headerViewHolder.rootView.setBackgroundColor(items.get(position).getStickyHeader().getBackgroundColor());
                            }

                        }
                            else {
                            headerViewHolder.setExpanded(false);

                        }
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

    }

    /**
     * Sort icon and sort title taps on a list header row both call listener.onLoading. Nothing
     * happens when no listener is set.
     */
    private void onHeaderIconClick(View view) {
        if (listener != null)
            listener.onLoading();
    }

    private void onHeaderTitleClick(View view) {
        if (listener != null)
            listener.onLoading();
    }

    /**
     * Partial update. A Content payload refreshes a recognition card in place, and a String
     * payload only re-evaluates the pager's expanded state. A null or empty payload list, or any
     * other payload type, falls back to the full bind through super.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof Content) {
            if (holder != null) {
                try {
                    switch (holder.getItemViewType()) {
                        case 7:
                            ((RecognitionViewHolder) holder).contentView.updateContent(items.get(position), position);

                            // onDetach runs only while animateNext is true.
                            // insertItemWithoutAnimation clears the flag so that one update skips
                            // it.
                            if (animateNext)
                                ((RecognitionViewHolder) holder).contentView.onDetach(items.get(position));
                            break;
                    }
                    // Reset after the switch whatever the view type, so a cleared flag affects at
                    // most one payload bind.
                    animateNext = true;
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        } else if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof String) {
            if (holder != null) {
                // Holders of any other type ignore String payloads and keep their current binding.
                if (holder.getItemViewType() == 12) {
                    CustomPagerViewHolder pagerViewHolder = (CustomPagerViewHolder) holder;
                    // Example: if items is empty, or the first item's featured list is empty, the
                    // pager collapses; if that list has entries, it expands.
                    if (items != null && items.size() > 0 && !items.get(0).getFeaturedList().isEmpty()) {
                        pagerViewHolder.setExpanded(true);
                    } else {
                        pagerViewHolder.setExpanded(false);

                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    /**
     * Inflates the layout for the view code. Each layout is inflated without attaching it to the
     * parent, because RecyclerView adds the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        try {
            switch (viewType) {
                case 7:
                    view = inflater.inflate(LayoutRes.item_recognition, viewGroup, false);
                    return new RecognitionViewHolder(view);
                case 14:
                    view = inflater.inflate(LayoutRes.progress_item, viewGroup, false);
                    return new ProgressViewHolder(view);
                case 12:
                    view = inflater.inflate(LayoutRes.item_custom_view_pager_layout, viewGroup, false);
                    return new CustomPagerViewHolder(view);
                case 27:
                    view = inflater.inflate(LayoutRes.item_anniversary, viewGroup, false);
                    return new ContentFeedAdapter.AnniversaryViewHolder(view);
                case 18:
                    view = inflater.inflate(LayoutRes.item_error_view, viewGroup, false);
                    return new ErrorViewHolder(view);
                case 11:
                    view = inflater.inflate(LayoutRes.layout_sticky_header, viewGroup, false);
                    return new SortHeaderViewHolder(view);
                case 26:
                    view = inflater.inflate(LayoutRes.item_birthday, viewGroup, false);
                    return new BirthdayViewHolder(view);
                // Codes with no case, including the -1 that getItemViewType returns for unmatched
                // items, get the empty header layout so the row still has a view.
                default:
                    view = inflater.inflate(LayoutRes.layout_sticky_view_header_null, viewGroup, false);
                    return new EmptyViewHolder(view);
            }
        } catch (Exception e) {
            // A failure while inflating is logged, and null is returned to RecyclerView.
            Utilities.Log(e);
            return null;
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A position is a sticky header only when its item is non-null, has type -1 and its sticky
     * header is VISIBLE. A type -1 item with a hidden header falls through to the last false. Any
     * exception, such as an index out of range, also gives false.
     */
    @Override
    public boolean isHeaderPosition(int itemPosition) {
        try {
            if (items.get(itemPosition) != null) {
                if (items.get(itemPosition).getType() == -1) {
                    if (items.get(itemPosition).getStickyHeader().getVisibility() == View.VISIBLE)
                        return true;
                } else {
                    return false;

                }

            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Follows the same test as isHeaderPosition: only a visible type -1 header gets the real
     * header layout. Every other case, including an exception, gets the empty header layout.
     */
    @Override
    public int getHeaderLayoutId(int headerPosition) {
        try {
            if (items.get(headerPosition).getType() == -1) {
                if (items.get(headerPosition).getStickyHeader().getVisibility() == View.VISIBLE)
                    return LayoutRes.layout_sticky_header;
                else
                    return LayoutRes.layout_sticky_view_header_null;

            } else {
                return LayoutRes.layout_sticky_view_header_null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return LayoutRes.layout_sticky_view_header_null;
        }
    }

    /**
     * Fills the decoration's own header view. It looks up each child by id on every call, because
     * no holder is kept for this view.
     */
    @Override
    public void bindHeader(View headerView, int headerPosition) {

        try {
            // A null sticky header leaves the view as it was; a sticky header that is not VISIBLE
            // hides the whole header view.
            if (items.get(headerPosition).getStickyHeader() != null) {
                if (items.get(headerPosition).getStickyHeader().getVisibility() == View.VISIBLE) {
                    ImageView sortIcon = headerView.findViewById(ViewIds.ivSortIcon);
                    TextView sortTitle = headerView.findViewById(ViewIds.tvSortTitle);
                    LinearLayout sortLayout = headerView.findViewById(ViewIds.ll_sort);
                    ImageView filterIcon = headerView.findViewById(ViewIds.ivFilterIcon);
                    TextView filterTitle = headerView.findViewById(ViewIds.tvFilter);
                    LinearLayout filterLayout = headerView.findViewById(ViewIds.ll_filter);
                    if (items.get(headerPosition).getStickyHeader().getSortIcon() != 0) {
                        sortLayout.setVisibility(View.VISIBLE);
                        sortIcon.setVisibility(View.VISIBLE);
                        sortIcon.setImageResource(items.get(headerPosition).getStickyHeader().getSortIcon());

                    } else
                        sortIcon.setVisibility(View.GONE);
                    // Listeners are set again on every bind, whether or not their views end up
                    // visible.
                    sortIcon.setOnClickListener(new DebouncedClickListener(view -> onSortIconClick(view)));
                    sortTitle.setOnClickListener(new DebouncedClickListener(view -> onSortTitleClick(view)));
                    filterIcon.setOnClickListener(new DebouncedClickListener(view -> onFilterIconClick(view)));
                    filterTitle.setOnClickListener(new DebouncedClickListener(view -> onFilterTitleClick(view)));

                    // Runs after the icon step, so an empty sort title also hides the sort icon.
                    if (!TextUtils.isEmpty(items.get(headerPosition).getStickyHeader().getSortTitle())) {
                        sortLayout.setVisibility(View.VISIBLE);
                        sortTitle.setVisibility(View.VISIBLE);
                        sortIcon.setVisibility(View.VISIBLE);
                        sortTitle.setText(items.get(headerPosition).getStickyHeader().getSortTitle());

                    } else {
                        sortLayout.setVisibility(View.GONE);
                        sortTitle.setVisibility(View.GONE);
                        sortIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(items.get(headerPosition).getStickyHeader().getFilterTitle())) {

                        filterLayout.setVisibility(View.VISIBLE);
                        filterTitle.setVisibility(View.VISIBLE);
                        filterIcon.setVisibility(View.VISIBLE);
                        filterTitle.setText(items.get(headerPosition).getStickyHeader().getFilterTitle());

                    } else {
                        filterLayout.setVisibility(View.GONE);
                        filterTitle.setVisibility(View.GONE);
                        filterIcon.setVisibility(View.GONE);
                    }
                } else headerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Walks back to the nearest header position, or 0 when there is none.
    @Override
    public int getHeaderPositionForItem(int pos) {
        // Example: with headers at 0 and 4, pos 6 checks 6, then 5, then 4, and returns 4. With no
        // header at or above pos, curPos ends at -1 and 0 is returned.
        int curPos = pos;
        do {
            if (this.isHeaderPosition(curPos)) {
                break;
            }
            curPos--;
        } while (curPos >= 0);
        return curPos < 0 ? 0 : curPos;
    }

    /**
     * Removes the last entry only when it is the null loading row. After removal the size equals
     * the old last index, so notifyItemRemoved(items.size()) names the removed row: size 10 with
     * null at 9 becomes size 9 and notifies 9.
     */
    public void removeLoadingItem() {
        if (items != null && !items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    public void removeErrorItem() {
        // Drops the last item and clears the flag, relying on addErrorItem having appended the
        // error row at the end. A second call does nothing until another error is added.
        if (loadingMore) {
            loadingMore = false;
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Returns the flag that addErrorItem sets and removeErrorItem clears.
     */
    public boolean hasError() {
        return loadingMore;
    }

    /**
     * Handlers for the pinned header built in bindHeader: sort taps call onLoading, and the filter
     * handlers below call onEmpty. Each does nothing without a listener.
     */
    public final void onSortIconClick(View view) {
        if (listener != null)
            listener.onLoading();
    }

    public final void onSortTitleClick(View view) {
        if (listener != null)
            listener.onLoading();
    }

    public final void onFilterIconClick(View view) {
        if (listener != null) listener.onEmpty();
    }

    public final void onFilterTitleClick(View view) {
        if (listener != null) listener.onEmpty();
    }

    public final void onFilterRowClick(View view) {
        if (listener != null)
            listener.onEmpty();
    }

    public final void onClearFilterClick(View view) {
        if (listener != null) listener.onEmpty();

    }



    /**
     * Placeholder row for codes that have no dedicated layout; nothing is bound to it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View v) {
            super(v);
        }
    }

    public class RecognitionViewHolder extends RecyclerView.ViewHolder {
        public ContentView contentView;

        public RecognitionViewHolder(View v) {
            super(v);
            contentView = v.findViewById(ViewIds.contentview);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(ViewIds.progressBar);
            // ToolbarTheme returns -1 when there is no button color, and then the color resource
            // is used instead. SRC_IN keeps the spinner's shape and replaces its color.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1)
                progressBar.getIndeterminateDrawable()
                        .setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()),
                                PorterDuff.Mode.SRC_IN);
            else
                progressBar.getIndeterminateDrawable()
                        .setColorFilter(progressBar.getContext().getResources().getColor(
                                ColorIds.social_feed_username_color),
                                PorterDuff.Mode.SRC_IN);
        }
    }

    public class SortHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView sortTitle;
        public ImageView sortIcon;
        public ImageView filterIcon;
        public TextView filterTitle;
        public LinearLayout filterLayout;
        public LinearLayout sortLayout;
        public View rootView;

        public SortHeaderViewHolder(View v) {
            super(v);
            rootView = v;
            try {
                sortTitle = v.findViewById(ViewIds.tvSortTitle);
                sortIcon = v.findViewById(ViewIds.ivSortIcon);
                filterIcon = v.findViewById(ViewIds.ivFilterIcon);
                filterTitle = v.findViewById(ViewIds.tvFilter);
                filterLayout = v.findViewById(ViewIds.ll_filter);
                sortLayout = v.findViewById(ViewIds.ll_sort);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Collapsing makes the row GONE with 0x0 layout params so it takes no space in the list.
         * Expanding restores WRAP_CONTENT height and MATCH_PARENT width. setLayoutParams applies
         * the changed params.
         */
        public void setExpanded(boolean expanded) {

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();

            if (expanded) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }

            rootView.setLayoutParams(layoutParams);
        }

    }

    public class CustomPagerViewHolder extends RecyclerView.ViewHolder {

        public CustomViewPagerLayoutUsingRecyclerView pagerView;
        public View rootView;

        public CustomPagerViewHolder(View v) {
            super(v);
            rootView = v;

            pagerView = (CustomViewPagerLayoutUsingRecyclerView) v.findViewById(ViewIds.mCustomViewPagerLayout);

            try {
                // The pager row starts GONE and is shown only when a bind calls setExpanded(true).
                pagerView.setAutoScrollEnabled(true);
                v.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Uses the same collapse and expand rule as SortHeaderViewHolder.
         */
        public void setExpanded(boolean expanded) {

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();

            if (expanded) {
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }

            rootView.setLayoutParams(layoutParams);
        }

    }

    public class ErrorViewHolder extends RecyclerView.ViewHolder {

        public CustomErrorView errorView;
        public View rootView;

        public ErrorViewHolder(View v) {
            super(v);
            rootView = v;

            errorView = (CustomErrorView) v.findViewById(ViewIds.errorView);
        }


    }

    public class BirthdayViewHolder extends RecyclerView.ViewHolder {

        public BirthdayView birthdayView;

        public BirthdayViewHolder(View v) {
            super(v);

            birthdayView = v.findViewById(ViewIds.birthdayview);

        }
    }

    public class AnniversaryViewHolder extends RecyclerView.ViewHolder {

        public AnniversaryView anniversaryView;

        public AnniversaryViewHolder(View v) {
            super(v);

            anniversaryView = v.findViewById(ViewIds.anniversaryview);

        }
    }



    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setListener(LoadStateListener listener) {
        this.listener = listener;
    }

    public void setViewPagerClickListener(MilestoneFeaturedListener clickListener) {
        // A null argument is ignored, so this setter cannot clear a listener once it is set.
        if (clickListener != null)
            this.viewPagerClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Ids are positions, so a row's id changes when entries before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends a null loading row. Example: size 9 becomes 10, and position 9 is reported inserted.
     * removeLoadingItem reverses this.
     */
    public void addLoadingItem() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    // A null item is the loading row; other items map to their card type.
    @Override
    public int getItemViewType(int position) {

        // Example: an item of type 3 whose milestone has two users maps to 26 (birthday). With no
        // milestone, or an empty user list, it maps to -1 and gets the empty row.
        if (items.get(position) == null) {
            return 14;
        } else if (items.get(position).getType() == 7) {
            return 7;
        } else if (items.get(position).getType() == -1) {
            return 11;
        } else if (items.get(position).getType() == 12) {
            return 12;
        } else if (items.get(position).getType() == 18) {
            return 18;
        } else {

            // Any exception while reading the milestone is ignored, and the item falls through to
            // -1.
            try {
                if (items.get(position).getMilestone() != null && items.get(position).getMilestone().getUsers() != null) {

                    if (items.get(position).getMilestone().getUsers().size() > 0) {

                        return 26;
                    }

                }
            } catch (Exception e) {


            }
            return -1;

        }

    }

    /**
     * The new item has type 18 so that getItemViewType maps it to the error row.
     * notifyDataSetChanged then rebinds every row.
     */
    public void addErrorItem(Throwable throwable) {
        loadingMore = true;
        Content item = new Content();
        item.setType(18);
        item.setLoadError(throwable);
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Sends the Content as a payload so that only the payload bind runs for that position, with
     * animateNext cleared for that one bind. The payload is only checked for its type, because the
     * bind reads items.get(position), so items must already hold the new content at that position.
     */
    public void insertItemWithoutAnimation(int position, Content content) {
        animateNext = false;
        notifyItemChanged(position, content);
    }


}
