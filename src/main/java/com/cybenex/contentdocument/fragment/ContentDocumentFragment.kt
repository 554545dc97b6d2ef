/*
 * Shows a list of documents for a folder, a user, a search or a deep link, and lets the user
 * filter, sort, search, open and download them. onViewCreated reads the arguments into fields.
 * initViews then binds the views, copies the stored default sort and filter into the view model
 * and asks the view model for the first list. Results come back through the documents, errors and
 * loading-state LiveData observers. Two adapters share this class's lists: documents feeds the
 * main list and searchDocuments feeds the search list, and the view model's searchActive flag
 * decides which one a result fills. Typed queries are debounced through searchHandler before a
 * request is made, and onOptionSelected either views a document's first attachment or downloads it
 * through DownloadManager, with downloadReceiver opening the file once it is finished.
 */
package com.cybenex.contentdocument.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.activitytracking.ActivityTrackerPresenter
import app.error.ErrorType
import app.error.ViewException
import app.helpers.AppHelper
import app.interaction2.BaseFragment
import app.resources3.DrawableIds
import app.resources3.HubUtils
import app.resources3.LayoutRes
import app.resources3.MenuRes
import app.resources3.StringResources
import app.resources3.ViewIds
import app.toolbar.ToolbarTheme
import app.upload.LoadingState2
import app.ui.OptionsDialog
import app.ui.CommonAlertDialog2
import app.ui.ContentListFilterSheet
import app.ui.DialogResultListener
import androidx.activity.OnBackPressedCallback
import documents.viewmodel.DocumentViewModel
import documents.viewmodel.ViewModelFactory
import clicks.DebouncedClickListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.cybenex.appactivitytrackor.models.ActivityCategory
import com.cybenex.common.model.CommonAlertModel
import com.cybenex.content.new_models.RecognitionTemplate
import com.cybenex.contentdocument.models.ContentDocument
import com.cybenex.contentdocument.models.DocumentListModel
import com.cybenex.dashboard.newmodels.Sort
import com.cybenex.deeplinking.DeepLinkData
import com.cybenex.deeplinking.DeepLinkHandler.DeepLinkKeyword
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.users.activities.UserListActivity
import com.cybenex.users.activities.UserListActivity.ListAction
import com.cybenex.util.Utilities
import com.cybenex.contentdocument.adapter.DocumentAdapter
import app.ui.callbacks.AlertDialogListener
import app.ui.callbacks.FilterListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class ContentDocumentFragment : BaseFragment<DocumentViewModel>(),
    DocumentAdapter.FilterSortListener, SwipeRefreshLayout.OnRefreshListener, FilterListener,
    SearchView.OnQueryTextListener, DialogResultListener {

    /**
     * Backs contentDocumentAdapter and is refilled in place by handleDocumentList, so clear,
     * addAll and notify must all act on this same instance. onQueryTextChange checks it to choose
     * between the main list and the empty state.
     */
    private var documents: ArrayList<DocumentListModel> = ArrayList()
    protected lateinit var contentDocumentAdapter: DocumentAdapter
    /**
     * Second adapter, bound to rvSearchDocuments over searchDocuments, so search results can be
     * shown without discarding the main list.
     */
    protected lateinit var mSearchContentDocumentAdapter: DocumentAdapter
    /**
     * Toolbar title source. A leading "/" is stripped before display, and onItemInfoClicked
     * appends the opened item's name to build the child's label.
     */
    private var label: String = ""
    private var deepLinkData: DeepLinkData? = null
    /**
     * Nullable flag that is always compared with "== true", so null and false behave alike. When
     * true, a list with exactly one document opens it at once, and finishIfRequired finishes the
     * activity after a file is opened.
     */
    private var isDeepLinkOrLink: Boolean? = false
    /**
     * Folder or parent id taken from "extra_id"; it is 0 when the key is absent. Every
     * searchDocuments call passes it.
     */
    private var contentId: Int = 0
    private var searchView: SearchView? = null
    /**
     * Set from the "extra_action" argument. When non-null, no initial load is issued,
     * pull-to-refresh is disabled, the toolbar menu is skipped and getQueryParams adds
     * isSearchRecursive.
     */
    private var userListAction: UserListActivity.ListAction? = null

    /**
     * When true, the end of initViews hides the whole filter and sort bar together with both
     * dividers.
     */
    private var hideSort: Boolean = false
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var llSelection: ConstraintLayout
    private lateinit var ivFilterDocument: ImageView
    private lateinit var ivSortDocument: ImageView
    private lateinit var tvFilterDocument: TextView
    private lateinit var tvSortDocument: TextView
    private lateinit var rvDocuments: RecyclerView
    private lateinit var rvSearchDocuments: RecyclerView
    private lateinit var dividerBottom: View
    private lateinit var dividerTop: View
    private lateinit var shimmerLayout: ShimmerFrameLayout
    /**
     * Obtained in initViews; onDocumentClick skips view tracking while it is null.
     */
    private var activityTracker: ActivityTrackerPresenter? = null
    /**
     * Makes document views count under the SEARCH tracking category; it is forced to true for the
     * SEARCH_ONLY action.
     */
    private var isSearching: Boolean = false
    private var isProfile: Boolean = false
    private var backPressedCallback: OnBackPressedCallback? = null
    private var progressDialog: ProgressDialog? = null
    private lateinit var downloadManager: DownloadManager
    /**
     * Id of the most recently enqueued download; downloadReceiver ignores completion broadcasts
     * that carry any other id. It is written from an IO coroutine once enqueue returns.
     */
    private var downloadId: Long = 0
    /**
     * Assigned only when onClick opens the sort sheet; the getter throws
     * UninitializedPropertyAccessException before that, as lateinit requires.
     */
    private lateinit var filterBottomDialogFragment: ContentListFilterSheet
    private lateinit var sortDialogFragment: ContentListFilterSheet
    /**
     * Ids that ensureFilterSelected and ensureSortSelected use to pick a default entry when the
     * view model holds none; both start at 0.
     */
    private var filterSortId: Int = 0
    private var sortSortId: Int = 0
    /**
     * -1 means no user. In that case the filter controls are shown and a "filter" parameter is
     * sent; any other value hides the filter controls and leaves that parameter out.
     */
    private var userId: Int = -1
    /**
     * A non-empty value selects the MENU tracking category in onDocumentClick and is sent as the
     * category id.
     */
    private var menuId: String = ""
    companion object Factory {

        @JvmStatic
        fun newInstance(bundle: Bundle): ContentDocumentFragment {
            // Wraps the given arguments unchanged; onItemInfoClicked uses this to open a child
            // folder.
            val fragment = ContentDocumentFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds arguments for a user-list action with sorting hidden. No id, label or user is
         * set, so onViewCreated reads contentId as 0 and userId as -1.
         */
        fun newInstanceForAction(action: ListAction): ContentDocumentFragment {
            val args = Bundle()
            args.putString("extra_action", action.name)
            args.putBoolean("extra_hide_sort", true)
            val fragment = ContentDocumentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_content_document
    }

    override fun getViewModelClass(): Class<DocumentViewModel> {
        return DocumentViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Hands the application, the activity and this fragment's arguments to the factory that
        // builds the view model.
        return ViewModelFactory(
            requireActivity().application, activity, arguments
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // A failure to apply the stored locale is logged and does not stop the rest of the setup.
        try {
            AppHelper.setAppLanguage(activity, NewPreferenceHelper.getLocale(activity))
        } catch (e: Exception) {
            logException(e)
        }
        if (requireArguments().containsKey("extra_deep_link_data")) {
            // The "!!" throws if the key is present but maps to null.
            deepLinkData = requireArguments().getParcelable<DeepLinkData>("extra_deep_link_data")!!
        }
        if (deepLinkData == null) {
            if (deepLinkData?.type?.equals(
                    DeepLinkKeyword.Document.getValue(), ignoreCase = true
                ) == true
            ) {
                isDeepLinkOrLink = deepLinkData?.type?.equals(
                    DeepLinkKeyword.Document.getValue(), ignoreCase = true
                )
            }
            label = (requireArguments().getString("extra_label") as String?).toString()
            menuId = (requireArguments().getString("extra_menu_id") as String?).toString()
            contentId = requireArguments().getInt("extra_id")
            hideSort = requireArguments().getBoolean("extra_hide_sort", false)

            // -1 when the argument is absent, which getQueryParams and the filter controls treat
            // as "no user".
            userId = requireArguments().getInt("extra_user_id", -1)

            val userListActionString = requireArguments().getString("extra_action")
            isSearching = requireArguments().getBoolean("extra_is_searching", false)
            isProfile = requireArguments().getBoolean("extra_is_profile", false)
            // Overwrites any value set above with the argument flag, which defaults to false.
            isDeepLinkOrLink = requireArguments().getBoolean("is_from_deep_link", false)
            // ListAction.valueOf throws IllegalArgumentException for a name that is not a
            // ListAction constant. Any valid action replaces the label with the generic documents
            // title.
            if (userListActionString?.isNotEmpty() == true) {
                userListAction = ListAction.valueOf(userListActionString)
                if (userListAction === ListAction.SEARCH_ONLY) {
                    isSearching = true
                }
                label = getString(StringResources.documents)
            }
            setHasOptionsMenu(true)

        } else {
            if (deepLinkData?.type?.equals(
                    DeepLinkKeyword.Document.getValue(), ignoreCase = true
                ) == true
            ) {
                isDeepLinkOrLink =
                    deepLinkData?.type?.equals(DeepLinkKeyword.Document.getValue(), ignoreCase = true)
            }
            label = getString(StringResources.documents)
            // With a deep link, only the Folder type keeps the sort bar; any other type hides it.
            // The options menu is requested in both cases.
            if (deepLinkData?.type?.equals(
                    DeepLinkKeyword.Folder.getValue(), ignoreCase = true
                ) == true
            ) {
                hideSort = false
                setHasOptionsMenu(true)
            } else {
                hideSort = true
                setHasOptionsMenu(true)
            }
        }

        // Calls navigateBack, which disables this callback before forwarding the press.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBack()
            }
        }

        // Registered against viewLifecycleOwner, so the dispatcher drops the callback when the
        // view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback!!
        )

        // SEARCH_ONLY leaves the title unset because initViews hides its toolbar. Otherwise a
        // label such as "/Reports", produced when the parent label was empty, is shown as
        // "Reports".
        if (userListAction != null && userListAction === ListAction.SEARCH_ONLY) {
            hideSort = true
        } else if (label.isNotEmpty()) {
            val title = if (label.startsWith("/")) label.substring(1) else label
            setToolbarTitle(title)
        }
        // Must run before the observers are registered, because it creates the adapters and
        // lateinit views that handleDocumentList and the error observer touch.
        initViews()

        // Setup LiveData observers
        observeLoadState()
        observeDocuments()
        observeErrors()
    }

    /**
     * Binds the views, sets the initial sort and filter, issues the first request for the current
     * source, and then wires the adapters, the refresh control and the click handlers.
     */
    private fun initViews() {
        mSwipeRefreshLayout = rootView!!.findViewById(ViewIds.mSwipeRefreshLayout)
        llSelection = rootView!!.findViewById(ViewIds.llSelection)
        ivFilterDocument = rootView!!.findViewById(ViewIds.ivFilterDocument)
        ivSortDocument = rootView!!.findViewById(ViewIds.ivSortDocument)
        tvFilterDocument = rootView!!.findViewById(ViewIds.tvFilterDocument)
        tvSortDocument = rootView!!.findViewById(ViewIds.tvSortDocument)
        rvDocuments = rootView!!.findViewById<RecyclerView>(ViewIds.rvDocuments)
        rvSearchDocuments = rootView!!.findViewById<RecyclerView>(ViewIds.rvSearchDocuments)
        dividerBottom = rootView!!.findViewById(ViewIds.dividerBottom)
        dividerTop = rootView!!.findViewById(ViewIds.dividerTop)
        shimmerLayout = rootView!!.findViewById(ViewIds.shimmerLayout)
        activityTracker = ViewModelProvider(this).get(
            ActivityTrackerPresenter::class.java
        )
        // getDefaultSort takes the first stored entry. updateSortFilterLabels copies both choices
        // into the view model, which getQueryParams reads, so this must run before the requests
        // below.
        var currentSort = getDefaultSort(AppHelper.getDocumentSort(activity))
        var currentFilter = getDefaultSort(AppHelper.getDocumentFilter(activity))
        updateSortFilterLabels(currentSort, currentFilter)

        // A Document deep link loads one document by its source and hides the bar; a Folder link
        // loads that folder with the current parameters. Any other type issues no request.
        if (deepLinkData != null) {
            if (deepLinkData?.type?.equals(
                    DeepLinkKeyword.Document.getValue(), ignoreCase = true
                ) == true
            ) {
                llSelection.visibility = View.GONE
                deepLinkData?.source?.let { viewModel?.loadDocument(it) }
            } else if (deepLinkData?.type?.equals(
                    DeepLinkKeyword.Folder.getValue(), ignoreCase = true
                ) == true
            ) {
                llSelection.visibility = View.VISIBLE
                deepLinkData?.source?.let {
                    viewModel?.loadFilteredDocuments(getQueryParams(), it)
                }
            }
        } else {

            // A plain open loads documents straight away. With a user-list action, an error view
            // whose text joins the search and documents strings is shown instead, until the user
            // searches.
            if (userListAction == null) {
                if (hideSort) {
                    llSelection.visibility = View.GONE
                } else {
                    llSelection.visibility = View.VISIBLE
                }
                viewModel?.searchDocuments(getQueryParams(), contentId, userId)
            } else {
                handleError(
                    ViewException(
                        getString(StringResources.search) + " " + getString(StringResources.documents),
                        ErrorType.ERROR_VIEW
                    )
                )
            }
        }


        // The adapter receives this fragment as its listener and holds the same documents list, so
        // later in-place changes plus a notify update what it shows.
        contentDocumentAdapter = DocumentAdapter(this, activity!!)
        contentDocumentAdapter.setItems(documents)

        val manager = LinearLayoutManager(activity)

        // The refresh spinner uses the toolbar colours.
        mSwipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor())
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
        // Pull-to-refresh works only without a user-list action; otherwise it is switched off and
        // any spinner is stopped.
        if (userListAction == null) {
            mSwipeRefreshLayout.setOnRefreshListener(this)
        } else {
            mSwipeRefreshLayout.isEnabled = false
            mSwipeRefreshLayout.isRefreshing = false
        }

        rvDocuments.layoutManager = manager
        rvDocuments.adapter = contentDocumentAdapter


        val searchLayoutManager = LinearLayoutManager(activity)

        mSearchContentDocumentAdapter = DocumentAdapter(this, activity!!)
        mSearchContentDocumentAdapter.setItems(searchDocuments)

        rvSearchDocuments.layoutManager = searchLayoutManager
        rvSearchDocuments.adapter = mSearchContentDocumentAdapter

        if (userId == -1) {
            tvFilterDocument.visibility = View.VISIBLE
            ivFilterDocument.visibility = View.VISIBLE
        } else {
            tvFilterDocument.visibility = View.GONE
            ivFilterDocument.visibility = View.GONE
        }
        // All four controls route through DebouncedClickListener to this fragment's onClick, which
        // tells them apart by the view that was clicked.
        tvFilterDocument.setOnClickListener(
            DebouncedClickListener(
                this@ContentDocumentFragment
            )
        )
        ivFilterDocument.setOnClickListener(
            DebouncedClickListener(
                this@ContentDocumentFragment
            )
        )
        tvSortDocument.setOnClickListener(
            DebouncedClickListener(
                this@ContentDocumentFragment
            )
        )
        ivSortDocument.setOnClickListener(
            DebouncedClickListener(
                this@ContentDocumentFragment
            )
        )

        if (userListAction != null && userListAction === ListAction.SEARCH_ONLY) {
            toolbar.visibility = View.GONE
        }
        // Applied last so it overrides the visibility set above, including the filter controls
        // made visible when userId is -1.
        if (hideSort) {
            llSelection.visibility = View.GONE
            dividerTop.visibility = View.GONE
            ivFilterDocument.visibility = View.GONE
            tvFilterDocument.visibility = View.GONE
            ivSortDocument.visibility = View.GONE
            tvSortDocument.visibility = View.GONE
            dividerBottom.visibility = View.GONE
        }


    }


    /**
     * Observe documents LiveData
     */
    fun observeDocuments() {
        // Each emission is passed to handleDocumentList, which fills either the main list or the
        // search list.
        viewModel?.documents?.observe(viewLifecycleOwner) { document ->
            handleDocumentList(document)

        }
    }

    /**
     * Observe errors LiveData
     */
    private fun observeErrors() {
        viewModel?.errors?.observe(viewLifecycleOwner) { error ->
            mSwipeRefreshLayout.isRefreshing = false
            // A search that finds nothing (the view model's empty-list error) takes the previous
            // results away under the empty state.
            if (viewModel?.searchActive?.value == true) {
                searchDocuments.clear()
                mSearchContentDocumentAdapter.notifyDataSetChanged()
                rvSearchDocuments.visibility = View.GONE
            }
            handleError(error)
        }
    }

    private fun observeLoadState() {
        // Null states are ignored, and exceptions thrown while updating the views are logged so
        // they do not escape the observer.
        viewModel?.loadingState?.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                try {
                    handleLoadState(state)
                } catch (e: Exception) {
                    logException(e)
                }
            }
        }
    }


    /**
     * Runs about searchDelayMillis after the last qualifying keystroke. The guard needs more than
     * 300 ms since lastSearchTime: text changed at 10 000 ms runs at about 10 800, and 10 800 > 10
     * 300, so the search goes ahead. The main list is hidden first so the results appear in the
     * search list.
     */
    private fun runDelayedSearch(this_: ContentDocumentFragment) {
        try {
            this_.apply {
                if (System.currentTimeMillis() > lastSearchTime + searchDelayMillis - 500) {
                    rvDocuments.visibility = View.GONE
                    viewModel?.searchDocuments(getQueryParams(), contentId, userId)
                }

            }
        } catch (ex: Exception) {
            logException(ex)
        }

    }

    private val searchDelayMillis: Long = 800
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted runnables run on that thread.
     */
    private val searchHandler = Handler()

    /**
     * Builds the request parameters. "search" is sent only for more than two characters, so "ab"
     * is left out while "abc" is sent. "filter" is the lowercased title of the view model's
     * fallbackSort and is sent only when userId is -1, and "sort" is always sent as the view
     * model's sort id in text form.
     */
    private fun getQueryParams(): HashMap<String, String> {
        var param = HashMap<String, String>()
        if (!TextUtils.isEmpty(searchQuery) && searchQuery.length > 2) {
            param.put("search", searchQuery)
        }

        // Only user-list actions ask for a recursive search.
        if (userListAction != null) {
            param.put("isSearchRecursive", "1")
        }
        if (userId == -1) {
            val filterText = viewModel?.fallbackSort?.title.toString().lowercase(Locale.ROOT)
            param.put("filter", filterText)
        }
        val sortValue = viewModel?.sort?.id
        param.put("sort", sortValue.toString())


        return param
    }

    /**
     * Time of the last change that scheduled a search; runDelayedSearch compares the current time
     * against it.
     */
    private var lastSearchTime: Long = 0
    /**
     * Current query text. An empty value means the main list is the active one when onRefresh or
     * onSortChanged clears a list, and onCreateOptionsMenu restores this text into the SearchView.
     */
    private var searchQuery: String = ""
    private val searchRunnable: Runnable = Runnable {
        runDelayedSearch(
            this@ContentDocumentFragment
        )
    }

    /**
     * Backs mSearchContentDocumentAdapter and is refilled in place while the view model reports an
     * active search.
     */
    private var searchDocuments: ArrayList<DocumentListModel> = ArrayList()

    /**
     * Dims the close button to 0.7 alpha while the field is empty, matching the initial look set
     * in onCreateOptionsMenu. Returning false leaves SearchView's default handling in place.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        try {
            if (TextUtils.isEmpty(newText)) {
                val searchCloseButton =
                    searchView?.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView?
                searchCloseButton?.alpha = 0.7f
            } else {
                val searchCloseButton =
                    searchView?.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView?
                searchCloseButton?.alpha = 1f
            }
        } catch (ex: Exception) {
            logException(ex)
        }


        // Three or more characters schedule a debounced search. Typing "a", "ab", "abc" and "abcd"
        // quickly leaves only the runnable posted for "abcd".
        if (!TextUtils.isEmpty(newText) && newText?.length!! > 2) {

            searchQuery = newText!!
            // Trimming happens after the length check, so "ab " passes as three characters but is
            // stored as "ab", and getQueryParams then leaves out the search parameter.
            searchQuery = newText.trim()

            // Debounce: only the last change within the delay triggers a search
            searchHandler.removeCallbacks(searchRunnable)
            lastSearchTime = System.currentTimeMillis()
            searchHandler.postDelayed(searchRunnable, searchDelayMillis)
        } else {
            // A short or empty query cancels pending searches, hides the loader and empties the
            // search list. It then shows the main list again, or the empty state when the main
            // list has no documents.
            searchQuery = newText!!
            try {
                // Passing null clears every callback and message on this handler, which carries
                // only searchRunnable here.
                searchHandler.removeCallbacksAndMessages(null)
                handleLoadState(LoadingState2.LOADING_COMPLETED)
            } catch (ex: Exception) {
                logException(ex)
            }
            searchDocuments.clear()
            mSearchContentDocumentAdapter.notifyDataSetChanged()
            rvSearchDocuments.visibility = View.GONE
            if (documents.isNotEmpty()) {
                hideEmptyLayout()
                mSwipeRefreshLayout.isEnabled = true
                rvDocuments.visibility = View.VISIBLE
            }else{
                showEmptyLayout()
                rvDocuments.visibility = View.GONE
            }
        }
        return false
    }

    /**
     * A null or empty result changes nothing here; the error observer handles searches that return
     * nothing. A non-empty result updates the deep-link title, stops the refresh spinner and goes
     * to the list chosen by searchActive.
     */
    private fun handleDocumentList(document: ContentDocument) {
        if (document.documents != null && document.documents.isNotEmpty()) {
            updateTitleForDeepLink(document.documents)
            hideEmptyLayout()
            mSwipeRefreshLayout.isRefreshing = false
            if (viewModel?.searchActive?.value == true) {
                searchDocuments.clear()
                searchDocuments.addAll(document.documents)
                mSearchContentDocumentAdapter.notifyDataSetChanged()
                rvDocuments.visibility = View.GONE
                rvSearchDocuments.visibility = View.VISIBLE
            } else {
                documents.clear()
                documents.addAll(document.documents)
                contentDocumentAdapter.notifyDataSetChanged()
                rvDocuments.visibility = View.VISIBLE
                rvSearchDocuments.visibility = View.GONE
                // A link that resolves to exactly one document opens it as if it had been tapped,
                // which records the view and shows the options dialog.
                if (isDeepLinkOrLink == true && document.documents.size == 1) {
                    this.onDocumentClick(0, document.documents[0])
                }
            }

        }
    }

    private fun handleLoadState(state: LoadingState2) {
        when (state) {

            LoadingState2.LOADING -> {
                // Show only when not pull-to-refresh & not using toast
                if (!mSwipeRefreshLayout.isRefreshing && !shouldUseToast()) {
                    showLoader()
                }
            }

            LoadingState2.LOADING_COMPLETED -> {
                hideLoader()
            }

            LoadingState2.CIRCULAR_LOADING -> {
                refreshTheme()
            }

            LoadingState2.CIRCULAR_LOADING_COMPLETED -> {
                detachConnectivity()
            }

            else -> {
            }
        }
    }

    /**
     * Searches at once without debouncing when the query is longer than two characters, and
     * otherwise shows the search prompt error view. A null query is ignored and leaves searchQuery
     * unchanged.
     */
    fun performSearch(query: String?) {
        if (query != null) {
            searchQuery = query
            if (!TextUtils.isEmpty(query) && searchQuery.length > 2) {
                viewModel?.searchDocuments(getQueryParams(), contentId, userId)
            } else {
                handleError(
                    ViewException(
                        getString(StringResources.search) + " " + getString(StringResources.documents),
                        ErrorType.ERROR_VIEW
                    )
                )
            }
        }
    }

    override fun onCleared() {
    }

    override fun applyFragmentTheme() {}

    /**
     * Reloads from the same source that initViews used. For plain lists, the request is issued and
     * then the list matching the current query is cleared until the observer refills it. With a
     * user-list action and no deep link, no request is made, but the shimmer still starts.
     */
    override fun onRefresh() {
        if (deepLinkData?.type?.equals(DeepLinkKeyword.Document.getValue(), ignoreCase = true) == true) {
            deepLinkData?.source?.let { viewModel?.loadDocument(it) }
        } else if (deepLinkData?.type?.equals(
                DeepLinkKeyword.Folder.getValue(), ignoreCase = true
            ) == true
        ) {
            deepLinkData?.source?.let {
                viewModel?.loadFilteredDocuments(getQueryParams(), it)
            }
        } else {
            if (userListAction == null) {
                viewModel!!.searchDocuments(getQueryParams(), contentId, userId)
                if (searchQuery.isEmpty()) {
                    documents.clear()
                    contentDocumentAdapter.notifyDataSetChanged()
                } else {
                    searchDocuments.clear()
                    mSearchContentDocumentAdapter.notifyDataSetChanged()
                }

            }
        }

        // The shimmer runs as the refresh indicator, since shouldUseToast returns false.
        if (!shouldUseToast()) {
            shimmerLayout.showShimmer(true)
            shimmerLayout.visibility = View.VISIBLE
            shimmerLayout.startShimmer()
        }
    }

    override fun onSortSelected(sort: Sort?, filterClause: Sort?) {
    }

    override fun onFiltersApplied(
        sort: Sort?, filterClause: Sort?, ids: ArrayList<Int>?, templates: List<RecognitionTemplate>?
    ) {
    }

    /**
     * When actionId is 5, the view model's current choices are compared with sort id 0 and filter
     * id 1. A sort id of 2 with filter id 1, for example, restores the stored defaults and
     * refreshes. Any other actionId applies the given choices and reloads.
     */
    override fun onSortChanged(sort: Sort?, filterClause: Sort?, isSorting: Boolean, actionId: Int) {
        try {
            if (actionId == 5) {
                var sortField = viewModel?.sort
                val filterField = viewModel?.fallbackSort

                var resetSortFilter = false
                if (sortField != null && sortField.id != 0) {
                    resetSortFilter = true
                }
                if ((filterField != null && filterField.id != 1) || resetSortFilter) {
                    var currentSort = getDefaultSort(AppHelper.getDocumentSort(activity))
                    var currentFilter = getDefaultSort(AppHelper.getDocumentFilter(activity))
                    updateSortFilterLabels(currentSort, currentFilter)
                    onRefresh()
                }
            } else {
                // Returns early when each argument is null or has the current id. For example, a
                // sort with the current id and a null filter change nothing.
                if ((sort == null || viewModel?.sort?.let { sort.id == it.id } == true) && (filterClause == null || viewModel?.fallbackSort?.let {
                        filterClause.id == it.id
                    } == true)
                ) return
                if (sort != null && viewModel?.sort?.let { sort.id == it.id } != true) {
                    viewModel?.sort = sort
                }
                if (filterClause != null && viewModel?.fallbackSort?.let {
                        filterClause.id == it.id
                    } != true
                ) {
                    viewModel?.fallbackSort = filterClause
                }
                updateSortFilterLabels(viewModel?.sort, viewModel?.fallbackSort)
                // Empties the list now on screen so stale entries are not shown while the reload
                // runs.
                if (searchQuery.isEmpty()) {
                    documents.clear()
                    contentDocumentAdapter.notifyDataSetChanged()
                } else {
                    searchDocuments.clear()
                    mSearchContentDocumentAdapter.notifyDataSetChanged()
                }

                // Picks the request source the same way initViews does.
                if (deepLinkData != null) {
                    if (deepLinkData?.type?.equals(DeepLinkKeyword.Document.getValue(), ignoreCase = true) == true) {
                        llSelection.visibility = View.GONE
                        deepLinkData?.source?.let { viewModel?.loadDocument(it) }
                    } else if (deepLinkData?.type?.equals(
                            DeepLinkKeyword.Folder.getValue(), ignoreCase = true
                        ) == true
                    ) {
                        llSelection.visibility = View.VISIBLE
                        deepLinkData?.source?.let {
                            viewModel?.loadFilteredDocuments(getQueryParams(), it)
                        }
                    }
                } else {
                    viewModel?.searchDocuments(getQueryParams(), contentId, userId)
                }
            }
        } catch (ex: Exception) {
            Utilities.Log(ex)
        }

    }


    /**
     * A null or empty list is returned as it is. If the view model holds no filter, the entry
     * whose id equals filterSortId becomes the filter. Every entry's isSelected flag is then
     * rewritten in place, so only the entry matching the view model's id is marked, and none is
     * marked if nothing matches.
     */
    private fun ensureFilterSelected(currentFilters: ArrayList<Sort>?): ArrayList<Sort>? {
        if (currentFilters.isNullOrEmpty()) {
            return currentFilters
        }

        // If no filter is selected, select the default one
        if (viewModel?.fallbackSort == null) {
            currentFilters.firstOrNull { it.id == filterSortId }
                ?.let { defaultFilter ->
                    viewModel?.fallbackSort = defaultFilter
                }
        }

        // Mark the selected filter as selected
        currentFilters.forEach { currentFilter ->
            val isSelected = currentFilter.id == (viewModel?.fallbackSort?.id)

            currentFilter.isSelected = isSelected
        }

        return currentFilters
    }

    /**
     * Same steps as ensureFilterSelected, applied to the sort list, sortSortId and the view
     * model's sort.
     */
    fun ensureSortSelected(currentSorts: ArrayList<Sort>?): ArrayList<Sort>? {
        if (currentSorts.isNullOrEmpty()) {
            return currentSorts
        }

        // If no sort is selected, select the default one
        if (viewModel?.sort == null) {
            currentSorts.firstOrNull { it.id == sortSortId }
                ?.let { defaultSort ->
                    viewModel?.sort = defaultSort
                }
        }

        // Mark the selected sort as selected
        currentSorts.forEach { currentSort ->
            val isSelected = currentSort.id == (viewModel?.sort?.id)
            currentSort.isSelected = isSelected
        }

        return currentSorts
    }

    /**
     * Both paths yield the list's first entry, whatever its isSelected flag. An empty list makes
     * first() throw NoSuchElementException.
     */
    fun getDefaultSort(currentSorts: java.util.ArrayList<Sort>): Sort {
        val firstElement = currentSorts.first()
        var defaultSort = currentSorts[0]

        firstElement.let {
            if (it.isSelected) {
                defaultSort = it
            }
        }
        return defaultSort
    }

    override fun onEmptyStateRetry() {

    }

    /**
     * Opens the item as a child fragment and passes the current flags on to it. A label of "Docs"
     * and an item named "Reports" give the child the label "Docs/Reports".
     */
    override fun onItemInfoClicked(actionId: Int, item: DocumentListModel?) {
        item?.let {
            val id = it.id
            val bundle = Bundle()
            bundle.putString("extra_label", "${label}/${it.name}")
            bundle.putBoolean("extra_is_searching", isSearching)
            bundle.putBoolean("extra_is_profile", isProfile)
            if (deepLinkData != null) {
                // Keeps the deep-link state for the child, so its tracking and finishIfRequired
                // act the same way.
                bundle.putBoolean("is_from_deep_link", true)
            }
            bundle.putInt("extra_id", it.id)
            bundle.putBoolean("extra_hide_sort", hideSort)
            // Hands the new fragment to sharedElementListener with an empty list of shared views.
            sharedElementListener.onSharedElements(
                newInstance(bundle), ArrayList()
            )
        }

    }

    /**
     * OPTION_DOWNLOAD downloads the first attachment or offers to open a copy that is already
     * saved. Any other option views the first attachment in a PDF viewer or a web view. Failures
     * in either path are logged.
     */
    override fun onOptionSelected(option: Int, item: DocumentListModel?) {
        if (option == DocumentAdapter.OPTION_DOWNLOAD) {
            try {
                // Only the first attachment is used; an item with no attachments does nothing.
                if (item?.attachments != null) {
                    if (item.attachments.isNotEmpty()) {
                        val attachment = item.attachments[0]


                        var url = Utilities.getFileUrl(attachment.path)
                        val path = attachment.path
                        val downloadUrl = path!!.let { if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it" }
                        val fileType = Utilities.getFileExtension(Utilities.getFileUrlOnWebActivity(url))

                        // isDownloaded compares against the source URI of finished downloads,
                        // and the "!!" above throws on a null path, which the catch below logs.
                        if (isDownloaded(downloadUrl)) {
                            // Show custom alert dialog to open the downloaded file
                            activity?.let {
                                // The attachment label, or its id when the label is empty, names
                                // the file. The "!!" on fileType throws when no extension is
                                // found, and the catch below logs it.
                                showAlreadyDownloadedDialog(it, if (attachment.label.isNullOrEmpty()) "${attachment.getAttachmentId()}" else attachment.label, fileType!!)
                            }
                        } else {
                            // Start the download
                            val request = DownloadManager.Request(downloadUrl.toUri())
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                            // Saves into the public Downloads directory under the same name that
                            // showAlreadyDownloadedDialog later looks for.
                            request.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,
                                if (attachment.label.isNullOrEmpty()) "${attachment.getAttachmentId()}" else attachment.label
                            )

                            downloadManager =
                                activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                            // enqueue runs on the IO dispatcher, so downloadId is set only once
                            // that call returns.
                            GlobalScope.launch(Dispatchers.IO) {
                                downloadId = downloadManager.enqueue(request)
                            }
                            // Shows a dialog that cannot be cancelled; downloadReceiver dismisses
                            // it when the download ends.
                            showDownloadProgress()
                            // The receiver is registered for each download and removed once, in
                            // onDestroy; it is exported because the download provider sends the broadcast.
                            activity?.registerReceiver(
                                downloadReceiver,
                                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                                Context.RECEIVER_EXPORTED
                            )
                        }
                    }
                }

            } catch (e: Exception) {
                Utilities.e("Exception", "" + e)
            }

        } else {
            try {
                // An empty attachment list makes get(0) throw, and the catch below logs it.
                val attachment = item?.attachments?.get(0)
                var url = Utilities.getFileUrl(attachment?.path)
                val title = attachment?.label
                if (!TextUtils.isEmpty(url) && url?.isNotEmpty() == true) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://$url"
                    }
                    Utilities.e("Url", url)

                    // Both viewers are opened with the scheme-prefixed URL, and a deep-linked
                    // screen then finishes its activity.
                    if (Utilities.checkToShowPdfViewer(url)) {
                        PDFViewPagerActivity.open(
                            activity,
                            Utilities.extractUrlForAttachment(attachment?.label, url),
                            title,
                            true,
                            false
                        )
                        finishIfRequired()
                    } else {
                        HubUtils.openWebView(
                            activity,
                            url,
                            if (TextUtils.isEmpty(title)) {
                                ""
                            } else {
                                title
                            }, true, false
                        )
                        finishIfRequired()

                    }
                } else {
                    // With no usable URL, only a toast is shown.
                    Toast.makeText(
                        activity,
                        activity?.getString(StringResources.url_not_found), Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } catch (ex : Exception) {
                Utilities.Log(ex)
            }
        }


    }


    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("Range")
        override fun onReceive(context: Context, intent: Intent) {
            // Defaults to -1 when the broadcast carries no id.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (id == downloadId) {
                val query = DownloadManager.Query().setFilterById(id)
                val cursor = downloadManager.query(query)
                // When the query finds no row nothing is shown, but the cursor is still closed
                // below.
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val status = cursor.getInt(columnIndex)
                    // Any final status closes the progress dialog; only a successful download
                    // is opened.
                    progressDialog?.dismiss()
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        val contentResolver = activity?.contentResolver
                        // The URI comes from DownloadManager and the MIME type from the content
                        // resolver. The read-permission flag lets the receiving app read the file.
                        val fileUri = downloadManager.getUriForDownloadedFile(downloadId)

                        val type: String? = contentResolver?.getType(fileUri)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(fileUri, type)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                        // When no app can open the file, a toast is shown; a deep-linked screen
                        // finishes in both cases.
                        try {
                            activity?.startActivity(intent)
                            finishIfRequired()
                        } catch (e: ActivityNotFoundException) {
                            finishIfRequired()
                            Toast.makeText(
                                activity, "No app found to open this file", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                cursor.close()
            }
        }
    }

    fun showDownloadProgress() {
        // Creates a new dialog on each call and replaces the previous reference, so the receiver
        // dismisses only the latest one.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setTitle(getString(StringResources.downloading))
        progressDialog!!.setMessage("Please wait...")
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
    }

    @SuppressLint("Range")
    fun isDownloaded(url: String): Boolean {
        val downloadManager =
            activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = url.toUri()
        val query = DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        val cursor = downloadManager.query(query)
        return cursor.use {
            while (it.moveToNext()) {
                val downloadedUri = it.getString(it.getColumnIndex(DownloadManager.COLUMN_URI))
                if (downloadedUri.toUri() == uri) {
                    return@use true
                }
            }
            false
        }
    }

    /**
     * The url parameter here receives the attachment label or id. The file is looked for in the
     * public Downloads directory; when it is present a dialog offers to open it, and otherwise a
     * toast is shown and a deep-linked screen finishes.
     */
    fun showAlreadyDownloadedDialog(context: Context, url: String, mimeType: String) {
        val downloadsDirectory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Keeps the text after the last "/". "docs/report.pdf" becomes "report.pdf", and
        // "report.pdf", which has no slash, stays whole because lastIndexOf returns -1.
        val fileName = url.substring(url.lastIndexOf('/') + 1)
        val file = File(downloadsDirectory, fileName)
        if (file.exists()) {
            val dialog: Dialog = CommonAlertDialog2(context, object : AlertDialogListener {
                override fun onNegativeClick() {}

                override fun onPositiveClick() {
                    openFile(context, file, mimeType)
                }
            }, CommonAlertModel(
                resources.getString(StringResources.file_already_downloaded),
                resources.getString(StringResources.file_downloaded_want_to_open),
                resources.getString(StringResources.open),
                resources.getString(StringResources.cancel)
            ))
            val window: Window = dialog.window!!
            // Gives the dialog rounded corners.
            window.setBackgroundDrawable(resources.getDrawable(DrawableIds.rounded_corner_for_dialog))
            dialog.show()
        } else {
            Toast.makeText(
                context, resources.getString(StringResources.file_not_downloaded), Toast.LENGTH_SHORT
            ).show()
            finishIfRequired()
        }
    }

    fun openFile(context: Context, file: File, mimeType: String) {
        // The authority must match a FileProvider declared under the package name plus
        // ".provider", or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.provider", file
        )

        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDocumentClick(option: Int, item: DocumentListModel?) {

        // Records the view under one tracking category and then shows the options dialog for the
        // item. Exceptions are logged.
        item?.let { it ->
            try {
                val data = Bundle()
                data.putParcelable("extra_param_result_key", it)

                if (activityTracker != null) {
                    var categoryId = ""
                    // The first matching case wins: a screen that is both searching and on a
                    // profile counts as SEARCH. Only MENU sends a category id.
                    val action: String = if (userListAction === ListAction.SEARCH_ONLY || isSearching) {
                        ActivityCategory.SEARCH.label
                    } else if (deepLinkData != null) {
                        ActivityCategory.LINK.label
                    } else if (isDeepLinkOrLink == true) {
                        ActivityCategory.LINK.label
                    } else if (isProfile) {
                        ActivityCategory.PROFILE.label
                    } else if (menuId.isNotEmpty()) {
                        categoryId = menuId
                        ActivityCategory.MENU.label
                    } else {
                        ""
                    }
                    activityTracker!!.trackDocumentView(it, action, categoryId)
                }


                // The item travels under "extra_param_result_key", and this fragment is set as the
                // dialog's listener.
                val documentDialogFragment = OptionsDialog.newInstance(data)
                documentDialogFragment.setListener(this)
                documentDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    OptionsDialog::class.java.name
                )
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }

    }

    override fun onPermissionDenied(permission: Int) {}
    /**
     * Works on this fragment's own toolbar rather than the passed menu, and clears it first so
     * repeated calls from onHiddenChanged do not duplicate items. Deep-link screens and user-list
     * actions get no search menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val toolbar: Toolbar? = toolbar
        if (toolbar != null && userListAction == null) {
            if (toolbar.menu != null) {
                toolbar.menu.clear()
            }
            if (deepLinkData == null) {
                toolbar.inflateMenu(MenuRes.menu_search)
                val menu = toolbar.menu
                if (menu != null) {
                    val actionBarMenuId: Int = ViewIds.action_search
                    val menuItem: MenuItem? = menu.findItem(actionBarMenuId)
                    val searchManager =
                        requireActivity().getSystemService(Context.SEARCH_SERVICE) as SearchManager
                    if (menuItem != null) {
                        searchView =
                            MenuItemCompat.getActionView(menuItem) as SearchView
                    }
                    if (searchView != null) {
                        searchView!!.setSearchableInfo(
                            searchManager.getSearchableInfo(
                                requireActivity().componentName
                            )
                        )
                    }
                    searchView?.queryHint = getString(StringResources.caption_document_search)
                    // Configure search options
                    searchView?.imeOptions = EditorInfo.IME_ACTION_DONE
                    searchView?.isIconified = true

                    // Set the maximum width of SearchView
                    searchView?.maxWidth = Int.MAX_VALUE

                    val searchButton =
                        searchView?.findViewById<ImageView?>(androidx.appcompat.R.id.search_button)

                    if (searchButton != null) {
                        searchButton.setImageDrawable(requireContext().getDrawable(DrawableIds.ic_search))

                        // now we can add tint for search icon
                        searchButton.setColorFilter(
                            getToolbarForegroundColor(), PorterDuff.Mode.SRC_IN
                        )
                    }

                    // Change search text and hint color
                    val searchEditText: SearchView.SearchAutoComplete? = searchView?.findViewById(
                        ViewIds.search_src_text
                    )
                    searchEditText?.setHintTextColor(
                        ToolbarTheme.withAlpha(
                            getToolbarForegroundColor(), 0.7f
                        )
                    )

                    // Puts a remembered query back into the field and expands the view when the
                    // menu is rebuilt.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        searchEditText?.setText(searchQuery)
                        searchEditText?.setSelection(searchQuery.length)
                        searchView?.isIconified = false
                    }

                    if (searchEditText != null) {
                        searchEditText.setTextColor(getToolbarForegroundColor())
                    }
                    val searchCloseButton =
                        searchView!!.findViewById<View>(ViewIds.search_close_btn) as ImageView
                    searchCloseButton.setColorFilter(getToolbarForegroundColor())
                    searchCloseButton.alpha = 0.7f

                    // Both callbacks return true, so the search item may always expand and
                    // collapse.
                    menuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                            return true
                        }

                        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                            return true
                        }
                    })

                    searchView?.setOnQueryTextListener(this)

                    // Tint menu item titles
                    tintMenuTitles(menu)
                }
            }
        }
    }

    override fun onDialogResult() {

    }

    /**
     * These accessors replace or expose the download id and manager that downloadReceiver reads,
     * and the sheet instances that onClick assigns.
     */
    fun setDownloadId(downloadId: Long) {
        this.downloadId = downloadId
    }

    fun setDownloadManager(downloadManager: DownloadManager) {
        this.downloadManager = downloadManager
    }

    fun getDownloadId(): Long {
        return downloadId
    }

    fun getDownloadManager(): DownloadManager {
        return downloadManager
    }

    fun getProgressDialog(): ProgressDialog? {
        return progressDialog
    }

    fun getFilterBottomDialogFragment(): ContentListFilterSheet {
        return filterBottomDialogFragment
    }

    fun setFilterBottomDialogFragment(filterBottomDialogFragment: ContentListFilterSheet) {
        this.filterBottomDialogFragment = filterBottomDialogFragment
    }

    fun getSortDialogFragment(): ContentListFilterSheet {
        return sortDialogFragment
    }

    fun setSortDialogFragment(sortDialogFragment: ContentListFilterSheet) {
        this.sortDialogFragment = sortDialogFragment
    }

    /**
     * Shows each choice's title and stores it in the view model, which getQueryParams reads. A
     * filter is applied only when userId is -1; a null sort leaves the sort untouched.
     */
    fun updateSortFilterLabels(
        currentSort: Sort?, currentFilter: Sort?
    ) {


        currentSort?.let {
            tvSortDocument.text = it.title
            viewModel?.sort = it
        }

        // Update filter label
        if (userId == -1 && currentFilter != null) {
            tvFilterDocument.text = currentFilter.title
            viewModel?.fallbackSort = currentFilter
        }
    }

    /**
     * Acts only with a deep link and a non-empty list. The Folder type sets the plural documents
     * title, and any other type sets the singular document title.
     */
    fun updateTitleForDeepLink(list: ArrayList<DocumentListModel>?) {
        if (deepLinkData != null && list != null && list.size > 0) {
            if (deepLinkData != null && !TextUtils.isEmpty(deepLinkData!!.type)) {
                if (deepLinkData!!.type.equals(DeepLinkKeyword.Folder.getValue(), ignoreCase = true)) {
                    label = getString(StringResources.documents)
                    setToolbarTitle(label)
                    return
                }
            }
            label = getString(StringResources.document)
            setToolbarTitle(label)
        }
    }

    /**
     * Filter controls open a sheet with the stored filters, held in sortDialogFragment. Sort
     * controls open one with the stored sorts, held in filterBottomDialogFragment. Both lists are
     * marked with the current choice before they are shown, and both sheets use the same tag.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val data: Bundle = Bundle()
        if (v == tvFilterDocument || v == ivFilterDocument || v == tvSortDocument || v == ivSortDocument) {
            if ((v == tvFilterDocument) || (v == ivFilterDocument)) {
                val currentFilters = AppHelper.getDocumentFilter(activity)
                data.putParcelableArrayList("extra_document_filters", ensureFilterSelected(currentFilters))
                sortDialogFragment = ContentListFilterSheet.getInstance(data)
                sortDialogFragment.setListener(this)
                sortDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    ContentListFilterSheet::class.java.name
                )
            } else {
                val currentSorts = AppHelper.getDocumentSort(activity)
                data.putParcelableArrayList("extra_document_sort", ensureSortSelected(currentSorts))
                filterBottomDialogFragment = ContentListFilterSheet.getInstance(data)
                filterBottomDialogFragment.setListener(this)
                filterBottomDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    ContentListFilterSheet::class.java.name
                )

            }
        }
    }

    override fun shouldUseToast(): Boolean {
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Drops a pending debounced search so it does not run against views that no longer exist.
        searchHandler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when no download registered the
            // receiver; that is caught and logged.
            activity?.unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
        super.onDestroy()
    }


    @Suppress("DEPRECATION")
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (deepLinkData == null) {
                setHasOptionsMenu(true)
                if (toolbar != null && toolbar.menu != null) {
                    val menu: Menu = toolbar.menu
                    onCreateOptionsMenu(menu, requireActivity().menuInflater)
                }
            } else {
                if (deepLinkData?.type?.equals(
                        DeepLinkKeyword.Folder.getValue(), ignoreCase = true
                    ) == true
                ) {
                    setHasOptionsMenu(true)
                } else {
                    setHasOptionsMenu(true)

                }
            }
        }
    }

    fun navigateBack() {
        // Disabling the callback first lets the next back handler, or the default behaviour, run
        // instead of calling handleOnBackPressed again.
        backPressedCallback?.isEnabled = false
        requireActivity().onBackPressed()
    }

    /**
     * Finishes the host activity only when this screen was opened from a deep link or link.
     */
    fun finishIfRequired() {
        try {
            if (isDeepLinkOrLink == true) {
                activity?.finish()
            }
        } catch (ex: Exception) {
            Utilities.Log(ex)
        }

    }
}
