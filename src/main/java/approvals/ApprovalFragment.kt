/*
 * Shows a paged list of approval items loaded through ApprovalViewModel2, and opens a matching
 * screen when an item is tapped. Every load goes through loadApprovals(page, sortOrder,
 * approvalType). Loads are started on creation, on a sort change, on a swipe or a refresh signal,
 * and when the list is scrolled near its end. Replies come back on LiveData observers. Those
 * observers share currentPage, loading and approvalItemList with the request paths: page 0
 * replaces the list, later pages append to it, and loading keeps the loader state from interfering
 * while a refresh runs.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.approval.ui.ApprovalListAdapter
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import com.cybenex.app.R
import app.upload.LoadingState2
import com.cybenex.common.activities.SurveyWebViewActivity
import com.cybenex.content.new_models.Content
import com.cybenex.content.new_models.RecognitionTemplate
import com.cybenex.dashboard.activities.AppContentActivity
import com.cybenex.dashboard.newmodels.Sort
import com.cybenex.deeplinking.DeepLinkHandler
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel
import com.cybenex.interactions.approvalflow.model.ApprovalModel
import approval.viewmodel.ApprovalViewModel2
import viewmodels.ApprovalViewModelFactory
import app.ui.callbacks.FilterListener
import media.callbacks.IndexedCallback

/**
 * The adapter is given this fragment as its callback, and taps come back through onEvent. Sort
 * changes arrive through the FilterListener methods, and swipes arrive through onRefresh.
 */
class ApprovalFragment : BaseFragment<ApprovalViewModel2>(), FilterListener, SwipeRefreshLayout.OnRefreshListener, IndexedCallback {
    companion object {
        /**
         * Each onCreateView sets this to that fragment's view model, so it refers to the most
         * recently created instance. Reading it before any onCreateView has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sharedViewModel: ApprovalViewModel2
    }

    private lateinit var adapter: ApprovalListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    /**
     * Created in initViews and handed to the adapter. The observers change this list and then call
     * notifyDataSetChanged.
     */
    private lateinit var approvalItemList: MutableList<ApprovalModel>
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Null means no type filter. It starts as the "approval_type" argument, and a sort with id -1
     * sets it back to null.
     */
    private var approvalType: Int? = null
    /**
     * The observers read this to choose between replacing and appending the list, and between
     * handling an error fully and just removing the footer.
     */
    private var currentPage = 0
    /**
     * Set to true by both refresh paths and cleared when a non-empty page or an error arrives.
     * While it is true, observeLoadState ignores status changes.
     */
    private var loading = false
    /**
     * Nothing in this class reassigns it, so every request sends "DESC".
     */
    private var sortOrder: String = "DESC"
    private lateinit var sortLabel: TextView
    private lateinit var sortLayout: RelativeLayout

    override fun getViewModelClass(): Class<ApprovalViewModel2> {
        return ApprovalViewModel2::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Both the activity and the arguments must be present, because the !! throws otherwise.
        // newInstance is what supplies the arguments.
        return ApprovalViewModelFactory(
            activity!!.application,
            arguments!!
        )
    }

    /**
     * A null selectedSort does nothing. For a sort with id -1, approvalType becomes null; for id
     * 3, it becomes 3. The page resets to 0, so observeApprovals clears the old items only when
     * the first non-empty page of the new sort arrives. Until then the old rows stay visible under
     * the loader.
     */
    override fun onSortChanged(previousSort: Sort?, selectedSort: Sort?, flag: Boolean, index: Int) {
        selectedSort?.let { sort ->
            approvalType = if (sort.id == -1) null else sort.id
            currentPage = 0
            sortLabel.text = sort.title
            progressBar.visibility = View.VISIBLE
            viewModel.loadApprovals(currentPage, sortOrder, approvalType)
        }
    }

    override fun onSortSelected(sort: Sort?, selectedSort: Sort?) {

    }

    override fun onFiltersApplied(
        sort: Sort?,
        selectedSort: Sort?,
        ids: ArrayList<Int>?,
        templates: List<RecognitionTemplate>?
    ) {

    }

    override fun onEvent(eventType: Int, event: Any?) {
        // Taps are ignored while a request is still loading
        if (progressBar.visibility != View.GONE){
            return
        }
        // The single else branch handles every eventType alike. Only the item's type matters.
        // Types 7 and 4 open content details and differ in threadId, and type 4 also carries the
        // approved status. Type 9 opens a web view or fetches details. Any other type does
        // nothing.
        when (eventType) {
            else -> {
                (event as ApprovalModel).let {
                    if (it.type == 7) {
                        val c = Content()
                        c.contentId = it.approvalId
                        c.type = it.type
                        c.publishedOnText = it.submittedOn
                        c.title = it.title
                        c.image = it.image
                        c.threadId = "k-approval"
                        c.createdBy = it.submittedBy
                        val bundle = Bundle().apply {
                            putParcelable("extra_content", c)
                        }
                        AppContentActivity.openScreen(activity, AppContentActivity.ScreenType.CONTENT_DETAILS,bundle);
                    } else if (it.type == 9) {
                        // When the item has a non-empty webViewRedirectUrl, the web view is
                        // started directly. Otherwise the details are loaded first, and
                        // observeSurveyDetails opens the submission screen.
                        if (!TextUtils.isEmpty(it!!.webViewRedirectUrl)) {
                            val insightsIntent =
                                Intent(context, SurveyWebViewActivity::class.java)
                            insightsIntent.putExtra(
                                "SELECTED_INTERACTION_ID",
                                it.approvalId
                            )
                            insightsIntent.putExtra(
                                "SELECTED_INTERACTION_WEBLINK",
                                it.submissionsUrl
                            )
                            insightsIntent.putExtra("LABEL", it.title)
                            insightsIntent.putExtra("SURVEY_DATA_RESULT", it)
                            startActivity(insightsIntent)
                        } else {
                            // Showing the loader also makes onEvent ignore further taps until
                            // observeSurveyDetails hides it again.
                            progressBar.visibility = View.VISIBLE
                            viewModel.loadDetails(it.approvalId, it.relatedId)
                        }
                    }
                    else if (it.type == 4) {
                        val c = Content()
                        c.contentId = it.approvalId
                        c.type = it.type
                        c.publishedOnText = it.submittedOn
                        c.title = it.title
                        c.image = it.image
                        c.threadId = "p-approval"
                        c.createdBy = it.submittedBy
                        c.status = DeepLinkHandler.ContentStatus.APPROVED.getCode()
                        val bundle = Bundle().apply {
                            putParcelable("extra_content", c)
                        }
                        AppContentActivity.openScreen(activity, AppContentActivity.ScreenType.CONTENT_DETAILS,bundle);

                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_approval_layout
    }

    /**
     * Returns true once the scroll listener has moved past the first page. It stays false for page
     * 0 loads.
     */
    override fun shouldUseToast(): Boolean {
        return currentPage >= 1
    }

    override fun applyFragmentTheme() {

    }

    override fun onCleared() {

    }

    /**
     * The views must be looked up before setupRecyclerView and the observers run, because those
     * read the views.
     */
    private fun initViews() {
        approvalItemList = arrayListOf()
        recyclerView = rootView.findViewById(R.id.recycler_view)
        progressBar = rootView.findViewById(R.id.pbLoader)
        sortLayout = rootView.findViewById(R.id.rlSort)
        sortLabel = rootView.findViewById(R.id.tvSort)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_layout)
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(getToolbarBackgroundColor())

        // Bundle.getInt returns 0 when the key is missing, so the first load then filters on 0,
        // not null.
        approvalType = requireArguments().getInt("approval_type")

        setupRecyclerView()
        observeApprovals()
        observeRefresh()
        observeSurveyDetails()
        observeErrors()

        observeLoadState()
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor())
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // The cast holds because approvalItemList was created with arrayListOf.
        adapter = ApprovalListAdapter(context!!, this , approvalItemList as ArrayList<ApprovalModel>)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(ApprovalScrollListener(layoutManager, this))
    }

    /**
     * A nested class, so it can read and update the fragment's private paging state.
     */
    private class ApprovalScrollListener(
        layoutManager: LinearLayoutManager,
        private val fragment: ApprovalFragment
    ) : PaginationScrollListener(layoutManager) {
        override fun canLoadMore(): Boolean {
            return fragment.viewModel.hasNext
        }

        override fun onAtTop() {
        }

        override fun onScrollIdle() {
        }

        override fun onScrollDragging() {
        }

        override fun onNotAtTop() {
        }

        /**
         * Adds the footer, advances the page and requests it. For example, after page 0 the first
         * call requests page 1, and the next one requests page 2.
         */
        override fun onLoadMore() {
            if (canLoadMore()) {
                // The footer is added before the next page is requested and is removed by the
                // approvals observer when a non-empty page arrives, or by observeErrors.
                fragment.adapter.addLoadingFooter()
                // The page counter moves ahead before the request, so a later error sees
                // currentPage above 0 and observeErrors only removes the footer.
                fragment.currentPage += 1
                fragment.viewModel.loadApprovals(
                    fragment.currentPage,
                    fragment.sortOrder,
                    fragment.approvalType
                )
            }
        }
    }

    private fun observeRefresh() {
        // Does the same reset as onRefresh, but also shows the progress bar, because here no swipe
        // spinner is already visible. A null or false value is ignored.
        viewModel.getRefreshingLiveData().observe(viewLifecycleOwner, Observer { needRefresh ->
            needRefresh?.let { refresh ->
                if (refresh) {
                    currentPage = 0
                    // loading stays true until a non-empty page or an error arrives, and while it
                    // is true observeLoadState ignores loader state changes, so the refresh spinner
                    // is not fought over.
                    loading = true
                    approvalItemList.clear()
                    progressBar.visibility = View.VISIBLE
                    adapter.notifyDataSetChanged()
                    viewModel.loadApprovals(currentPage, sortOrder, approvalType)
                }
            }
        })
    }

    private fun observeApprovals() {
        // Empty lists are ignored here and are handled by observeErrors instead. For example, a
        // 10-item page 0 replaces the list with those 10 items, and a 10-item page 1 then brings
        // it to 20. The swipe spinner and the loader are both stopped, and loading is cleared.
        viewModel.getApprovalsLiveData().observe(viewLifecycleOwner, Observer { approvals ->
            approvals?.let { items ->
                if (items.isNotEmpty()) {
                    adapter.removeLoadingFooter()
                    if (currentPage == 0) {
                        approvalItemList.clear()
                    }
                    items.forEach { item ->
                        approvalItemList.add(item!!)
                    }
                    if (approvalItemList.isNotEmpty()) {
                        hideEmptyLayout()
                    }
                    loading = false
                    swipeRefreshLayout.isRefreshing = false
                    adapter.notifyDataSetChanged()
                    progressBar.visibility = View.GONE
                }
            }
        })

    }

    private fun observeSurveyDetails() {
        // The progress bar is hidden even when details is null, which lets onEvent accept taps
        // again.
        viewModel.getDetailsLiveData().observe(viewLifecycleOwner, Observer { details ->
            details?.let {
                val bundle = Bundle().apply {
                    putParcelable("survey_details", it)
                    putParcelable("survey-submission", it.submissionAnalytics)
                    putBoolean("extra_is_from_notification", true);
                }

                AppContentActivity.openScreen(activity, AppContentActivity.ScreenType.SURVEY_SUBMISSION,bundle)
            }
            progressBar.visibility = View.GONE
        })
    }

    private fun observeErrors() {
        // On page 0 there is no list worth keeping, so the loader is hidden and handleError deals
        // with the error. On later pages the rows already loaded stay, and only the footer is
        // removed. currentPage is not reset here.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error ->
            // An empty first page also arrives here, as an error.
            loading = false
            swipeRefreshLayout.isRefreshing = false
            if (currentPage == 0) {
                progressBar.visibility = View.GONE
                handleError(error)
            } else {
                adapter.removeLoadingFooter()
            }
        })

    }

    /**
     * Only LOADING and LOADING_COMPLETED change the loader, and every other state is ignored.
     */
    private fun onLoadState(state: LoadingState2) {
        when (state) {
            LoadingState2.LOADING -> showLoader()
            LoadingState2.LOADING_COMPLETED -> hideLoader()
            else -> {}
        }
    }

    private fun observeLoadState() {
        // A null state throws at the !! and is caught and logged, like any exception from the
        // loader calls.
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer { state ->
            try {
                if (!loading) {
                    onLoadState(state!!)
                }
            } catch (e: Exception) {
                logException(e)
            }
        })
    }

    override fun onEmptyStateRetry() {

    }

    override fun onPermissionDenied(requestCode: Int) {

    }

    /**
     * Called on a swipe. The swipe spinner is already showing, so the progress bar stays as it is.
     * The spinner stops when observeApprovals or observeErrors sets isRefreshing to false.
     */
    override fun onRefresh() {
        currentPage = 0
        loading = true
        approvalItemList.clear()
        adapter.notifyDataSetChanged()
        viewModel.loadApprovals(currentPage, sortOrder, approvalType)
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs first, so rootView is ready before initViews reads it. Any exception during setup
        // is logged, and rootView is still returned. The call to loadApprovals that follows
        // requests page 0.
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            sharedViewModel = viewModel
            initViews()
            viewModel.loadApprovals(currentPage, sortOrder, approvalType)
        } catch (e: Exception) {
            logException(e)
        }
        return rootView
    }

    /**
     * Builds a separate fragment whose arguments are the given bundle. That bundle supplies
     * "approval_type" and is also passed to the view model factory.
     */
    fun newInstance(bundle: Bundle): ApprovalFragment {
        val fragment = ApprovalFragment().apply {
            arguments = bundle
        }
        return fragment
    }

}
