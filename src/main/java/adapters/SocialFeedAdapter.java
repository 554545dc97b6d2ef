/*
 * Shows social feed posts in a RecyclerView, with a progress row that is not stored in the list
 * but added to the count while loadingMore is set. getItemCount and getItemViewType both derive
 * the footer from feeds.size(), so the footer sits at index feeds.size(). onCreateViewHolder and
 * onBindViewHolder pick the post view or the progress bar by that type. The post list is the
 * caller's, and updateItem writes into it directly. The footer methods flip the flag before
 * notifying, so the count already matches the change being reported.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.view.SocialFeedView;

import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import callbacks.ItemClickListener;
import listeners.ContentListener;

/**
 * The social feed list: one SocialFeedView per post, and a progress row at the end while the
 * next page loads.
 */
public class SocialFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_FEED = 0;
    public static final int VIEW_TYPE_LOADING = 1;

    public Context context;
    public List<SocialFeedDataModel> feeds;
    public ContentListener contentListener;
    public ItemClickListener itemClickListener;
    /**
     * Adds one position after the last post; getItemCount reads it.
     */
    public boolean loadingMore;
    /**
     * True while the list shows the posts of one channel rather than the whole feed.
     */
    public boolean channelSelected;

    public SocialFeedAdapter(Context context, List<SocialFeedDataModel> feeds, ContentListener contentListener,
                             ItemClickListener itemClickListener) {
        this.context = context;
        this.feeds = feeds;
        this.contentListener = contentListener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last post is the progress row. For example, with 10 posts and
        // loadingMore set, the count is 11 and position 10 is VIEW_TYPE_LOADING.
        return position < feeds.size() ? VIEW_TYPE_FEED : VIEW_TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return feeds.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingHolder(inflater.inflate(LayoutRes.progress_item, parent, false));
        }
        return new FeedHolder(inflater.inflate(LayoutRes.item_socialfeed, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each post is bound with its own position and both listeners, so the post view can report
        // taps and content events for that row.
        if (holder instanceof FeedHolder) {
            ((FeedHolder) holder).socialFeedView.bindFeed(feeds.get(position), position, itemClickListener, contentListener);
        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the post at this position and redraws its row.
     */
    public void updateItem(int position, SocialFeedDataModel feed) {
        // Writes only within 0 to size-1, so the progress row's index, which is not in the list,
        // is never written.
        if (position >= 0 && position < feeds.size()) {
            feeds.set(position, feed);
            notifyItemChanged(position);
        }
    }

    public void setChannelSelected(boolean channelSelected) {
        this.channelSelected = channelSelected;
    }

    public void addLoadingFooter() {
        if (!loadingMore) {
            loadingMore = true;
            // The footer's index is the current post count. For example, with 10 posts the
            // insertion is reported at 10, right after setting the flag so the count is already
            // 11.
            notifyItemInserted(feeds.size());
        }
    }

    public void removeLoadingFooter() {
        if (loadingMore) {
            loadingMore = false;
            // Cleared first so the count has already dropped by one when the removal at index
            // feeds.size() is reported.
            notifyItemRemoved(feeds.size());
        }
    }

    public void hideLoadMore() {
        // Same effect as showEndOfList: both only clear loadingMore and report the footer removed.
        removeLoadingFooter();
    }

    /**
     * The last page is loaded, so no progress row is left at the end.
     */
    public void showEndOfList() {
        removeLoadingFooter();
    }

    public static class FeedHolder extends RecyclerView.ViewHolder {
        public SocialFeedView socialFeedView;

        public FeedHolder(View itemView) {
            super(itemView);
            socialFeedView = itemView.findViewById(ViewIds.view_socialfeed);
        }
    }

    public static class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind of a loading row.
            progressBar = itemView.findViewById(ViewIds.progressBar);
        }
    }
}
