/*
 * Shows a list of UnifiedFeed search results as RecyclerView rows. getItemViewType maps each entry
 * to a code, onCreateViewHolder inflates the search card for that code, and onBindViewHolder
 * passes the matching part of the entry (content, interaction or social feed) to the card's view,
 * together with the ItemClickListener and the position. A null entry is the trailing loading row,
 * added by addLoadingItem and removed by removeLoadingItem on the caller's list.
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
import callbacks.ItemClickListener;

import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.content.views.ContentSearchView;
import com.cybenex.content.views.RecognitionSearchView;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.views.InteractionSearchView;
import com.cybenex.socialfeed.view.SocialFeedSearchView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

/**
 * Row codes: 0 content result, 7 recognition result (content whose own type is 7), 8 social feed
 * result, 9 interaction result, 14 loading row (a null entry).
 */
public class SearchFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference with the caller; entries are appended and removed directly in this list.
     */
    public ArrayList<UnifiedFeed> items;
    public ItemClickListener listener;

    public SearchFeedAdapter(ItemClickListener unifiedListener, ArrayList<UnifiedFeed> content) {
        this.items = content;
        this.listener = unifiedListener;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception during bind, such as a holder that does not match the code, is logged, and
        // the row is left unbound.
        try {
            switch (holder.getItemViewType()) {
                case 0:
                    ((ContentSearchViewHolder) holder).contentSearchView.setContentData(listener, items.get(position).getContent(), position);
                    break;
                // The search context is set before bindPresenter runs, using the SEARCH category
                // label and an empty second value.
                case 9:
                    ((InteractionSearchViewHolder) holder).interactionSearchView.setSearchContext(ActivityCategory.SEARCH.getLabel(),"");
                    ((InteractionSearchViewHolder) holder).interactionSearchView.bindPresenter(listener, items.get(position).getInteraction(), position);
                    break;

                case 7:
                    ((RecognitionSearchViewHolder) holder).recognitionSearchView.bindContent(listener, items.get(position).getContent(), position);
                    break;

                // Social feed rows are bound with null as the last argument.
                case 8:
                    ((SocialFeedSearchViewHolder) holder).socialSearchView.bindFeed(items.get(position).getSocialFeed(),position,listener,null);

                    break;
                case 14:
                    ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        try {
            // Each case must create the holder class that onBindViewHolder casts to for the same
            // code. A code with no case, or an inflation error, returns null.
            switch (viewType) {
                case 9:
                    view = inflater.inflate(LayoutRes.item_interaction_search, viewGroup, false);
                    return new InteractionSearchViewHolder(view);

                case 0:
                    view = inflater.inflate(LayoutRes.item_content_search,viewGroup,false);
                    return new ContentSearchViewHolder(view);
                case 7:
                    view = inflater.inflate(LayoutRes.item_recognition_search,viewGroup,false);
                    return new RecognitionSearchViewHolder(view);
                case 8:
                    view = inflater.inflate(LayoutRes.item_socialfeed_search,viewGroup,false);
                    return new SocialFeedSearchViewHolder(view);

                case 14:
                    view = inflater.inflate(LayoutRes.progress_item, viewGroup, false);
                    return new ProgressViewHolder(view);
                default:
                    return null;
            }
        } catch (Exception e) {
            Utilities.Log(e);
            return null;
        }


    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Removes only a trailing null. Example: size 6 with null at 5 becomes size 5, and
     * notifyItemRemoved(5) names the removed row.
     */
    public void removeLoadingItem() {
        if (items != null && !items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Appends null and notifies its index, which is the size before the add.
     */
    public void addLoadingItem() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Ids are positions, so they shift when entries are inserted or removed before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Content items of type 7 use the recognition card; anything unmatched falls back to the social feed card.
    @Override
    public int getItemViewType(int position) {

        // Example: an entry of type 0 whose content has type 7 gives 7, and other content gives 0.
        // Type 9 gives 9. Type 8 and any unmatched type, such as 5, give 8 and are bound through
        // getSocialFeed.
        if (items.get(position) == null) {
            return 14;
        } else if(items.get(position).getType()== 13){
            return 13;
        } else if (items.get(position).getType() == 0) {

            if(items.get(position).getContent().getType()== 7)
                return 7;
            else
                return 0;

        } else if (items.get(position).getType() == 9) {
            return 9;
        }else if (items.get(position).getType() == 8) {

            return 8;
        } else
            return 8;

    }


    /**
     * Each search holder only looks up its card view by id; all data is set later in
     * onBindViewHolder.
     */
    public class ContentSearchViewHolder extends RecyclerView.ViewHolder {

        public ContentSearchView contentSearchView;

        public ContentSearchViewHolder(View v) {
            super(v);
            contentSearchView =v.findViewById(ViewIds.contentSearchView);
        }
    }

    public class SocialFeedSearchViewHolder extends RecyclerView.ViewHolder {

        public SocialFeedSearchView socialSearchView;

        public SocialFeedSearchViewHolder(View v) {
            super(v);
            socialSearchView =v.findViewById(ViewIds.rlSocialSearch);
        }
    }

    public class RecognitionSearchViewHolder extends RecyclerView.ViewHolder {

        public RecognitionSearchView recognitionSearchView;

        public RecognitionSearchViewHolder(View v) {
            super(v);
            recognitionSearchView =v.findViewById(ViewIds.recognitionSearchView);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(ViewIds.progressBar);
            // Same tint rule as the feed adapter's loading row: the toolbar button color unless it
            // is -1, otherwise the color resource, applied with SRC_IN.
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

    public class InteractionSearchViewHolder extends RecyclerView.ViewHolder {

        public InteractionSearchView interactionSearchView;

        public InteractionSearchViewHolder(View v) {
            super(v);
            interactionSearchView =v.findViewById(ViewIds.view_interaction);
        }
    }
}
