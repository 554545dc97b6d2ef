/*
 * Lists the users with one RSVP status for one event, page by page, with pull-to-refresh.
 * initViews ties a RecyclerView to the attendees list, asks AttendeesViewModel for page 0, and
 * then observes the list, loading-state and error LiveData. Each page that arrives is appended to
 * the list. The pagination listener bumps the page and requests the next one while the view model
 * reports more attendees. A refresh resets the page to 0 and empties the list first.
 * Swipe-to-refresh is enabled only while the list is scrolled to its top.
 */
package app.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.AttendeesViewModel;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import com.cybenex.content.new_models.Attendee;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import ui.adapters.AttendeeAdapter;

public class RsvpUsersFragment extends BaseFragment<AttendeesViewModel> implements AttendeeAdapter.AttendeeClickListener, SwipeRefreshLayout.OnRefreshListener {

    public AttendeeAdapter attendeeAdapter;
    /**
     * This list is handed to the adapter. It is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    public ArrayList<Attendee> attendees;
    public RecyclerView recyclerView;

    public int eventId;
    public int rsvpStatus;

    /**
     * Zero-based index of the last page requested. It is raised by one per load-more and reset to
     * 0 on refresh.
     */
    public int page;

    public SwipeRefreshLayout swipeRefreshLayout;

    public static RsvpUsersFragment newInstance(int eventId, int rsvpStatus) {
        RsvpUsersFragment fragment = new RsvpUsersFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate. A missing key reads back as 0 for both id and
        // status.
        bundle.putInt("extra_id", eventId);
        bundle.putInt("extra_rsvp_status", rsvpStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragmen_rsvp_users;
    }

    @Override
    public Class<AttendeesViewModel> getViewModelClass() {
        return AttendeesViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            eventId = getArguments().getInt("extra_id");
            // Both values default to 0 when missing.
            rsvpStatus = getArguments().getInt("extra_rsvp_status");
        }
    }

    /**
     * The list must exist before the adapter is built. The first load is requested before the
     * observers are attached, but LiveData hands an observer its latest value once it becomes
     * active, so that first page is still delivered.
     */
    private void initViews() throws Exception {

        swipeRefreshLayout = rootView.findViewById(ViewIds.swipeRefreshLayout);

        attendees = new ArrayList<>();
        page = 0;

        recyclerView = rootView.findViewById(ViewIds.rvRsvpUsers);


        attendeeAdapter = new AttendeeAdapter(this, attendees, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(attendeeAdapter);


        viewModel.loadAttendees(eventId, rsvpStatus, page);

        observeAttendees();
        observeViewState();
        observeErrors();

        swipeRefreshLayout.setOnRefreshListener(this);


        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request, so a fragment showing page 0 asks
                // for page 1.
                page += 1;
                viewModel.loadAttendees(eventId, rsvpStatus, page);
            }

            @Override
            public void onNotAtTop() {
                // Pull-to-refresh is allowed only at the top of the list, so a downward pull
                // elsewhere just scrolls.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public boolean canLoadMore() {
                // onLoadMore is only reached while this returns true, which ends paging once the
                // view model reports no more attendees.
                return viewModel.hasMoreAttendees();
            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {

            }
        });

        if (swipeRefreshLayout != null) {
            //colors
            swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }

    public final void observeAttendees() {
        viewModel.getAttendeesList().observe(getViewLifecycleOwner(), this::onAttendeesLoaded);
    }

    /**
     * Appends rather than replaces, so each emission must carry only the newly loaded page.
     * Refresh empties the list before the next page 0 arrives.
     */
    public final void onAttendeesLoaded(List<Attendee> attendees) {
        hideEmptyLayout();

        swipeRefreshLayout.setRefreshing(false);

        this.attendees.addAll(attendees);
        attendeeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEmptyStateRetry() {
        // Retry from the empty state restarts from page 0 with an empty list.
        onRefresh();
    }

    @Override
    public boolean shouldUseToast() {
        try {
            // True only while at least one attendee is shown. It is false before initViews has
            // created the list and right after a refresh clears it.
            return attendees != null && !attendees.isEmpty();
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        super.onCreateView(inflater, container, savedState);
        try {
            AppHelper.setAppLanguage(getContext(), NewPreferenceHelper.getLocale(getContext()));
            initViews();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    private void observeErrors() throws Exception {
        viewModel.getErrorEvents().observe(getViewLifecycleOwner(), this::onLoadError);
    }

    private void onLoadError(Throwable throwable) {
        handleError(throwable);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    private void observeViewState() throws Exception {
        viewModel.getLoadingStateData().observe(getViewLifecycleOwner(), this::onViewStateChanged);
    }

    private void onViewStateChanged(LoadingState2 loadingState) {
        try {
            applyViewState(loadingState);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void applyViewState(LoadingState2 viewState) throws Exception {
        // States other than these two leave the loader as it is.
        switch (viewState) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;
        }
    }

    @Override
    public void onAttendeeSelected(int position, Attendee attendee) {
        // Uses the nested user from getAttendee() for the id, the name and the profile object.
        AppHelper.openUserProfileIfAllowed(getActivity(), attendee.getAttendee().getUserId(),
                attendee.getAttendee().getFullName(), true, attendee.getAttendee());
    }

    /**
     * Called when a swipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        try {
            // The list is cleared and the adapter notified before the request, so the fresh page 0
            // is not appended after stale rows. For example, a fragment on page 3 goes back to 0.
            page = 0;
            attendees.clear();
            attendeeAdapter.notifyDataSetChanged();
            viewModel.loadAttendees(eventId, rsvpStatus, page);
        } catch (Exception e) {
            logException(e);
        }
    }
}
