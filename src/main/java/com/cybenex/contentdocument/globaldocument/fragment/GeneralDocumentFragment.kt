/*
 * Lists the documents of one content item and lets the user search, filter, sort, open and
 * download them. Fetches go through DocumentSearchViewModel.fetchDocuments with parameters from
 * buildQueryParams, and results come back through documentsLiveData into one of two lists and
 * adapters: the main list, or the search list when searchingLiveData is true. The filter choice
 * lives in viewModel.sort and the sort choice in viewModel.altSort; the bottom sheets report
 * changes to onSortChanged, which stores them and fetches again. onViewCreated must read the
 * arguments before bindViews, because bindViews uses listAction, hideSort and the defaults to
 * issue the first fetch.
 */
package com.cybenex.contentdocument.globaldocument.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cybenex.appactivitytrackor.models.ActivityCategory
import com.cybenex.common.model.CommonAlertModel
import com.cybenex.content.new_models.Attachment
import com.cybenex.content.new_models.RecognitionTemplate
import com.cybenex.contentdocument.fragment.ContentDocumentFragment
import com.cybenex.contentdocument.models.ContentDocument
import com.cybenex.contentdocument.models.DocumentListModel
import com.cybenex.dashboard.newmodels.Sort
import com.cybenex.pdfviewpager.activities.PDFViewPagerActivity
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.users.activities.UserListActivity
import com.cybenex.util.Utilities
import app.documents.DocumentSearchViewModel
import app.documents.HomeViewModelFactory
import app.activitytracking.ActivityTrackerPresenter
import app.helpers.AppHelper
import app.resources3.DrawableIds
import app.resources3.HubUtils
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import app.ui.CommonAlertDialog
import app.ui.ContentListFilterSheet
import app.ui.DialogResultListener
import app.ui.OptionsDialog
import app.interaction2.BaseFragment
import app.upload.LoadingState2
import clicks.DebouncedClickListener
import com.cybenex.contentdocument.adapter.DocumentAdapter
import app.ui.callbacks.AlertDialogListener
import app.ui.callbacks.FilterListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Serves as the callback target for its two adapters, the swipe-to-refresh layout, the filter and
 * sort sheets and the options dialog; those callbacks land in the overrides below.
 */
class GeneralDocumentFragment : BaseFragment<DocumentSearchViewModel>(), DocumentAdapter.FilterSortListener,
    SwipeRefreshLayout.OnRefreshListener, FilterListener, DialogResultListener {
    companion object {
        /**
         * The arguments must carry the extras that onViewCreated reads: extra_label, extra_id,
         * extra_hide_sort and extra_action.
         */
        fun newInstance(args: Bundle): GeneralDocumentFragment {
            val fragment = GeneralDocumentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in onViewCreated and tied to the view lifecycle, so it is removed when the view is
     * destroyed.
     */
    private var backPressCallback: OnBackPressedCallback? = null

    /**
     * The callback is disabled first so that onBackPressed passes to the next handler or the
     * activity; while it is still enabled, it would catch this same back press again.
     */
    private fun dismissAndGoBack() {
        backPressCallback?.isEnabled = false
        requireActivity().onBackPressed()
    }

    /**
     * Bound to documents in bindViews. The fragment never reassigns that list; it only clears and
     * refills it and then notifies this adapter.
     */
    private lateinit var contentDocumentAdapter: DocumentAdapter

    /**
     * Bound to searchDocuments in the same way, shown in searchRecycler while a search result is
     * displayed.
     */
    private lateinit var searchContentDocumentAdapter: DocumentAdapter

    /**
     * Taken from extra_id, or 0 when the extra is absent. Every fetchDocuments call passes it.
     */
    private var contentId: Int = 0


    /**
     * Null unless extra_action is given. When it is set, no fetch runs on creation or refresh,
     * pull-to-refresh is disabled and buildQueryParams adds isSearchRecursive=1.
     */
    private var listAction: UserListActivity.ListAction? = null
    /**
     * When true, bindViews hides the whole filter and sort bar. The value is also passed on to
     * child document screens.
     */
    private var hideSort: Boolean = false


    private lateinit var dividerBottom: View
    private lateinit var dividerTop: View
    private lateinit var filterIcon: ImageView
    private lateinit var sortIcon: ImageView
    private lateinit var selectionLayout: ConstraintLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var documentsRecycler: RecyclerView
    private lateinit var searchRecycler: RecyclerView
    private lateinit var shimmerLayout: ShimmerFrameLayout
    private lateinit var filterText: TextView
    private lateinit var sortText: TextView
    /**
     * Obtained in bindViews from a ViewModelProvider scoped to this fragment and used to record
     * document views.
     */
    private var activityTracker: ActivityTrackerPresenter? = null

    /**
     * Created by showDownloadProgress and dismissed by downloadReceiver once the download it
     * watches completes.
     */
    var progressDialog: ProgressDialog? = null
        private set
    lateinit var downloadManager: DownloadManager
    /**
     * Set from DownloadManager.enqueue on an IO coroutine. downloadReceiver compares incoming ids
     * with it to ignore completions of other downloads.
     */
    var downloadId: Long = 0

    /**
     * Registered for ACTION_DOWNLOAD_COMPLETE when a download starts and unregistered in
     * onDestroy. It reads the row of the finished download and, on success, offers the file to a
     * viewer.
     */
    private var downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("Range")
        override fun onReceive(context: Context, intent: Intent) {
            // Returns -1 when the broadcast carries no id.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (id == downloadId) {
                val query = DownloadManager.Query().setFilterById(id)
                val cursor = downloadManager.query(query)
                // The query can return no row for this id; the block is then skipped and the
                // dialog stays open.
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Any status dismisses the progress dialog; only a successful status also opens
                    // the file.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        progressDialog?.dismiss()
                        val contentResolver = activity?.contentResolver
                        // The content Uri of the saved file. Its MIME type comes from the content
                        // resolver and is null when the fragment has no activity.
                        val fileUri = downloadManager.getUriForDownloadedFile(downloadId)
                        val mime = contentResolver?.getType(fileUri)
                        val i = Intent(Intent.ACTION_VIEW)
                        i.setDataAndType(fileUri, mime)
                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // The read grant lets the receiving viewer open the content Uri.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        i.putExtra(Intent.EXTRA_STREAM, fileUri)
                        try {
                            activity?.startActivity(i)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        progressDialog?.dismiss()
                    }
                }
                // Closed whether or not a row was found.
                cursor.close()
            }
        }
    }

    /**
     * Despite the name, onClick stores the sort sheet here.
     */
    lateinit var filterBottomDialogFragment: ContentListFilterSheet
    /**
     * Despite the name, onClick stores the filter sheet here.
     */
    lateinit var sortDialogFragment: ContentListFilterSheet


    /**
     * Only read, never changed, so markSelectedSort falls back to the entry with id 0 when the
     * view model has no sort.
     */
    private var selectedSortId = 0
    /**
     * Only read, never changed, so markSelectedFilter falls back to the entry with id 0 when the
     * view model has no filter.
     */
    private var selectedFilterId = 0

    private var documents: ArrayList<DocumentListModel> = ArrayList()
    /**
     * Breadcrumb text. onItemInfoClicked passes label plus "/" plus the document name to the child
     * screen, for example "Root" and "Specs" become "Root/Specs".
     */
    private var label = ""

    override fun applyFragmentTheme() {}

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_content_specific_document
    }

    override fun getViewModelClass(): Class<DocumentSearchViewModel> {
        return DocumentSearchViewModel::class.java
    }

    /**
     * Hands the application, the activity and this fragment's arguments to the view model factory.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory = HomeViewModelFactory(
        requireActivity().application, activity, arguments
    )


    private var searchDocuments: ArrayList<DocumentListModel> = ArrayList()
    /**
     * Empty means no search is active. onRefresh and onSortChanged check it to decide which list
     * to clear.
     */
    private var searchQuery = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews looks up every view through rootView, so it has to be assigned first.
        rootView = view
        // A failure here is logged and does not stop the screen from being set up.
        try {
            AppHelper.saveAppVersionCode(activity, NewPreferenceHelper.getLocale(activity))
        } catch (e: Exception) {
            logException(e)
        }

        // The label is replaced only when the extra is non-empty; otherwise it stays "".
        if (!TextUtils.isEmpty(requireArguments().getString("extra_label"))) {
            label = requireArguments().getString("extra_label").toString()
        }
        contentId = requireArguments().getInt("extra_id")
        // -1 is the mode in which the filter is active: buildQueryParams sends it, bindViews shows
        // its controls and updateSortAndFilterLabels applies it.
        filterMode = -1
        hideSort = requireArguments().getBoolean("extra_hide_sort", false)
        val listActionStr: String? = requireArguments().getString("extra_action")
        if (!TextUtils.isEmpty(listActionStr)) {
            // The extra must name a ListAction constant, because valueOf throws for any other
            // string.
            listAction = UserListActivity.ListAction.valueOf(listActionStr!!)
        }
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismissAndGoBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback!!)
        // Views and adapters are bound before the observers are attached, because each observer
        // touches them. The first fetch starts inside bindViews; LiveData still delivers the
        // latest value to an observer attached later.
        bindViews()
        observeLoadState()
        observeDocuments()
        observeErrors()
    }

    override fun onDialogResult() {}

    override fun onCleared() {}

    /**
     * Runs only when no listAction is set. The fetch starts first; then the list that matches the
     * search state is emptied, and the shimmer is shown because shouldUseToast returns false.
     */
    override fun onRefresh()
    {
        if (listAction == null) {
            viewModel!!.fetchDocuments(buildQueryParams(), contentId, filterMode)
            if (TextUtils.isEmpty(searchQuery)) {
                documents.clear()
                contentDocumentAdapter.notifyDataSetChanged()
            } else {
                searchDocuments.clear()
                searchContentDocumentAdapter.notifyDataSetChanged()
            }
            if (!shouldUseToast()) {
                shimmerLayout.showShimmer(true)
                shimmerLayout.visibility = View.VISIBLE
                shimmerLayout.startShimmer()
            }
        }
    }

    /**
     * Returning false makes refreshes show the shimmer and LOADING states show the loader.
     */
    override fun shouldUseToast(): Boolean {
        return false
    }

    override fun onEmptyStateRetry()
    {

    }

    /**
     * Stores the sort in viewModel.altSort and the filter in viewModel.sort, updating their labels
     * to match. A null argument leaves its label and its view model field unchanged.
     */
    private fun updateSortAndFilterLabels(sort: Sort?, filter: Sort?)
    {
        if (sort != null) {
            sortText.text = sort.title
            viewModel?.altSort = sort
        }

        if (filterMode == -1) {
            if (filter != null) {
                filterText.text = filter.title
                viewModel?.sort = filter
            }
        }
    }

    /**
     * The search term is sent only when it has at least three characters, so "ab" is dropped and
     * "abc" is sent. The filter title is lowercased, so "All" becomes "all". A null filter or sort
     * is sent as the text "null".
     */
    private fun buildQueryParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        if (!TextUtils.isEmpty(searchQuery) && searchQuery.length > 2) {
            params["search"] = searchQuery
        }

        if (listAction != null) {
            params["isSearchRecursive"] = "1"
        }

        if (filterMode == -1) {
            params["filter"] = viewModel?.sort?.title.toString().lowercase()
        }

        params["sort"] = viewModel?.altSort?.id.toString()
        return params
    }

    // Marks the filter held by the view model as selected, picking the default one first if none is set.
    private fun markSelectedFilter(list: ArrayList<Sort>?): ArrayList<Sort>? {
        if (!list.isNullOrEmpty()) {
            if (viewModel?.sort == null) {
                for (sort in list) {
                    if (selectedFilterId == sort.id) {
                        viewModel?.sort = sort
                        break
                    }
                }
            }
            // Every entry's flag is rewritten, so flags left over from an earlier pick are
            // cleared.
            for (sort in list) {
                val current = viewModel?.sort
                sort.isSelected = current != null && sort.id == current.id
            }
        }
        return list
    }

    // Marks the sort held by the view model as selected, picking the default one first if none is set.
    private fun markSelectedSort(list: ArrayList<Sort>?): ArrayList<Sort>? {
        if (!list.isNullOrEmpty()) {
            if (viewModel?.altSort == null) {
                for (sort in list) {
                    if (selectedSortId == sort.id) {
                        viewModel?.altSort = sort
                        break
                    }
                }
            }
            for (sort in list) {
                val current = viewModel?.altSort
                sort.isSelected = current != null && sort.id == current.id
            }
        }
        return list
    }


    private fun observeDocuments()
    {
        // A null or empty result changes nothing here: both lists, the empty layout and the
        // refresh spinner keep their state.
        viewModel?.documentsLiveData?.observe(viewLifecycleOwner) { document: ContentDocument ->
            if (document.documents != null && document.documents.size > 0) {
                hideEmptyLayout()
                swipeRefreshLayout.isRefreshing = false
                // Only the list that matches the searching state is replaced; the other list keeps
                // its items and its recycler is hidden.
                if (viewModel?.searchingLiveData != null && viewModel?.searchingLiveData!!.value == true) {
                    searchDocuments.clear()
                    searchDocuments.addAll(document.documents)
                    searchContentDocumentAdapter.notifyDataSetChanged()
                    documentsRecycler.visibility = View.GONE
                    searchRecycler.visibility = View.VISIBLE
                } else {
                    documents.clear()
                    documents.addAll(document.documents)
                    contentDocumentAdapter.notifyDataSetChanged()
                    documentsRecycler.visibility = View.VISIBLE
                    searchRecycler.visibility = View.GONE
                }
            }
        }
    }

    private fun observeLoadState()
    {
        // Null states are ignored, and exceptions from the view updates are logged so that the
        // observer keeps running.
        viewModel?.stateLiveData?.observe(viewLifecycleOwner) { state: LoadingState2? ->
            if (state != null) {
                try {
                    handleLoadState(state)
                } catch (e: Exception) {
                    logException(e)
                }
            }
        }
    }
    private fun handleLoadState(state: LoadingState2) {
        when (state) {
            // Skips the loader while pull-to-refresh already shows its own spinner.
            LoadingState2.LOADING -> if (!swipeRefreshLayout.isRefreshing && !shouldUseToast()) {
                showLoader()
            }

            LoadingState2.LOADING_COMPLETED -> hideLoader()
            // The two circular-loading states go to the base-class methods refreshTheme and
            // detachConnectivity.
            LoadingState2.CIRCULAR_LOADING -> refreshTheme()
            LoadingState2.CIRCULAR_LOADING_COMPLETED -> detachConnectivity()
            else -> {}
        }
    }

    private fun observeErrors()
    {
        // The spinner is stopped before the error is handed to handleError, because an error
        // brings no document result to stop it.
        viewModel?.errorLiveData?.observe(viewLifecycleOwner) { e ->
            swipeRefreshLayout.isRefreshing = false
            handleError(e)
        }
    }

    private var filterMode: Int = -1
    val emptyValue: String = ""
    /**
     * Requires rootView to be set and the arguments to be read already.
     */
    private fun bindViews() {
        dividerBottom = rootView.findViewById(ViewIds.dividerBottom)
        dividerTop = rootView.findViewById(ViewIds.dividerTop)
        filterIcon = rootView.findViewById(ViewIds.ivFilterDocument)
        sortIcon = rootView.findViewById(ViewIds.ivSortDocument)
        selectionLayout = rootView.findViewById(ViewIds.llSelection)
        swipeRefreshLayout = rootView.findViewById(ViewIds.mSwipeRefreshLayout)
        documentsRecycler = rootView.findViewById(ViewIds.rvDocuments)
        searchRecycler = rootView.findViewById(ViewIds.rvSearchDocuments)
        shimmerLayout = rootView.findViewById(ViewIds.shimmerLayout)
        filterText = rootView.findViewById(ViewIds.tvFilterDocument)
        sortText = rootView.findViewById(ViewIds.tvSortDocument)

        activityTracker = ViewModelProvider(this).get(ActivityTrackerPresenter::class.java)

        // The defaults are the entries flagged selected in the stored lists, or the first entry of
        // each. They are written to the view model before the first fetch so that buildQueryParams
        // includes them.
        val sorts = AppHelper.getDocumentSort(activity)
        val defaultSort = findSelectedSort(sorts)
        val filters = AppHelper.getDocumentFilter(activity)
        val defaultFilter = findSelectedSort(filters)
        updateSortAndFilterLabels(defaultSort, defaultFilter)

        if (listAction == null) {
            val initialParams = buildQueryParams()
            viewModel?.fetchDocuments(initialParams, contentId, filterMode)
        }

        // Throws if the fragment is not attached. This runs from onViewCreated, where an activity
        // is present.
        contentDocumentAdapter = activity?.let { DocumentAdapter(this, it) }!!
        contentDocumentAdapter.setItems(documents)
        var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        swipeRefreshLayout.setColorSchemeColors(toolbarBackgroundColor)
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(toolbarForegroundColor)
        // With a listAction the swipe gesture is disabled, matching onRefresh, which does nothing
        // in that case.
        if (listAction == null) {
            swipeRefreshLayout.setOnRefreshListener(this)
        } else {
            swipeRefreshLayout.isEnabled = false
            swipeRefreshLayout.isRefreshing = false
        }

        documentsRecycler.layoutManager = layoutManager
        documentsRecycler.adapter = contentDocumentAdapter

        var layoutManagerSearch: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        searchContentDocumentAdapter = activity?.let { DocumentAdapter(this, it) }!!
        searchContentDocumentAdapter.setItems(searchDocuments)
        searchRecycler.layoutManager = layoutManagerSearch
        searchRecycler.adapter = searchContentDocumentAdapter
        if (filterMode != -1) {
            filterText.visibility = View.GONE
            filterIcon.visibility = View.GONE
        } else {
            filterText.visibility = View.VISIBLE
            filterIcon.visibility = View.VISIBLE
        }
        // Each label and icon gets its own debounced listener that calls onClick, where the view
        // decides which sheet opens.
        filterText.setOnClickListener(DebouncedClickListener(this))
        filterIcon.setOnClickListener(DebouncedClickListener(this))
        sortText.setOnClickListener(DebouncedClickListener(this))
        sortIcon.setOnClickListener(DebouncedClickListener(this))
        // Runs last so that it overrides the filter visibility set just above.
        if (hideSort) {
            selectionLayout.visibility = View.GONE
            dividerTop.visibility = View.GONE
            filterIcon.visibility = View.GONE
            filterText.visibility = View.GONE
            sortIcon.visibility = View.GONE
            sortText.visibility = View.GONE
            dividerBottom.visibility = View.GONE
        }
    }

    override fun onSortSelected(user: Sort?, sort: Sort?)
    {
    }

    /**
     * type 5 takes its own path: when the filter id is not 1 or the sort id is not 0, the defaults
     * are reloaded and a refresh runs. Any other type applies only the arguments that differ from
     * the view model, then empties the visible list and fetches again.
     */
    override fun onSortChanged(altSort: Sort?, sort: Sort?, isDateFilter: Boolean, type: Int)
    {
        try {
            if (type == 5) {
                val currentAltSort = viewModel?.altSort
                val currentSort = viewModel?.sort
                val isAltSort = (currentAltSort != null && currentAltSort.id != 0)
                // Parsed as (filter set and id not 1) or sort id not 0. For example, a filter id
                // of 3 with a sort id of 0 gives true.
                val needUpdateUi = currentSort != null && currentSort.id != 1 || isAltSort
                if (needUpdateUi) {
                    val sorts = AppHelper.getDocumentSort(activity)
                    val defaultSort = findSelectedSort(sorts)
                    val filters = AppHelper.getDocumentFilter(activity)
                    val defaultFilter = findSelectedSort(filters)
                    updateSortAndFilterLabels(defaultSort, defaultFilter)
                    onRefresh()
                }
            } else {
                // A null argument counts as unchanged. For example, an altSort with id 2 against a
                // stored id of 2 and a null sort returns early with no fetch.
                val isAltSortUnchanged = (altSort == null ||
                        (viewModel?.altSort != null && altSort
                            .id == viewModel?.altSort?.id))
                val isSortUnchanged = (sort == null || (viewModel?.sort != null &&
                        sort.id == viewModel?.sort?.id))
                if (isAltSortUnchanged && isSortUnchanged) {
                    return
                }
                if ((altSort != null) && (viewModel?.altSort == null || altSort
                        .id != viewModel?.altSort?.id)
                ) {
                    viewModel?.altSort = altSort
                }
                if ((sort != null) && (viewModel?.sort == null || sort
                        .id != viewModel?.sort?.id)
                ) {
                    viewModel?.sort = sort
                }

                // Passes the stored values so that the labels and view model agree after a partial
                // update.
                updateSortAndFilterLabels(viewModel?.altSort, viewModel?.sort)


                if (TextUtils.isEmpty(searchQuery)) {
                    documents.clear()
                    contentDocumentAdapter.notifyDataSetChanged()
                } else {
                    searchDocuments.clear()
                    searchContentDocumentAdapter.notifyDataSetChanged()
                }
                viewModel?.fetchDocuments(buildQueryParams(), contentId, filterMode)
            }
        } catch (e: Exception) {
            // Any failure is logged and the current list is left as it is.
            Utilities.Log(e)
        }
    }

    /**
     * Opens a ContentDocumentFragment for the tapped document with an extended label and the same
     * hideSort value, through sharedElementListener with no shared views.
     */
    override fun onItemInfoClicked(pos: Int, document: DocumentListModel?) {
        if (document != null) {
            document.id
            val args = Bundle()
            args.putString("extra_label", label + "/" + document.name)
            args.putInt("extra_id", document.id)
            args.putBoolean("extra_hide_sort", hideSort)
            args.putBoolean("extra_is_profile", true)
            sharedElementListener.onSharedElements(
                ContentDocumentFragment.newInstance(args),
                ArrayList()
            )
        }
    }

    override fun onFiltersApplied(
        altSort: Sort?,
        sort: Sort?,
        list: ArrayList<Int?>?,
        recognitionTypeList: List<RecognitionTemplate?>?
    ) {
    }

    override fun onOptionSelected(pos: Int, document: DocumentListModel?) {
        // Both paths use only the first attachment. The download option saves it through
        // DownloadManager, and any other option opens it in the PDF viewer or a web view.
        if (pos == DocumentAdapter.OPTION_DOWNLOAD) {
            try {
                if ((document?.attachments != null) && (document.attachments.size > 0)) {
                    val attachment = document.attachments[0]
                    val documentUrl = Utilities.getFileUrl(attachment.url)
                    val downloadUrl = attachment.url?.let { if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it" }
                    val fileName = Utilities.getFileUrlOnWebActivity(
                        documentUrl
                    )
                    val mime = Utilities.getFileExtension(
                        fileName
                    )

                    // The already-downloaded path looks for the file under the name it was saved
                    // with in the public Downloads folder.
                    if (isDownloadedFile(downloadUrl!!)) {
                        // Ask before opening the already downloaded file
                        activity?.let { showAlreadyDownloadedDialog(it, if (!attachment.fileName.isNullOrEmpty()) attachment.fileName else "" + attachment.attachmentId, mime!!) }
                    } else {
                        // Start the download
                        val request = DownloadManager.Request(Uri.parse(downloadUrl))
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        // The saved name is the attachment's fileName, or the attachmentId as text
                        // when fileName is empty; an id of 42 saves as "42".
                        request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            if (!attachment.fileName
                                    .isNullOrEmpty()
                            ) attachment.fileName else "" + attachment.attachmentId
                        )

                        // Stored in the field because downloadReceiver queries through this same
                        // instance.
                        downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                        // enqueue runs on an IO thread, so downloadId is set asynchronously after
                        // this call returns.
                        GlobalScope.launch(Dispatchers.IO) {
                            downloadId = downloadManager.enqueue(request)
                        }
                        // Show download progress
                        showDownloadProgress()

                        // Register receiver to listen for download completion
                        activity?.registerReceiver(
                            downloadReceiver,
                            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                            Context.RECEIVER_EXPORTED
                        )
                    }
                }
            } catch (e: Exception) {
                Utilities.e("Exception", "" + e)
            }
        } else {
            try {
                // An empty attachments list makes get(0) throw; the catch logs it and nothing
                // opens.
                val attachment : Attachment? = document?.attachments?.get(0)
                var documentLink = Utilities.getFileUrl(attachment?.url)
                val label : String? = attachment?.fileName
                if (!documentLink.isNullOrEmpty()) {
                    if (!documentLink.startsWith("http://") && !documentLink.startsWith("https://")) {
                        documentLink = "http://$documentLink"
                    }
                    Utilities.e("Url", documentLink)
                    // Links the utility accepts open in PDFViewPagerActivity; all others open in a
                    // web view titled with the file name, or with an empty title when it has none.
                    if (Utilities.checkToShowPdfViewer(documentLink)) {
                        PDFViewPagerActivity.open(
                            activity,
                            Utilities.extractUrlForAttachment(
                                attachment?.fileName,
                                documentLink
                            ),
                            label,
                            true,
                            false
                        )
                    } else {
                        HubUtils.openWebView(
                            activity, documentLink,
                            if (TextUtils.isEmpty(label)) "" else label!!, true, false
                        )
                    }
                } else {
                    Toast.makeText(activity, activity?.getString(StringResources.url_not_found), Toast.LENGTH_SHORT)
                        .show()
                }
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    /**
     * A query of three or more characters is stored and fetched at once. It is trimmed only after
     * the fetch, so " ab" is sent untrimmed. Shorter queries stop the loader, empty and hide the
     * search list, and show the main list or the empty layout.
     */
    fun onSearchTextChanged(searchQuery: String?)
    {
        if (searchQuery != null) {
            this.searchQuery = searchQuery
            if (!TextUtils.isEmpty(searchQuery) && this.searchQuery.length > 2) {
                val params = buildQueryParams()
                viewModel?.fetchDocuments(params, contentId, filterMode)
            }
        }
        if (!TextUtils.isEmpty(searchQuery) && searchQuery!!.length > 2) {
            this.searchQuery = searchQuery
            this.searchQuery = searchQuery.trim()
            return
        }
        this.searchQuery = searchQuery!!
        try {
            handleLoadState(LoadingState2.LOADING_COMPLETED)
        } catch (e: Exception) {
            logException(e)
        }
        searchDocuments.clear()
        searchContentDocumentAdapter.notifyDataSetChanged()
        searchRecycler.visibility = View.GONE

        if (documents.isNotEmpty()) {
            hideEmptyLayout()
            swipeRefreshLayout.isEnabled = true
            documentsRecycler.visibility = View.VISIBLE
        } else {
            showEmptyLayout()
            documentsRecycler.visibility = View.GONE
        }
    }

    /**
     * Returns the last entry flagged isSelected, or the first entry when none is flagged. Flags of
     * false, true, true give the third entry. An empty list makes the first-element access throw.
     */
    fun findSelectedSort(sort: ArrayList<Sort>): Sort
    {
        var originalSort: Sort = sort[0]
        for (item in sort) {
            if (item.isSelected) {
                originalSort = item
            }
        }
        return originalSort
    }

    /**
     * Records the view under the PROFILE category, then shows OptionsDialog with the document
     * under extra_param_result_key and this fragment as its listener.
     */
    override fun onDocumentClick(pos: Int, document: DocumentListModel?) {
        if (document != null) {
            try {
                val oBundle = Bundle()
                oBundle.putParcelable("extra_param_result_key", document)
                activityTracker?.trackDocumentView(document, ActivityCategory.PROFILE.label, "")
                val optionsDialog = OptionsDialog.newInstance(oBundle)
                optionsDialog.setListener(this)
                optionsDialog.show(requireActivity().supportFragmentManager, OptionsDialog::class.java.name)
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    /**
     * A new bundle and a new sheet are built on every tap. The filter tap passes the filter list
     * and the sort tap passes the sort list, each with the current choice flagged.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        val bundle = Bundle()
        if (view == filterText || view == filterIcon) {
            bundle.putParcelableArrayList("extra_document_filters", markSelectedFilter(AppHelper.getDocumentFilter(activity)))
            sortDialogFragment = ContentListFilterSheet.getInstance(bundle)
            sortDialogFragment.setListener(this)
            sortDialogFragment.show(requireActivity().supportFragmentManager, ContentListFilterSheet::class.java.name)
        } else if (view == sortText || view == sortIcon) {
            bundle.putParcelableArrayList("extra_document_sort", markSelectedSort(AppHelper.getDocumentSort(activity)))
            filterBottomDialogFragment = ContentListFilterSheet.getInstance(bundle)
            filterBottomDialogFragment.setListener(this)
            filterBottomDialogFragment.show(requireActivity().supportFragmentManager, ContentListFilterSheet::class.java.name)
        }
    }

    override fun onDestroy() {
        try {
            // Unregistering a receiver that was never registered throws, so the call is wrapped.
            activity?.unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            // The receiver is only registered once a download has been started.
        }
        super.onDestroy()
    }

    @SuppressLint("Range")
    private fun isDownloadedFile(downloadUrl: String): Boolean {
        val downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(downloadUrl)

        val query = DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
        val cursor = downloadManager.query(query)
        // use closes the cursor on the early return as well.
        cursor.use {
            while (it.moveToNext()) {
                val fileUri =
                    Uri.parse(it.getString(it.getColumnIndex(DownloadManager.COLUMN_URI)))
                if (fileUri == uri) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The parameter actually receives a file name. Only the text after the last '/' is kept, so
     * "a/b.pdf" becomes "b.pdf", and a name with no slash is kept whole. The file is looked up in
     * the public Downloads folder.
     */
    private fun showAlreadyDownloadedDialog(context: Context, downloadUrl: String, mimeType: String) {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloadsDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1))
        // A download record without the file on disk falls through to the not-downloaded toast.
        if (file.exists()) {
            val dialog: Dialog = CommonAlertDialog(context, object : AlertDialogListener {
                override fun onNegativeClick() {}

                override fun onPositiveClick() {
                    openDownloadedFile(context, file, mimeType)
                }
            }, CommonAlertModel(
                resources.getString(StringResources.file_already_downloaded),
                resources.getString(StringResources.file_downloaded_want_to_open),
                resources.getString(StringResources.open),
                resources.getString(StringResources.cancel)
            ))
            val window = dialog.window!!
            window.setBackgroundDrawable(resources.getDrawable(DrawableIds.rounded_corner_for_dialog))
            dialog.show()
        } else {
            Toast.makeText(context, resources.getString(StringResources.file_not_downloaded), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openDownloadedFile(context: Context, file: File, mimeType: String) {
        // The authority packageName + ".provider" must match a FileProvider declared in the
        // manifest, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showDownloadProgress() {
        // Each call replaces the reference, so the receiver dismisses only the latest dialog.
        progressDialog = ProgressDialog(activity)
        progressDialog?.setTitle(getString(StringResources.downloading))
        progressDialog?.setMessage("Please wait...")
        // The dialog cannot be cancelled and is dismissed only by the receiver when the download
        // finishes.
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    override fun onPermissionDenied(requestType: Int) {

    }

}
