/*
 * Lets the user browse a paged list of departments, search them, and pick one or several, then
 * reports the picked departments to the host through SelectionListener. onCreate reads the mode,
 * the preselected departments, the limit and the hint from the arguments. initViews then wires two
 * adapters over the departments and searchResults lists, attaches LiveData observers on the view
 * model and requests the first page. Pages and search results come back through the observers into
 * onDepartmentsLoaded and onSearchResultsLoaded, which mark already-picked items. The page,
 * searchPage and searchText fields decide which list is shown and what the next request asks for,
 * and the selectedDepartments list feeds the chip row, the done button and the listener.
 */
package app.location;

import io.reactivex.rxjava3.functions.Action;

import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.core.Completable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybenex.base.model.Department;
import com.cybenex.interactions.NewInteraction.activities.SearchDepartmentListActivity;
import com.cybenex.interactions.NewInteraction.customview.HorizontalDepartmentListView;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;
import app.feed.adapters.DepartmentAdapter;
import app.feed.adapters.DepartmentSearchAdapter;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import app.interaction3.DepartmentViewModel;
import app.interaction3.DepartmentViewModelFactory;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;

import java.util.ArrayList;
import java.util.List;

/**
 * One object handles row taps from both adapters, pull-to-refresh, done-button clicks and the chip
 * row, which receives this fragment in updateSelectedView.
 */
public class DepartmentSearchFragment extends BaseFragment<DepartmentViewModel> implements  DepartmentAdapter.DepartmentListener, SwipeRefreshLayout.OnRefreshListener, DepartmentSearchAdapter.OnDepartmentSearchClickListener, View.OnClickListener {

    public DepartmentAdapter departmentAdapter;
    public DepartmentAdapter searchAdapter;
    public RecyclerView departmentList;
    public RecyclerView searchResultList;
    public TextView hintView;
    public Button doneButton;
    public View dividerView;
    /**
     * Stays SEARCH_ONLY when the argument is missing or empty; in that mode onDepartmentSelected
     * and onDepartmentLongSelected change nothing.
     */
    public SearchDepartmentListActivity.Action action = SearchDepartmentListActivity.Action.SEARCH_ONLY;
    /**
     * Filled from the arguments in onCreate and replaced by an empty list when none was passed. It
     * is shared by the chip row, the limit checks and both listener callbacks.
     */
    public ArrayList<Department> selectedDepartments;
    public ArrayList<Department> departments;
    public HorizontalDepartmentListView selectedListView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar20;
    /**
     * Zero-based page of the full list. onLoadMore raises it before each request,
     * onDepartmentsError lowers it again, and refresh or retry reset it to 0.
     */
    public int page = 0;
    /**
     * Zero-based page of the current query. It is reset to 0 whenever a query of at least two
     * trimmed characters starts or is retried.
     */
    public int searchPage = 0;
    /**
     * Upper bound on picks in PICK mode. With the default 0, every add attempt shows the limit
     * toast; with 3 and three picks, a fourth tap also only shows the toast.
     */
    public int maxDepartments = 0;
    public int selectedAttributeId = -1;
    public SelectionListener selectionListener;
    public ArrayList<Department> searchResults;
    /**
     * Kept untrimmed, exactly as passed to onSearchTextChanged. Most checks trim it before
     * comparing against the two-character threshold, but onAtTop compares the untrimmed length.
     */
    public String searchText = "";
    public String hintText = "";

    /**
     * Arguments are written under the same keys that onCreate reads back. The action is stored by enum
     * name and restored with valueOf, so renaming an Action constant breaks any stored arguments.
     */
    public static DepartmentSearchFragment newInstance(SearchDepartmentListActivity.Action action, ArrayList<Department> selectedDepartments, String hintText, int maxDepartments) {

        Bundle bundle = new Bundle();
        bundle.putString("extra_action", action.name());
        bundle.putParcelableArrayList("extra_department_list", selectedDepartments);
        bundle.putInt("extra_max_departments", maxDepartments);
        // The hint may be null or empty, and updateHintText then hides the hint view.
        bundle.putString("extra_hint_text", hintText);

        DepartmentSearchFragment fragment = new DepartmentSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters here: views are looked up first, then the adapters are built over fresh lists,
     * the scroll listeners are added, and the observers are attached before the first page is
     * requested. It reads rootView, so it runs only from onCreateView after the base call.
     */
    private void initViews() throws Exception {
        refreshLayout = rootView.findViewById(ViewIds.sReFreshLayout);
        hintView = rootView.findViewById(ViewIds.tvHint);
        doneButton = rootView.findViewById(ViewIds.btnDone);
        dividerView = rootView.findViewById(ViewIds.layout_divider);
        departmentList = rootView.findViewById(ViewIds.rvList);
        selectedListView = rootView.findViewById(ViewIds.rvRecognizedUserList);
        progressBar20 = rootView.findViewById(ViewIds.progress_bar);

        // The small bar starts hidden and is tinted with the toolbar background color.
        // handleLoadState later shows it only when content is already on screen.
        if (progressBar20 != null) {
            progressBar20.setVisibility(View.GONE);
            progressBar20.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(),
                    PorterDuff.Mode.SRC_IN);
        }

        // Both lists are new on every view creation. The fragment mutates them directly and then
        // calls notify on the matching adapter, which is how rows change on screen.
        departments = new ArrayList<>();
        searchResults = new ArrayList<>();

        departmentAdapter = new DepartmentAdapter(this, departments,
                getToolbarBackgroundColor(), getToolbarForegroundColor(), true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        departmentList.setLayoutManager(manager);
        departmentList.setAdapter(departmentAdapter);

        searchResultList = rootView.findViewById(ViewIds.rvSearch);

        // Same adapter type with an extra trailing flag, used only for search results.
        // onDepartmentSelected indexes into searchResults through this adapter's positions.
        searchAdapter  = new DepartmentAdapter(this, searchResults,
                getToolbarBackgroundColor(), getToolbarForegroundColor(),
                true, true);

        LinearLayoutManager searchManager = new LinearLayoutManager(getActivity());
        searchResultList.setLayoutManager(searchManager);
        searchResultList.setAdapter(searchAdapter);

        // Paging for the full list. canLoadMore asks the view model whether more departments
        // exist, onLoadMore requests the next page, and pull-to-refresh is off while the list is
        // scrolled away from the top.
        departmentList.addOnScrollListener(new PaginationScrollListener(manager) {
            @Override
            public void onLoadMore() {
                page++;
                viewModel.loadDepartments(page);
            }

            @Override
            public void onNotAtTop() {
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onAtTop() {
                // Refresh is re-enabled at the top only when no search is in effect. With
                // searchText "a" it turns on; with "ab" it stays off because search results are
                // showing.
                if (refreshLayout != null && (TextUtils.isEmpty(searchText) || searchText.length() < 2)) {
                    refreshLayout.setEnabled(true);
                }
            }

            @Override
            public boolean canLoadMore() {
                return viewModel.getHasMoreDepartments();
            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {

            }
        });

        // Paging for search results. It reuses the current searchText with the next searchPage,
        // gated by getHasMoreContents instead of getHasMoreDepartments.
        searchResultList.addOnScrollListener(new PaginationScrollListener(searchManager) {
            @Override
            public void onLoadMore() {
                searchPage++;
                viewModel.searchDepartments(searchText, searchPage);
            }

            @Override
            public void onNotAtTop() {

            }

            @Override
            public void onAtTop() {

            }

            @Override
            public boolean canLoadMore() {
                return viewModel.getHasMoreContents();
            }

            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {

            }
        });

        observeDepartments();
        observeSelectedDepartments();
        observeSearchResults();
        observeErrors();
        observeSearchErrors();
        // page is still 0 here, so this requests the first page; its result arrives through the
        // observer attached just above.
        viewModel.loadDepartments(page);

        updateSelectedView();
        updateHintText();
        refreshLayout.setOnRefreshListener(this);
        doneButton.setOnClickListener(new DebouncedClickListener(this));
        // The try-again view goes through onEmptyStateRetry, which decides between re-running the
        // search and reloading the full list.
        TextView tryAgainView = rootView.findViewById(ViewIds.tvTryAgain);
        tryAgainView.setOnClickListener(this::onTryAgainClicked);
    }

    private void onTryAgainClicked(View view) {
        onEmptyStateRetry();
    }

    /**
     * Any exception from the loader handling is logged with the class name, so an observer
     * callback never throws.
     */
    private void onLoadingState(LoadingState2 state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", DepartmentSearchFragment.class.getName(), e.getMessage()));
        }
    }

    /**
     * Works only in PICK mode with at least one pick, comparing every list item against every
     * selected id. It only sets flags to true and never clears one. For example, picks {4, 9} and
     * a page with ids 3, 4, 5 flag just id 4. Elements are cast to Department, so any other
     * element type throws.
     */
    private void markSelectedDepartments(List list) throws Exception {
        if (action == SearchDepartmentListActivity.Action.PICK) {
            if (!selectedDepartments.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Department model = (Department) list.get(i);
                    for (int j = 0; j < selectedDepartments.size(); j++) {
                        if (model.getId() == selectedDepartments.get(j).getId()) {
                            model.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    private void observeDepartments() throws Exception {
        // Observed with the view lifecycle owner, so callbacks stop when the view is destroyed.
        viewModel.getStateLiveData().observe(getViewLifecycleOwner(), state ->  onLoadingState(state));
    }

    private void updateHintText() {
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks selections off the main thread. Errors are only logged, and both adapters are
     * refreshed on completion.
     */
    private void markSelectedInBackground(List<Department> list) throws Exception {
        // The marking runs on the io scheduler, and the adapters are notified on the main thread
        // afterwards. Any throwable from the marking goes to onError and is only logged.
        Completable.fromAction(() -> markSelectedDepartments(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {
                        departmentAdapter.notifyDataSetChanged();
                        searchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logException(e);
                    }
                });
    }

    /**
     * For LOADING, when content is already visible (shouldUseToast) only the small bar is shown;
     * otherwise the full loader is shown. In both cases it is skipped while the pull-to-refresh
     * spinner is running. LOADING_COMPLETED hides both, and other states fall through unchanged.
     */
    private void handleLoadState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                if (shouldUseToast()) {
                    if (refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            if (progressBar20 != null) {
                                progressBar20.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (progressBar20 != null) {
                            progressBar20.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (refreshLayout != null) {
                        if (!refreshLayout.isRefreshing()) {
                            showLoader();
                        }
                    } else {
                        showLoader();
                    }
                }
                break;
            case LOADING_COMPLETED:
                hideLoader();
                if (progressBar20 != null) {
                    progressBar20.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDepartmentSelected(int position, Department model) {
        try {
            if (action == SearchDepartmentListActivity.Action.PICK) {
                if (model.isSelected()) {
                    searchResults.get(position).setSelected(false);
                    removeFromSelected(model);
                } else {
                    // The size is checked before adding, so with maxDepartments 5 the fifth pick
                    // is allowed and the sixth is refused.
                    if (selectedDepartments.size() < maxDepartments) {
                        searchResults.get(position).setSelected(true);
                        selectedDepartments.add(model);
                    } else {
                        Toast.makeText(getActivity(),
                                getString(StringResources.max_department_select, maxDepartments),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                searchAdapter.notifyItemChanged(position);
                updateSelectedView();
                syncDepartmentSelection(model);
            } else if (action == SearchDepartmentListActivity.Action.PICK_SINGLE) {
                model.setSelected(true);
                notifySingleSelection(model);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onPermissionDenied(int type) {
// Ignore for This
    }
    /**
     * A non-empty selection shows the chip row, the done button and the divider. An empty or null
     * selection hides the chips and the button, and makes the divider INVISIBLE so it still takes
     * its space.
     */
    public final void updateSelectedView() throws Exception {
        if (selectedDepartments != null && !selectedDepartments.isEmpty()) {
            selectedListView.setDepartments(selectedDepartments, this);
            selectedListView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            selectedListView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {
        // Ignore for This
    }
    @Override
    public void onSocketEventTwo() throws Exception {
// Ignore for This
    }

    /**
     * Colors are applied here because the views were found in onCreateView. The null checks cover
     * an initViews that stopped early.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (doneButton != null) {
            ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getContext()),
                    ToolbarTheme.getButtonForegroundColor(getContext()));
        }

        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
            refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
        }
    }
    /**
     * The list is cleared when this result is the first page or comes from a pull-to-refresh,
     * which also stops the spinner. The loading footer is removed before appending and added back
     * only if more pages exist. For example, page 2 with more pages left yields old rows plus new
     * rows plus a footer.
     */
    public final void onDepartmentsLoaded(List list) {
        try {
            hideEmptyLayout();
            if (refreshLayout.isRefreshing() || page == 0) {
                refreshLayout.setRefreshing(false);
                departments.clear();
            }

            markSelectedInBackground(list);

            departmentAdapter.removeLoadingItem();
            departments.addAll(list);
            if (viewModel.getHasMoreDepartments()) {
                departmentAdapter.addLoadingItem();
            }
            departmentAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", DepartmentSearchFragment.class.getName(), ex.getMessage()));
        }
    }

    /**
     * Rolls back the page counter so the next scroll asks for the failed page again. For example,
     * a failure on page 3 leaves page at 2, and the next onLoadMore requests 3. Page 0 stays 0.
     */
    public final void onDepartmentsError(Throwable throwable) {
        refreshLayout.setRefreshing(false);
        if (page > 0) {
            page--;
        }
        handleError(throwable);
    }

    /**
     * A failure on the first page of a new query drops the previous query's results so they are
     * not shown for the new text. The footer is removed only while results remain.
     */
    public final void onSearchError(Throwable e) {
        try {
            refreshLayout.setRefreshing(false);

            if (searchPage == 0 && searchResults != null && !searchResults.isEmpty()) {
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
            }

            handleError(e);
            if (searchAdapter != null && searchResults != null && !searchResults.isEmpty()) {
                searchAdapter.removeLoadingItem();
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    /**
     * While results are present, pull-to-refresh is turned off. Page 0 replaces the list, and
     * later pages append after the footer is removed.
     */
    public final void onSearchResultsLoaded(List list) {
        try {
            // An empty later page is ignored on purpose, and the loading footer stays. An empty
            // first page clears the results of the previous query.
            if (!list.isEmpty()) {
                searchAdapter.removeLoadingItem();
                refreshLayout.setEnabled(false);

                if (searchPage == 0) {
                    searchResults.clear();
                }
                markSelectedInBackground(list);

                searchResults.addAll(list);
                searchAdapter.notifyDataSetChanged();

                if (viewModel.getHasMoreContents()) {
                    searchAdapter.addLoadingItem();
                }
            } else if (searchPage == 0) {
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onEmptyStateRetry() {
        if (departments != null && departments.isEmpty() && TextUtils.isEmpty(searchText)
           || searchResults != null && searchResults.isEmpty()) {
            hideEmptyLayout();
            if (!TextUtils.isEmpty(searchText) && searchText.trim().length() >= 2) {
                searchPage = 0;
                viewModel.searchDepartments(searchText, searchPage);
            } else {
                page = 0;
                viewModel.loadDepartments(page);
            }
        }
    }

    @Override
    public void applyFragmentTheme() {
// Ignore for This
    }

    /**
     * Flips the flag rather than setting it, for every entry with a matching id, so two calls with
     * the same department restore the original state.
     */
    public final void toggleInList(Department department) throws Exception {
        for (Department model : departments) {
            if (model != null && model.getId() == department.getId()) {
                if (model.isSelected()) {
                    model.setSelected(false);
                } else {
                    model.setSelected(true);
                }
            }
        }
    }

    /**
     * Same flip as toggleInList, applied to the search results.
     */
    public final void toggleInSearchList(Department department) throws Exception {
        for (Department model : searchResults) {
            if (model != null && model.getId() == department.getId()) {
                if (model.isSelected()) {
                    model.setSelected(false);
                } else {
                    model.setSelected(true);
                }
            }
        }
    }

    @Override
    public void onDepartmentLongSelected(int position, Department model) {
        try {
            if (action == SearchDepartmentListActivity.Action.PICK) {
                if (model.isSelected()) {
                    departments.get(position).setSelected(false);
                    removeFromSelected(model);
                } else {
                    if (selectedDepartments.size() < maxDepartments) {
                        departments.get(position).setSelected(true);
                        selectedDepartments.add(model);
                    } else {
                        Toast.makeText(getActivity(),
                                getString(StringResources.max_department_select, maxDepartments),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                departmentAdapter.notifyItemChanged(position);
                updateSelectedView();
            } else if (action == SearchDepartmentListActivity.Action.PICK_SINGLE) {
                model.setSelected(true);
                notifySingleSelection(model);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void observeSelectedDepartments() throws Exception {
        // Delivers each loaded page of the full list to onDepartmentsLoaded.
        viewModel.getDepartments().observe(getViewLifecycleOwner(), list -> onDepartmentsLoaded(list));
    }

    public final void observeErrors() throws Exception {
        // Errors from full-list loads reach onDepartmentsError, which rolls back the page counter.
        viewModel.getErrors().observe(getViewLifecycleOwner(), throwable -> onDepartmentsError(throwable));
    }

    @Override
    public void onRefresh() {
        page = 0;
        try {
            departments.clear();
            searchResults.clear();
            departmentAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            showLoader();
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }
        viewModel.loadDepartments(page);
    }

    public final void observeSearchErrors() throws Exception {
        // Search failures are routed separately from full-list failures, so page and searchPage
        // are handled apart.
        viewModel.getSearchErrors().observe(getViewLifecycleOwner(), throwable -> onSearchError(throwable));
    }

    @Override
    public void onDepartmentClicked(int position, Department department) {
        try {
            if (action == SearchDepartmentListActivity.Action.PICK_SINGLE) {
                department.setSelected(false);
                notifySingleSelection(department);
            }
            syncDepartmentSelection(department);
            syncSearchDepartmentSelection(department);
            removeFromSelected(department);
            // This check can run before the removal has finished. updateSelectedView in
            // removeFromSelected's onComplete corrects the visibility afterwards.
            if (selectedDepartments.isEmpty()) {
                doneButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", DepartmentSearchFragment.class.getName(), e.getMessage()));
        }
    }

    public final void observeSearchResults() throws Exception {
        viewModel.getSearchResults().observe(getViewLifecycleOwner(), list -> onSearchResultsLoaded(list));
    }

    /**
     * A trimmed length under two leaves search mode: results are cleared, the loader is hidden,
     * refresh is re-enabled and the full list is shown again. Otherwise it starts page 0 of a
     * search and shows the search list. For example, " ab " is searched with its untrimmed text.
     */
    public void onSearchTextChanged(String text) {
        try {
            hideEmptyLayout();
            searchText = text;

            if (TextUtils.isEmpty(text.trim()) || text.trim().length() < 2) {
                searchResults.clear();
                handleLoadState(LoadingState2.LOADING_COMPLETED);
                refreshLayout.setEnabled(true);
                searchResultList.setVisibility(View.GONE);
                departmentList.setVisibility(View.VISIBLE);
            } else {
                if (text.trim().length() >= 2) {
                    searchPage = 0;
                    viewModel.searchDepartments(text, searchPage);
                    searchResultList.setVisibility(View.VISIBLE);
                    departmentList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Removes the first entry whose id matches, on the main thread, then refreshes the chip
     * row on the main thread. Duplicates beyond the first stay in the list.
     */
    public final void removeFromSelected(final Department model) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The loop breaks right after the removal, so it never continues over the shifted
                // indexes.
                for (int i = 0; i < selectedDepartments.size(); i++) {
                    if (selectedDepartments.get(i).getId() == model.getId()) {
                        selectedDepartments.remove(i);
                        break;
                    }
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                try {
                    updateSelectedView();
                } catch (Exception e) {
                    e.printStackTrace();
                   Utilities.Log(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                logException(e);
            }
        });
    }

    /**
     * In single-pick mode the selection becomes exactly this one department, or none when it is
     * no longer selected (its chip removed), before the host is told.
     */
    public final void notifySingleSelection(Department department) {
        if (selectionListener != null) {
            selectedDepartments.clear();
            if (department.isSelected())
                selectedDepartments.add(department);
            selectionListener.onSelectionChanged(selectedDepartments);
        } else {
            // Without a listener the selection is left untouched and only an error is logged.
            logErrorMessage(String.format("%1$s is not Implemented!", SelectionListener.class.getName()));
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_department_search;
    }

    /**
     * Flips the matching full-list entries on the main thread and then redraws that whole adapter.
     * Errors are logged.
     */
    public final void syncDepartmentSelection(Department department) {
        Completable.fromAction(() -> {
            toggleInList(department);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                departmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                logException(e);
            }
        });
    }

    /**
     * The search-list counterpart of syncDepartmentSelection. Its errors go to Utilities.Log
     * instead of logException.
     */
    public final void syncSearchDepartmentSelection(Department department) {

        Completable.fromAction(() -> {
            toggleInSearchList(department);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                Utilities.Log(e);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionListener) {
            selectionListener = (SelectionListener) context;
        }
    }

    @Override
    public Class<DepartmentViewModel> getViewModelClass() {
        return DepartmentViewModel.class;
    }

    /**
     * The done button passes the fragment's current selectedDepartments list itself to the host.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == doneButton) {
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedDepartments);
            } else {
                logErrorMessage(String.format("%1$s is not Implemented!", SelectionListener.class.getName()));
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The fragment's arguments are handed to the view model factory along with the application
        // and the activity.
        return new DepartmentViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        if (getArguments() != null) {
            String action = getArguments().getString("extra_action");
            selectedDepartments = getArguments().getParcelableArrayList("extra_department_list");
            if (selectedDepartments == null) {
                selectedDepartments = new ArrayList<>();
            }
            maxDepartments = getArguments().getInt("extra_max_departments", 0);
            hintText = getArguments().getString("extra_hint_text");
            getArguments().getInt("extra_department_selected_item_attribute_id", -1);
            if (!TextUtils.isEmpty(action)) {
                this.action = SearchDepartmentListActivity.Action.valueOf(action);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        try {
            initViews();
        } catch (Exception e) {
            logErrorMessage(String.format("Class name : %1$s, %2$s", DepartmentSearchFragment.class.getName(), e.getMessage()));
        }
        return rootView;
    }

    @Override
    public boolean shouldUseToast() {
        return (departments != null && !departments.isEmpty() && TextUtils.isEmpty(searchText)) ||
                (searchResults != null && !searchResults.isEmpty());
    }

    /**
     * Implemented by the host activity, which receives the selection on done clicks and on single
     * picks.
     */
    public interface SelectionListener {
        void onSelectionChanged(ArrayList<Department> selectedDepartments);
    }
}
