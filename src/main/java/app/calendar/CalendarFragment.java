/*
 * Shows a month calendar that spans 24 months either side of the current month and, below it, a
 * list of the events on the selected day. Each month's events come from the view model when the
 * month is first scrolled to. populateEvents then files them by day in eventsByMonth, and the day
 * binder and loadEventsForDate read that map to mark days and to fill the shared contents list
 * behind the adapter. Three local broadcast receivers registered in initViews, and removed in
 * onDestroyView, patch rows in that list when content, comments or replies change elsewhere.
 * onItemActionSelected routes row actions from the adapter to detail screens, comment dialogs and
 * the nested comments screen.
 */
package app.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.cybenex.appactivitytrackor.models.ActivityCategory;
import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.newmodels.StickyHeader;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;
import com.kizitonwose.calendar.view.CalendarView;

import app.ui.EditCommentDialog;

import callbacks.ItemClickListener;
import callbacks.LoadStateListener;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import ui.adapters.ContentFeedAdapter;

import androidx.recyclerview.widget.DividerItemDecoration;

import app.comments.AttendeesFragment;
import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;

import app.content.ContentViewModel2;
import app.content.ContentViewModelFactory;

import app.interaction2.BaseFragment;

import androidx.core.util.Pair;
import kotlin.Unit;

import app.carousel.StickyHeaderDecoration;

import app.media2.SectionDividerDecoration;

import clicks.DebouncedClickListener;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;

import app.error.ErrorEvent;
import app.error.ServerException;

import app.upload.LoadingState2;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import com.kizitonwose.calendar.core.CalendarDay;
import com.kizitonwose.calendar.core.CalendarMonth;
import com.kizitonwose.calendar.core.DayPosition;
import com.kizitonwose.calendar.view.MonthDayBinder;
import com.kizitonwose.calendar.view.ViewContainer;

/**
 * The fragment passes itself to ContentFeedAdapter as its item listener, so every row action
 * arrives in onItemActionSelected, and it serves as the click handler for both month arrows.
 */
public class CalendarFragment extends BaseFragment<ContentViewModel2> implements View.OnClickListener, LoadStateListener, ItemClickListener {
    public RecyclerView recyclerView;
    /**
     * The list that backs the adapter, since the same instance is passed to ContentFeedAdapter in
     * initViews. It holds the selected day's events, with a header row of type -1 at index 0
     * whenever there is at least one event.
     */
    public List<Content> contents;
    public CalendarView calendarView;
    public TextView monthYearText;
    public ImageView previousMonthButton, nextMonthButton;
    /**
     * Set to the current date in initViews and changed only by onDayClick. The day binder compares
     * each bound date with it to pick the highlight.
     */
    public LocalDate selectedDate;
    public LocalDate today;
    /**
     * The month the calendar is on. onMonthScroll and the arrow clicks update it, and
     * populateEvents files an incoming event list under whatever month it holds at that moment.
     */
    public YearMonth currentMonth;
    /**
     * Bounds passed to calendarView.setup, 24 months before and after the current month, which
     * gives 49 months in all. initViews recomputes them from the date at view creation.
     */
    public YearMonth startMonth, endMonth;
    public DateTimeFormatter monthFormatter;
    public DateTimeFormatter yearMonthFormatter;
    /**
     * Outer key is the month; inner key is the day of the month as an unpadded decimal string ("1"
     * to "31"); the value is every event that covers that day. Having a month key means the month
     * has already been filed, so onMonthScroll does not fetch it again.
     */
    public HashMap<YearMonth, HashMap<String, List<Content>>> eventsByMonth;
    /**
     * Static, so the most recent newInstance call sets the filter for every instance. The values
     * go unchanged to viewModel.fetchContents in onMonthScroll.
     */
    public static int filterType;
    public static int filterId;
    /**
     * Checked before an action 9 broadcast is applied to a row, and set back to false after every
     * action 9 broadcast is handled.
     */
    public boolean loading;
    /**
     * Assigned in initViews. onDestroyView needs it to unregister the three receivers, so
     * onDestroyView relies on initViews having run.
     */
    public LocalBroadcastManager localBroadcastManager;
    public SwipeRefreshLayout swipeRefresh;
    public ContentFeedAdapter adapter;

    public ShimmerFrameLayout shimmerLayout6;

    /**
     * These values are provisional. initViews sets currentMonth, startMonth and endMonth again
     * from the date at the time the view is created.
     */
    public CalendarFragment () {
        this.currentMonth = YearMonth.now();
        this.startMonth = this.currentMonth.minusMonths(24);
        this.endMonth = this.currentMonth.plusMonths(24);
        // Pattern "MMMM" gives the full month name in the default locale. onMonthScroll appends
        // the year to it for the header text.
        this.monthFormatter = DateTimeFormatter.ofPattern("MMMM");
        this.yearMonthFormatter = DateTimeFormatter.ofPattern("yyyy-MM");
    }

    /**
     * Builds a placeholder row of type -1 that carries a StickyHeader titled with the number of
     * events and puts it first. It is called after the day's events are added, so the count covers
     * events only: three events give "Events (3)" and a list of four rows.
     */
    private void addEventsHeader(List<Content> contentList) throws Exception {
        if (contentList == null) {
            // A null list is reported as a ServerException. The only caller, loadEventsForDate,
            // ignores it.
            throw new ServerException("Contentlist is null");
        }
        Content header = new Content();
        header.setType(-1);
        StickyHeader stickyHeader = new StickyHeader();

        stickyHeader.setTitle("Events"+" ("+String.valueOf(contentList.size())+")");
        stickyHeader.setHeaderType(0);
        header.setStickyHeader(stickyHeader);
        // Inserting at index 0 moves every event down by one. The action 10 branch of
        // contentUpdateReceiver checks for this type -1 row at index 0 so that new items go below
        // it.
        contents.add(0, header);
    }

    /**
     * Any exception from dispatching is logged here rather than thrown out of the LiveData
     * observer callback.
     */
    private void handleLoadState(app.upload.LoadingState2  state) {
        try {
            dispatchLoadState(state);
        }  catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The filter goes into static fields before the fragment is constructed. Nothing is put in an
     * arguments bundle, so the values are not kept in fragment arguments across recreation.
     */
    public static CalendarFragment newInstance(int type,int id) {
        filterType = type;
        filterId = id;
        return new app.calendar.CalendarFragment();
    }

    /**
     * Tied to the view lifecycle owner, so the observation ends with the view. Both observers need
     * viewModel, which is why they are the last calls in initViews.
     */
    private void observeLoadState() throws NullPointerException {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), app.calendar.CalendarFragment.this::handleLoadState);
    }

    /**
     * Sends the row's content with an action code on "content_object_update_action". That is also
     * the action contentUpdateReceiver listens for, so this fragment receives its own update.
     * Codes 9, 16 and 17 sent from onItemActionSelected match branches of processAction.
     */
    private void broadcastContentUpdate(Content update, int type) {
        try {
            Intent intent = new Intent("content_object_update_action");
            intent.putExtra("extra_content_item", update);
            intent.putExtra("extra_content_action", type);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Maps each of the four load states to a base class method. A state that matches no case
     * leaves the screen as it is.
     */
    private void dispatchLoadState(app.upload.LoadingState2 state) throws Exception {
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
        }
    }

    /**
     * Returns true only when the list exists and has at least one row. A null list, an empty list
     * or an exception gives false.
     */
    @Override
    public boolean shouldUseToast() {
        try {
            if (contents != null) {
                return contents == null || !contents.isEmpty();
            }
            return false;
        }  catch (Exception e) {
            logException(e);
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_calender;
    }

    @Override
    public Class<ContentViewModel2> getViewModelClass() {
        return ContentViewModel2.class;
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public void applyFragmentTheme() {

    }

    /**
     * The target month is worked out from the first visible month, not from currentMonth, so the
     * arrows stay in step after the user swipes. The header text and any fetch are left to
     * onMonthScroll, the month scroll listener set in initViews.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == nextMonthButton) {
                currentMonth = calendarView.findFirstVisibleMonth().getYearMonth().plusMonths(1);
                calendarView.scrollToMonth(currentMonth);
            } else if (view == previousMonthButton) {
                currentMonth = calendarView.findFirstVisibleMonth().getYearMonth().minusMonths(1);
                calendarView.scrollToMonth(currentMonth);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives the Application, not the activity, when it builds the view model.
        return new ContentViewModelFactory(requireActivity().getApplication());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the fragment take part in the options menu. onOptionsItemSelected only passes the
        // call to super.
        setHasOptionsMenu(true);
    }

    /**
     * Dispatches on the adapter's request code, and the code decides the type of result: a Content
     * for most codes, an Integer user id for 16, and a possible ErrorEvent for 26. Any failure is
     * logged by the outer catch and the action is dropped, including a wrong cast, a null creator
     * or an empty comment list.
     */
    @Override
    public void onItemActionSelected(int requestCode, Object result, int position) {
        try {
            // Always empty, so each screen opened through sharedElementListener gets no shared
            // element views.
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            // Code 0 opens the detail screen. Type 7 content goes to the recognition detail and
            // every other type to the general content detail, after the detail text is set to the
            // menu category label.
            if (requestCode == 0) {
                Content content = (Content) result;
                content.setDetailText(ActivityCategory.MENU.getLabel());
                if (content.getType() == 7) {
                    sharedElementListener.onSharedElements(RecognitionDetailFragment.newInstance(content), sharedElements);
                } else {
                    sharedElementListener.onSharedElements(ContentDetailFragment.newInstanceFromContent(content), sharedElements);
                }
            } else if (requestCode == 1) {
                // The row is replaced first and then broadcast with action 9.
                // contentUpdateReceiver then finds the same content id and copies the like and
                // view fields back onto that row.
                updateContentItem(position, (Content) result);
                broadcastContentUpdate(contents.get(position), 9);
            } else if (requestCode == 26) {
                // Code 26 handles the result on the UI thread. onEventsUpdate acts only when the
                // result is an ErrorEvent.
                requireActivity().runOnUiThread(
                        () -> onEventsUpdate(result)
                );
            } else if (requestCode == 18) {
                onEmpty();
            } else if (requestCode == 4) {
                // Code 4 replaces the row and broadcasts action 16, which carries the RSVP fields,
                // so the receiver refreshes them.
                updateContentItem(position, (Content) result);
                broadcastContentUpdate(contents.get(position), 16);
            } else if (requestCode == 2) {
                Content content = (Content) result;
                // Code 2 opens the attendee list for the event, passing its title, id and the
                // remove-maybe RSVP flag.
                sharedElementListener.onSharedElements(AttendeesFragment.newInstance(content.getTitle(), content.getContentId(), content.getRemoveMaybeRsvp()), sharedElements);
            } else if (requestCode == 26) {
                requireActivity().runOnUiThread(() -> onEventsRefresh(result));
            } else if (requestCode == 16) {
                // For code 16 the result is the user id, boxed as an Integer, and the profile
                // screen opens for that user.
                Integer userId = (Integer) result;
                sharedElementListener.onSharedElements(ProfileFragment.newInstance(requireActivity(), userId, false), sharedElements);
            } else if (requestCode == 40) {
                // Code 40 replaces the row and broadcasts action 17, which syncs the bookmark
                // flag.
                updateContentAt(position, (Content) result);
                broadcastContentUpdate(contents.get(position), 17);
            } else if (requestCode == 29) {
                // Code 29 does the same work as code 1 but has its own try, so a failure is logged
                // here before the outer catch is reached.
                try {
                    updateContentItem(position, (Content) result);
                    broadcastContentUpdate(contents.get(position), 9);
                } catch (Exception e) {
                    logException(e);
                }
            } else if (requestCode == 31) {
                // Code 31 opens the edit dialog for the first comment on the content. The content
                // must have at least one comment.
                Content content = (Content) result;
                Bundle b = new Bundle();
                b.putInt("content_id", content.getContentId());
                b.putString("navigated_from", "parent_comment");
                b.putParcelable("parent_comment", content.getComments().get(0));
                b.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog commentDialogFragment =
                        EditCommentDialog.newInstance(b);
                commentDialogFragment.show(requireActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (requestCode == 32) {
                // Code 32 edits a reply: the child is the first reply of the first comment, so
                // both of those must exist.
                Content content = (Content) result;
                Bundle b = new Bundle();
                b.putInt("content_id", content.getContentId());
                b.putString("navigated_from", "child_comment");
                b.putParcelable("parent_comment", content.getComments().get(0));
                b.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                b.putInt("CONTENT_TYPE", content.getType());
                EditCommentDialog commentDialogFragment =
                        EditCommentDialog.newInstance(b);
                commentDialogFragment.show(requireActivity().getSupportFragmentManager(), EditCommentDialog.class.getName());
            } else if (requestCode == 28 || requestCode == 43) {
                Content content = (Content) result;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                // The reply id is added only when the first comment has at least one reply, so the
                // key is absent otherwise.
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                // For type 7 content the recognition type's image comes first and the creator's
                // image second. If neither is present, an empty string is stored.
                if (content.getType() == 7) {
                    String profileImage = "";
                    if (content.getRecognitionType() != null && content.getRecognitionType().getImageUrl() != null && !TextUtils.isEmpty(content.getRecognitionType().getImageUrl())) {
                        profileImage = content.getRecognitionType().getImageUrl();
                    } else if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                } else {
                    String profileImage = "";
                    if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                }
                bundle.putParcelable("extra_content", content);
                // Needs a non-null creator. If the creator is null, the exception is logged and
                // the screen is not launched.
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("navigated_from", requestCode == 28 ? "parent_comment" : "onReplyParentComment");
                bundle.putString("comment_text", content.getComments().get(0).getComment());
                bundle.putParcelable("parent_comment", content.getComments().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(requireActivity(), bundle);
            } else if (requestCode == 30 || requestCode == 33) {
                Content content = (Content) result;
                Bundle bundle = new Bundle();
                bundle.putInt("content_id", content.getContentId());
                bundle.putInt("comment_id", content.getComments().get(0).getCommentId());
                if (content.getComments().get(0).getReplies() != null && content.getComments().get(0).getReplies().size() > 0) {
                    bundle.putInt("reply_id", content.getComments().get(0).getReplies().get(0).getId());
                }
                if (content.getType() == 7) {
                    String profileImage = "";
                    if (content.getRecognitionType() != null && content.getRecognitionType().getImageUrl() != null && !TextUtils.isEmpty(content.getRecognitionType().getImageUrl())) {
                        profileImage = content.getRecognitionType().getImageUrl();
                    } else if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                } else {
                    String profileImage = "";
                    if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    } else if (content.getCreatedBy() != null && content.getCreatedBy().getImageUrl() != null && !TextUtils.isEmpty(content.getCreatedBy().getImageUrl())) {
                        profileImage = content.getCreatedBy().getImageUrl();
                    }
                    bundle.putString("posted_user_image", profileImage);
                }
                bundle.putParcelable("extra_content", content);
                bundle.putString("posted_user_name", content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName());
                bundle.putString("comment_title", content.getTitle());
                bundle.putBoolean("extra_can_comment", AppHelper.canComment(content));
                bundle.putBoolean("extra_can_view_comment", AppHelper.canViewComment(content));
                bundle.putString("navigated_from", requestCode == 30 ? "child_comment" : "onReplyChildComment");
                bundle.putString("comment_text", content.getComments().get(0).getReplies().get(0).getComment());
                bundle.putParcelable("child_comment", content.getComments().get(0).getReplies().get(0));
                bundle.putInt("CONTENT_TYPE", content.getType());
                NestedCommentsActivity.launch(requireActivity(), bundle);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Language setup and initViews share one try. If either one throws, the exception is logged
     * and rootView is still returned, perhaps with its views only partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        try {
            AppHelper.setAppLanguage(requireContext(), NewPreferenceHelper.getLocale(requireContext()));
            initViews();
        }  catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    /**
     * Unregisters the three receivers that initViews registered. Without this they would keep
     * touching contents and adapter after the view is gone.
     */
    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(contentUpdateReceiver);
        localBroadcastManager.unregisterReceiver(commentEditReceiver);
        localBroadcastManager.unregisterReceiver(commentReplyReceiver);
        super.onDestroyView();
    }

    /**
     * The order matters. The receivers and the adapter come first, then the day binder, then today
     * and selectedDate, which the binder reads, then calendar setup, and the observers come last.
     */
    public void initViews() {
        setToolbarTitle("My Calendar Event");
        // A new, empty map on every view creation, so each month is fetched again after the view
        // is recreated.
        this.eventsByMonth = new HashMap();
        localBroadcastManager = LocalBroadcastManager.getInstance(this.requireActivity());
        localBroadcastManager.registerReceiver(contentUpdateReceiver, new IntentFilter("content_object_update_action"));
        localBroadcastManager.registerReceiver(commentEditReceiver, new IntentFilter("action_comment_edited"));
        localBroadcastManager.registerReceiver(commentReplyReceiver, new IntentFilter("action_comment_reply_update"));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(ViewIds.sReFreshLayout);
        // Pull to refresh is turned off, although its colors are still themed below.
        swipeRefresh.setEnabled(false);
        recyclerView = rootView.findViewById(ViewIds.recyclerView_content);
        shimmerLayout6=rootView.findViewById(ViewIds.shimmerLayout);
        calendarView = rootView.findViewById(ViewIds.calendarView);
        monthYearText = rootView.findViewById(ViewIds.exFiveMonthYearText);
        nextMonthButton = rootView.findViewById(ViewIds.exFiveNextMonthImage);
        previousMonthButton = rootView.findViewById(ViewIds.exFivePreviousMonthImage);
        contents = new ArrayList<>();
        // The adapter shares the contents list, so any change to contents must be followed by a
        // refreshItems, updateItem or onItemAdded call before it shows on screen.
        adapter = new ContentFeedAdapter(this, contents, true, true);
        previousMonthButton.setOnClickListener(new DebouncedClickListener(this));
        nextMonthButton.setOnClickListener(new DebouncedClickListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(recyclerView, adapter, this));
        // With no item animator, the rows swap at once when the list is cleared and refilled for a
        // new day.
        recyclerView.setItemAnimator(null);
        DividerItemDecoration dividerDecorator = new DividerItemDecoration(requireActivity(), RecyclerView.VERTICAL);
        dividerDecorator.setDrawable(ContextCompat.getDrawable(requireActivity(), DrawableIds.divider_socialfeed_item));
        recyclerView.addItemDecoration(dividerDecorator);
        recyclerView.addItemDecoration(new SectionDividerDecoration(requireActivity(), getResources().getColor(ColorIds.app_default_bg_color)));
        recyclerView.addItemDecoration(new SectionDividerDecoration(requireActivity(), getResources().getColor(ColorIds.app_default_bg_color)));

        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefresh.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }

        // Styles each day cell in two passes: a base style from today and the selection, then an
        // override for days that have events. Binding the selected day also reloads the event
        // list, so rebinding a month refreshes the list.
        calendarView.setDayBinder(new MonthDayBinder<DayViewHolder>() {
            @Override
            public void bind(DayViewHolder container, CalendarDay data) {
                container.day = data;
                TextView textView = container.dayText;
                textView.setText(String.valueOf(data.getDate().getDayOfMonth()));
                // The three dot views are hidden on every bind.
                container.dot1.setVisibility(View.GONE);
                container.dot2.setVisibility(View.GONE);
                container.dot3.setVisibility(View.GONE);
                // Only days that belong to the shown month get the day styling and event markers.
                // Leading and trailing days from other months get the lit color and no background.
                if (data.getPosition() == DayPosition.MonthDate) {
                    textView.setTextColor(getResources().getColor(ColorIds.calendar_day));
                    // Today's look takes priority over the selection. When today is also the
                    // selected day, this branch does not load the list; the event pass below loads
                    // it if today has events.
                    if (today.equals(data.getDate())) {
                        textView.setBackgroundResource(DrawableIds.current_day_background);
                        textView.setTextColor(getResources().getColor(ColorIds.white));
                    } else if (selectedDate.equals(data.getDate())) {
                        textView.setBackgroundResource(DrawableIds.select_day_background);
                        textView.setTextColor(getResources().getColor(ColorIds.calendar_day));
                        // A selected day other than today refills the list every time it is bound,
                        // whether or not it has events.
                        loadEventsForDate(data.getDate());
                    } else {
                        textView.setBackgroundResource(0);
                    }
                    // Second pass, run only when the day's month has been filed and the day has at
                    // least one event. For example, a day with two events that is neither today
                    // nor selected ends up with day_background and black text.
                    if (eventsByMonth != null && eventsByMonth.get(YearMonth.of(data.getDate().getYear(), data.getDate().getMonth())) != null) {
                        HashMap<String, List<Content>> contentsHashMap = eventsByMonth.get(YearMonth.of(data.getDate().getYear(), data.getDate().getMonth()));
                        if (contentsHashMap.get(String.valueOf(data.getDate().getDayOfMonth())) != null && contentsHashMap.get(String.valueOf(data.getDate().getDayOfMonth())).size() > 0) {
                            if (today.equals(data.getDate())) {
                                textView.setBackgroundResource(DrawableIds.current_day_background);
                                textView.setTextColor(getResources().getColor(ColorIds.white));
                                // Loads the list for today only when today is selected and has
                                // events. At startup this happens when populateEvents rebinds the
                                // current month.
                                if (selectedDate.equals(data.getDate())) {
                                    loadEventsForDate(data.getDate());
                                }
                            } else if (selectedDate.equals(data.getDate())) {
                                // A selected day that has events gets its own background, separate
                                // from the plain selection drawable used above.
                                textView.setBackgroundResource(DrawableIds.selected_event_background);
                                textView.setTextColor(getResources().getColor(ColorIds.black));
                            } else {
                                textView.setBackgroundResource(DrawableIds.day_background);
                                textView.setTextColor(getResources().getColor(ColorIds.black));
                            }
                        }
                    }
                } else {
                    textView.setTextColor(getResources().getColor(ColorIds.calendar_day_lit));
                    textView.setBackgroundResource(0);
                }
            }

            @Override
            public DayViewHolder create(View view) {
                return new DayViewHolder(view);
            }
        });

        // Initialize the calendar
        selectedDate = LocalDate.now();
        today = LocalDate.now();
        currentMonth = YearMonth.now();
        startMonth = currentMonth.minusMonths(24);
        endMonth = currentMonth.plusMonths(24);
        // The first day of the week follows the default locale, for example Sunday for US English
        // and Monday for much of Europe.
        DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        // The first header uses an abbreviated month and the year, such as "Mar" followed by the
        // year. onMonthScroll later writes the full month name and the year.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM yyyy");
        String monthYearDisplay = currentMonth.format(formatter);
        monthYearText.setText(monthYearDisplay);
        // today and selectedDate are assigned above because setup leads to day binding, and the
        // binder calls today.equals and selectedDate.equals.
        calendarView.setup(startMonth, endMonth, firstDayOfWeek);
        calendarView.scrollToMonth(currentMonth);
        calendarView.setMonthScrollListener(calendarMonth -> onMonthScroll(calendarMonth));
        observeEvents();
        observeLoadState();
    }

    /**
     * Month scroll listener. It updates the header and currentMonth, asks for the month's events
     * if they have not been filed, rebinds the month and empties the event list. It returns null
     * to satisfy the Unit result type of the listener.
     */
    public final Unit onMonthScroll(CalendarMonth calendarMonth) {
        String monthYear = monthFormatter.format(calendarMonth.getYearMonth()) + " " + calendarMonth.getYearMonth().getYear();
        monthYearText.setText(monthYear);
        currentMonth = calendarMonth.getYearMonth();
        // Fetches only when the month has no entry. The range runs from day 01 to the month's
        // length, both at 00:00:00; for a 30-day month the end string is the year-month followed
        // by "-30 00:00:00". The results arrive later through observeEvents.
        if (eventsByMonth.get(YearMonth.of(calendarMonth.getYearMonth().getYear(), calendarMonth.getYearMonth().getMonth())) == null) {
            viewModel.fetchContents(calendarMonth.getYearMonth() + "-01" + " 00:00:00", calendarMonth.getYearMonth() + "-" + calendarMonth.getYearMonth().lengthOfMonth() + " 00:00:00", filterType, filterId);
        }
        calendarView.notifyMonthChanged(currentMonth);
        // The previous day's events are dropped, and the adapter is refreshed so that the emptied
        // list shows.
        contents.clear();
        adapter.refreshItems();
        return null;
    }

    /**
     * An inner class, so clicks can reach selectedDate, calendarView and loadEventsForDate. The
     * binder sets day on every bind, and onDayClick reads it.
     */
    public class DayViewHolder extends ViewContainer {
        public TextView dayText;
        public ConstraintLayout dayLayout;
        public CalendarDay day;
        public ImageView dot1, dot2, dot3;

        public DayViewHolder(View view) {
            super(view);
            dayText = view.findViewById(ViewIds.exFiveDayText);
            dayLayout = view.findViewById(ViewIds.exFiveDayLayout);
            dot1 = view.findViewById(ViewIds.ivDot1);
            dot2 = view.findViewById(ViewIds.ivDot2);
            dot3 = view.findViewById(ViewIds.ivDot3);

            view.setOnClickListener(this::onDayClick);
        }

        /**
         * Responds only to days of the shown month. Both the new date and the old date are
         * rebound, so the old cell loses its highlight and the new one gains it, and then the list
         * is filled for the new date.
         */
        public final void onDayClick(View view) {
            if (day.getPosition() == DayPosition.MonthDate && selectedDate != day.getDate()) {
                LocalDate oldDate = selectedDate;
                selectedDate = day.getDate();
                calendarView.notifyDateChanged(day.getDate());
                calendarView.notifyDateChanged(oldDate);
                if (eventsByMonth != null) {
                    loadEventsForDate(day.getDate());
                }
            }
        }
    }

    // Maps each day of the current month to the events running on that day
    public final void populateEvents(List<Content> eventList) {
        // A new map is built for every delivered list, so a second delivery replaces the month's
        // earlier entry instead of merging with it.
        HashMap<String, List<Content>> events = new HashMap<>();
        if (eventList != null) {
            for (Content item : eventList) {
                // Start and end are reduced to a day number and a month with its year (yyyyMM).
                // Any date that cannot be parsed throws inside the try below, and that item is
                // silently left out of the map.
                String startDay = TimeFormatter.formatDate(item.getStartedOn(), "d");
                String endDay = TimeFormatter.formatDate(item.getEndedOn(), "d");
                // The month is encoded as year × 100 + month, so for year Y, March is Y × 100 + 3.
                // These numbers order the same way as the yyyyMM values parsed from the event
                // dates, which allows the comparisons below.
                int currentMonth = this.currentMonth.getYear() * 100 + this.currentMonth.getMonthValue();
                try {
                    int startMonth = Integer.parseInt(TimeFormatter.formatDate(item.getStartedOn(), "yyyyMM"));
                    int endMonth = Integer.parseInt(TimeFormatter.formatDate(item.getEndedOn(), "yyyyMM"));
                    int startDayInt = currentMonth == startMonth ? Integer.parseInt(startDay) : 1;
                    // An event that starts in an earlier month fills from day 1, and one that ends
                    // in a later month fills to the last day of the month. For example, with
                    // currentMonth in March, an event from February 20 to March 5 covers days 1–5,
                    // and one from March 28 to April 3 covers days 28–31.
                    int endDayInt = currentMonth < endMonth ? this.currentMonth.lengthOfMonth() :
                            (currentMonth == endMonth ? Integer.parseInt(endDay) : this.currentMonth.lengthOfMonth());
                    // The event is added to the list of every day from the start day to the end
                    // day, so an event that spans three days appears under three keys.
                    for (int i = startDayInt; i <= endDayInt; i++) {
                        List<Content> list = new ArrayList<>();
                        if (String.valueOf(i) != null) {
                            // Reuses the day's existing list when it has entries; otherwise the
                            // new list created above is stored.
                            if (events.size() > 0 && events.get(String.valueOf(i)) != null && events.get(String.valueOf(i)).size() > 0) {
                                list = events.get(String.valueOf(i));
                            }
                            list.add(item);
                            events.put(String.valueOf(i), list);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Stored under the month held in currentMonth when the list arrives. A null list
            // stores nothing, so that month is fetched again the next time it is scrolled to.
            eventsByMonth.put(this.currentMonth, events);
            // Rebinds the month so that event days get their marker, and the selected day reloads
            // the list through the binder.
            calendarView.notifyMonthChanged(this.currentMonth);
        }
    }

    /**
     * Rebuilds the list for one date: the day's events, with the header inserted in front. The
     * adapter is refreshed only when the month has been filed; for a day with no events the
     * refresh shows an empty list.
     */
    public void loadEventsForDate(LocalDate date) {
        contents.clear();
        if (eventsByMonth != null && eventsByMonth.get(YearMonth.of(date.getYear(), date.getMonth())) != null) {
            HashMap<String, List<Content>> contentsHashMap = eventsByMonth.get(YearMonth.of(date.getYear(), date.getMonth()));
            if (contentsHashMap.get(String.valueOf(date.getDayOfMonth())) != null && contentsHashMap.get(String.valueOf(date.getDayOfMonth())).size() > 0) {
                contents.addAll(contentsHashMap.get(String.valueOf(date.getDayOfMonth())));
                try {
                    addEventsHeader(contents);
                } catch (Exception ignored) {

                }
            }
            adapter.refreshItems();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Acts only when the result is an ErrorEvent, which is passed to the inherited handleError.
     * Any other result is ignored.
     */
    public final void onEventsUpdate(Object result) {
        if (result instanceof ErrorEvent) {
            handleError((ErrorEvent) result);
        }
    }

    public final void onEventsRefresh(Object result) {
        if (result instanceof ErrorEvent) {
            handleError((ErrorEvent) result);
        }
    }

    public void observeEvents() {
        // Each list emitted by the view model goes to populateEvents and is filed under the
        // current month.
        viewModel.getContents().observe(getViewLifecycleOwner(), this::populateEvents);
    }

    /**
     * Replaces the row and tells the adapter about that one position. An index outside the list
     * makes List.set throw IndexOutOfBoundsException, which callers log.
     */
    public void updateContentAt(int index, Content contentAt) throws Exception {
        contents.set(index, contentAt);
        adapter.updateItem(index, contents.get(index));
    }

    public void updateContentItem(int position, Content content) throws Exception {
        contents.set(position, content);
        adapter.updateItem(position, contents.get(position));
    }

    /**
     * Keeps rows in step with content changes sent on "content_object_update_action".
     * processAction changes the matching row in place and records its index, and onComplete then
     * tells the adapter about that index.
     */
    public BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {
        // Runs on the main thread. The index of the changed row is passed to onComplete through
        // result[0], which starts at 0.
        public final void processAction(int action, Intent intent, int[] result) throws Exception {
            try {
                // Action 9 copies the like state, like count, viewed flag and liked users onto the
                // row with the same content id, then calls postProcess. It matches only the first
                // such row.
                if (action == 9) {
                    if (contents == null || contents.isEmpty()) {
                        return;
                    }
                    Content i = intent.getParcelableExtra("extra_content_item");
                    if (!loading && i != null) {
                        for (int k = 0; k < contents.size(); k++) {
                            if (contents.get(k) != null && i.getContentId() == contents.get(k).getContentId()) {
                                result[0] = k;
                                contents.get(k).setLiked(i.isLiked());
                                contents.get(k).setLikeCount(i.getLikeCount());
                                contents.get(k).setViewed(i.isViewed());
                                contents.get(k).setLikedUsers(i.getLikedUsers());
                                contents.get(k).postProcess();
                                break;
                            }
                        }
                    }
                    loading = false;
                } else if (action == 14) {
                    if (contents == null || contents.isEmpty()) return;
                    Content i = intent.getParcelableExtra("extra_content_item");
                    if (i == null) return;
                    for (int k = 0; k < contents.size(); k++) {
                        if (contents.get(k) != null && contents.get(k).getContentId() == i.getContentId()) {
                            result[0] = k;
                            contents.get(k).setViewed(true);
                            break;
                        }
                    }
                } else if (action == 16) {
                    if (contents != null && !contents.isEmpty()) {
                        Content i = intent.getParcelableExtra("extra_content_item");
                        if (i != null) {
                            for (int k = 0; k < contents.size(); k++) {
                                if (contents.get(k) != null && contents.get(k).getContentId() == i.getContentId()) {
                                    result[0] = k;
                                    contents.get(k).setStatus(i.getStatus());
                                    contents.get(k).setRsvpStatus(i.getRsvpStatus());
                                    contents.get(k).setRsvpCount(i.getRsvpCount());
                                    contents.get(k).setAdditionalGuestsCount(i.getAdditionalGuestsCount());
                                    contents.get(k).setRsvpUsers(i.getRsvpUsers());
                                    return;
                                }
                            }
                        }
                    }
                } else if (action == 10){
                    Content i = intent.getParcelableExtra("extra_content_item");
                    if (contents != null && contents.size() > 0 && contents.get(0).getType() == -1) {
                        result[0] = 1;
                        contents.add(1, i);
                    } else {
                        result[0] = 0;
                        contents.add(0, i);
                    }
                } else if (action == 17) {
                    if (contents == null || contents.isEmpty()) return;
                    Content i = intent.getParcelableExtra("extra_content_item");
                    if (i != null) {
                        for (int k = 0; k < contents.size(); k++) {
                            if (contents.get(k) != null && contents.get(k).getContentId() == i.getContentId()) {
                                result[0] = k;
                                contents.get(k).setBookmark(i.isBookmark());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("extra_content_action", -1);
            int contentId = intent.getIntExtra("extra_content_id", -1);
            int commentCount = intent.getIntExtra("extra_content_comment_count", -1);
            int[] result = new int[1];
            // Both the work and the completion are scheduled on the Android main thread, so
            // contents and the adapter are touched from that thread only.
            Completable.fromAction(() -> processAction(action, intent, result))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // no-op
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // For an insert, the adapter is told at the recorded index,
                                // whether or not a header sits at index 0, and only when the list
                                // is not empty.
                                if (action == 10) {
                                    // The adapter is told about the insert at the index saved in
                                    // processAction, with or without a header at index 0.
                                    if (contents != null && contents.size() > 0) {
                                        if (result[0] >= 0) {
                                            adapter.onItemAdded(result[0]);
                                        }
                                    }
                                } else if (action == 14 || action == 15 || action == 16 || action == 17) {
                                    if (result[0] >= 0) {
                                        adapter.updateItem(result[0], contents.get(result[0]));
                                    }
                                } else if (action == 9) {
                                    if (result[0] >= 0) {
                                        adapter.updateItem(result[0], contents.get(result[0]));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            reportUpdateObserverError(app.calendar.CalendarFragment.this, e);
                        }
                    });
        }
    };

    /**
     * Called from the anonymous observer, which needs the enclosing fragment to reach
     * logException.
     */
    public static void reportUpdateObserverError(app.calendar.CalendarFragment fragment, Throwable error) {
        fragment.logException(error);
    }

    /**
     * When a comment is edited elsewhere, sets the comment count and the full comment list on the
     * row with the same content id, then refreshes the whole adapter.
     */
    public BroadcastReceiver commentEditReceiver = new BroadcastReceiver() {
        public final void processCommentEdit(Intent intent) throws Exception {
            try {
                int contentId = intent.getIntExtra("extra_content_id", -1);
                // The count defaults to 0 when the extra is missing, and the list may be null,
                // which replaces the row's comments as it is.
                int commentCount = intent.getIntExtra("extra_comment_count", 0);
                ArrayList<Comment> comment = intent.getParcelableArrayListExtra("extra_comment_list");
                Utilities.logMessage("List CommentCount", String.valueOf(commentCount));
                if (contents != null && !contents.isEmpty()) {
                    for (Content c : contents) {
                        if (c != null && contentId == c.getContentId()) {
                            c.setCommentCount(commentCount);
                            c.setComments(comment);
                            c.postProcess();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Completable.fromAction(() -> processCommentEdit(intent))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // no-op
                        }

                        @Override
                        public void onComplete() {
                            adapter.refreshItems();
                        }

                        @Override
                        public void onError(Throwable e) {
                            reportCommentEditObserverError(app.calendar.CalendarFragment.this, e);
                        }
                    });
        }
    };

    public static void reportCommentEditObserverError(app.calendar.CalendarFragment fragment, Throwable error) {
        fragment.logException(error);
    }

    /**
     * When a reply changes, finds the row by content id, replaces the main comment that has the
     * given id inside its comment list, and updates the comment count. The whole adapter is then
     * refreshed.
     */
    public BroadcastReceiver commentReplyReceiver = new BroadcastReceiver() {
        public final void processReplyUpdate(Intent intent) throws Exception {
            try {
                int contentId = intent.getIntExtra("extra_content_id", -1);
                int mainCommentId = intent.getIntExtra("extra_main_comment_id", -1);
                int commentCount = intent.getIntExtra("extra_comment_count", -1);
                Comment mainComment = intent.getParcelableExtra("extra_main_comment");
                if (contents != null && !contents.isEmpty()) {
                    for (Content c : contents) {
                        if (c != null && contentId == c.getContentId()) {
                            // Every comment with the matching id is replaced, and the count is set
                            // only when such a comment is found. postProcess still runs on the
                            // matched row either way.
                            for (int k = 0; k < c.getComments().size(); k++) {
                                if (c.getComments().get(k).getCommentId() == mainCommentId) {
                                    ArrayList<Comment> mainComments = c.getComments();
                                    c.setCommentCount(commentCount);
                                    mainComments.set(k, mainComment);
                                    c.setComments(mainComments);
                                }
                            }
                            c.postProcess();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Completable.fromAction(() -> processReplyUpdate(intent))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // no-op
                        }

                        @Override
                        public void onComplete() {
                            adapter.refreshItems();
                        }

                        @Override
                        public void onError(Throwable e) {
                            reportReplyObserverError(app.calendar.CalendarFragment.this, e);
                        }
                    });
        }
    };

    public static void reportReplyObserverError(app.calendar.CalendarFragment fragment, Throwable error) {
        fragment.logException(error);
    }
}
