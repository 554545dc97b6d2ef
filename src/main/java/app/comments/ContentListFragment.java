/*
 * Shows a paged feed of content items in a RecyclerView, with an optional featured-item carousel
 * above it and a sort/filter header row as the first list entry. The factory methods pack
 * arguments into a Bundle, onCreate copies them into fields, and onCreateView calls setupViews.
 * setupViews wires the views, registers three local broadcast receivers, subscribes to the view
 * model's LiveData streams and requests page 0. Each delivered page reaches showContent, which
 * appends it to contentList, the list handed to the adapter when it was built; receivers and item
 * actions patch entries of that list in place and then notify the adapter. Sort and filter changes
 * go through applySort, which empties the list and reloads from page 0, while scrolling near the
 * end requests the next page.
 */
package app.comments;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.base.model.UserData;
import com.cybenex.content.activities.HEPostRecognition;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.ExternalShare;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.customviews.CustomViewPagerLayoutUsingRecyclerView;
import com.cybenex.dashboard.fragments.GlobalSearchFragment;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.StickyHeader;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import ui.adapters.ContentFeedAdapter;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.calendar.CalendarFragment;
import clicks.ClickThrottle;
import app.resources3.HubUtils;
import com.cybenex.app.R;
import app.carousel.DividerDecoration;
import app.carousel.StickyHeaderDecoration;
import app.ui.ContentListFilterSheet;
import app.ui.EditCommentDialog;
import app.media2.SectionDividerDecoration;
import app.error.ErrorEvent;
import app.error.ServerException;
import app.ui.callbacks.FilterListener;
import app.helpers.AppHelper;
import app.helpers.GreetingHelper;
import callbacks.Holder;
import callbacks.ItemClickListener;
import callbacks.LoadStateListener;
import callbacks.MilestoneFeaturedListener;
import callbacks.SwipeRefreshToggleListener;
import io.reactivex.rxjava3.disposables.Disposable;
import permissions.ChatPermissionCodes;
import app.upload.LoadingState2;
import app.activitytracking.ActivityTrackerPresenter;
import app.content.ContentListViewModel;
import app.content.ContentListViewModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click, refresh, item-action, featured-item, dialog, load-state and filter
 * listener, so the adapter, the carousel, the filter sheet and the dialogs call back into the
 * methods of this class directly.
 */
public class ContentListFragment extends BaseFragment<ContentListViewModel>
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ItemClickListener, MilestoneFeaturedListener, AppHelper.DialogCallback, Holder, LoadStateListener, FilterListener {

    /**
     * Set from the view model's canPost stream; onCreateOptionsMenu reads it to show the post
     * item, but only for menu types 9 and 12.
     */
    public boolean showPostAction;

    /**
     * Page most recently requested. 0 means showContent replaces the list and rebuilds the header,
     * while higher pages are appended. onLoadMore increments it, and onRefresh and applySort reset
     * it to 0.
     */
    public int pageIndex = 0;
    /**
     * Read from "extra_menu_type" (default 15). Value 2 switches to calendar behaviour: filters
     * instead of sorts, a filter header, extra adapter flags and a calendar menu item. Value 12
     * makes the post item open the recognition screen.
     */
    public int menuType;
    /**
     * Read from "type_to_open_screen" (default 0) and forwarded only to the search screen.
     */
    public int screenType;
    /**
     * Read from "extra_content_filter" (default 1) and used only for the first load in setupViews;
     * later loads use the view model's filter.
     */
    public int filterType;
    /**
     * Read from "extra_content_filter_userid" (default -1). Any other value hides the toolbar and
     * stops featured items from loading.
     */
    public int filterUserId;
    public int menuId;
    public LocalBroadcastManager broadcastManager;
    /**
     * While true, a type 9 update in contentUpdateReceiver is not applied; handling any type 9
     * update on a non-empty list resets it to false.
     */
    public boolean isPendingUpdate;
    public RecyclerView recyclerView;
    public ContentFeedAdapter contentAdapter;
    public LinearLayoutManager layoutManager;
    public PaginationScrollListener scrollListener;
    public SwipeRefreshLayout swipeRefresh;
    public String label;
    /**
     * Item whose calendar event is being added; kept so onPermissionDenied with code 3 can repeat
     * the add for the same item.
     */
    public Content pendingContent;
    /**
     * Category ids from "extra_categories", forwarded to the story-posting and search screens.
     */
    public ArrayList<Integer> categories = new ArrayList<>();
    /**
     * Created in setupViews and passed to the adapter. Every change made to it is followed by an
     * adapter notification, so the rows stay in step with the entries.
     */
    public List<Content> contentList;
    /**
     * Obtained in setupViews; trackVisibleContents reports seen items to it.
     */
    public ActivityTrackerPresenter contentViewModel;
    public CustomViewPagerLayoutUsingRecyclerView viewPagerLayout;
    public MenuItem postMenuItem;
    public MenuItem calendarMenuItem;
    public AppBarLayout appBarLayout;
    /**
     * shareContent and isShareAction are set before fetchShareLink is called, so that
     * shareContentItem knows which item to share, and how, when the link arrives.
     */
    public Content shareContent;
    public boolean isShareAction;
    /**
     * requestedIndex is one past the last position seen; loadedIndex is the end, exclusive, of the
     * positions already reported. The next report covers [loadedIndex, requestedIndex).
     */
    public int requestedIndex = 0;
    public int loadedIndex = 0;
    public boolean fromUserRecognition;
    public HESearch searchPermissions;
    /**
     * Last filter-side sort that was chosen; the calendar menu item passes its id, or 1 when it is
     * null.
     */
    public Sort currentSort;
    /**
     * User id passed to every load. setupViews starts it at 0 for calendar menus and at -1
     * otherwise. A value of 0 or more makes applySort reload even when sort and filter are
     * unchanged.
     */
    public int selectedUserId;
    public UserData userData;
    /**
     * initialSort holds the sort chosen from the arguments, restored by onSortChanged action 1.
     * secondarySort holds the filter adopted in getFilters, reapplied by action 2.
     */
    public Sort initialSort;
    public Sort secondarySort;
    /**
     * True only for calendar menus (menuType 2), and gates the filter sheet opened by onEmpty.
     */
    public boolean showFilterOptions;

    /**
     * Builds the arguments from a menu entry. Option keys are written only when their values are
     * non-null, so missing ones fall back to the defaults read in onCreate and setupViews; for
     * example, no sort type leaves "extra_content_sort" absent, setupViews reads -1 and selects no
     * sort.
     */
    public static ContentListFragment newInstance(AppMenu menu, Integer pageToOpen) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_label", menu.getLabel());
        bundle.putInt("extra_menu_id", menu.getId());
        // A null page leaves the key out, so screenType becomes 0.
        if (pageToOpen != null) {
            bundle.putInt("type_to_open_screen", pageToOpen);
        }
        if (menu.getOptions() != null) {
            if (menu.getOptions().getCategoryIds() != null) {
                bundle.putSerializable("extra_categories", menu.getOptions().getCategoryIds());
            }
            if (menu.getOptions().getPostedBy() != null) {
                bundle.putInt("extra_posted_by", menu.getOptions().getPostedBy());
            }
            if (menu.getOptions().getSortType() != null) {
                bundle.putInt("extra_content_sort", menu.getOptions().getSortType());
            }
        }
        bundle.putInt("extra_menu_type", menu.getAppMenuType());
        bundle.putBoolean("extra_can_submit", menu.isCanSubmit());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The canPost stream drives the post menu item through setShowPostAction.
     */
    private void observeFilterFlag() {
        viewModel.getCanPost().observe(getViewLifecycleOwner(), this::setShowPostAction);
    }

    /**
     * Subscribes only when hosted by DashboardActivity with a non-null view model; otherwise
     * searchPermissions stays null and the menu falls back to tintMenuTitles.
     */
    private void observePermissions() {
        if (getActivity() instanceof DashboardActivity) {
            if (((DashboardActivity) getActivity()).getViewModel() != null) {
                ((DashboardActivity) getActivity()).getViewModel().getPermissionsData().observe(getViewLifecycleOwner(), this::setSearchPermissions);
            }
        }
    }

    private void observeShare() {
        viewModel.getShareLink().observe(getViewLifecycleOwner(), this::shareContentItem);
    }

    /**
     * Loading states are routed to the base-class loader calls through onLoadingStateChanged.
     */
    private void observeLoadingState() throws NullPointerException {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
    }

    /**
     * Copies a few keys into fresh arguments, with menu type fixed at 12 and posting disabled.
     * Missing extras default to -1 for sort, filter and filter user, and to 0 for posted-by,
     * because getInt returns 0 without a default. The filter value written here replaces the
     * default of 1 that onCreate would otherwise use.
     */
    public static ContentListFragment newInstanceFromBundle(Bundle bundle) {
        ContentListFragment fragment = new ContentListFragment();

        Bundle localBundle = new Bundle();

        localBundle.putString("extra_label", bundle.getString("extra_label"));
        localBundle.putString("extra_user_name", bundle.getString("extra_user_name"));
        localBundle.putInt("extra_menu_type", 12);
        localBundle.putInt("extra_category", 0);
        localBundle.putInt("extra_posted_by", bundle.getInt("extra_posted_by"));
        localBundle.putInt("extra_content_sort", bundle.getInt("extra_content_sort", -1));
        localBundle.putInt("extra_content_filter", bundle.getInt("extra_content_filter", -1));
        localBundle.putInt("extra_content_filter_userid", bundle.getInt("extra_content_filter_userid", -1));
        localBundle.putBoolean("extra_can_submit", false);
        localBundle.putBoolean("extra_from_user_recognition", bundle.getBoolean("extra_from_user_recognition", false));

        fragment.setArguments(localBundle);
        return fragment;
    }

    /**
     * Opens a list for the content's linked categories, sorted by date (sort 1). Menu type and
     * screen type come from the first linked category, so at least one must exist, and every
     * category id is gathered into "extra_categories".
     */
    public static ContentListFragment newInstanceFromContent(Content content) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_label", content.getTitle());
        bundle.putInt("extra_content_sort", 1);
        bundle.putInt("type_to_open_screen", content.getLinkedContent().getCategories().get(0).getMenuType());

        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < content.getLinkedContent().getCategories().size(); i++) {
            list.add(content.getLinkedContent().getCategories().get(i).getCategoryId());
        }
        bundle.putSerializable("extra_categories", list);
        bundle.putInt("extra_menu_type", content.getLinkedContent().getCategories().get(0).getMenuType());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same argument layout as newInstanceFromContent, built from a featured item's linked
     * categories, of which there must be at least one.
     */
    public static ContentListFragment newInstanceFromFeaturedItem(HEFeaturedItem featuredItem) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_label", featuredItem.getTitle());
        bundle.putInt("extra_content_sort", 1);
        bundle.putInt("type_to_open_screen", featuredItem.getLinkedContent().getCategories().get(0).getMenuType());

        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < featuredItem.getLinkedContent().getCategories().size(); i++) {
            list.add(featuredItem.getLinkedContent().getCategories().get(i).getCategoryId());
        }
        bundle.putSerializable("extra_categories", list);
        bundle.putInt("extra_menu_type", featuredItem.getLinkedContent().getCategories().get(0).getMenuType());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives "content_object_update_action", including the broadcasts this fragment sends itself
     * through sendContentUpdate. The action code picks which fields are copied from the broadcast
     * item onto the matching list entry: 9 copies likes and acknowledgement, 10 inserts a new
     * item, 14 marks it acknowledged, 16 copies RSVP data, 17 the bookmark flag and 18 the
     * acknowledgement value.
     */
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            // A missing action reads as -1, which matches no branch in handleUpdate and no case in
            // onComplete, so nothing changes.
            final int action = intent.getIntExtra("extra_content_action", -1);
            final int contentId = intent.getIntExtra("extra_content_id", -1);
            final int commentsCount = intent.getIntExtra("extra_content_comment_count", -1);

            // A one-element array lets the update task hand the changed position back to the
            // completion callback on the main thread. It starts at 0, so when no id matches, index
            // 0 is refreshed.
            final int[] changedIndex = new int[1];

            // The list is mutated on the scheduler given to subscribeOn(...), and the adapter is notified on
            // the one given to observeOn(...). Both are the main thread, where the adapter also reads
            // contentList.
            Completable
                    .fromAction(() -> handleUpdate(action, intent, changedIndex))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        // For field updates the changed row is refreshed with its item as payload
                        // after its rich text is rebuilt. Action 15 has no branch in handleUpdate,
                        // so for it changedIndex stays 0 and row 0 is refreshed.
                        @Override
                        public void onComplete() {
                            try {
                                switch (action) {
                                    case 9:
                                    case 17:
                                    case 18:
                                        if (changedIndex[0] >= 0) {
                                            contentList.get(changedIndex[0]).prepareRichText(getActivity(), true);
                                            contentAdapter.notifyItemChanged(changedIndex[0], contentList.get(changedIndex[0]));
                                        }
                                        break;
                                    case 14:
                                    case 15:
                                    case 16:
                                        if (changedIndex[0] >= 0) {
                                            contentList.get(changedIndex[0]).prepareRichText(getActivity(), true);
                                            contentAdapter.notifyItemChanged(changedIndex[0], contentList.get(changedIndex[0]));
                                        }
                                        break;
                                    // After an insert the new item sits at changedIndex, which
                                    // handleUpdate set to 0 or 1 depending on whether a header row
                                    // is present.
                                    case 10:
                                        contentList.get(changedIndex[0]).prepareRichText(getActivity(), true);
                                        // The adapter is told about the insert only under date
                                        // order (sort order 1) or no sort, whether or not a
                                        // header row leads the list.
                                        if ((viewModel.getSelectedSort() == null) || (viewModel.getSelectedSort() != null && viewModel.getSelectedSort().getId() == 1)) {
                                            if (contentList != null && contentList.size() > 0 && contentList.get(0).getType() == -1) {
                                                if (changedIndex[0] >= 0)
                                                    contentAdapter.notifyItemInserted(changedIndex[0]);
                                            } else if (changedIndex[0] >= 0) {
                                                contentAdapter.notifyItemInserted(changedIndex[0]);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            logException(e);
                        }
                    });

        }

        // Each branch scans contentList in order, skips null entries, stops at the first item
        // whose contentId matches the broadcast item, records its position in changedIndex[0] and
        // copies the fields that action covers. A missing list, an empty list or a null broadcast
        // item changes nothing.
        public final void handleUpdate(int action, Intent intent, int[] changedIndex) throws Exception {
            try {
                if (action == 9) {
                    if (contentList != null && !contentList.isEmpty()) {
                        final Content content = intent.getParcelableExtra("extra_content_item");
                        // Type 9 copies like count, liked state, acknowledgement and liked users,
                        // then rebuilds the rich text and runs postProcess so the derived display
                        // data matches the new counts.
                        if (!isPendingUpdate && content != null) {
                            for (int pos = 0; pos < contentList.size(); pos++) {
                                final Content item = contentList.get(pos);
                                if (item == null) {
                                    continue;
                                }
                                if (content.getContentId() == (item.getContentId())) {
                                    changedIndex[0] = pos;
                                    contentList.get(pos).setLikeCount(content.getLikeCount());
                                    contentList.get(pos).setLiked(content.isLiked());
                                    contentList.get(pos).setAcknowledged(content.isAcknowledged());
                                    contentList.get(pos).setLikedUsers(content.getLikedUsers());
                                    contentList.get(pos).prepareRichText(getActivity(), true);
                                    contentList.get(pos).postProcess();
                                    break;
                                }
                            }


                        }
                        // Reset even when no entry matched, so a skip lasts for a single update.
                        isPendingUpdate = false;
                    }
                } else if (action == 14) {
                    if (contentList != null && !contentList.isEmpty()) {
                        final Content content = intent.getParcelableExtra("extra_content_item");
                        if (content != null) {
                            for (int pos = 0; pos < contentList.size(); pos++) {
                                final Content item = contentList.get(pos);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getContentId() == content.getContentId()) {
                                    changedIndex[0] = pos;
                                    contentList.get(pos).setAcknowledged(true);
                                    return;
                                }
                            }
                        }
                    }
                } else if (action == 16) {
                    if (contentList != null && !contentList.isEmpty()) {
                        final Content content = intent.getParcelableExtra("extra_content_item");
                        if (content != null) {
                            for (int pos = 0; pos < contentList.size(); pos++) {
                                final Content item = contentList.get(pos);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getContentId() == content.getContentId()) {
                                    changedIndex[0] = pos;
                                    contentList.get(pos).setRsvpStatus(content.getRsvpStatus());
                                    contentList.get(pos).setRsvpCount(content.getRsvpCount());
                                    contentList.get(pos).setAdditionalGuestsCount(content.getAdditionalGuestsCount());
                                    contentList.get(pos).setRsvpUsers(content.getRsvpUsers());
                                    return;
                                }
                            }
                        }
                    }
                } else if (action == 10) {
                    // A new item is inserted only under date order (sort id 1) or no sort. It goes
                    // behind the header row when one leads the list: [header, A, B] becomes
                    // [header, N, A, B] with changedIndex 1, and a list without a header gets N at
                    // index 0.
                    final Content content = intent.getParcelableExtra("extra_content_item");
                    if (content != null) {
                        if ((viewModel.getSelectedSort() == null) || (viewModel.getSelectedSort() != null && viewModel.getSelectedSort().getId() == 1)) {
                            if (contentList != null && contentList.size() > 0 && contentList.get(0).getType() == -1) {
                                changedIndex[0] = 1;
                                contentList.add(1, content);
                            } else {
                                changedIndex[0] = 0;
                                contentList.add(0, content);
                            }
                        }

                    }
                } else if (action == 17) {
                    if (contentList != null && !contentList.isEmpty()) {
                        final Content content = intent.getParcelableExtra("extra_content_item");
                        if (content != null) {
                            for (int pos = 0; pos < contentList.size(); pos++) {
                                final Content item = contentList.get(pos);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getContentId() == content.getContentId()) {
                                    changedIndex[0] = pos;
                                    contentList.get(pos).setBookmark(content.isBookmark());
                                    return;
                                }
                            }
                        }
                    }
                } else if (action == 18) {
                    if (contentList != null && !contentList.isEmpty()) {
                        final Content content = intent.getParcelableExtra("extra_content_item");
                        if (content != null) {
                            for (int pos = 0; pos < contentList.size(); pos++) {
                                final Content item = contentList.get(pos);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getContentId() == content.getContentId()) {
                                    changedIndex[0] = pos;
                                    contentList.get(pos).setAcknowledged(content.isAcknowledged());
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    };

    /**
     * Receives "action_comment_edited" and replaces the comment count and comment list of the
     * matching item. The whole adapter is refreshed, because the matching position is not
     * recorded.
     */
    public BroadcastReceiver commentEditedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Completable
                    .fromAction(() -> handleUpdate(intent))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onComplete() {
                            contentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            logException(e);
                        }
                    });
        }

        public final void handleUpdate(Intent intent) throws Exception {
            try {
                final int contentId = intent.getIntExtra("extra_content_id", -1);
                // A missing count becomes 0, and a missing list is passed to setComments as null.
                final int commentCount = intent.getIntExtra("extra_comment_count", 0);
                final ArrayList<Comment> commentList = intent.getParcelableArrayListExtra("extra_comment_list");
                Utilities.e("List CommentCount", String.valueOf(commentCount));
                if (contentList != null && !contentList.isEmpty()) {
                    // Only the first entry with the broadcast content id is updated. Its rich text
                    // and postProcess run again so the row shows the new comments.
                    for (Content item : contentList) {
                        if (item == null) {
                            continue;
                        }
                        if (contentId == item.getContentId()) {
                            item.setCommentCount(commentCount);

                            item.setComments(commentList);
                            item.prepareRichText(getActivity(), true);
                            item.postProcess();
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                logException(e);
            }

        }
    };

    /**
     * Receives "action_comment_reply_update" and swaps in the broadcast parent comment at the
     * position of the matching comment id inside the matching item, then refreshes the whole
     * adapter.
     */
    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Completable

                    .fromAction(() -> handleUpdate(intent))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onComplete() {
                            contentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            logException(e);
                        }
                    });
        }

        public final void handleUpdate(Intent intent) throws Exception {
            try {
                final int contentId = intent.getIntExtra("extra_content_id", -1);
                final int parentId = intent.getIntExtra("extra_main_comment_id", -1);
                // A missing count is written as -1 whenever a comment matches.
                final int commentCount = intent.getIntExtra("extra_comment_count", -1);

                final Comment parentComment = intent.getParcelableExtra("extra_main_comment");
                if (contentList != null && !contentList.isEmpty()) {
                    for (Content item : contentList) {
                        if (item == null) {
                            continue;
                        }
                        if (contentId == item.getContentId()) {
                            final List<Comment> comments = item.getComments();
                            // Every comment whose id equals parentId is replaced, not just the
                            // first one, and the comment count is set each time.
                            for (int pos = 0; pos < comments.size(); pos++) {
                                final Comment m = comments.get(pos);
                                if (m.getCommentId() == parentId) {
                                    final ArrayList<Comment> newList = item.getComments();
                                    item.setCommentCount(commentCount);
                                    newList.set(pos, parentComment);
                                    item.setComments(newList);
                                }
                            }
                            // Runs for the matching item even when no comment matched, so its
                            // derived data is rebuilt anyway.
                            item.postProcess();
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                logException(e);
            }
        }
    };

    /**
     * Handles the filter sheet's result. Action 1 restores the sort from the arguments with the
     * current filter, action 2 clears the user and reapplies the adopted filter alone, and any
     * other action applies the given pair and records sorttwo as currentSort. Nothing reloads when
     * both sorts are null.
     */
    @Override
    public void onSortChanged(Sort sort, Sort sorttwo, boolean shouldResetPage, int action) {
        // userData is loaded in setupViews, so this needs the view to have been set up. A
        // non-reset request uses user 0.
        if (shouldResetPage)
            this.selectedUserId = this.userData.getUserId();
        else
            this.selectedUserId = 0;
        try {
            if (action == 1) {
                applySort(initialSort, this.viewModel.getSelectedFilter());
                return;
            }
            if (action == 2) {
                this.selectedUserId = 0;
                applySort(null, this.secondarySort);
                return;
            }
            if (sort == null && sorttwo == null) {
                return;
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
            return;
        }
        try {
            this.currentSort = sorttwo;
            applySort(sort, sorttwo);

        } catch (Exception exception) {

            Utilities.Log(exception);
        }
    }

    /**
     * Rebuilds the toolbar menu whenever this fragment is shown or hidden, so its items reflect
     * this fragment's flags.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            if (hidden) {
                if (viewPagerLayout.getVisibility() != View.GONE)
                    viewPagerLayout.getVisibility();
            } else {
                if (viewPagerLayout.getVisibility() != View.VISIBLE)
                    viewPagerLayout.getVisibility();
            }

            if (toolbar != null) {
                onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onFiltersApplied(Sort sort, Sort sorttwo, ArrayList<Integer> picklistIds, List<RecognitionTemplate> templates) {

    }

    /**
     * Each page from the contents stream is passed to showContent; observers bound to the view
     * lifecycle stop when the view is destroyed.
     */
    public final void D8() {
        viewModel.getContents().observe(getViewLifecycleOwner(), this::showContent);
    }

    /**
     * Errors from the view model are shown through showError.
     */
    public final void E8() {
        viewModel.getError().observe(getViewLifecycleOwner(), this::showError);
    }

    /**
     * Menu clicks are passed to ClickThrottle's throttle call instead of being run directly. The
     * superclass result is returned whatever handleMenuClick does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        ClickThrottle.getInstance().throttle(() -> handleMenuClick(menuItem));
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Featured items are passed to showFeaturedItems.
     */
    public final void G8() {
        viewModel.getFeaturedItems().observe(getViewLifecycleOwner(), this::showFeaturedItems);
    }

    /**
     * View-model messages are passed to showToast.
     */
    public final void H8() {
        viewModel.getMessage().observe(getViewLifecycleOwner(), this::showToast);
    }

    /**
     * Fragments need a public no-argument constructor to be recreated. Both sorts start non-null
     * here, so onSortChanged actions 1 and 2 have a Sort to pass even before any sort is chosen.
     */
    public ContentListFragment() {
        initialSort = new Sort();
        secondarySort = new Sort();
        showFilterOptions = false;
    }

    /**
     * Replaces the entry and refreshes only that row, with the new item as payload; position must
     * be a valid index into contentList.
     */
    public void replaceContent(int position, Content content) throws Exception {
        contentList.set(position, content);
        contentAdapter.notifyItemChanged(position, contentList.get(position));
    }

    /**
     * Same behaviour as replaceContent; the item actions for RSVP, like and edit updates call this
     * one.
     */
    public void replaceContentAt(int position, Content content) throws Exception {
        contentList.set(position, content);
        contentAdapter.notifyItemChanged(position, contentList.get(position));
    }

    /**
     * Sort type 0, 1 or 2 from the arguments selects the comments, date or likes sort. Any other
     * value, such as the default -1, leaves the view model's sort as it was.
     */
    private void setupViews() throws Exception {
        int sortType = getArguments().getInt("extra_content_sort", -1);
        if (sortType == 0) {
            viewModel.setSelectedSort(new Sort(getString(R.string.comments), 0, R.drawable.ic_comment));
        } else if (sortType == 1) {
            viewModel.setSelectedSort(new Sort(getString(R.string.date), 1, R.drawable.ic_calendar));
        } else if (sortType == 2) {
            viewModel.setSelectedSort(new Sort(getString(R.string.likes), 2, R.drawable.ic_like));
        }
        // Remembered so that onSortChanged action 1 can return to it.
        if (viewModel.getSelectedSort() != null) {
            initialSort = viewModel.getSelectedSort();
        }
        if (menuType == 2) {
            showFilterOptions = true;
        }
        // Runs before any load, so a single sort is already flagged when the header is built.
        selectCurrentSort();
        // Receivers are registered here when the view is created and unregistered in onDestroy.
        // A registration left from an earlier view is dropped first, so each receiver runs once.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(contentUpdateReceiver);
        broadcastManager.unregisterReceiver(commentEditedReceiver);
        broadcastManager.unregisterReceiver(commentReplyReceiver);
        broadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        broadcastManager.registerReceiver(commentEditedReceiver, new IntentFilter("action_comment_edited"));
        broadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The pull distance that triggers a refresh is set to 150 pixels.
        swipeRefresh.setDistanceToTriggerSync(150);
        // The callback decides, through canScrollUp, whether the pull gesture may start.
        swipeRefresh.setOnChildScrollUpCallback(this::canScrollUp);
        viewPagerLayout = (CustomViewPagerLayoutUsingRecyclerView) rootView.findViewById(R.id.mCustomViewPagerLayout);
        if (viewModel.getSelectedSort() != null && !TextUtils.isEmpty(viewModel.getSelectedSort().getTitle())) {
            viewPagerLayout.setStickyTitle(viewModel.getSelectedSort().getTitle());
        }
        viewPagerLayout.setOnViewPagerItemClickListener(this);
        viewPagerLayout.setSwipeRefreshEnableDisableListener(new SwipeRefreshToggleListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_content);
        // A fresh list is made each time the view is created, so a recreated view starts empty and
        // is filled by the page 0 load below.
        ArrayList<Content> list = new ArrayList<>();
        contentList = list;
        // Calendar menus pass two extra true flags to the adapter; every other menu type uses the
        // two-argument constructor.
        if (menuType == 2) {
            contentAdapter = new ContentFeedAdapter(this, list, true, true);
        } else {
            contentAdapter = new ContentFeedAdapter(this, list);
        }
        contentAdapter.setListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contentAdapter);
        // With no item animator, row changes and inserts are drawn at once instead of animated.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(recyclerView, contentAdapter, this));
        DividerDecoration divider = new DividerDecoration(getActivity(), 1);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_socialfeed_item));
        recyclerView.addItemDecoration(divider);
        recyclerView.addItemDecoration(new SectionDividerDecoration(getActivity(), getResources().getColor(R.color.app_default_bg_color)));
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // No page is requested while the adapter shows an error, so a failed page is not
                // retried on each scroll; onRefresh clears the error first.
                if (!contentAdapter.hasError()) {
                    pageIndex++;
                    // -1 is sent for a sort or filter that has not been chosen.
                    viewModel.loadContents(pageIndex,
                            viewModel.getSelectedSort() != null ? viewModel.getSelectedSort().getId() : -1,
                            viewModel.getSelectedFilter() != null ? viewModel.getSelectedFilter().getId() : -1,
                            selectedUserId);
                }
            }

            @Override
            public void onScrollDragging() {
                // Pull-to-refresh is turned off while the list is dragged and turned back on when
                // scrolling stops.
                swipeRefresh.setEnabled(false);
            }

            @Override
            public void onScrollIdle() {
                swipeRefresh.setEnabled(true);
                try {
                    // When scrolling stops, everything up to the last visible row is reported as
                    // seen.
                    trackVisibleContents(layoutManager.findLastVisibleItemPosition());
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public boolean canLoadMore() {
                // Pagination stops once the view model reports no more pages.
                return viewModel.getHasMore();
            }

            @Override
            public void onNotAtTop() {
                try {
                    // Uses the highest position seen so far; an empty or failing result ends in
                    // the catch and reports nothing.
                    trackVisibleContents(Collections.max(getSeenPositions()));
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onAtTop() {
            }
        };
        // Loaded before any sort change, because onSortChanged reads the user id from it.
        userData = NewPreferenceHelper.loadUserData(getContext());
        if (menuType == 2) {
            selectedUserId = 0;
        } else {
            selectedUserId = -1;
        }
        recyclerView.addOnScrollListener(scrollListener);
        observeLoadingState();
        observeShare();
        D8();
        observePermissions();
        observeFilterFlag();
        H8();
        G8();
        E8();
        // The first load uses filterType from the arguments rather than the view model's filter.
        viewModel.loadContents(pageIndex, viewModel.getSortId(), filterType, selectedUserId);
        // Featured items load only for the plain menu list: not when opened from a user
        // recognition, and not when filtering by a user.
        if (!fromUserRecognition && filterUserId == -1) {
            viewModel.loadFeaturedItems(viewModel.getSortId());
        }
        contentViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);
        swipeRefresh.setOnRefreshListener(this);
        if (swipeRefresh != null) {
            // The refresh spinner takes the toolbar's colours, with the foreground as the arrow
            // and the background as the circle.
            swipeRefresh.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    /**
     * Broadcasts the item with an action code. Every registered contentUpdateReceiver, this
     * fragment's own included, copies the fields for that code onto its matching item, which keeps
     * other open lists in step.
     */
    private void sendContentUpdate(Content content, int action) {
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", content);
            intent.putExtra("extra_content_action", action);
            broadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Each loading state maps to one base-class call; unlisted states do nothing.
     */
    private void handleLoadingState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
            case CIRCULAR_LOADING:
                refreshTheme();
                break;
            case CIRCULAR_LOADING_COMPLETED:
                detachConnectivity();
                break;
            default:
                break;
        }
    }

    // Reports the contents scrolled into view since the last report.
    private void trackVisibleContents(int lastPosition) throws Exception {
        // Example: last visible position 4 gives requestedIndex 5; with loadedIndex 2, items 2 to
        // 4 are reported and loadedIndex becomes 5. Scrolling back up gives requestedIndex no
        // higher than loadedIndex, so nothing is reported twice.
        requestedIndex = lastPosition + 1;
        if (contentList.size() >= requestedIndex) {
            if (loadedIndex < requestedIndex) {
                List<Content> visibleContents = contentList.subList(loadedIndex, requestedIndex);
                loadedIndex = requestedIndex;
                contentViewModel.trackFeedActivities(visibleContents, ActivityCategory.MENU.getLabel(), String.valueOf(menuId));
            }
        }
    }

    /**
     * Reloads when the sort id or the filter id differs from the view model's, or when
     * selectedUserId is 0 or more. For example, with user -1 and an unchanged sort and filter,
     * nothing happens. On reload any changed value is stored, the page resets to 0, the list is
     * emptied and page 0 is requested.
     */
    public final void applySort(Sort sort, Sort sorttwo) throws Exception {
        boolean shouldLoad = false;

            if (sort != null && sort.getId() != viewModel.getSortId()) {
                shouldLoad = true;
            }
            if (sorttwo != null && sorttwo.getId() != viewModel.getFilterId()) {
                shouldLoad = true;
            }
            if (this.selectedUserId >= 0) {
                shouldLoad = true;
            }
            if (shouldLoad) {
                if (sort != null && sort.getId() != viewModel.getSortId()) {
                    viewModel.setSelectedSort(sort);
                    contentAdapter.notifyDataSetChanged();

                }
                // The comparison reads the view model's selected filter directly, so a filter must
                // already be selected whenever sorttwo is passed.
                if (sorttwo != null && sorttwo.getId() != viewModel.getSelectedFilter().getId()) {
                    viewModel.setSelectedFilter(sorttwo);
                    contentAdapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                contentList.clear();
                // Calendar menus load with the selected filter and user; every other type loads
                // with filter -1 and user 0.
                if (menuType == 2) {
                    viewModel.loadContents(pageIndex, viewModel.getSortId(), viewModel.getSelectedFilter().getId(), this.selectedUserId);
                } else {
                    viewModel.loadContents(pageIndex, viewModel.getSortId(), -1, 0);
                }
            }
    }

    public void onScrolledToEnd() {

    }

    /**
     * Code 3 repeats the calendar event add for the item saved by item action 3.
     */
    @Override
    public void onPermissionDenied(int sortType) {
        if (sortType == 3) {
            try {
                GreetingHelper.addCalendarEvent(getContext(), pendingContent);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    /**
     * A retry is a full refresh from page 0.
     */
    @Override
    public void onRetry() {
        onRefresh();
    }

    /**
     * The retry of the empty-state view runs the same reload as the list's own retry.
     */
    @Override
    public void onEmptyStateRetry() {
        onRetry();
    }

    @Override
    public void onMilestoneSelected(MilestoneData item, int position) {

    }

    /**
     * Cancelling the dialog starts ChatPermissionCodes.request for this fragment.
     */
    @Override
    public void onCancel() {
        ChatPermissionCodes.request(ContentListFragment.this);
    }

    @Override
    public void onEmpty() {


        // The filter sheet opens only when more than one filter exists and filter options are on,
        // which happens only for calendar menus.
        if (getFilters() != null) {
            if (getFilters().size() > 1) {
                Bundle bundle = new Bundle();
                try {
                    if (showFilterOptions) {
                        if (getFilters() != null) {
                            if (getFilters().size() > 1) {
                                bundle.putParcelableArrayList("extra_filters", getFilters());
                            }
                        }
                        ContentListFilterSheet contentFilterBottomSheet = ContentListFilterSheet.getInstance(bundle);
                        contentFilterBottomSheet.setListener(this);
                        contentFilterBottomSheet.show(getActivity().getSupportFragmentManager(), ContentListFilterSheet.class.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears any adapter error so that pagination can resume, then reloads page 0 with the current
     * sort, filter and user. Featured items are reloaded under the same conditions as in
     * setupViews.
     */
    @Override
    public void onRefresh() {
        try {
            clearAdapterError();
            pageIndex = 0;
            viewModel.loadContents(0, viewModel.getSortId(), viewModel.getFilterId(), this.selectedUserId);
            if (!fromUserRecognition && filterUserId == -1) {
                viewModel.loadFeaturedItems(viewModel.getSortId());
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {

    }

    /**
     * Inserts a header row at index 0. Non-calendar lists show "By" plus the selected sort's
     * title; calendar lists show the selected filter's title. A null list throws ServerException
     * instead of being skipped.
     */
    public final void addStickyHeader(List<Content> contentList) throws Exception {
        if (contentList == null)
            throw new ServerException("Contentlist is null");


        // && binds tighter than ||: the header appears when a sort is selected and more than one
        // sort exists, or when the list is a calendar menu with more than one filter.
        if (viewModel.getSelectedSort() != null && viewModel.getSorts() != null && viewModel.getSorts().size() > 1 || (menuType == 2 && getFilters() != null && getFilters().size() > 1)) {
            // Content type -1 marks the sort/filter header row.
            Content sortContent = new Content();
            sortContent.setType(-1);
            StickyHeader stickyHeader = new StickyHeader();

            if (menuType != 2) {
                stickyHeader.setSortTitle(getActivity().getString(R.string.By) + " " + viewModel.getSelectedSort().getTitle());
                stickyHeader.setSortVisibility(View.VISIBLE);
                stickyHeader.setSortIcon(R.drawable.ic_channel_sort_up);
            }

            stickyHeader.setCountVisibility(View.GONE);

            if (menuType == 2 && getFilters() != null && getFilters().size() > 1) {
                stickyHeader.setFilterTitle(viewModel.getSelectedFilter().getTitle());
                stickyHeader.setFilterIconRes(R.drawable.ic_channel_filter);
            }


            sortContent.setStickyHeader(stickyHeader);
            contentList.add(0, sortContent);
        }


    }

    /**
     * For non-calendar menus, flags exactly the sort whose id matches the selected one, or the
     * first sort when none is selected. Example: sorts with ids [0, 1, 2] and selected id 5 match
     * nothing, so the fallback loop selects the sort at index 0.
     */
    public final void selectCurrentSort() throws Exception {
        if (menuType != 2) {
            if (viewModel.getSorts() != null && viewModel.getSorts().size() > 0) {
                boolean is_available = false;
                for (int i = 0; i < viewModel.getSorts().size(); i++) {
                    if (viewModel.getSelectedSort() != null) {
                        if (viewModel.getSelectedSort().getId() == viewModel.getSorts().get(i).getId()) {
                            viewModel.setSelectedSort(viewModel.getSorts().get(i));
                            viewModel.getSorts().get(i).setSelected(true);
                            is_available = true;
                        } else {
                            viewModel.getSorts().get(i).setSelected(false);
                        }
                    } else {
                        if (i == 0) {
                            viewModel.setSelectedSort(viewModel.getSorts().get(i));
                            viewModel.getSorts().get(i).setSelected(true);
                            is_available = true;
                        } else {
                            viewModel.getSorts().get(i).setSelected(false);
                        }
                    }
                }

                if (!is_available) {
                    for (int i = 0; i < viewModel.getSorts().size(); i++) {
                        if (i == 0) {
                            viewModel.setSelectedSort(viewModel.getSorts().get(i));
                            viewModel.getSorts().get(i).setSelected(true);
                        } else {
                            viewModel.getSorts().get(i).setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the calendar or the content filter list from AppHelper. If the view model has no
     * filter yet, the first flagged filter is adopted as currentSort, the view-model filter and
     * secondarySort. Then only the filter with the selected id keeps a selected flag.
     */
    public final ArrayList<Sort> getFilters() {
        ArrayList<Sort> filters;
        if (menuType == 2) {
            //Calendar menu
            filters = AppHelper.getCalendarFilters(getActivity());
        } else {
            filters = AppHelper.getContentFilters(getActivity());
        }
        if (filters != null) {
            if (!filters.isEmpty()) {
                if (viewModel.getSelectedFilter() == null) {
                    for (Sort s : filters) {
                        if (s.isSelected()) {
                            currentSort = s;
                            viewModel.setSelectedFilter(s);
                            secondarySort = s;
                            break;
                        }
                    }
                }
                for (Sort sort : filters) {
                    if (sort.getId() == viewModel.getSelectedFilter().getId()) {
                        sort.setSelected(viewModel.getSelectedFilter().isSelected());
                    } else {
                        sort.setSelected(false);
                    }
                }
            }

        }
        return filters;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contentlist;
    }


    /**
     * Clears the adapter's error so that onLoadMore can request pages again.
     */
    public final void clearAdapterError() {
        if (contentAdapter != null) {
            if (contentAdapter.hasError()) {
                contentAdapter.clearError();
            }
        }
    }

    /**
     * Featured items of content type 7 open a recognition detail screen through
     * sharedElementListener, with no shared views; any other type is opened by HubUtils.
     */
    @Override
    public void onFeaturedSelected(HEFeaturedItem item, int position) {
        try {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
            if (item.getContentType() == 7) {
                sharedElementListener.onSharedElements(RecognitionDetailFragment.newFeaturedInstance(item.getId(), item.getContentType(), item), sharedViews);
            } else {
                HubUtils.openFeaturedItem(getActivity(), item, sharedElementListener);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Returns true only when the carousel is visible and its on-screen rectangle does not
     * intersect its hit rectangle. True tells SwipeRefreshLayout that the child can still scroll
     * up, so the pull-to-refresh gesture does not start.
     */
    public final boolean canScrollUp(SwipeRefreshLayout swipeRefresh, View child) {
        boolean isScrollable = false;
        if (viewPagerLayout != null) {
            final Rect viewPagerGlobalVisibleOffset = new Rect();
            viewPagerLayout.getGlobalVisibleRect(viewPagerGlobalVisibleOffset);
            final Rect hitVpRecewPagerPort = new Rect();
            viewPagerLayout.getHitRect(hitVpRecewPagerPort);
            if (viewPagerLayout.getVisibility() == View.VISIBLE && !Rect.intersects(viewPagerGlobalVisibleOffset, hitVpRecewPagerPort)) {
                isScrollable = true;
            }
        }
        return isScrollable;
    }

    /**
     * Rebuilds the options menu so the post item follows the new flag. A null value fails on
     * unboxing and is only logged.
     */
    public final void setShowPostAction(Boolean showPostAction) {
        try {
            this.showPostAction = showPostAction;
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onCleared() {

    }

    /**
     * A null permission set is ignored; otherwise the menu is rebuilt so that tintMenuIcons
     * receives the search permissions.
     */
    public final void setSearchPermissions(AppPermissions appPermissions) {
        try {
            if (appPermissions != null) {
                searchPermissions = appPermissions.getSearch();
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public Class<ContentListViewModel> getViewModelClass() {
        return ContentListViewModel.class;
    }

    /**
     * Order matters. The spinner and loading footer are removed, page 0 replaces the list while
     * later pages append, and the end marker is shown when no pages remain. The header is added
     * only on page 0, so it appears once, at index 0, before the adapter is refreshed.
     */
    public final void showContent(List list) {
        try {
            swipeRefresh.setRefreshing(false);
            contentAdapter.removeLoadingFooter();
            if (pageIndex == 0) {
                contentList.clear();
            }
            contentList.addAll(list);
            if (!viewModel.getHasMore()) {
                contentAdapter.showEndOfList();
            }
            if (pageIndex == 0) {
                selectCurrentSort();
                addStickyHeader(contentList);
            }

            contentAdapter.notifyDataSetChanged();

            // The carousel is shown only when it already holds featured items, as set by
            // showFeaturedItems.
            if (viewPagerLayout != null && viewPagerLayout.getFaturedList() != null && !viewPagerLayout.getFaturedList().isEmpty()) {
                viewPagerLayout.refresh();
                viewPagerLayout.setVisibility(View.VISIBLE);
            } else {
                viewPagerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ContentListViewModelFactory(getActivity().getApplication(), getArguments(), getActivity());
    }

    /**
     * Calendar lists keep the header on a failed first page: the list is emptied, the header is
     * rebuilt, the app bar is expanded when the carousel has items, and the error is shown in the
     * list. Other menu types pass the error to handleError.
     */
    public final void showError(Throwable throwable) {
        if (menuType == 2) {
            if (pageIndex == 0) {
                try {
                    contentList.clear();
                    selectCurrentSort();
                    addStickyHeader(contentList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            contentAdapter.notifyDataSetChanged();

            if (viewPagerLayout != null && viewPagerLayout.getFaturedList() != null && !viewPagerLayout.getFaturedList().isEmpty()) {
                appBarLayout.setExpanded(true);
                viewPagerLayout.setVisibility(View.VISIBLE);
            } else {
                viewPagerLayout.setVisibility(View.GONE);
            }

            contentAdapter.showError(throwable);
        } else {
            handleError(throwable);
        }

        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        // With an empty list, shouldUseToast is false and the error is shown in the list, unless
        // the adapter already shows one.
        if (!shouldUseToast()) {
            if (contentAdapter != null) {
                if (!contentAdapter.hasError()) {
                    contentAdapter.showError(throwable);
                }
            }
        }
    }

    /**
     * Applies the sheet's choice and then records the filter side as currentSort; nothing happens
     * when both are null.
     */
    @Override
    public void onSortSelected(Sort primarySort, Sort secondarySort) {
        if (primarySort != null || secondarySort != null) {
            try {
                applySort(primarySort, secondarySort);
                this.currentSort = secondarySort;
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    /**
     * A share action (isShareAction true) stores the link on the item and shares the item itself;
     * otherwise the title and link are shared as plain text.
     */
    public final void shareContentItem(ExternalShare shareModel) {
        try {
            if (isShareAction) {
                shareContent.setUrl(shareModel.getShareLink());
                HubUtils.shareContent(getActivity(), shareContent);
            } else {
                HubUtils.shareText(getActivity(), shareContent.getTitle() + " " + shareModel.getShareLink());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments missing from the bundle fall back to defaults here: menu type 15, screen type
        // 0, menu id 0, filter user -1, filter 1.
        label = getArguments().getString("extra_label");
        menuType = getArguments().getInt("extra_menu_type", 15);
        screenType = getArguments().getInt("type_to_open_screen", 0);
        menuId = getArguments().getInt("extra_menu_id", 0);
        categories = (ArrayList<Integer>) getArguments().getSerializable("extra_categories");
        filterUserId = getArguments().getInt("extra_content_filter_userid", -1);
        filterType = getArguments().getInt("extra_content_filter", 1);
        fromUserRecognition = getArguments().getBoolean("extra_from_user_recognition", false);
    }

    /**
     * Data is set even for an empty list so the carousel's own list is cleared; showContent checks
     * that list to decide the carousel's visibility.
     */
    public final void showFeaturedItems(List<HEFeaturedItem> items) {
        try {
            if (!items.isEmpty()) {
                viewPagerLayout.setData(items);
                viewPagerLayout.refresh();
                viewPagerLayout.setVisibility(View.VISIBLE);
            } else {
                viewPagerLayout.setData(items);
                viewPagerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Null or empty messages are not shown.
     */
    public final void showToast(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void onLoadingStateChanged(LoadingState2 state) {
        try {
            handleLoadingState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The adapter calls this with an action code, the model for the row and its position. Codes
     * that update an item replace it in contentList and broadcast the matching update code; the
     * others open screens, dialogs or shares. Every failure is logged.
     */
    @Override
    public void onItemActionSelected(int action, Object model, int position) {
        try {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
            switch (action) {
                case 0:
                    // Action 0 opens the item: type 7 as a recognition detail, anything else
                    // through HubUtils.
                    Content item = (Content) model;
                    item.setDetailText(ActivityCategory.MENU.getLabel());
                    if (item.getType() == 7) {
                        sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(item), sharedViews);
                    } else
                        HubUtils.openContent(getActivity(), item, sharedElementListener);
                    break;
                case 1:
                    // Action 1 rebuilds the rich text, replaces the row and broadcasts update 9 so
                    // that other lists copy the new like state.
                    item = (Content) model;
                    item.prepareRichText(getActivity(), true);
                    replaceContentAt(position, item);
                    sendContentUpdate(contentList.get(position), 9);
                    break;
                case 26:
                    // Action 26 passes an ErrorEvent model to handleError on the UI thread; any
                    // other model is ignored.
                    getActivity().runOnUiThread(() -> showErrorIfNeeded(model));
                    break;
                case 16:
                    // Action 16 carries a user id as an Integer and opens that user's profile.
                    sharedElementListener.onSharedElements(ProfileFragment.newInstance(getActivity(), ((Integer) model), false), sharedViews);
                    break;
                case 17:
                    // Actions 17 and 23 remember the item and fetch its share link;
                    // shareContentItem finishes the share when the link arrives, as text for 17 or
                    // as content for 23.
                    isShareAction = false;
                    shareContent = (Content) model;
                    viewModel.fetchShareLink(shareContent.getContentId());
                    break;
                case 23:
                    isShareAction = true;
                    shareContent = (Content) model;
                    viewModel.fetchShareLink(shareContent.getContentId());
                    break;
                case 2:
                    item = (Content) model;
                    sharedElementListener.onSharedElements(AttendeesFragment.newInstance(item.getTitle(), item.getContentId(),
                            item.getRemoveMaybeRsvp()), sharedViews);
                    break;
                case 3:
                    // The item is saved first, so a permission callback with code 3 can repeat the
                    // add.
                    pendingContent = (Content) model;
                    GreetingHelper.addCalendarEvent(getContext(), pendingContent);
                    break;
                case 18:
                    onRetry();
                    break;
                case 4:
                    // Action 4 replaces the row and broadcasts update 16, which copies RSVP
                    // status, counts and users.
                    replaceContentAt(position, ((Content) model));
                    sendContentUpdate(contentList.get(position), 16);
                    break;
                case 29:

                    try {
                        replaceContentAt(position, ((Content) model));
                        sendContentUpdate(contentList.get(position), 9);
                    } catch (Exception e) {
                        logException(e);
                    }
                    break;
                case 31:
                    // Action 31 edits the item's first comment; the item must have at least one
                    // comment.
                    item = (Content) model;
                    Bundle bundle = new Bundle();
                    bundle.putInt("content_id", item.getContentId());
                    bundle.putString("navigated_from", "parent_comment");
                    bundle.putParcelable("parent_comment", item.getComments().get(0));
                    bundle.putInt("CONTENT_TYPE", item.getType());
                    EditCommentDialog.newInstance(bundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
                    break;
                case 40:
                    // Action 40 replaces the row and broadcasts update 17, which copies the
                    // bookmark flag.
                    replaceContent(position, (Content) model);
                    sendContentUpdate(contentList.get(position), 17);
                    break;
                case 32:
                    // Action 32 edits the first reply of the first comment, so both must exist.
                    item = (Content) model;
                    bundle = new Bundle();
                    bundle.putInt("content_id", item.getContentId());
                    bundle.putString("navigated_from", "child_comment");
                    bundle.putParcelable("parent_comment", item.getComments().get(0));
                    bundle.putParcelable("child_comment", item.getComments().get(0).getReplies().get(0));
                    bundle.putInt("CONTENT_TYPE", item.getType());
                    EditCommentDialog.newInstance(bundle).show(getActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
                    break;
                case 30:
                case 33:
                    // Actions 30 and 33 open the nested comment screen on the first reply of the
                    // first comment, with 33 recorded as a reply to a child comment. reply_id is
                    // added only when replies exist, but comment_text and child_comment below
                    // still read the first reply.
                    item = (Content) model;
                    bundle = new Bundle();
                    bundle.putInt("content_id", item.getContentId());
                    bundle.putInt("comment_id", item.getComments().get(0).getCommentId());
                    if (item.getComments().get(0).getReplies() != null && item.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", item.getComments().get(0).getReplies().get(0).getId());
                    }
                    if (item.getType() == 7) {
                        // The expression gives the creator's avatar URL when the creator exists
                        // and the URL is non-empty, and an empty string otherwise.
                        bundle.putString("posted_user_image", item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : "");
                    } else {
                        bundle.putString("posted_user_image", item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : "");
                    }
                    bundle.putParcelable("extra_content", item);
                    // The creator's name is read without a null check, so the item needs a creator
                    // here.
                    bundle.putString("posted_user_name", item.getCreatedBy().getFirstName() + " " + item.getCreatedBy().getLastName());
                    bundle.putString("comment_title", item.getTitle());
                    bundle.putBoolean("extra_can_comment", AppHelper.canComment(item));
                    bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(item));
                    bundle.putString("navigated_from", action == 33 ? "onReplyChildComment" : "child_comment");
                    bundle.putString("comment_text", item.getComments().get(0).getReplies().get(0).getComment());
                    bundle.putParcelable("child_comment", item.getComments().get(0).getReplies().get(0));
                    bundle.putInt("CONTENT_TYPE", item.getType());
                    NestedCommentsActivity.launch(getActivity(), bundle);
                    break;
                case 43:
                case 28:
                    // Actions 43 and 28 open the nested comment screen on the item's first
                    // comment, with 43 recorded as a reply to the parent comment.
                    item = (Content) model;
                    bundle = new Bundle();
                    bundle.putInt("content_id", item.getContentId());
                    bundle.putInt("comment_id", item.getComments().get(0).getCommentId());
                    if (item.getComments().get(0).getReplies() != null && item.getComments().get(0).getReplies().size() > 0) {
                        bundle.putInt("reply_id", item.getComments().get(0).getReplies().get(0).getId());
                    }
                    if (item.getType() == 7) {
                        bundle.putString("posted_user_image", item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : "");
                    } else {
                        bundle.putString("posted_user_image", item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : item.getCreatedBy() != null && !TextUtils.isEmpty(item.getCreatedBy().getAvatarUrl()) ? item.getCreatedBy().getAvatarUrl() : "");
                    }
                    bundle.putString("posted_user_name", item.getCreatedBy().getFirstName() + " " + item.getCreatedBy().getLastName());
                    bundle.putString("comment_title", item.getTitle());
                    bundle.putBoolean("extra_can_comment", AppHelper.canComment(item));
                    bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(item));
                    bundle.putString("navigated_from", action == 43 ? "onReplyParentComment" : "parent_comment");
                    bundle.putString("comment_text", item.getComments().get(0).getComment());
                    bundle.putParcelable("extra_content", item);
                    bundle.putParcelable("parent_comment", item.getComments().get(0));
                    bundle.putInt("CONTENT_TYPE", item.getType());
                    NestedCommentsActivity.launch(getActivity(), bundle);
                    break;
            }
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Clears and reinflates the toolbar menu on every call, so repeated calls from onHiddenChanged
     * and invalidateOptionsMenu never duplicate items. The calendar item is shown only for menu
     * type 2, and the post item only for types 9 and 12 while showPostAction is true.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (toolbar != null) {
            if (toolbar.getMenu() != null) {
                toolbar.getMenu().clear();
            }
            toolbar.inflateMenu(R.menu.menu_idea);

            Menu toolbarMenu = toolbar.getMenu();
            if (toolbarMenu != null) {
                postMenuItem = toolbarMenu.findItem(R.id.action_post_story);
                if (menuType == 2) {
                    calendarMenuItem = toolbarMenu.findItem(R.id.action_calendar);
                    calendarMenuItem.setVisible(true);
                }
                if (menuType == 9) {
                    if (showPostAction) {
                        postMenuItem.setVisible(true);
                    } else {
                        postMenuItem.setVisible(false);
                    }
                } else if (menuType == 12) {
                    if (showPostAction) {
                        postMenuItem.setVisible(true);
                    } else {
                        postMenuItem.setVisible(false);
                    }
                } else {
                    postMenuItem.setVisible(false);
                }

                // With search permissions present the icons are tinted using them; without them
                // only the titles are tinted.
                if (searchPermissions != null) {
                    tintMenuIcons(toolbarMenu, searchPermissions);
                } else {
                    tintMenuTitles(toolbarMenu);
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Home does nothing. The post item opens the recognition screen for menu type 12, or the story
     * screen with the categories. Search opens the global search with the current sort, posted-by
     * and categories. The calendar item opens the calendar with currentSort's id, or 1 when it is
     * null, and the selected user.
     */
    public final void handleMenuClick(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {

        } else if (menuItem.getItemId() == R.id.action_post_story) {
            if (menuType == 12) {
                Intent intent = new Intent(getActivity(), HEPostRecognition.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), HEPostStory.class);
                intent.putExtra("extra_categories", categories);
                startActivity(intent);
            }
        } else if (menuItem.getItemId() == R.id.action_search) {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
            Bundle bundle = new Bundle();
            bundle.putInt("type_to_open_screen", screenType);
            bundle.putInt("extra_sort_filter", viewModel.getSortId());
            bundle.putBoolean("extra_show_global_search", true);
            bundle.putInt("extra_posted_by", viewModel.getPostedBy());
            bundle.putSerializable("extra_categories", categories);
            sharedElementListener.onSharedElements(GlobalSearchFragment.newInstance(bundle), sharedViews);
        } else if (menuItem.getItemId() == R.id.action_calendar) {
            ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
            int sorttype = currentSort != null ? currentSort.getId() : 1;
            sharedElementListener.onSharedElements(CalendarFragment.newInstance(sorttype, selectedUserId), sharedViews);
        }

    }


    /**
     * The view model receives the current activity before setupViews runs. The options menu is
     * enabled unless the list was opened from a user recognition, and the toolbar is hidden when
     * filtering by a user. Any setup failure is logged, and the root view is returned anyway.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            // The view model outlives a recreated activity, so it is given the current one.
            viewModel.activity = getActivity();
            AppHelper.setAppLanguage(getContext(), NewPreferenceHelper.getLocale(getContext()));
            if (!fromUserRecognition) {
                setHasOptionsMenu(true);
            }
            if (filterUserId == -1) {
                setToolbarTitle(label);
            } else {
                toolbar.setVisibility(View.GONE);
            }
            setupViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    /**
     * Only ErrorEvent models are handled; anything else is ignored.
     */
    public final void showErrorIfNeeded(Object model) {
        if (model instanceof ErrorEvent) {
            ErrorEvent event = (ErrorEvent) model;
            handleError(event);
        }
    }


    /**
     * Unregisters the three receivers registered in setupViews, so no broadcast reaches this
     * fragment after destruction.
     */
    @Override
    public void onDestroy() {
        broadcastManager.unregisterReceiver(contentUpdateReceiver);
        broadcastManager.unregisterReceiver(commentEditedReceiver);
        broadcastManager.unregisterReceiver(commentReplyReceiver);
        super.onDestroy();
    }

    /**
     * True when the list already has entries. showError uses it: with entries present the error
     * row is not added to the list.
     */
    @Override
    public boolean shouldUseToast() {
        boolean shouldUseToast = false;
        try {
            shouldUseToast = contentList != null && !contentList.isEmpty();
        } catch (Exception e) {
            logException(e);
        }
        return shouldUseToast;
    }

    /**
     * For non-calendar menus with more than one sort, flags the current sort, orders the sorts by
     * ascending id, and opens the sheet with them; its choice returns through onSortSelected or
     * onSortChanged.
     */
    @Override
    public void onLoading() {


        Bundle bundle = new Bundle();
        try {
            if (menuType != 2) {
                if (viewModel.getSorts() != null && viewModel.getSorts().size() > 1) {
                    selectCurrentSort();
                    Collections.sort(viewModel.getSorts(), new SortComparator());
                    bundle.putParcelableArrayList("extra_sorts", viewModel.getSorts());
                    ContentListFilterSheet contentFilterBottomSheet = ContentListFilterSheet.getInstance(bundle);
                    contentFilterBottomSheet.setListener(this);
                    contentFilterBottomSheet.show(getActivity().getSupportFragmentManager(), ContentListFilterSheet.class.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders sorts by ascending id. Integer.compareTo is used rather than subtraction, so large
     * ids cannot overflow the result.
     */
    public class SortComparator implements Comparator<Sort> {
        @Override
        public int compare(Sort lhs, Sort rhs) {
            return Integer.valueOf(lhs.getId()).compareTo(rhs.getId());
        }
    }
}
