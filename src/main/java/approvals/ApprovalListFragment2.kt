/*
 * Shows a paged list of approvals, opening the details of a tapped one. onCreateView publishes the
 * view model through the companion, sets its status to the REJECTED code, wires views and
 * observers in initViews, and requests page 0. Scrolling to the end requests the next page while
 * the view model reports one, and the items observer replaces the list for page 0 or appends for
 * later pages. A swipe refresh, a reload signal or a sort change resets to page 0. The loading
 * flag, shared by the observers, keeps load states from moving the central loader while a refresh
 * or reload runs.
 */
package approvals

import app.approval.ui.ApprovalListAdapter
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import media.callbacks.IndexedCallback
import com.cybenex.common.activities.SurveyWebViewActivity
import com.cybenex.content.new_models.Content
import com.cybenex.content.new_models.RecognitionTemplate
import com.cybenex.dashboard.activities.AppContentActivity
import com.cybenex.dashboard.newmodels.Sort
import com.cybenex.deeplinking.DeepLinkHandler
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel
import com.cybenex.interactions.approvalflow.model.ApprovalModel
import app.ui.callbacks.FilterListener
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.upload.LoadingState2
import approval.viewmodel.ApprovalFlowViewModel
import viewmodels.ApprovalViewModelFactory

class ApprovalListFragment2 : BaseFragment<ApprovalFlowViewModel>(), FilterListener, SwipeRefreshLayout.OnRefreshListener,
    IndexedCallback {
    lateinit var recyclerView: RecyclerView
    private lateinit var approvalItems: MutableList<ApprovalModel>
    private lateinit var progressBar: ProgressBar
    private lateinit var adapter: ApprovalListAdapter
    /**
     * Zero-based index of the page last requested. While it is 0 the next items result replaces
     * the list; above 0 results are appended.
     */
    private var page = 0
    /**
     * The type filter sent with each load; null means unfiltered. It starts from the
     * "approval_type" argument and is then replaced by the chosen sort's id.
     */
    private var approvalType: Int? = null
    private lateinit var sortLayout: RelativeLayout
    private lateinit var sortLabel: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Set by onRefresh and observeReload, and cleared by observeItems and observeErrors.
     */
    private var loading = false

    /**
     * Nothing here assigns it again, so every request asks for "DESC".
     */
    private var sortOrder = "DESC"

    /**
     * Called from onCreateView once the base class has set rootView. The adapter and list it
     * creates are what the observers registered here update.
     */
    fun initViews() {
        // The adapter is given this same list, so the observers change it in place and then notify
        // the adapter.
        approvalItems = ArrayList()
        recyclerView = rootView.findViewById(ViewIds.recycler_view)
        progressBar = rootView.findViewById(ViewIds.pbLoader)
        sortLayout = rootView.findViewById(ViewIds.rlSort)
        sortLabel = rootView.findViewById(ViewIds.tvSort)
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipe_layout)

        progressBar.indeterminateTintList = ColorStateList.valueOf(toolbarBackgroundColor)
        // getInt gives 0 when "approval_type" is absent, so the type stays non-null until a sort
        // with id -1 is chosen.
        approvalType = requireArguments().getInt("approval_type");

        setupRecyclerView()
        observeItems()
        observeReload()
        observeDetails()
        observeErrors()
        observeLoadState()


        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeColors(toolbarForegroundColor)
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(toolbarBackgroundColor)

    }

    fun newInstance(bundle: Bundle): ApprovalListFragment2 {
        val fragment = ApprovalListFragment2()
        fragment.arguments = bundle
        return fragment
    }

    override fun onSortSelected(currentSort: Sort?, newSort: Sort?) {}

    /**
     * For example, a sort with id 3 loads page 0 filtered by type 3, and id -1 loads page 0
     * unfiltered. Because page is 0, the result replaces the current rows.
     */
    override fun onSortChanged(previousSort: Sort?, selectedSort: Sort?, changed: Boolean, index: Int) {
        selectedSort?.let {
            // A sort id of -1 clears the type filter
            approvalType = if (it.id == -1) null else it.id
            page = 0
            sortLabel.text = selectedSort.title
            // The loader is hidden again by a non-empty items result or, since page is 0, by an
            // error.
            progressBar.visibility = View.VISIBLE
            viewModel.loadApprovals(page, sortOrder,approvalType)
        }

    }

    override fun onFiltersApplied(selectedSort: Sort?, sortByChanged: Sort?, taggedUserIds: ArrayList<Int>?, recognitionTemplates: List<RecognitionTemplate>?) {}

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setLayoutManager(layoutManager)
        // The cast holds because initViews creates approvalItems as an ArrayList.
        adapter = ApprovalListAdapter(context!!, this, approvalItems as ArrayList<ApprovalModel>)
        recyclerView.setAdapter(adapter)
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            override fun onLoadMore() {
                if (canLoadMore()) {
                    // The footer added here is removed when the next non-empty items result
                    // or an error arrives.
                    adapter.addLoadingFooter()
                    // The page is advanced before the request, so its result is appended rather
                    // than replacing the list.
                    page = page + 1
                    viewModel.loadApprovals(page, sortOrder, approvalType)
                }
            }

            override fun onNotAtTop() {}
            override fun onAtTop() {}
            // Paging stops once the view model's hasNext flag is false.
            override fun canLoadMore(): Boolean {
                return viewModel.hasNext
            }

            override fun onScrollIdle() {}
            override fun onScrollDragging() {}
        })
    }


    fun observeItems() {
        // A null or empty result is ignored entirely, leaving the footer, the refresh indicator
        // and the loader as they are.
        viewModel.getApprovalsLiveData().observe(viewLifecycleOwner) { items: List<ApprovalModel>? ->
            if (items != null && items.isNotEmpty()) {
                adapter.removeLoadingFooter()
                // Page 0 replaces the list, for example after a refresh or a sort change. Later
                // pages are appended in the order they arrive.
                if (page == 0) {
                   approvalItems.clear()
                }
                for (model in items) {
                    approvalItems.add(model)
                }
                if(approvalItems.isNotEmpty())
                {
                    hideEmptyLayout()
                }
                loading = false
                swipeRefreshLayout.setRefreshing(false)
                adapter.notifyDataSetChanged()
                progressBar.visibility = View.GONE
            }
        }
    }

    fun observeReload() {
        viewModel.getRefreshingLiveData().observe(viewLifecycleOwner) { reload: Boolean? ->
            if (reload != null && reload) {
                page = 0
                loading = true
                approvalItems.clear()
                progressBar.visibility = View.VISIBLE
                adapter.notifyDataSetChanged()
                viewModel.loadApprovals(page, sortOrder, approvalType)
            }
        }
    }

    private fun observeDetails() {
        // Result of the loadDetails call made from onEvent: it opens the survey submission screen
        // with the interaction and its analytics.
        viewModel.getDetailsLiveData().observe(viewLifecycleOwner) { model: InteractionDetailsModel? ->
            if (model != null) {
                val b = Bundle()
                b.putParcelable("survey_details", model)
                b.putParcelable("survey-submission", model.submissionAnalytics)
                b.putBoolean("extra_is_from_notification", true)
                AppContentActivity.start(
                    activity,
                    AppContentActivity.ScreenType.SURVEY_SUBMISSION, b
                )
            }
            // The loader is hidden even for a null value, because onEvent ignores taps while it is
            // visible.
            progressBar.visibility = View.GONE
        }
    }

    private fun observeLoadState() {
        viewModel.statusLiveData.observe(viewLifecycleOwner) { b: LoadingState2? ->
            try {
                // While a swipe refresh or reload is in progress, LOADING and LOADING_COMPLETED
                // are ignored so the central loader is not shown over the swipe indicator. The
                // flag is cleared when a non-empty items result or an error arrives.
                if (!loading) {
                    // A null state makes b!! throw, and the exception is only logged.
                    handleLoadState(b!!)
                }
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    private fun handleLoadState(b: LoadingState2) {
        // Any other state leaves the loader as it is.
        when (b) {
            LoadingState2.LOADING -> showLoader()
            LoadingState2.LOADING_COMPLETED -> hideLoader()
            else -> {}
        }
    }

    override fun onPermissionDenied(requestCode: Int) {}

    override fun onEvent(position: Int, item: Any?) {
        try {
            // Taps are ignored while the central progress bar is visible, for example during a
            // details lookup.
            if (progressBar.visibility == View.GONE) {
                // Type 7 opens content details under thread id "k-approval". Type 4 does the same
                // under "p-approval", adding the reviewer and the REJECTED status. Type 9 is
                // handled below, and any other type does nothing.
                if ((item as ApprovalModel).type == 7) {
                    val content = Content()
                    content.setContentId(item.approvalId)
                    content.setType(item.type)
                    content.setPublishedOnText(item.submittedOn)
                    content.setTitle(item.title)
                    content.setImage(item.image)
                    content.setThreadId("k-approval")
                    content.setCreatedBy(item.submittedBy)
                    val bundle = Bundle()
                    bundle.putParcelable("extra_content", content)
                    AppContentActivity.start(
                        activity,
                        AppContentActivity.ScreenType.CONTENT_DETAILS,
                        bundle
                    )
                } else if (item.type == 9) {
                    // A type 9 item with a redirect URL opens the survey web view at once, passing
                    // submissionsUrl as the link. Without one, its details are fetched and
                    // observeDetails opens the screen.
                    if (!TextUtils.isEmpty(item.webViewRedirectUrl)) {
                        val intent = Intent(context, SurveyWebViewActivity::class.java)
                        intent.putExtra("SELECTED_INTERACTION_ID", item.approvalId)
                        intent.putExtra("SELECTED_INTERACTION_WEBLINK", item.submissionsUrl)
                        intent.putExtra("LABEL", item.title)
                        intent.putExtra("SURVEY_DATA_RESULT", item)
                        startActivity(intent)
                    } else {
                        // The visible loader blocks further taps until observeDetails hides it.
                        progressBar.visibility = View.VISIBLE
                        viewModel.loadDetails(item.approvalId, item.relatedId)
                    }
                } else if (item.type == 4) {
                    val content = Content()
                    content.setContentId(item.approvalId)
                    content.setType(item.type)
                    content.setPublishedOnText(item.submittedOn)
                    content.setTitle(item.title)
                    content.setImage(item.image)
                    content.setThreadId("p-approval")
                    content.setCreatedBy(item.submittedBy)
                    content.setReviewedBy(item.reviewedBy)
                    content.setStatus(DeepLinkHandler.ContentStatus.REJECTED.code)
                    val bundle = Bundle()
                    bundle.putParcelable("extra_content", content)
                    AppContentActivity.start(
                        activity,
                        AppContentActivity.ScreenType.CONTENT_DETAILS,
                        bundle
                    )
                }
            }
        } finally {
        }
    }

    override fun shouldUseToast(): Boolean {
        // True once a later page has been requested. It stays true until a refresh, a reload or a
        // sort change sets page back to 0.
        return page >= 1
    }

    fun observeErrors() {
        viewModel.errorLiveData.observe(viewLifecycleOwner) { throwable: Throwable? ->
            // An empty first page also arrives here, as an error.
            adapter.removeLoadingFooter()
            loading = false
            swipeRefreshLayout.setRefreshing(false)
            // An error on a later page only drops the footer and stops the indicators, keeping the
            // rows already shown. Page stays at its advanced value.
            if (page == 0) {
                progressBar.visibility = View.GONE
                handleError(throwable)
            }
        }
    }

    override fun onEmptyStateRetry() {}

    override fun onRefresh() {
        // Unlike a reload, this does not show the central loader. The swipe indicator stays until
        // observeItems or observeErrors stops it.
        page = 0
        loading = true
        approvalItems.clear()
        adapter.notifyDataSetChanged()
        viewModel.loadApprovals(page, sortOrder, approvalType)
    }

    override fun applyFragmentTheme() {}
    
    override fun getLayoutId(): Int {
        return LayoutRes.fragment_approval_layout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is read after this call and is returned even when setup throws, because
        // exceptions here are only logged.
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // Any code reading the companion gets the view model of the most recently created
            // fragment.
            sharedViewModel = viewModel
            viewModel.status = DeepLinkHandler.ContentStatus.REJECTED.code
            initViews()
            // The first request asks for page 0 in "DESC" order, with the type taken from the
            // arguments.
            viewModel.loadApprovals(page, sortOrder, approvalType)
        } catch (e: Exception) {
            logException(e)
        }
        return rootView
    }

    override fun getViewModelClass(): Class<ApprovalFlowViewModel> {
        return ApprovalFlowViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Both !! throw when the fragment has no activity or no arguments. The factory gets the
        // same bundle that initViews reads "approval_type" from.
        return ApprovalViewModelFactory(activity!!.application, arguments!!)
    }

    override fun onCleared() {
    }

    companion object {
        /**
         * Assigned only in onCreateView; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sharedViewModel: ApprovalFlowViewModel
    }
}
