/*
 * Shows a paged, pull-to-refresh list of approval items backed by ApprovalFlowViewModel, and opens
 * a detail or survey screen when an item is tapped. onCreateView stores the view model in the
 * companion, then initViews binds the views and registers the LiveData observers, and finally page
 * 0 is requested. The scroll listener asks for later pages while viewModel.hasNext is true. The
 * fields page, isLoading and approvalItemList are shared by every observer: on page 0 the list is
 * replaced and errors go to handleError, while on later pages rows are appended and a failure only
 * drops the loading footer. A refresh event, a sort change and a swipe all reset page to 0 before
 * loading again.
 */
package approvals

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
import app.approval.ui.ApprovalListAdapter
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.upload.LoadingState2
import com.cybenex.common.activities.SurveyWebViewActivity
import com.cybenex.content.new_models.Content
import com.cybenex.content.new_models.RecognitionTemplate
import com.cybenex.dashboard.activities.AppContentActivity
import com.cybenex.dashboard.fragments.DashboardFragment
import com.cybenex.dashboard.newmodels.Sort
import com.cybenex.deeplinking.DeepLinkHandler
import com.cybenex.interactions.approvalflow.model.ApprovalModel
import approval.viewmodel.ApprovalFlowViewModel
import viewmodels.ApprovalViewModelFactory
import app.ui.callbacks.FilterListener
import media.callbacks.IndexedCallback

/**
 * The adapter is given this fragment as its IndexedCallback, so item taps arrive in onEvent.
 */
class ApprovalListFragment : BaseFragment<ApprovalFlowViewModel>(), FilterListener, SwipeRefreshLayout.OnRefreshListener,
    IndexedCallback {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: ApprovalListAdapter
    /**
     * The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
     * what updates the screen.
     */
    lateinit var approvalItemList: MutableList<ApprovalModel>
    lateinit var progressBar: ProgressBar
    /**
     * Zero-based page index. Code that checks page == 0 treats that call as a first-page load.
     */
    private var page = 0
    private val sortOrder = "DESC"
    /**
     * Starts from the "approval_type" argument and is then changed by onSortChanged. A value of
     * null sends no type filter.
     */
    private var approvalType: Int? = null
    lateinit var sortLayout: RelativeLayout
    lateinit var sortLabel: TextView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * True from the start of a refresh until rows or an error arrive.
     */
    var isLoading = false

    override fun onCleared() {

    }



    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The cast only succeeds because initViews creates approvalItemList as an ArrayList before
        // this method runs.
        adapter = ApprovalListAdapter(context!!, this, approvalItemList as ArrayList<ApprovalModel>)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            // The footer is added before the increment. For example, at page 0 this adds the
            // footer and requests page 1. If that request fails, observeErrors sees page != 0 and
            // removes the footer.
            override fun onLoadMore() {
                if (canLoadMore()) {
                    adapter.addLoadingFooter()
                    page++
                    viewModel.loadApprovals(page, sortOrder, approvalType)
                }
            }

            override fun canLoadMore(): Boolean {
                // Paging stops as soon as the view model reports no next page.
                return viewModel.hasNext
            }

            override fun onNotAtTop() {

            }

            override fun onAtTop() {

            }

            override fun onScrollIdle() {

            }

            override fun onScrollDragging() {

            }
        })
    }

    private fun observeRefresh() {
        // Only a true value triggers a reload. It clears the list right away, shows the progress
        // bar and sets isLoading so the shared loader stays hidden.
        viewModel.getRefreshingLiveData().observe(viewLifecycleOwner) {
            if (it == true) {
                page = 0
                isLoading = true
                approvalItemList.clear()
                progressBar.visibility = View.VISIBLE
                // The dashboard may not exist, so its loading flag is only set when an instance is
                // present.
                if (DashboardFragment.instance != null) {
                    DashboardFragment.instance!!.loadingEvents().value = true
                }
                adapter.notifyDataSetChanged()
                viewModel.loadApprovals(page, sortOrder, approvalType)
            }
        }
    }

    private fun observeSurveyClick() {
        // Receives details requested from onEvent for type 9 items that have no web URL.
        viewModel.getDetailsLiveData().observe(viewLifecycleOwner) {
            it?.let { model ->
                val extras = Bundle().apply {
                    putParcelable("survey_details", model)
                    putParcelable("survey-submission", model.submissionAnalytics)
                    putBoolean("extra_is_from_notification", true)
                }
                AppContentActivity.start(activity, AppContentActivity.ScreenType.SURVEY_SUBMISSION, extras)
            }
            // The bar is hidden even when the details are null. This matters because onEvent
            // ignores taps while the bar is visible.
            progressBar.visibility = View.GONE
        }
    }

    private fun observeLoadState() {
        viewModel.statusLiveData.observe(viewLifecycleOwner) { loadingState ->
            try {
                // While a refresh is in flight, isLoading suppresses the shared loader so only the
                // fragment's own progress bar shows; observeApprovals clears the flag when rows
                // arrive, observeErrors when the request fails.
                if (!isLoading) {
                    // A null state makes the !! throw, and the catch below logs it.
                    handleLoadingState(loadingState!!)
                }
            } catch (ex: Exception) {
                logException(ex)
            }
        }
    }

    private fun handleLoadingState(loadingState: LoadingState2) {
        // States other than these two are ignored.
        when (loadingState) {
            LoadingState2.LOADING -> showLoader()
            LoadingState2.LOADING_COMPLETED -> hideLoader()
            else -> {
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // Errors are only surfaced on the first page; a failed later page drops its footer.
            // An empty first page also arrives here, as an error.
            isLoading = false
            swipeRefreshLayout.isRefreshing = false
            // Only a first-page failure hides the bar and reports the error.
            if (page == 0) {
                progressBar.visibility = View.GONE
                handleError(it)
            } else {
                adapter.removeLoadingFooter()
            }
        }
    }

    private fun observeApprovals() {
        viewModel.getApprovalsLiveData().observe(viewLifecycleOwner) {
            // A null or empty result changes nothing here: the view model sends none, and an
            // empty first page arrives through observeErrors.
            if (!it.isNullOrEmpty()) {
                adapter.removeLoadingFooter()
                // A first-page result replaces the rows instead of appending to them.
                if (page == 0) {
                    approvalItemList.clear()
                }
                approvalItemList.addAll(it)
                if(approvalItemList.isNotEmpty()){
                    hideEmptyLayout()
                }
                isLoading = false
                swipeRefreshLayout.isRefreshing = false
                adapter.notifyDataSetChanged()
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        // The list must exist before setupRecyclerView, and rootView must already be inflated by
        // the base class before these lookups.
        approvalItemList = ArrayList()
        recyclerView = rootView.findViewById(ViewIds.recycler_view)
        progressBar = rootView.findViewById(ViewIds.pbLoader)
        sortLayout = rootView.findViewById(ViewIds.rlSort)
        sortLabel = rootView.findViewById(ViewIds.tvSort)
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipe_layout)
        progressBar.indeterminateTintList = ColorStateList.valueOf(toolbarBackgroundColor)
        // Bundle.getInt returns 0 when the key is absent, so approvalType starts as 0 rather than
        // null in that case.
        approvalType = requireArguments().getInt("approval_type")

        // The observers are registered only after every view field is assigned, because each
        // observer writes to those views.
        setupRecyclerView()
        observeApprovals()
        observeSurveyClick()
        observeRefresh()
        observeErrors()
        observeLoadState()
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeColors(toolbarForegroundColor)
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(toolbarBackgroundColor)
    }

    /**
     * This is an instance member, so a caller needs an existing fragment to build a new one. The
     * bundle must be non-null in practice, since both getViewModelFactory and initViews read the
     * arguments.
     */
    fun newInstance(bundle: Bundle): ApprovalListFragment {
        val fragment = ApprovalListFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onSortChanged(
        sort: Sort?,
        selectedSort: Sort?,
        checkLatest: Boolean,
        sortType: Int
    ) {
        // A null selection is ignored. An id of -1 clears the type filter. For example, id 3 sets
        // approvalType to 3 and reloads page 0; the old rows stay until observeApprovals replaces
        // them.
        selectedSort?.let {
            approvalType = if (it.id == -1) null else it.id
            page = 0
            sortLabel.text = it.title
            progressBar.visibility = View.VISIBLE
            viewModel.loadApprovals(page, sortOrder, approvalType)
        }
    }

    override fun onFiltersApplied(
        currentSortOption: Sort?,
        lastSortOption: Sort?,
        ids: ArrayList<Int>?,
        options: List<RecognitionTemplate>?
    ) {

    }

    /**
     * Taps are ignored while the progress bar is showing, and code is not used. The cast assumes o
     * is an ApprovalModel. Types 7 and 4 open content details, type 9 opens a survey, and any
     * other type does nothing.
     */
    override fun onEvent(code: Int, o: Any?) {

        if (progressBar.visibility == View.GONE){
            val model = o as ApprovalModel
            var content: Content? = null
            if (model.type == 7) {
                content = Content().apply {
                    contentId = model.approvalId
                    type = model.type
                    publishedOnText = model.submittedOn
                    title = model.title
                    image = model.image
                    // Type 7 items are tagged with the "k-approval" thread id; type 4 items below
                    // use "p-approval".
                    threadId = "k-approval"
                    createdBy = model.submittedBy
                    status = DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.code
                }
                val extras = Bundle().apply {
                    putParcelable("extra_content", content)
                }
                AppContentActivity.start(activity, AppContentActivity.ScreenType.CONTENT_DETAILS, extras)
            } else if (model.type == 9) {
                // A non-empty webViewRedirectUrl opens the web view activity, which receives
                // model.submissionsUrl as its link along with the whole model.
                if (!TextUtils.isEmpty(model.webViewRedirectUrl)) {
                    val intent = Intent(context, SurveyWebViewActivity::class.java)
                    intent.putExtra("SELECTED_INTERACTION_ID", model.approvalId)
                    intent.putExtra("SELECTED_INTERACTION_WEBLINK",model.submissionsUrl)
                    intent.putExtra("LABEL", model.title)
                    intent.putExtra("SURVEY_DATA_RESULT",model)
                    startActivity(intent)
                } else {
                    // The visible bar blocks further taps until observeSurveyClick hides it.
                    progressBar.visibility = View.VISIBLE
                    viewModel.loadDetails(model.approvalId, model.relatedId)
                }
            } else if (model.type == 4) {
                content = Content().apply {
                    contentId = model.approvalId
                    type = model.type
                    publishedOnText = model.submittedOn
                    title = model.title
                    image = model.image
                    threadId = "p-approval"
                    createdBy = model.submittedBy
                    status = DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.code
                }
                val extras = Bundle().apply {
                    putParcelable("extra_content", content)
                }
                AppContentActivity.start(activity, AppContentActivity.ScreenType.CONTENT_DETAILS, extras)
            }
        }
    }

    override fun onSortSelected(sortBy: Sort?, sortOption: Sort?) {

    }

    override fun onPermissionDenied(type: Int) {

    }
    override fun onEmptyStateRetry() {

    }

    override fun onRefresh() {
        // Unlike observeRefresh, this does not show the progress bar, because the swipe spinner is
        // already visible. That spinner is stopped by observeApprovals or observeErrors.
        page = 0
        isLoading = true
        approvalItemList.clear()
        adapter.notifyDataSetChanged()
        viewModel.loadApprovals(page, sortOrder, approvalType)
    }


    override fun shouldUseToast(): Boolean {
        // Returns true for any page after the first, and false for page 0.
        return page >= 1
    }

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_approval_layout
    }

    override fun applyFragmentTheme() {

    }

    override fun getViewModelClass(): Class<ApprovalFlowViewModel> {
        return ApprovalFlowViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {

        // Both !! operators throw if the fragment has no activity or no arguments. The factory
        // receives the whole argument bundle.
        val application = activity!!.application
        val params = arguments!!

        return ApprovalViewModelFactory(application, params)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The return value of super.onCreateView is not used; the view returned at the end is
        // rootView.
        super.onCreateView(inflater, container, savedInstanceState)

        try {
            // The companion holds the view model of the most recently created fragment of this
            // class.
            sharedViewModel = viewModel
            initViews()
            // Loads the first page using the type taken from the arguments.
            viewModel.loadApprovals(page, sortOrder,approvalType)
        } catch (ex: java.lang.Exception) {
            // Any exception during setup is logged, and rootView is still returned.
            logException(ex)
        }

        return rootView

    }

    companion object{
        /**
         * Because it is lateinit, reading this before any fragment has run onCreateView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sharedViewModel: ApprovalFlowViewModel
    }

}
