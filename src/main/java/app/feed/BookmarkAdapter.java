/*
 * Drives a RecyclerView of bookmarked feed entries held in a caller-supplied UnifiedFeed list,
 * where a null entry stands for a trailing loading row. getItemViewType maps each entry's type
 * code to a row kind, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the entry's content, social post, survey or error to the custom view
 * inside that holder. A payload bind, triggered through updateItem, refreshes a row in place
 * instead of rebinding it fully. The shared showActions flag tells that bind whether to run its
 * extra action step. Binding and inflation failures are caught and printed rather than thrown.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import callbacks.ItemClickListener;

import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.content.views.ContentView;
import com.cybenex.content.views.NewEventContentView;
import com.cybenex.dashboard.customviews.CustomErrorView;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.interactions.views.SurveyView;
import com.cybenex.socialfeed.view.SocialFeedView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import listeners.ContentListener;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for plain content. The values of CONTENT_ITEM, SOCIAL_FEED_ITEM, ERROR_VIEW,
     * SURVEY and NO_INTERNET_ITEM are compared directly with UnifiedFeed.getType(), so they must
     * stay equal to the feed's type codes.
     */
    private static final int CONTENT_ITEM = 0;
    private static final int SOCIAL_FEED_ITEM = 8;
    private static final int ERROR_VIEW = 18;
    private static final int SURVEY = 9;
    /**
     * Adapter-only type for a null entry; no feed type code is checked against it or against
     * EVENT_ITEM.
     */
    private static final int PROGRESSBAR = 14;
    private static final int NO_INTERNET_ITEM = 13;
    /**
     * Chosen for content entries whose content type equals the Event category value, so events get
     * their own layout and holder.
     */
    private static final int EVENT_ITEM = 5;
    /**
     * Cleared by updateItem and set back to true at the end of each payload bind; while it is
     * true, that bind also calls onDetach or hideSocialChannel on the row.
     */
    public boolean showActions = true;
    /**
     * Held by reference: the progress helpers add and remove entries in the very list the caller
     * passed in, so the caller's list also gains and loses the null entries.
     */
    public ArrayList<UnifiedFeed> items;
    public Context context;

    /**
     * Passed only to SocialFeedView.bindFeed; stays null until setContentListener is called.
     */
    public ContentListener listener;
    public ItemClickListener unifiedClickListener;

    public BookmarkAdapter(Context context, ArrayList<UnifiedFeed> items, ItemClickListener unifiedClickListener) {
        this.context = context;
        this.items = items;
        this.unifiedClickListener = unifiedClickListener;
    }

    /**
     * Appends a null item, shown as a progress view (type 14), unless one is already last.
     **/
    public void addProgressItem() {
        // An empty or null list gets no progress row, and the last-entry check keeps at most one
        // null at the end even when this is called repeatedly.
        if (items != null && items.size() > 0) {
            if (items.get(items.size() - 1) != null) {
                items.add(null);
                notifyItemInserted(items.size() - 1);
            }
        }
    }

    /**
     * Removes the trailing progress item, if present.
     **/
    public void removeProgressItem() {
        if (items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                // After removal the size equals the removed index. For example, 6 entries with a
                // null at index 5 shrink to 5, and position 5 is reported as removed.
                notifyItemRemoved(items.size());
            }
        }
    }

    public void setContentListener(ContentListener listener) {
        this.listener = listener;
    }

    /**
     * Any type code not matched below falls back to the social feed row.
     */
    @Override
    public int getItemViewType(int position) {
        // Null entries are checked first because every other branch calls getType() on the entry.
        if (items.get(position) == null) {
            return PROGRESSBAR;
        } else if (items.get(position).getType() == NO_INTERNET_ITEM) {
            return NO_INTERNET_ITEM;
        } else if (items.get(position).getType() == CONTENT_ITEM) {
            // Example: an entry of type 0 whose content type equals the Event value yields 5, and
            // any other content yields 0.
            if (items.get(position).getContent().getType() == DeepLinkHandler.ContentCategory.Event.getValue()) {
                return EVENT_ITEM;
            } else
                return CONTENT_ITEM;
        } else if (items.get(position).getType() == SOCIAL_FEED_ITEM) {
            return SOCIAL_FEED_ITEM;
        } else if (items.get(position).getType() == ERROR_VIEW) {
            return ERROR_VIEW;
        } else if (items.get(position).getType() == SURVEY) {
            return SURVEY;
        } else
            return SOCIAL_FEED_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The holder's own type decides the cast, so it must match the holder class that
            // onCreateViewHolder built for that type.
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case EVENT_ITEM:
                    NewEventViewHolder NewEventViewHolder = (NewEventViewHolder) holder;
                    NewEventViewHolder.contentView.setupPresenter(unifiedClickListener, items.get(position).getContent(), position);
                    break;
                case CONTENT_ITEM:
                    IdeaViewHolder ideaViewHolder = (IdeaViewHolder) holder;
                    ideaViewHolder.contentView.setupContent(unifiedClickListener, items.get(position).getContent(), position);
                    break;
                case SOCIAL_FEED_ITEM:
                    SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
                    socialFeedViewHolder.socialFeedView.bindFeed(items.get(position).getSocialFeed(), position, unifiedClickListener, listener);
                    break;
                case SURVEY:
                    SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
                    // The tracking source is set before setupSurvey on each bind, using the FEED
                    // category label with an empty second argument.
                    surveyViewHolder.surveyView.setTrackingSource(ActivityCategory.FEED.getLabel(), "");
                    surveyViewHolder.surveyView.setupSurvey(unifiedClickListener, items.get(position).getInteraction(), position);
                    break;

                case ERROR_VIEW:
                    ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
                    errorViewHolder.errorView.setErrorData(items.get(position).getError());
                    // Skipped when no click listener was given to the adapter.
                    if (unifiedClickListener != null)
                        errorViewHolder.errorView.setOnUnifiedFeedItemClickListener(unifiedClickListener);
                    break;

                case PROGRESSBAR:
                    ProgressViewHolder progressbarViewHolder = (ProgressViewHolder) holder;
                    progressbarViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;

                // NO_INTERNET_ITEM reaches this default branch, which only makes the no-connection
                // text visible.
                default:
                    NoConnectionViewHolder noConnectionViewHolder = (NoConnectionViewHolder) holder;
                    noConnectionViewHolder.noConnectionText.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payload) {
        // Only a payload whose first element is a UnifiedFeed, as sent by updateItem, takes the
        // in-place path. Any other payload, or none, goes to super, which runs the full bind
        // above. The payload object itself is never read; the row is refreshed from items at that
        // position.
        if (payload != null && !payload.isEmpty() && payload.get(0) instanceof UnifiedFeed) {
            if (holder != null) {
                try {
                    int viewType = holder.getItemViewType();
                    switch (viewType) {
                        case CONTENT_ITEM:
                            IdeaViewHolder ideaViewHolder = (IdeaViewHolder) holder;
                            // Content of type 7 gets onMute and onArchive. Any other content is
                            // updated and, unless updateItem cleared showActions, is also passed
                            // to onDetach.
                            if (items.get(position).getContent().getType() == 7) {
                                ideaViewHolder.contentView.onMute(items.get(position).getContent());
                                ideaViewHolder.contentView.onArchive(items.get(position).getContent());
                            } else {
                                ideaViewHolder.contentView.updateContent(items.get(position).getContent(), position);
                                if (showActions)
                                    ideaViewHolder.contentView.onDetach(items.get(position).getContent());
                            }
                            break;
                        case EVENT_ITEM:
                            NewEventViewHolder newEventViewHolder = (NewEventViewHolder) holder;
                            newEventViewHolder.contentView.updateContent(items.get(position).getContent(), position);
                            break;
                        case SOCIAL_FEED_ITEM:
                            SocialFeedViewHolder socialFeedViewHolder = (SocialFeedViewHolder) holder;
                            // An updated social post is rebound in place with bindPost; otherwise
                            // the full bindFeed runs again with both listeners.
                            if (items.get(position).getSocialFeed().isUpdated()) {
                                socialFeedViewHolder.socialFeedView.bindPost(items.get(position).getSocialFeed(), position);
                                if (showActions)
                                    socialFeedViewHolder.socialFeedView.hideSocialChannel(items.get(position).getSocialFeed());
                            } else
                                socialFeedViewHolder.socialFeedView.bindFeed(items.get(position).getSocialFeed(), position, unifiedClickListener, listener);
                            break;
                        // No-internet, progress and error rows have nothing to refresh in place.
                        case NO_INTERNET_ITEM:
                            break;
                        case SURVEY:
                            SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
                            surveyViewHolder.surveyView.setTrackingSource(ActivityCategory.FEED.getLabel(), "");
                            surveyViewHolder.surveyView.setupSurvey(unifiedClickListener, items.get(position).getInteraction(), position);
                            break;
                        case PROGRESSBAR:
                            break;
                        case ERROR_VIEW:
                            break;
                    }
                    // Resetting the flag here means the false value set by updateItem applies to
                    // the next payload bind only.
                    showActions = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else
            super.onBindViewHolder(holder, position, payload);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infate the custom layout
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        View v;
        // Any failure while inflating or building a holder is printed, and null is returned
        // instead of a holder.
        try {
            switch (viewType) {
                // Both NO_INTERNET_ITEM and any unknown type use the no-connection layout.
                case NO_INTERNET_ITEM:
                    v = inflater.inflate(LayoutRes.layout_no_internet, parent, false);
                    holder = new NoConnectionViewHolder(v);
                    return holder;
                case CONTENT_ITEM:
                    v = inflater.inflate(LayoutRes.item_idea, parent, false);
                    holder = new BookmarkAdapter.IdeaViewHolder(v);
                    return holder;
                case EVENT_ITEM:
                    // Event rows use their own layout, whose content view must carry the same
                    // contentview id that IdeaViewHolder looks up.
                    v = inflater.inflate(LayoutRes.event_iitem_idea, parent, false);
                    holder = new BookmarkAdapter.NewEventViewHolder(v);
                    return holder;
                case SOCIAL_FEED_ITEM:
                    v = inflater.inflate(LayoutRes.item_socialfeed, parent, false);
                    holder = new BookmarkAdapter.SocialFeedViewHolder(v);
                    return holder;
                case SURVEY:
                    v = inflater.inflate(LayoutRes.item_interaction, parent, false);
                    holder = new BookmarkAdapter.SurveyViewHolder(v);
                    return holder;
                case ERROR_VIEW:
                    v = inflater.inflate(LayoutRes.item_error_view, parent, false);
                    holder = new BookmarkAdapter.ErrorViewHolder(v);
                    return holder;
                case PROGRESSBAR:
                    v = inflater.inflate(LayoutRes.progress_item, parent, false);
                    holder = new BookmarkAdapter.ProgressViewHolder(v);
                    return holder;
                default:
                    v = inflater.inflate(LayoutRes.layout_no_internet, parent, false);
                    holder = new NoConnectionViewHolder(v);
                    return holder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Social feed rows release their media and content rows recycle their view before the holder
     * is passed to super.onViewRecycled. Failures are logged and not rethrown.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof FeedAdapter.SocialFeedHolder) {
                // The inner try lets a failure while clearing the profile image be logged without
                // skipping the super call that follows it.
                try {
                    SocialFeedView view = ((SocialFeedViewHolder) holder).socialFeedView;
                    if (view != null) {
                        view.clearProfileImage();
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                super.onViewRecycled(holder);
            } else if (holder instanceof FeedAdapter.ContentHolder) {
                try {
                    ContentView contentView = ((BookmarkAdapter.IdeaViewHolder) holder).contentView;
                    if (contentView != null)
                        contentView.clearImages();
                    super.onViewRecycled(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Clears showActions before posting the change, so the payload bind refreshes the row without
     * running onDetach or hideSocialChannel. Data travels as the payload, but the bind reads the
     * row from items, so items must already hold the new data at that position.
     */
    public void updateItem(int position, UnifiedFeed data) {
        showActions = false;
        notifyItemChanged(position, data);
    }

    /**
     * Holder for the trailing null entry, built from the progress_item layout.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v
                    .findViewById(ViewIds.progressBar);
            // When ToolbarTheme returns -1, the spinner is tinted with the social feed username
            // color resource instead. SRC_IN keeps the drawable's shape and replaces its color.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }


    public class ErrorViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomErrorView errorView;

        public ErrorViewHolder(View v) {
            super(v);
            // rootView keeps the inflated row; binding reaches the error content only through
            // errorView.
            rootView = v;
            errorView = (CustomErrorView) v.findViewById(ViewIds.errorView);
        }
    }


    public class IdeaViewHolder extends RecyclerView.ViewHolder {
        public ContentView contentView;

        public IdeaViewHolder(View itemView) {
            super(itemView);
            contentView = (ContentView) itemView.findViewById(ViewIds.contentview);
        }
    }

    public class NewEventViewHolder extends RecyclerView.ViewHolder {
        public NewEventContentView contentView;

        public NewEventViewHolder(View itemView) {
            super(itemView);
            // Uses the same contentview id as IdeaViewHolder but casts to NewEventContentView, so
            // the event layout must place that view class under this id.
            contentView = (NewEventContentView) itemView.findViewById(ViewIds.contentview);
        }
    }


    /**
     * Static, unlike the other holders, so it holds no reference to the adapter instance.
     */
    public static class SocialFeedViewHolder extends RecyclerView.ViewHolder {
        public SocialFeedView socialFeedView;

        public SocialFeedViewHolder(View v) {
            super(v);
            socialFeedView = (SocialFeedView) v.findViewById(ViewIds.view_socialfeed);
        }
    }

    public class SurveyViewHolder extends RecyclerView.ViewHolder {
        public SurveyView surveyView;

        public SurveyViewHolder(View v) {
            super(v);
            surveyView = (SurveyView) v.findViewById(ViewIds.view_interaction);
        }
    }

    public class NoConnectionViewHolder extends RecyclerView.ViewHolder {
        public TextView noConnectionText;

        public NoConnectionViewHolder(View v) {
            super(v);
            // Found here and made visible at bind time.
            noConnectionText = (TextView) v.findViewById(ViewIds.tvNoConnection);
        }
    }
}
