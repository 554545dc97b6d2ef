/*
 * Feeds a RecyclerView with notification campaign items of several kinds (content, survey, social
 * and reward), plus a trailing null entry that draws a loading spinner. getItemViewType maps each
 * item's type string to a view type, onCreateViewHolder inflates the matching layout and holder,
 * and the full onBindViewHolder sets each custom view up from its item. insertItem clears the
 * shared animateNew flag and asks for a rebind with the new item as payload. The payload overload
 * updates content and social rows in place when the first payload is a UnifiedFeed, skips the
 * onDetach and hideSocialChannel calls while animateNew is false, and then sets the flag back to
 * true.
 */
package notifications.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignItem;
import com.cybenex.interactions.views.SurveyView;
import com.cybenex.rewards.views.RewardView;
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

public class NotificationFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; a null entry is the loading row, and removeLoadingItem only looks for it
     * at the last index.
     */
    public ArrayList<NotificationCampaignItem> items;
    public ContentListener clickListener;
    /**
     * Passed to every survey view as its tracking source just before that view is set up.
     */
    public String userId, sessionId;
    public ItemClickListener host;
    /**
     * Cleared by insertItem and set back to true after the next successful payload bind; while
     * false, the payload bind skips onDetach and hideSocialChannel.
     */
    public boolean animateNew = true;

    public NotificationFeedAdapter(ItemClickListener host, ContentListener clickListener, ArrayList<NotificationCampaignItem> homeFeedItems, String eid, String sId){
        this.items = homeFeedItems;
        this.clickListener = clickListener;
        this.host = host;
        this.userId = eid;
        this.sessionId = sId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null if inflating or building the holder throws, because the exception is logged
        // here rather than rethrown.
        RecyclerView.ViewHolder vh = null;

        try {
            View v;

            switch (viewType) {
                case 0: {
                    v = inflater.inflate(LayoutRes.item_idea, parent, false);
                    vh = new ContentViewHolder(v);
                    break;
                }

                case 9: {
                    v = inflater.inflate(LayoutRes.item_interaction, parent, false);
                    vh = new SurveyViewHolder(v);
                    break;
                }

                case 24: {
                    v = inflater.inflate(LayoutRes.item_reward, parent, false);
                    vh = new RewardViewHolder(v);
                    break;
                }

                case 8: {
                    v = inflater.inflate(LayoutRes.item_socialfeed, parent, false);
                    vh = new SocialFeedViewHolder(v);
                    break;
                }

                case -1: {
                    v = inflater.inflate(LayoutRes.progress_item, parent, false);
                    vh = new ProgressViewHolder(v);
                    break;
                }

                // Any other type gets the social feed layout, matching the fallback of 8 in
                // getItemViewType.
                default: {
                    v = inflater.inflate(LayoutRes.item_socialfeed, parent, false);
                    vh = new SocialFeedViewHolder(v);
                    break;
                }
            }
        } catch(Exception e){
            Utilities.Log(e);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payload){
        // Only a non-empty payload whose first element is a UnifiedFeed takes the in-place path.
        // Any other payload, including an empty list, goes to the superclass, which runs the full
        // two-argument bind below.
        if(payload != null && !payload.isEmpty() && payload.get(0) instanceof UnifiedFeed){
            if(holder != null){
                try {
                    switch (holder.getItemViewType()) {
                        case 0: {
                            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

                            // Content of type 7 gets onMute and onArchive instead of
                            // updateContent.
                            if (items.get(position).getContent().getType() == 7) {
                                contentViewHolder.contentView.onMute(items.get(position).getContent());
                                contentViewHolder.contentView.onArchive(items.get(position).getContent());
                            } else {
                                contentViewHolder.contentView.updateContent(items.get(position).getContent(), position);

                                if (animateNew) {
                                    contentViewHolder.contentView.onDetach(items.get(position).getContent());
                                }
                            }

                            break;
                        }

                        // A social item marked as updated only gets bindPost; otherwise the row is
                        // rebound in full with the host and click listener. Survey, reward and
                        // loading rows have no case here, so a payload bind leaves them untouched.
                        case 8: {
                            final SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
                            if (items.get(position).getSocialFeed().isUpdated()) {
                                socialFeedViewHolder.socialFeedView.bindPost(items.get(position).getSocialFeed(), position);
                                if (animateNew) {
                                    socialFeedViewHolder.socialFeedView.hideSocialChannel(items.get(position).getSocialFeed());
                                }
                            } else {
                                socialFeedViewHolder.socialFeedView.bindFeed(items.get(position).getSocialFeed(), position, host, clickListener);
                            }

                            break;
                        }
                    }

                    // Runs after any row type, so one payload bind restores the flag that
                    // insertItem cleared. If the update throws first, the flag stays false until a
                    // later payload bind completes.
                    animateNew = true;
                } catch(Exception e){
                    Utilities.Log(e);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payload);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // Any exception during the bind is logged and swallowed, and the row keeps whatever it
            // showed before.
            switch (holder.getItemViewType()) {
                case 0: {
                    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    // The item's expanded flag is reset to false before setup, so every full bind
                    // sets the view up from a collapsed item.
                    items.get(position).getContent().setExpanded(false);
                    contentViewHolder.contentView.setupContent(host, items.get(position).getContent(), position);
                    break;
                }

                case 9: {
                    final SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
                    items.get(position).getInteraction().setExpanded(false);
                    // The tracking source must be set before setupSurvey so the survey view has the
                    // tracking ids when it binds.
                    surveyViewHolder.surveyView.setTrackingSource(userId, sessionId);
                    surveyViewHolder.surveyView.setupSurvey(host, items.get(position).getInteraction(), position);
                    break;
                }

                case 24: {
                    final RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
                    rewardViewHolder.rewardView.bindReward(host, items.get(position).getReward(), position);
                    break;
                }

                case 8: {
                    final SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
                    socialFeedViewHolder.socialFeedView.bindFeed(items.get(position).getSocialFeed(), position, host, clickListener);
                    break;
                }
                // The loading row only needs its spinner made visible; the tint is applied once in
                // the holder constructor.
                case -1: {
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder){

        try{
            // Social rows clear their profile image and content rows clear their images before the
            // holder is reused. Each branch logs its own failure so that one bad view does not
            // stop recycling.
            if(holder instanceof SocialFeedViewHolder) {
                try {
                    SocialFeedView socialFeedView = ((SocialFeedViewHolder) holder).socialFeedView;
                    if(socialFeedView != null){
                        socialFeedView.clearProfileImage();
                    }
                } catch(Exception e){
                    Utilities.Log(e);
                }
                super.onViewRecycled(holder);
            } else if(holder instanceof ContentViewHolder){
                try {
                    ContentView contentView = ((ContentViewHolder) holder).contentView;

                    if(contentView != null){
                        contentView.clearImages();
                    }
                    super.onViewRecycled(holder);
                } catch(Exception e){
                    Utilities.Log(e);
                }
            }
        } catch(Exception e){
            Utilities.Log(e);
        }

    }


    /**
     * Removes the last entry only when it is the null loading entry; a real item at the end is
     * left alone. Example: 5 entries ending in null become 4, and position 4, which is
     * items.size() after removal, is reported as removed.
     */
    public void removeLoadingItem() {
        if(items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        }
    }

    /**
     * Appends the null loading entry and reports it inserted at the new last index. Two calls add
     * two spinners, and each removeLoadingItem call takes off only one.
     */
    public void addLoadingItem() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Does not touch items: it only marks position for a payload rebind with newItem. The bind
     * reads items.get(position), so the list must already hold the new item at that index.
     */
    public void insertItem(int position, NotificationCampaignItem newItem){
        animateNew = false;
        notifyItemChanged(position, newItem);
    }


    @Override
    public int getItemCount(){
        return items != null ? items.size() : 0;
    }

    /**
     * The position is used as the id, so a row's id changes whenever entries are inserted or
     * removed above it.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    // view types: -1 loading, 0 content, 8 social, 9 survey, 24 reward
    @Override
    public int getItemViewType(int position){

        // Example: the type "Survey" matches case-insensitively and gives 9, and an unknown type
        // such as "poll" falls through to 8 and is drawn as a social post.
        if(items.get(position) == null){
            return -1;
        } else {
            if(items.get(position).getType().equalsIgnoreCase("content")){
                return 0;
            } else if(items.get(position).getType().equalsIgnoreCase("survey")){
                return 9;
            } else if(items.get(position).getType().equalsIgnoreCase("social")){
                return 8;
            }else if(items.get(position).getType().equalsIgnoreCase("reward")){
                return 24;
            } else {
                return 8;
            }
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentView contentView;

        public ContentViewHolder(View view) {
            super(view);
            contentView = (ContentView) view.findViewById(ViewIds.contentview);
        }
    }

    public class SurveyViewHolder extends RecyclerView.ViewHolder {
        public SurveyView surveyView;

        public SurveyViewHolder(View view) {
            super(view);
            surveyView = (SurveyView) view.findViewById(ViewIds.view_interaction);
        }
    }

    public static class RewardViewHolder extends RecyclerView.ViewHolder {
        public RewardView rewardView;

        public RewardViewHolder(View view) {
            super(view);
            rewardView = (RewardView) view.findViewById(ViewIds.rewardView);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);

            // The spinner is tinted with the theme's button background color, unless that lookup
            // returns -1, in which case the color resource is used instead.
            if(ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1){
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static class SocialFeedViewHolder extends RecyclerView.ViewHolder {
        public SocialFeedView socialFeedView;

        public SocialFeedViewHolder(View view) {
            super(view);
            socialFeedView = (SocialFeedView) view.findViewById(ViewIds.view_socialfeed);
        }
    }
}
