/*
 * Renders a mixed feed of content cards, social posts, error cards, a no-connection row and a
 * trailing loading spinner in a RecyclerView, all backed by one list of UnifiedFeed items.
 * getItemViewType picks a view type from each item's type code, with a null item meaning loading.
 * onCreateViewHolder inflates a matching holder, and the full onBindViewHolder fills it.
 * changeItem and the payload overload of onBindViewHolder form a partial-refresh path that updates
 * a content or social row in place, passing the updateOnBind flag between them. addLoading and
 * removeLoading add and remove the null placeholder at the list's end and notify the view.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.customviews.CustomErrorView;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import callbacks.ItemClickListener;
import listeners.ContentListener;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference rather than copied, so the caller and the adapter edit the same list and
     * any change made outside must be followed by a matching notify call. A null entry stands for
     * the loading row.
     */
    private ArrayList<UnifiedFeed> items;
    /**
     * Cleared by changeItem just before its notify and set back to true at the end of each partial
     * bind that reaches the switch. It therefore suppresses bindComments only for the one partial
     * refresh that changeItem requested.
     */
    private boolean updateOnBind = true;
    private Context context;
    private ItemClickListener clickListener;
    /**
     * Stays null until setContentListener is called, so social rows bound before then receive a
     * null listener.
     */
    private ContentListener contentListener;

    public FeedAdapter(Context context, ArrayList<UnifiedFeed> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * These values double as item type codes: getItemViewType compares UnifiedFeed.getType()
     * directly against them, so an item of type 8 becomes a social row and an item of type 18
     * becomes an error row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SOCIAL = 8;
    private static final int TYPE_LOADING = 14;
    private static final int TYPE_NO_INTERNET = 13;
    private static final int ERROR = 18;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any inflation or view lookup failure is rethrown as IllegalStateException carrying the
        // view type, so a bad layout fails with the type that caused it.
        try {
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {
                case TYPE_LOADING:
                    View progressView = inflater.inflate(LayoutRes.progress_item, parent, false);
                    viewHolder = new ProgressViewHolder(progressView);
                    break;
                case TYPE_ITEM:
                    View ideaView = inflater.inflate(LayoutRes.item_idea, parent, false);
                    viewHolder = new ContentViewHolder(ideaView);
                    break;
                case TYPE_SOCIAL:
                    View socialFeedItemView = inflater.inflate(LayoutRes.item_socialfeed, parent, false);
                    viewHolder = new SocialFeedViewHolder(socialFeedItemView);
                    break;
                case ERROR:
                    View errorItemView = inflater.inflate(LayoutRes.item_error_view, parent, false);
                    viewHolder = new ErrorViewHolder(errorItemView);
                    break;
                // Unknown view types fall through to the no-connection layout, so every path
                // assigns viewHolder.
                case TYPE_NO_INTERNET:
                default:
                    View noInternetView = inflater.inflate(LayoutRes.layout_no_internet, parent, false);
                    viewHolder = new NoConnectionViewHolder(noInternetView);
                    break;
            }
            return viewHolder;
        } catch (Exception ex) {
            throw new IllegalStateException("Unable to create view holder for view type " + viewType, ex);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Failures while binding are printed and swallowed, so a row that throws keeps whatever
        // its recycled views last showed.
        try {
            switch (holder.getItemViewType()) {
                case TYPE_ITEM:
                    ContentViewHolder viewHolder = (ContentViewHolder) holder;
                    viewHolder.contentView.setupContent(clickListener, items.get(position).getContent(), position);
                    break;
                case TYPE_LOADING:
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case TYPE_SOCIAL:
                    SocialFeedViewHolder socialViewHolder = (SocialFeedViewHolder) holder;
                    socialViewHolder.socialFeedView.bindFeed(items.get(position).getSocialFeed(), position, clickListener, contentListener);
                    break;
                case ERROR:
                    ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
                    errorViewHolder.errorView.setErrorData(items.get(position).getError());
                    // The listener is set only when one exists, so a recycled error view keeps any
                    // listener from an earlier bind.
                    if (clickListener != null)
                        errorViewHolder.errorView.setOnUnifiedFeedItemClickListener(clickListener);
                    break;
                default:
                    NoConnectionViewHolder noConnectionViewHolder = (NoConnectionViewHolder) holder;
                    noConnectionViewHolder.noConnectionText.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class SocialFeedViewHolder extends RecyclerView.ViewHolder {

        public SocialFeedView socialFeedView;

        public SocialFeedViewHolder(View v) {
            super(v);
            socialFeedView = (SocialFeedView) v.findViewById(ViewIds.view_socialfeed);
        }
    }

    /**
     * Partial bind used by changeItem: RecyclerView delivers the UnifiedFeed given to
     * notifyItemChanged as the first payload.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
        // Without a UnifiedFeed payload, the super call falls back to the full two-argument
        // onBindViewHolder, and updateOnBind is not reset on this branch.
        if (payload == null || payload.isEmpty() || !(payload.get(0) instanceof UnifiedFeed)) {
            super.onBindViewHolder(holder, position, payload);
        } else if (holder != null) {
            try {

                switch (holder.getItemViewType()) {
                    case TYPE_ITEM:
                        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                        // Content of type 7 is refreshed only through onMute and onArchive, while
                        // any other type goes through onFollow, onRestore and a full
                        // updateContent. The payload object itself is never read; the current list
                        // entry at position is used instead.
                        if (items.get(position).getContent().getType() == 7) {
                            contentViewHolder.contentView.onMute(items.get(position).getContent());
                            contentViewHolder.contentView.onArchive(items.get(position).getContent());
                        }else {
                            contentViewHolder.contentView.onFollow(items.get(position).getContent());
                            contentViewHolder.contentView.onRestore(items.get(position).getContent());
                            contentViewHolder.contentView.updateContent(items.get(position).getContent(), position);
                        }
                        break;
                    case TYPE_SOCIAL:
                        SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
                        // An updated social feed rebinds just the post, plus its comments unless
                        // changeItem cleared updateOnBind. Otherwise the whole feed is bound
                        // again, as in the full bind.
                        if(items.get(position).getSocialFeed().isUpdated()){
                            socialFeedViewHolder.socialFeedView.bindPost(items.get(position).getSocialFeed(),position);
                            if(updateOnBind)
                                socialFeedViewHolder.socialFeedView.bindComments(items.get(position).getSocialFeed());

                        }else {
                            socialFeedViewHolder.socialFeedView.bindFeed(items.get(position).getSocialFeed(), position, clickListener, contentListener);
                        }
                        break;

                    default:
                        break;
                }
                // Reset here so the next partial refresh binds comments unless changeItem clears
                // the flag again.
                updateOnBind =true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof SocialFeedViewHolder) {
                try {
                    final SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
                    if (socialFeedViewHolder.socialFeedView != null) {
                        socialFeedViewHolder.socialFeedView.clearProfileImage();
                    }
                } catch (Exception ex) {
                    Utilities.Log(ex);
                }
                super.onViewRecycled(holder);
            } else if (holder instanceof ContentViewHolder) {
                try {
                    final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    if (contentViewHolder.contentView != null) {
                        contentViewHolder.contentView.clearImages();
                    }
                    super.onViewRecycled(holder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, although getItemViewType and the bind methods index it
        // directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder. Type codes not matched below are shown as
        // social rows; for example, an item of type 5 binds through SocialFeedViewHolder.
        if (items.get(position) == null)
            return TYPE_LOADING;
        else if (items.get(position).getType() == TYPE_NO_INTERNET)
            return TYPE_NO_INTERNET;
        else if (items.get(position).getType() == TYPE_ITEM)
            return TYPE_ITEM;
        else if (items.get(position).getType() == TYPE_SOCIAL)
            return TYPE_SOCIAL;
        else if (items.get(position).getType() == ERROR)
            return ERROR;
        else {
            return TYPE_SOCIAL;
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);
            // A value of -1 means the toolbar theme has no button color, so the spinner is tinted
            // with a color resource instead. SRC_IN keeps the drawable's shape and replaces its
            // color.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1)
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            else
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    public class NoConnectionViewHolder extends RecyclerView.ViewHolder {
        public TextView noConnectionText;

        public NoConnectionViewHolder(View v) {
            super(v);
            noConnectionText = (TextView) v.findViewById(ViewIds.tvNoConnection);
        }
    }


    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentView contentView;

        public ContentViewHolder(View v) {
            super(v);
            contentView = (ContentView) v.findViewById(ViewIds.contentview);

        }
    }


    public void removeLoading() {
        // Only a trailing null is removed, so calling this twice, or when no loading row is shown,
        // changes nothing. The notify index is the new size, which equals the removed row's old
        // index: a list of 5 ending in null shrinks to 4 and reports removal at 4.
        if (items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        }

    }

    public void addLoading() {
        // An empty list never gets a loading row, and the check on the last entry prevents a
        // second null. With 4 items, the null goes to index 4 and an insertion at 4 is reported.
        if (items != null && items.size() > 0) {
            if (items.get(items.size() - 1) != null) {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }

        }
    }

    /**
     * Tells the list a row is gone. The list is shared with the screen, which removes the item
     * from it before calling this.
     */
    public void removeItemAt(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Starts a partial refresh: the UnifiedFeed is sent as payload so the three-argument
     * onBindViewHolder handles it, and updateOnBind is cleared so an updated social post skips
     * rebinding comments. The bind reads items.get(position), so the list must already hold the
     * new value.
     */
    public void changeItem(int position, UnifiedFeed unifiedFeed) {
        updateOnBind = false;
        notifyItemChanged(position, unifiedFeed);
    }


    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomErrorView errorView;

        public ErrorViewHolder(View v) {
            super(v);
            rootView = v;
            errorView = (CustomErrorView) v.findViewById(ViewIds.errorView);
        }
    }
}
