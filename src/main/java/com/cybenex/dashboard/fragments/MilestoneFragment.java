/*
 * Pages one milestone's content into a RecyclerView through MilestoneViewModel, appending each
 * delivered page to contents and asking for the next one when the user scrolls down to the last
 * row. Every request goes through load, which chooses the plain milestone request when query is
 * empty and the search request otherwise, reading year, time frame and visibility from the shared
 * milestone object. The filter sheet's apply and reset write into that same object and then clear
 * the list and reload from offset 0. Campaign results rebuild the years list that the sheet
 * receives, and content callbacks replace or redraw single rows in place.
 */
package com.cybenex.dashboard.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.new_models.Campaign;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.viewmodels.MilestoneViewModel;

import java.util.ArrayList;
import java.util.List;

import app.feed.ContentListAdapter;
import app.interaction2.BaseFragment;
import app.ui.MilestoneFilterSheet;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import callbacks.ContentActionListener;

/**
 * Lists the content of one milestone (birthdays, anniversaries...). Opened with the milestone
 * it lists, or from the milestone search, where each query reloads the list. Its filter sheet
 * picks the year (one of the milestone's campaigns), the time frame and the visibility.
 */
public class MilestoneFragment extends BaseFragment<MilestoneViewModel> implements ContentActionListener,
        MilestoneFilterSheet.MilestoneFilterListener {

    /**
     * Bundle key that newInstanceWithMilestone writes the milestone under and onCreate reads it
     * back from; both must use this constant.
     */
    public static final String EXTRA_MILESTONE = "extra_para_message";

    /**
     * Stays null when the arguments carry no milestone; load then returns at once and no campaigns
     * are requested.
     */
    public MilestoneData milestone;
    /**
     * Empty or null means the plain milestone listing; any other value makes load send the search
     * request.
     */
    public String query = "";
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ContentListAdapter adapter;
    /**
     * This is the list handed to the adapter in onViewCreated. It is changed in place and each
     * change is followed by an adapter notification. Its size is the offset of the next page.
     */
    public final ArrayList<Content> contents = new ArrayList<>();
    /**
     * Stays empty until the campaign results arrive; showFilters passes whatever it holds at that
     * moment.
     */
    public final ArrayList<Sort> years = new ArrayList<>();
    public TextView yearText;
    /**
     * LiveData hands its latest value to each new observer, for example after the view is
     * recreated. This identity check stops the same list from being appended a second time.
     */
    private List<Content> lastLoaded;

    public static MilestoneFragment newInstance(Bundle arguments) {
        MilestoneFragment fragment = new MilestoneFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static MilestoneFragment newInstanceWithMilestone(MilestoneData milestone) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_MILESTONE, milestone);
        return newInstance(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            milestone = getArguments().getParcelable(EXTRA_MILESTONE);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_milestone;
    }

    @Override
    public Class<MilestoneViewModel> getViewModelClass() {
        return MilestoneViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.rvBirthday);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentListAdapter(contents, false, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads only on a downward scroll, while more pages exist, once the last row is
                // visible. Example: with 20 rows, last visible position 19 is at least 19, so
                // load(20) asks for the page after them.
                if (dy > 0 && viewModel.hasMore
                        && layoutManager.findLastVisibleItemPosition() >= contents.size() - 1) {
                    load(contents.size());
                }
            }
        });
        // Observers are bound to the view's lifecycle, so they stop delivering once the view is
        // destroyed.
        viewModel.getContentResults().observe(getViewLifecycleOwner(), this::onContentLoaded);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingState);
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::handleError);
        yearText = view.findViewById(ViewIds.tvYearMilestone);
        View.OnClickListener openFilters = v -> showFilters();
        view.findViewById(ViewIds.ivYearMilestone).setOnClickListener(openFilters);
        yearText.setOnClickListener(openFilters);
        view.findViewById(ViewIds.ivFilterMilestone).setOnClickListener(openFilters);
        view.findViewById(ViewIds.tvFilterMilestone).setOnClickListener(openFilters);
        viewModel.getCampaignResults().observe(getViewLifecycleOwner(), this::onCampaigns);
        if (milestone != null) {
            viewModel.loadCampaigns(milestone.getMilestoneType(), 0);
        }
        // Fields outlive the view. A recreated view keeps the rows already loaded, and only an
        // empty list starts again at page 0.
        if (contents.isEmpty()) {
            load(0);
        }
    }

    /** The milestone's campaigns become the years of the filter sheet, the chosen one marked. */
    private void onCampaigns(List<Campaign> campaigns) {
        years.clear();
        for (Campaign campaign : campaigns) {
            Sort year = new Sort();
            year.setId(campaign.getId());
            year.setTitle(campaign.getName());
            // Marks the campaign whose id equals the milestone's year. A year of 0, as set by
            // reset, matches only a campaign whose id is 0.
            year.setSelected(milestone.getYear() == campaign.getId());
            years.add(year);
        }
    }

    /** Opens the filter sheet with the milestone's years. */
    private void showFilters() {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("extra_milestone_year", years);
        MilestoneFilterSheet sheet = MilestoneFilterSheet.newInstance(arguments);
        sheet.setListener(this);
        // Shown through the child fragment manager, so the sheet belongs to this fragment.
        sheet.show(getChildFragmentManager(), MilestoneFilterSheet.class.getName());
    }

    /**
     * The sheet's choices (a year of 0, no campaign, lists every year) go into the milestone,
     * and the list loads again from the top.
     */
    @Override
    public void apply(Sort year, Sort timeFrame, Sort visibility) {
        if (year != null) {
            milestone.setYear(year.getId());
            // An id of 0 puts the generic Year label back instead of a campaign name.
            yearText.setText(year.getId() != 0 ? year.getTitle() : getString(StringResources.Year));
        }
        if (timeFrame != null) {
            milestone.setSortFilter(timeFrame.getId());
        }
        if (visibility != null) {
            milestone.setFilter(visibility.getId());
        }
        // Reuses the retry path to clear the rows and reload from the top with the new filters.
        onEmptyStateRetry();
    }

    @Override
    public void onDismissed() {
    }

    /** Clear: every year, time frame and visibility again. */
    @Override
    public void reset() {
        milestone.setYear(0);
        milestone.setSortFilter(0);
        milestone.setFilter(0);
        yearText.setText(getString(StringResources.Year));
        // Clears every mark so the next sheet opens with no year chosen.
        for (Sort year : years) {
            year.setSelected(false);
        }
        onEmptyStateRetry();
    }

    /**
     * Called by the milestone search with each new query; the list starts again from the top.
     */
    public void onSearchQuery(String query) {
        this.query = query;
        // Cleared before load(0) so the first page of the new query does not land after the old
        // results. The adapter is null when this runs before onViewCreated.
        contents.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        load(0);
    }

    private void load(int offset) {
        if (milestone == null) {
            return;
        }
        if (query == null || query.isEmpty()) {
            viewModel.loadMilestones(milestone, offset);
        } else {
            // The search request passes type, visibility, year and time frame separately, whereas
            // the plain request takes the whole milestone.
            viewModel.loadRequestContent(offset, query, milestone.getMilestoneType(), milestone.getFilter(),
                    milestone.getYear(), milestone.getSortFilter());
        }
    }

    private void onContentLoaded(List<Content> loaded) {
        // Skips null and the list it has already appended.
        if (loaded == null || loaded == lastLoaded) {
            return;
        }
        lastLoaded = loaded;
        contents.addAll(loaded);
        adapter.hasMore = viewModel.hasMore;
        adapter.notifyDataSetChanged();
    }

    private void onLoadingState(LoadingState2 state) {
        // Any other state leaves the loader as it is.
        if (state == LoadingState2.LOADING) {
            showLoader();
        } else if (state == LoadingState2.LOADING_COMPLETED) {
            hideLoader();
        }
    }

    private void openContent(Content content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_content", content);
        AppContentActivity.start(getActivity(), AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
    }

    @Override
    public void onContentOpened(Content content) {
        openContent(content);
    }

    @Override
    public void onCommentAction(Comment comment, String text, Object content, int position) {
        if (content instanceof Content) {
            openContent((Content) content);
        }
    }

    @Override
    public void onItemAction(int position, Object content, int action) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onContentAction(Content content) {
        // Matches rows by content id and replaces each match, not only the first. Example: if rows
        // 2 and 7 share the id, both are replaced and both are redrawn.
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) != null && contents.get(i).getContentId() == content.getContentId()) {
                contents.set(i, content);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onEmptyStateRetry() {
        // Clears the rows and redraws before load(0), so the first page fills an empty list.
        contents.clear();
        adapter.notifyDataSetChanged();
        load(0);
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
