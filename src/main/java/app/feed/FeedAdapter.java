/*
 * Turns a list of UnifiedFeed entries into mixed RecyclerView rows. getItemViewType maps each
 * entry's type code, or a null entry, to a row kind; onCreateViewHolder inflates the matching
 * layout into a holder; onBindViewHolder fills that holder from the entry. Featured, milestone and
 * wish rows do not read their own entries: they read three adapter-wide lists filled by their
 * setters, so every such row shows the same shared data. Sticky header entries are used twice,
 * once as ordinary rows and once, through the StickyHeaderAdapter methods, as the pinned header
 * the decoration draws. A trailing null entry stands for the load-more spinner and an appended
 * entry for an inline error, and partial rebinds arrive as UnifiedFeed or String payloads.
 */
package app.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.StickyHeaderDecoration;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import callbacks.ItemClickListener;
import callbacks.LoadStateListener;
import callbacks.MilestoneFeaturedListener;
import clicks.DebouncedClickListener;
import listeners.ContentListener;

import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.customviews.CustomErrorView;
import com.cybenex.dashboard.customviews.CustomMilestoneViewPagerLayoutRecyclerView;
import com.cybenex.dashboard.customviews.CustomViewPagerLayoutUsingRecyclerView;
import com.cybenex.dashboard.customviews.CustomWishLinearLayoutView;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.views.SurveyView;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter {

    /**
     * Passed along with itemClickListener to each social feed view on a full bind, and on payload
     * rebinds of posts that are not marked updated. It stays null until setSocialListener is
     * called.
     */
    public ContentListener socialListener;

    /**
     * showError sets this flag and removeErrorItem clears it. removeErrorItem reads it to decide
     * whether the last entry is the error row to drop.
     */
    public boolean errorShown = false;

    /**
     * View type codes. getItemViewType compares each one against UnifiedFeed.getType() and returns
     * it as the RecyclerView view type, so the values must stay distinct and must match the codes
     * the feed entries carry.
     */
    static final int FEED_VIEW_TYPE_CONTENT = 0;
    static final int FEED_VIEW_TYPE_SOCIAL_FEED = 8;
    static final int FEED_VIEW_TYPE_STICKY_VIEW = 11;
    static final int FEED_VIEW_TYPE_SURVEY = 9;

    static final int ERROR_SHOW_IN_FEED = 18;
    /**
     * getItemViewType returns this code for matching entries, but onCreateViewHolder has no branch
     * for it. Such rows fall to the final else there and get the no-connection layout, and
     * onBindViewHolder likewise reaches its final else.
     */
    static final int WHATSNEW_CTA_VIEW_PAGER = 13;

    static final int FEED_VIEW_TYPE_FEATURED_ITEMS = 12;
    static final int FEED_VIEW_TYPE_MILESTONE_ITEMS = 44;

    static final int FEED_VIEW_TYPE_WISH_ITEMS = 46;
    /**
     * Not a feed type code. getItemViewType returns it for a null entry, which is the placeholder
     * that addLoadMore appends.
     */
    static final int LOAD_MORE = 14;


    /**
     * Receives onEmpty() on every sticky header click, whether the tap lands on the header the
     * decoration draws or on the sticky row itself.
     */
    public LoadStateListener cardListener;
    /**
     * Applied to the featured and milestone pagers during a full bind, but only when non-null.
     * setViewPagerClickListener ignores null, so once set it cannot be cleared through that
     * setter.
     */
    public MilestoneFeaturedListener viewPagerClickListener;
    public ItemClickListener itemClickListener;
    public Context context;
    /**
     * Held by reference, not copied. addLoadMore, removeLoadMore, showError and removeErrorItem
     * change the caller's list directly, and every row lookup indexes into it by adapter position.
     */
    public ArrayList<UnifiedFeed> feedItems;
    public ArrayList<Content> wishes;

    /**
     * Shared by every row of the matching type. The same list objects are passed to the views on
     * each bind, and the setters replace their contents in place.
     */
    public ArrayList<HEFeaturedItem> featuredItems;
    public ArrayList<MilestoneData> milestones; // for showing the milestone information in the feed

    /**
     * Only feedItems comes from the caller. The three side lists start empty, so featured,
     * milestone and wish rows bind as collapsed until their setters fill them and the rows are
     * rebound.
     */
    public FeedAdapter(Context context, ArrayList<UnifiedFeed> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
        featuredItems = new ArrayList<>();
        milestones = new ArrayList<>();
        wishes = new ArrayList<>();
    }

    /**
     * True only for a sticky header entry whose header is VISIBLE. A null entry, the load-more
     * placeholder, is never a header. Any exception, such as an index past the end of feedItems,
     * is caught and treated as false, so getHeaderPositionForItem can probe any position.
     */
    @Override
    public boolean isHeaderPosition(int position) {
        try {
            if (feedItems.get(position) == null) {
                return false;
            } else if (feedItems != null && feedItems.get(position) != null && feedItems.get(position).getType() == FEED_VIEW_TYPE_STICKY_VIEW) {
                if (feedItems.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Chooses the layout the decoration inflates for the header at this position. Only a visible
     * sticky entry gets the real header layout; non-header positions, hidden headers and any
     * exception all get the null header layout.
     */
    @Override
    public int getHeaderLayoutId(int position) {
        try {
            if (feedItems.get(position).getType() == FEED_VIEW_TYPE_STICKY_VIEW) {
                if (feedItems.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                    return LayoutRes.layout_sticky_view_header;
                } else {
                    return LayoutRes.layout_sticky_view_header_null;
                }
            } else {
                return LayoutRes.layout_sticky_view_header_null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return LayoutRes.layout_sticky_view_header_null;
        }
    }

    /**
     * Fills the header view the decoration draws, reading from the sticky entry at this position.
     * An entry with no sticky header object is left untouched, and a hidden header makes the whole
     * view GONE instead of filling it.
     */
    @Override
    public void bindHeader(View view, int position) {
        try {
            if (feedItems.get(position).getStickyHeader() != null) {
                if (feedItems.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                    ImageView headerIcon = view.findViewById(ViewIds.iv_sticky_header_title);
                    TextView headerTitle = view.findViewById(ViewIds.tv_sticky_header_title);
                    TextView headerHeading = view.findViewById(ViewIds.tv_sticky_header_heading);

                    try {
                        // An icon resource of 0 means no icon, so the image is hidden rather than
                        // set. A failed image set is only logged, and the title and heading are
                        // still bound afterwards.
                        if (feedItems.get(position).getStickyHeader().getIconRes() != 0) {
                            headerIcon.setVisibility(View.VISIBLE);
                            headerIcon.setImageResource(feedItems.get(position).getStickyHeader().getIconRes());
                        } else {
                            headerIcon.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                    // A click on the pinned header goes through DebouncedClickListener to
                    // onHeaderClick, which forwards onEmpty() to cardListener.
                    view.setOnClickListener(new DebouncedClickListener(this::onHeaderClick));
                    headerTitle.setText(feedItems.get(position).getStickyHeader().getTitle());
                    headerHeading.setText(feedItems.get(position).getStickyHeader().getHeading());
                    headerHeading.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe: when no cardListener is set, a header tap does nothing.
     */
    private void onHeaderClick(View view) {
        if (cardListener != null) cardListener.onEmpty();
    }

    /**
     * Inflates the layout for the view type that getItemViewType returned, with attachToRoot false
     * so RecyclerView attaches the view itself. Any type without its own branch gets the
     * no-connection layout, including WHATSNEW_CTA_VIEW_PAGER. An exception during inflation is
     * printed and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (viewType == FEED_VIEW_TYPE_CONTENT) {
                View view = inflater.inflate(LayoutRes.item_idea, parent, false);
                return new ContentHolder(view);
            } else if (viewType == FEED_VIEW_TYPE_SURVEY) {
                View view = inflater.inflate(LayoutRes.item_interaction, parent, false);
                return new SurveyHolder(view);
            } else if (viewType == FEED_VIEW_TYPE_SOCIAL_FEED) {
                View view = inflater.inflate(LayoutRes.item_socialfeed, parent, false);
                return new SocialFeedHolder(view);
            } else if (viewType == FEED_VIEW_TYPE_STICKY_VIEW) {
                // Sticky rows reuse the layout that getHeaderLayoutId gives the decoration, so
                // this holder finds the same view ids that bindHeader looks up.
                View view = inflater.inflate(LayoutRes.layout_sticky_view_header, parent, false);
                return new StickyHeaderHolder(view);
            } else if (viewType == ERROR_SHOW_IN_FEED) {
                View view = inflater.inflate(LayoutRes.item_error_view, parent, false);
                return new ErrorHolder(view);

            } else if (viewType == FEED_VIEW_TYPE_MILESTONE_ITEMS) { // adding the viewType for milestone
                View view = inflater.inflate(LayoutRes.item_custom_milestone_view_pager_layout, parent, false);
                return new MilestoneHolder(view);
            } else if (viewType == FEED_VIEW_TYPE_FEATURED_ITEMS) {
                View view = inflater.inflate(LayoutRes.item_custom_view_pager_layout, parent, false);
                return new CustomViewPagerHolder(view);

            } else if (viewType == FEED_VIEW_TYPE_WISH_ITEMS) {
                View view = inflater.inflate(LayoutRes.item_custom_wish_layout, parent, false);
                return new WishHolder(view);

            } else if (viewType == LOAD_MORE) {
                // Load-more rows, which come from null entries, show only a progress bar;
                // ProgressHolder's constructor tints it.
                View view = inflater.inflate(LayoutRes.progress_item, parent, false);
                return new ProgressHolder(view);

            } else if (viewType == ANNOUNCEMENT_NEW) {
                View view = inflater.inflate(LayoutRes.item_announcements, parent, false);
                return new AnnouncementHolder(view);

            } else {
                View view = inflater.inflate(LayoutRes.layout_no_internet, parent, false);
                return new NoConnectionHolder(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Declared here, after onCreateViewHolder, but matched like the other codes in
     * getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    static final int ANNOUNCEMENT_NEW = 15;

    /**
     * Full bind, used when no payload applies. It dispatches on the holder's own view type and
     * casts to the holder class that onCreateViewHolder made for that type. Any exception,
     * including a failed cast or a null sticky header, is printed and the rest of this bind is
     * skipped.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            int viewType = holder.getItemViewType();
            if (viewType == FEED_VIEW_TYPE_CONTENT) {

                ContentHolder ideaHolder = (ContentHolder) holder;
                ideaHolder.contentView.setupContent(itemClickListener,feedItems.get(position).getContent(), position);

            } else if (viewType == FEED_VIEW_TYPE_SOCIAL_FEED) {

                SocialFeedHolder socialFeedHolder = (SocialFeedHolder) holder;
                socialFeedHolder.socialFeedView.bindFeed(feedItems.get(position).getSocialFeed(), position,itemClickListener,socialListener);

            } else if (viewType == FEED_VIEW_TYPE_SURVEY) {
                SurveyHolder surveyHolder = (SurveyHolder) holder;
                surveyHolder.surveyView.setTrackingSource(ActivityCategory.FEED.getLabel(), "");
                surveyHolder.surveyView.setupSurvey(itemClickListener,feedItems.get(position).getInteraction(),position);
            } else if (viewType == FEED_VIEW_TYPE_FEATURED_ITEMS) {
                // The featured row ignores its own feed entry and binds the adapter-wide
                // featuredItems list. When that list is empty, the row collapses to zero size but
                // its entry stays in feedItems.
                CustomViewPagerHolder customViewPagerHolder = (CustomViewPagerHolder) holder;
                customViewPagerHolder.customViewPager.setData(featuredItems);
                // Only a non-null listener is applied. When none is set now, a recycled pager
                // keeps whatever listener an earlier bind gave it.
                if (viewPagerClickListener!= null) {
                    customViewPagerHolder.customViewPager.setOnViewPagerItemClickListener(viewPagerClickListener);
                }

                if (!featuredItems.isEmpty()) {
                    customViewPagerHolder.setContentVisible(true);
                } else customViewPagerHolder.setContentVisible(false);

            } else if (viewType == FEED_VIEW_TYPE_WISH_ITEMS) {
                WishHolder wishHolder = (WishHolder) holder;
                // The wish row also binds the shared wishes list rather than its entry, and
                // collapses when that list is empty.
                wishHolder.wishView.setTodayWish(wishes);

                if (!wishes.isEmpty()) {
                    wishHolder.setContentVisible(true);
                } else wishHolder.setContentVisible(false);

            } else if (viewType == FEED_VIEW_TYPE_MILESTONE_ITEMS) {
                MilestoneHolder milestoneHolder = (MilestoneHolder) holder;
                // The milestone row binds the shared milestones list the same way the featured row
                // binds featuredItems, with the same null-guarded listener.
                milestoneHolder.milestoneView.setData(milestones);
                if (viewPagerClickListener!= null) {
                    milestoneHolder.milestoneView.setOnViewPagerItemClickListener(viewPagerClickListener);
                }

                if (!milestones.isEmpty()) {
                    milestoneHolder.setContentVisible(true);
                } else milestoneHolder.setContentVisible(false);
            } else if (viewType == FEED_VIEW_TYPE_STICKY_VIEW) {
                // A hidden header collapses the row to zero size instead of removing its entry, so
                // the positions of later entries do not change.
                StickyHeaderHolder stickyHeaderHolder = (StickyHeaderHolder) holder;
                if (feedItems.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                    stickyHeaderHolder.setContentVisible(true);
                    // The icon's visibility is copied from the header's visibility, which is
                    // VISIBLE in this branch. The row click listener is attached only when an icon
                    // exists, so a recycled holder without an icon keeps any listener an earlier
                    // bind set.
                    if (feedItems.get(position).getStickyHeader().getIconRes() != 0) {
                        try {
                            stickyHeaderHolder.iconView.setVisibility(feedItems.get(position).getStickyHeader().getVisibility());
                            stickyHeaderHolder.iconView.setImageResource(feedItems.get(position).getStickyHeader().getIconRes());
                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                        stickyHeaderHolder.itemView.setOnClickListener(new DebouncedClickListener(this::onTopItemClick));
                    } else {
                        stickyHeaderHolder.iconView.setVisibility(View.GONE);
                    }
                    if (feedItems.get(position).getStickyHeader().getTitle() != null) {
                        stickyHeaderHolder.titleView.setVisibility(View.VISIBLE);
                        stickyHeaderHolder.titleView.setText(feedItems.get(position).getStickyHeader().getTitle());
                    } else {
                        stickyHeaderHolder.titleView.setVisibility(View.GONE);
                    }
                    if (feedItems.get(position).getStickyHeader().getHeading() != null) {
                        stickyHeaderHolder.headingView.setVisibility(View.VISIBLE);
                        stickyHeaderHolder.headingView.setText(feedItems.get(position).getStickyHeader().getHeading());
                    } else {
                        stickyHeaderHolder.headingView.setVisibility(View.GONE);
                    }
                    // Both dividers take the header's divider value directly as a View visibility,
                    // so the model must hold a constant such as VISIBLE or GONE.
                    stickyHeaderHolder.dividerBottom.setVisibility(feedItems.get(position).getStickyHeader().getDividerVisibility());
                    stickyHeaderHolder.dividerTop.setVisibility(feedItems.get(position).getStickyHeader().getDividerVisibility());
                    // A color of 0 is treated as unset and leaves the current background in place.
                    // On a recycled holder, that background can be the color of an earlier header.
                    if (feedItems.get(position).getStickyHeader().getBackgroundColor() != 0) {
                        stickyHeaderHolder.itemView.setBackgroundColor(feedItems.get(position).getStickyHeader().getBackgroundColor());
                    }

                } else {
                    stickyHeaderHolder.setContentVisible(false);
                }
            } else if (viewType == ERROR_SHOW_IN_FEED) {

                ErrorHolder errorHolder = (ErrorHolder) holder;
                // Shows the Throwable that showError stored in the entry. The click listener is
                // attached only when itemClickListener is set.
                errorHolder.errorView.setErrorData(feedItems.get(position).getError());
                if (itemClickListener != null) {
                    errorHolder.errorView.setOnUnifiedFeedItemClickListener(itemClickListener);
                }

            } else if (viewType == LOAD_MORE) {
                ProgressHolder progressHolder = (ProgressHolder) holder;
                progressHolder.progressBar.setVisibility(View.VISIBLE);

            } else if (viewType == ANNOUNCEMENT_NEW) {
                // announcements need no binding here
            } else {
                // Reached for every type without its own branch, including WHATSNEW_CTA_VIEW_PAGER
                // rows. This matches the fallback holder that onCreateViewHolder creates.
                NoConnectionHolder noConnectionHolder = (NoConnectionHolder) holder;
                noConnectionHolder.noConnectionText.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Partial rebind; only the first payload is examined. A UnifiedFeed first payload updates the
     * row in place, and a String first payload only rechecks the featured row's visibility.
     * Anything else, including an empty or null list, falls back to the full bind through super.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof UnifiedFeed) {
            if (holder != null) {
                try {
                    int viewType = holder.getItemViewType();
                    if (viewType == FEED_VIEW_TYPE_SOCIAL_FEED) {
                        SocialFeedHolder socialFeedHolder = (SocialFeedHolder) holder;
                        // An updated post is rebound with bindPost. Otherwise the whole feed view
                        // is rebound with its listeners, as in the full bind. hideSocialChannel
                        // runs only while shouldAnimate is true, so insertItemWithoutAnimation
                        // suppresses it for one rebind.
                        if (feedItems.get(position).getSocialFeed().isUpdated()) {
                            socialFeedHolder.socialFeedView.bindPost(feedItems.get(position).getSocialFeed(), position);

                            if (shouldAnimate)
                                socialFeedHolder.socialFeedView.hideSocialChannel(feedItems.get(position).getSocialFeed());
                        } else {
                            socialFeedHolder.socialFeedView.bindFeed(feedItems.get(position).getSocialFeed(), position, itemClickListener, socialListener);
                        }
                    } else if (viewType == FEED_VIEW_TYPE_CONTENT) {
                        ContentHolder ideaHolder = (ContentHolder) holder;
                        ideaHolder.contentView.updateContent(feedItems.get(position).getContent(), position);

                        // As with hideSocialChannel above, onDetach runs only while shouldAnimate
                        // is true.
                        if (shouldAnimate) ideaHolder.contentView.onDetach(feedItems.get(position).getContent());
                    } else if (viewType == FEED_VIEW_TYPE_SURVEY) {
                        SurveyHolder surveyHolder = (SurveyHolder) holder;
                        // Unlike the full bind, the survey's tracking source is not set again
                        // here.
                        surveyHolder.surveyView.setupSurvey(itemClickListener, feedItems.get(position).getInteraction(), position);
                    } else if (viewType == FEED_VIEW_TYPE_FEATURED_ITEMS) {

                        // Featured rows get fresh data and visibility here, but their listener is
                        // not changed. Milestone rows have no branch in this method, so a
                        // UnifiedFeed payload leaves them exactly as they were.
                        CustomViewPagerHolder customViewPagerHolder = (CustomViewPagerHolder) holder;
                        customViewPagerHolder.customViewPager.setData(featuredItems);
                        if (!featuredItems.isEmpty()) {
                            customViewPagerHolder.setContentVisible(true);
                        } else customViewPagerHolder.setContentVisible(false);

                    } else if (viewType == FEED_VIEW_TYPE_WISH_ITEMS) {
                        WishHolder wishHolder = (WishHolder) holder;
                        wishHolder.wishView.setTodayWish(wishes);

                        if (!wishes.isEmpty()) {
                            wishHolder.setContentVisible(true);
                        } else wishHolder.setContentVisible(false);

                    } else if (viewType == FEED_VIEW_TYPE_STICKY_VIEW) {
                        // Same as the full sticky bind with two differences: the heading view
                        // keeps whatever the last full bind gave it, and clicks go to
                        // onPayloadItemClick.
                        StickyHeaderHolder stickyHeaderHolder = (StickyHeaderHolder) holder;
                        if (feedItems.get(position).getStickyHeader().getVisibility() == View.VISIBLE) {
                            stickyHeaderHolder.setContentVisible(true);
                            if (feedItems.get(position).getStickyHeader().getIconRes() != 0) {
                                stickyHeaderHolder.iconView.setVisibility(View.VISIBLE);
                                stickyHeaderHolder.iconView.setVisibility(View.VISIBLE);
                                stickyHeaderHolder.iconView.setImageResource(feedItems.get(position).getStickyHeader().getIconRes());
                                stickyHeaderHolder.itemView.setOnClickListener(new DebouncedClickListener(this::onPayloadItemClick));
                            } else {
                                stickyHeaderHolder.iconView.setVisibility(View.GONE);
                            }
                            if (feedItems.get(position).getStickyHeader().getTitle() != null) {
                                stickyHeaderHolder.titleView.setVisibility(View.VISIBLE);
                                stickyHeaderHolder.titleView.setText(feedItems.get(position).getStickyHeader().getTitle());
                            } else {
                                stickyHeaderHolder.titleView.setVisibility(View.GONE);
                            }

                            stickyHeaderHolder.dividerBottom.setVisibility(feedItems.get(position).getStickyHeader().getDividerVisibility());
                            stickyHeaderHolder.dividerTop.setVisibility(feedItems.get(position).getStickyHeader().getDividerVisibility());
                            if (feedItems.get(position).getStickyHeader().getBackgroundColor() != 0) {
                                stickyHeaderHolder.itemView.setBackgroundColor(feedItems.get(position).getStickyHeader().getBackgroundColor());
                            }

                        } else {
                            stickyHeaderHolder.setContentVisible(false);
                        }
                    }

                    // Reset after each UnifiedFeed payload rebind, so only the rebind triggered by
                    // insertItemWithoutAnimation skips hideSocialChannel and onDetach. If an
                    // exception is thrown before this line, the catch skips it and the flag stays
                    // false until a later payload rebind completes.
                    shouldAnimate = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof String) {
            if (holder != null) {
                int viewType = holder.getItemViewType();
                if (viewType == FEED_VIEW_TYPE_FEATURED_ITEMS) {
                    CustomViewPagerHolder customViewPagerHolder = (CustomViewPagerHolder) holder;
                    if (!featuredItems.isEmpty()) {
                        customViewPagerHolder.setContentVisible(true);
                    } else customViewPagerHolder.setContentVisible(false);
                }

            }
        } else {
            // super routes this back to the two-argument onBindViewHolder, which does the full
            // bind.
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    /**
     * Does the same thing as onHeaderClick and onTopItemClick: sends onEmpty() to cardListener
     * when one is set.
     */
    private void onPayloadItemClick(View view) {
        if (cardListener != null) cardListener.onEmpty();
    }

    private void onTopItemClick(View view) {
        if (cardListener != null) cardListener.onEmpty();
    }

    // Releases the resources held by social feed and content views.
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // super.onViewRecycled is called only for social feed and content holders. Other holder types return
        // without calling it. A failed release is logged, and super.onViewRecycled still runs afterwards.
        try {
            if (holder instanceof SocialFeedHolder) {
                try {
                    SocialFeedView socialFeedView = ((SocialFeedHolder) holder).socialFeedView;
                    if (socialFeedView != null) {
                        socialFeedView.clearProfileImage();
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                super.onViewRecycled(holder);
            } else if (holder instanceof ContentHolder) {
                try {
                    ContentView contentView = ((ContentHolder) holder).contentView;
                    if (contentView != null) {
                        contentView.clearImages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onViewRecycled(holder);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Maps each entry to a view type; a null entry is the load-more placeholder. Any type code not
     * listed falls back to FEED_VIEW_TYPE_SOCIAL_FEED, so such an entry is bound as a social feed
     * row and cast to SocialFeedHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (feedItems.get(position) == null) {
            return LOAD_MORE;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_STICKY_VIEW) {
            return FEED_VIEW_TYPE_STICKY_VIEW;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_FEATURED_ITEMS) {
            return FEED_VIEW_TYPE_FEATURED_ITEMS;
        } else if (feedItems.get(position).getType() == WHATSNEW_CTA_VIEW_PAGER) {
            return WHATSNEW_CTA_VIEW_PAGER;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_CONTENT) {
            return FEED_VIEW_TYPE_CONTENT;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_SURVEY) {
            return FEED_VIEW_TYPE_SURVEY;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_SOCIAL_FEED) {
            return FEED_VIEW_TYPE_SOCIAL_FEED;
        } else if (feedItems.get(position).getType() == ANNOUNCEMENT_NEW) {
            return ANNOUNCEMENT_NEW;
        } else if (feedItems.get(position).getType() == ERROR_SHOW_IN_FEED) {
            return ERROR_SHOW_IN_FEED;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_MILESTONE_ITEMS) {
            return FEED_VIEW_TYPE_MILESTONE_ITEMS;
        } else if (feedItems.get(position).getType() == FEED_VIEW_TYPE_WISH_ITEMS) {
            return FEED_VIEW_TYPE_WISH_ITEMS;
        } else {
            return FEED_VIEW_TYPE_SOCIAL_FEED;
        }
    }

    /**
     * The id is simply the position, so an item's id changes whenever entries are inserted or
     * removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including a trailing null placeholder and any appended error entry.
        return (feedItems != null ? feedItems.size() : 0);
    }

    public void setCardListener(LoadStateListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * Removes the placeholder only when it is the last entry. After removal, size() equals the old
     * last index: with 5 entries and null at index 4, the list drops to 4 and notifyItemRemoved(4)
     * reports the correct row.
     */
    public void removeLoadMore() {
        if (feedItems != null && !feedItems.isEmpty() && feedItems.get(feedItems.size() - 1) == null) {
            feedItems.remove(feedItems.size() - 1);
            notifyItemRemoved(feedItems.size());
        }
    }

    /**
     * When errorShown is set, this removes whatever entry is last. It matches the entry showError
     * appended only while nothing has been added after it. The size() after removal is the old
     * index passed to notifyItemRemoved.
     */
    public void removeErrorItem() {

        if (errorShown) {
            errorShown = false;
            feedItems.remove(feedItems.size() - 1);
            notifyItemRemoved(feedItems.size());
        }
    }

    public boolean isErrorShown() {
        return errorShown;
    }

    /**
     * Walks back from itemPosition to the nearest visible sticky header. Example: with visible
     * headers at 0 and 3, item 5 checks 5, 4 and 3 and returns 3, while item 2 checks 2, 1 and 0
     * and returns 0. If there is no header at or before the item, the loop runs below 0 and 0 is
     * returned anyway.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        int headerPosition = 0;
        do {
            if (this.isHeaderPosition(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    /**
     * Fallback holder for view types without their own branch. Binding only makes its text
     * visible.
     */
    public class NoConnectionHolder extends RecyclerView.ViewHolder {
        public TextView noConnectionText;

        public NoConnectionHolder(View itemView) {
            super(itemView);
            noConnectionText = itemView.findViewById(ViewIds.tvNoConnection);

        }
    }

    /**
     * Holds the header views, looked up by the same ids bindHeader uses. itemView1 is the same
     * view as itemView and is kept for setContentVisible.
     */
    public class StickyHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView headingView;
        public ImageView iconView;
        public View dividerTop;
        public View dividerBottom;
        public View itemView1;

        public StickyHeaderHolder(View itemView) {
            super(itemView);
            this.itemView1 = itemView;
            try {
                titleView = itemView.findViewById(ViewIds.tv_sticky_header_title);
                headingView = itemView.findViewById(ViewIds.tv_sticky_header_heading);
                iconView = itemView.findViewById(ViewIds.iv_sticky_header_title);
                dividerTop = itemView.findViewById(ViewIds.dividerTop);
                dividerBottom = itemView.findViewById(ViewIds.dividerBottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides a row without removing its entry by setting it GONE with zero width and height, so
         * it takes no space in the list. Showing restores full width and wrap-content height. The
         * cast needs RecyclerView.LayoutParams, which views inflated with the RecyclerView as
         * parent carry.
         */
        public void setContentVisible(boolean contentVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView1.getLayoutParams();
            if (contentVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView1.setVisibility(View.VISIBLE);

            } else {
                itemView1.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            // setLayoutParams is called again so the changed size triggers a new layout pass.
            itemView1.setLayoutParams(param);
        }

    }

    /**
     * Starts GONE, so the featured row stays hidden until a bind calls setContentVisible(true)
     * with items present.
     */
    public class CustomViewPagerHolder extends RecyclerView.ViewHolder {
        public CustomViewPagerLayoutUsingRecyclerView customViewPager;
        public View itemView1;

        public CustomViewPagerHolder(View itemView) {
            super(itemView);
            this.itemView1 = itemView;
            this.customViewPager = itemView.findViewById(ViewIds.mCustomViewPagerLayout);
            try {
                customViewPager.setStickyHeaderVisibility(true);
                itemView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses the same zero-size collapse rule as StickyHeaderHolder.setContentVisible.
         */
        public void setContentVisible(boolean contentVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView1.getLayoutParams();
            if (contentVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView1.setVisibility(View.VISIBLE);
            } else {
                itemView1.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            this.itemView1.setLayoutParams(param);
        }
    }

    /**
     * Follows the same hidden-until-bound pattern as the featured holder, for the milestone pager.
     */
    public class MilestoneHolder extends RecyclerView.ViewHolder { // milestone holder
        public CustomMilestoneViewPagerLayoutRecyclerView milestoneView;
        public View itemView1;

        public MilestoneHolder(View itemView) {
            super(itemView);
            this.itemView1 = itemView;
            this.milestoneView = itemView.findViewById(ViewIds.mCustomMilestoneViewPagerLayout);
            try {
                itemView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setContentVisible(boolean contentVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView1.getLayoutParams();
            if (contentVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView1.setVisibility(View.VISIBLE);
            } else {
                itemView1.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            this.itemView1.setLayoutParams(param);
        }
    }

    /**
     * Follows the same hidden-until-bound pattern for the wish layout. wishes is bound into it
     * with setTodayWish.
     */
    public class WishHolder extends RecyclerView.ViewHolder {
        public CustomWishLinearLayoutView wishView;
        public View itemView1;

        public WishHolder(View itemView) {
            super(itemView);
            this.itemView1 = itemView;
            this.wishView = itemView.findViewById(ViewIds.mCustomWishLayout);
            try {
                itemView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setContentVisible(boolean contentVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView1.getLayoutParams();
            if (contentVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView1.setVisibility(View.VISIBLE);
            } else {
                itemView1.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            this.itemView1.setLayoutParams(param);
        }
    }

    /**
     * Its ContentView is bound with setupContent on a full bind and updateContent on payload
     * rebinds, and onViewRecycled clears its images.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {
        public ContentView contentView;

        public ContentHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(ViewIds.contentview);

        }
    }

    /**
     * Declared static, so it keeps no reference to the enclosing adapter, unlike the other
     * holders.
     */
    public static class SocialFeedHolder extends RecyclerView.ViewHolder {
        public SocialFeedView socialFeedView;

        public SocialFeedHolder(View itemView) {
            super(itemView);
            this.socialFeedView = itemView.findViewById(ViewIds.view_socialfeed);

        }
    }

    /**
     * Its own itemView field hides the one inherited from RecyclerView.ViewHolder, though both
     * refer to the same view. onBindViewHolder binds nothing for announcements, so these views
     * keep what the layout or an earlier use set.
     */
    public class AnnouncementHolder extends RecyclerView.ViewHolder {
        public ImageView announcementIcon;
        public TextView announcementText;
        public View itemView;

        public AnnouncementHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.announcementText = itemView.findViewById(ViewIds.tvAnnouncement);
            this.announcementIcon = itemView.findViewById(ViewIds.ivAnnouncement);

        }
    }

    /**
     * Like AnnouncementHolder, it declares an itemView field that hides the inherited one.
     * errorView receives the entry's Throwable in onBindViewHolder.
     */
    public class ErrorHolder extends RecyclerView.ViewHolder {
        public CustomErrorView errorView;
        public View itemView;

        public ErrorHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.errorView = itemView.findViewById(ViewIds.errorView);

        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressHolder(View v) {
            super(v);

            progressBar = v.findViewById(ViewIds.progressBar);

            // The spinner takes the toolbar theme's button background color. When
            // getButtonBackgroundColor returns -1, the color resource is used instead. SRC_IN
            // keeps the drawable's shape and replaces only its color.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()),
                        PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color),
                        PorterDuff.Mode.SRC_IN);
            }

        }
    }

    public class SurveyHolder extends RecyclerView.ViewHolder {
        public SurveyView surveyView;

        public SurveyHolder(View itemView) {
            super(itemView);
            this.surveyView = itemView.findViewById(ViewIds.view_interaction);

        }
    }

    public boolean isLoadMore() {
        // True exactly when the last entry is the null placeholder, which is the same check
        // removeLoadMore makes before removing.
        if (feedItems != null && !feedItems.isEmpty() && feedItems.get(feedItems.size() - 1) == null) {
            return true;
        } else return false;
    }


    /*
     * FOR FEATURED ITEMS
     * */
    public boolean hasFeaturedItems() {
        // These three checks tolerate a null field. That can only happen if a caller reassigns the
        // public list, since the constructor creates all three.
        return featuredItems != null && !featuredItems.isEmpty();
    }

    public boolean hasMilestones() {
        return milestones != null && !milestones.isEmpty();
    }

    public boolean hasWishes() {
        return wishes != null && !wishes.isEmpty();
    }

    /**
     * Replaces the contents in place, keeping the same list object. No notify call is made, so
     * rows show the new data only after the caller notifies or the rows are rebound. A null
     * argument makes addAll throw after the clear, which leaves the list empty and prints the
     * trace.
     */
    public void setFeaturedItems(List<HEFeaturedItem> featuredItemList) {
        try {
            if (featuredItems != null) {
                this.featuredItems.clear();
                this.featuredItems.addAll(featuredItemList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same in-place replacement as setFeaturedItems, for the milestone rows.
     */
    public void setMilestones(List<MilestoneData> milestoneList) {
        try {
            if (milestones != null) {
                this.milestones.clear();
                this.milestones.addAll(milestoneList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same in-place replacement as setFeaturedItems, for the wish row.
     */
    public void setWishes(List<Content> wishList) {
        try {
            if (wishes != null) {
                this.wishes.clear();
                this.wishes.addAll(wishList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insertItemWithoutAnimation clears this flag, and the next UnifiedFeed payload rebind sets it
     * back. While it is false, payload rebinds skip hideSocialChannel and onDetach.
     */
    public boolean shouldAnimate = true;

    /**
     * Inserts nothing. It marks the next payload rebind as non-animated and requests a change at
     * position with item as the payload, which reaches the UnifiedFeed branch. That bind reads
     * feedItems rather than the payload, so the entry must already be at that position.
     */
    public void insertItemWithoutAnimation(int position, UnifiedFeed item) {
        shouldAnimate = false;
        notifyItemChanged(position, item);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setViewPagerClickListener(MilestoneFeaturedListener viewPagerClickListener) {
        if (viewPagerClickListener != null)
            this.viewPagerClickListener = viewPagerClickListener;

    }

    public void setSocialListener(ContentListener socialListener) {
        this.socialListener = socialListener;
    }

    /**
     * Appends the null placeholder, which getItemViewType turns into LOAD_MORE. Nothing here stops
     * a second null from being added, so isLoadMore can be checked before calling.
     */
    public void addLoadMore() {
        feedItems.add(null);
        notifyItemInserted(feedItems.size() - 1);
    }

    /**
     * Appends an error entry of type ERROR_SHOW_IN_FEED carrying the throwable, and sets
     * errorShown so removeErrorItem can drop it later. notifyDataSetChanged rebinds every row, not
     * just the new one.
     */
    public void showError(Throwable throwable) {
        errorShown = true;
        UnifiedFeed unifiedFeed = new UnifiedFeed();
        unifiedFeed.setType(ERROR_SHOW_IN_FEED);
        unifiedFeed.setError(throwable);
        feedItems.add(unifiedFeed);
        notifyDataSetChanged();
    }
}
