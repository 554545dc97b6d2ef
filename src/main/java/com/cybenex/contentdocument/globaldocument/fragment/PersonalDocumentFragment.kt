/*
 * Shows a list of documents fetched through a view model and lets the user change the sort order
 * and filter through bottom sheets, search by query text, and open or download a document's first
 * attachment. The extras read in onViewCreated (label, id, user id, hide-sort flag, optional list
 * action) shape every fetch. bindViews runs before the observers are attached because the
 * observers touch the views it binds. Results arrive through the view model's live data and fill
 * one of two lists, one per RecyclerView, depending on whether a search is active. The view
 * model's altSort holds the chosen sort and its sort holds the chosen filter, and buildQueryParams
 * turns both, plus the search text, into request parameters. Downloads go through DownloadManager,
 * and a broadcast receiver opens the file once the matching download completes.
 */
package com.cybenex.contentdocument.globaldocument.fragment

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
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
import app.activitytracking.ActivityTrackerPresenter
import app.documents.DocumentFeedViewModel
import app.documents.ProfileViewModelFactory
import app.helpers.AppHelper
import app.interaction2.BaseFragment
import app.resources3.DrawableIds
import app.resources3.HubUtils
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import app.ui.CommonAlertDialog
import app.ui.ContentListFilterSheet
import app.ui.DialogResultListener
import app.ui.OptionsDialog
import app.upload.LoadingState2
import clicks.DebouncedClickListener
import app.ui.callbacks.AlertDialogListener
import app.ui.callbacks.FilterListener
import com.cybenex.contentdocument.adapter.DocumentAdapter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as the listener for adapter item events, swipe refresh, filter sheets and dialogs, and
 * every one of these paths reads or changes the same two document lists and the view model's sort
 * and filter selection.
 */
class PersonalDocumentFragment : BaseFragment<DocumentFeedViewModel>(), DocumentAdapter.FilterSortListener,
    SwipeRefreshLayout.OnRefreshListener,FilterListener, DialogResultListener {

    /**
     * Never reassigned: each update clears and refills this list in place, then calls
     * notifyDataSetChanged on contentDocumentAdapter.
     */
    private var documents: ArrayList<DocumentListModel> = ArrayList()
    private lateinit var contentDocumentAdapter: DocumentAdapter
    private lateinit var mSearchContentDocumentAdapter: DocumentAdapter
    private var label = ""
    private var contentId=0
    /**
     * Works the same way as documents, but holds search results shown in rvSearchDocuments.
     */
    private var searchDocuments = ArrayList<DocumentListModel>()
    /**
     * Search text, sent to the server only when it is longer than two characters (see
     * buildQueryParams).
     */
    private var searchQuery=""
    /**
     * -1 means no user id was passed. Only in that case are the filter controls shown and a
     * "filter" parameter sent.
     */
    private var userId=-1
    private var activityTracker: ActivityTrackerPresenter? = null
    /**
     * Non-null only when the arguments carried extra_action. It turns off the initial fetch, swipe
     * refresh and onRefresh, and adds isSearchRecursive to requests.
     */
    private var searchAction: UserListActivity.ListAction?=null
    /**
     * When true, bindViews hides the whole sort and filter bar, overriding the visibility set
     * earlier.
     */
    private var hideSort=false
    private lateinit var dividerBottom:View
    private lateinit var dividerTop:View
    private lateinit var ivFilterDocument:ImageView
    private lateinit var ivSortDocument:ImageView
    private lateinit var llSelection:ConstraintLayout
    private lateinit var mSwipeRefreshLayout:SwipeRefreshLayout
    private lateinit var rvDocuments:RecyclerView
    private lateinit var rvSearchDocuments:RecyclerView
    private lateinit var shimmerLayout:ShimmerFrameLayout
    private lateinit var tvFilterDocument:TextView
    private lateinit var tvSortDocument:TextView
    var downloadDialog: ProgressDialog? = null
        private set
    lateinit var downloadManager: DownloadManager
    /**
     * ID returned by DownloadManager.enqueue. The receiver acts only on completion broadcasts that
     * carry this ID.
     */
    var downloadId: Long = 0
    /**
     * Compared with filter ids in applyDefaultFilter, but only while the view model has no filter
     * selected.
     */
    private var defaultFilterId =0
    /**
     * Compared with sort ids in applyDefaultSort, but only while the view model has no sort
     * selected.
     */
    private var defaultSortId =0
    lateinit var filterBottomDialogFragment: ContentListFilterSheet
    lateinit var sortDialogFragment: ContentListFilterSheet
    override fun getLayoutId() = LayoutRes.fragment_content_specific_document

    override fun getViewModelClass() = DocumentFeedViewModel::class.java

    /**
     * The factory gets the fragment arguments, so the view model is built from the same extras
     * this fragment reads.
     */
    override fun getViewModelFactory() =  ProfileViewModelFactory(requireActivity().application,activity,arguments)
    private var backCallback: OnBackPressedCallback? = null
    companion object {
        /**
         * Attaches the bundle as arguments. onViewCreated calls requireArguments, so a fragment
         * created without them throws there.
         */
        fun newInstance(bundle: Bundle): PersonalDocumentFragment {
            val personalDocumentFragment = PersonalDocumentFragment()
            personalDocumentFragment.arguments = bundle
            return personalDocumentFragment
        }
    }

    /**
     * Returning false means onRefresh always starts the shimmer and LOADING shows the loader
     * unless a swipe refresh is running.
     */
    override fun shouldUseToast() = false


    /**
     * Reads the arguments and registers the back callback, then binds views before attaching
     * observers, so live data delivered on observe finds the views ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        try {
            AppHelper.setAppLanguage(activity, NewPreferenceHelper.getLocale(activity))
        }catch (e: Exception){
            logException(e)
        }
        // The label is kept only when non-empty. onItemInfoClicked later prefixes it to child
        // labels as "label/name".
        if (!TextUtils.isEmpty(requireArguments().getString("extra_label"))) {
            label = requireArguments().getString("extra_label").toString()
        }

        contentId = requireArguments().getInt("extra_id")
        // A missing extra_user_id gives -1, which turns on the filter UI and the filter parameter.
        userId = requireArguments().getInt("extra_user_id",-1)
        hideSort = requireArguments().getBoolean("extra_hide_sort",false)
        val action = requireArguments().getString("extra_action")
        if (!TextUtils.isEmpty(action)) {
            // valueOf throws IllegalArgumentException for a string that is not a ListAction
            // constant.
            searchAction = UserListActivity.ListAction.valueOf(action!!)
        }
        // The callback turns itself off and then re-dispatches back, so the next handler runs
        // instead of this callback catching the same press again.
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exitOnBack()
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback!!)
        bindViews()
        observeLoadState()
        observeDocuments()
        observeErrors()
    }
    /**
     * Builds the request parameters. Example: searchQuery "abc", no searchAction, userId -1,
     * filter titled "All", altSort id 3 gives {search=abc, filter=all, sort=3}. Because toString
     * is called on a nullable value, a missing altSort sends the text "null" as sort, and the same
     * holds for a missing filter title.
     */
    private fun buildQueryParams(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        // A query of one or two characters is left out, so the request behaves like an unsearched
        // one.
        if (!TextUtils.isEmpty(searchQuery) && searchQuery.length > 2) {
            hashMap["search"] = searchQuery
        }
        if (searchAction != null) {
            hashMap["isSearchRecursive"] = "1"
        }
        if (userId==-1){
            hashMap["filter"] = viewModel?.sort?.title.toString().lowercase()
        }
        hashMap["sort"] = viewModel?.altSort?.id.toString()
        return hashMap
    }
    /**
     * Makes sure the list passed to the sort sheet shows the current choice. If no sort is chosen
     * yet, it takes the entry whose id equals defaultSortId. It then sets isSelected on the items
     * in place, so only ids matching altSort are flagged. Example: ids [0,1,2] with altSort id 2
     * flags only the third. A null or empty list is returned unchanged.
     */
    private fun applyDefaultSort(sortList: ArrayList<Sort>?): ArrayList<Sort>? {
        if (sortList == null || sortList.isEmpty()) return sortList

        if (viewModel?.altSort == null) {
            for (s in sortList) {
                if (defaultSortId == s.id) {
                    viewModel?.altSort = s
                    break
                }
            }
        }

        for (s in sortList) {
            s.isSelected = viewModel?.altSort != null && s.id == viewModel?.altSort?.id
        }

        return sortList
    }
    /**
     * Binds views, seeds the sort and filter from the stored lists, starts the first fetch and
     * wires both RecyclerViews and click handlers.
     */
    private fun bindViews() {
        dividerBottom = rootView.findViewById(ViewIds.dividerBottom)
        dividerTop = rootView.findViewById(ViewIds.dividerTop)
        ivFilterDocument = rootView.findViewById(ViewIds.ivFilterDocument)
        ivSortDocument = rootView.findViewById(ViewIds.ivSortDocument)
        llSelection = rootView.findViewById(ViewIds.llSelection)
        mSwipeRefreshLayout = rootView.findViewById(ViewIds.mSwipeRefreshLayout)
        rvDocuments = rootView.findViewById(ViewIds.rvDocuments)
        rvSearchDocuments = rootView.findViewById(ViewIds.rvSearchDocuments)
        shimmerLayout = rootView.findViewById(ViewIds.shimmerLayout)
        tvFilterDocument = rootView.findViewById(ViewIds.tvFilterDocument)
        tvSortDocument = rootView.findViewById(ViewIds.tvSortDocument)
        activityTracker = ViewModelProvider(this).get(ActivityTrackerPresenter::class.java)
        val recentSort= AppHelper.getDocumentSort(activity)
        val defaultSort=getDefaultSort(recentSort)
        val filterSort=AppHelper.getDocumentFilter(activity)
        val defaultFilter=getDefaultSort(filterSort)
        // This call also writes the defaults into the view model, so it must come before
        // fetchDocuments below or buildQueryParams would read no sort or filter.
        updateSortAndFilterLabels(defaultSort,defaultFilter)
        if (searchAction == null)
            // The initial fetch is skipped in list-action mode.
            viewModel?.fetchDocuments(buildQueryParams(), contentId,userId)
        // The !! throws if no activity is attached. While the view is being created one normally
        // is.
        contentDocumentAdapter = activity?.let { DocumentAdapter(this, it) }!!
        contentDocumentAdapter.setItems(documents)
        val layoutManager = LinearLayoutManager(activity)

        mSwipeRefreshLayout.setColorSchemeColors(toolbarForegroundColor)
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(toolbarBackgroundColor)
        // In list-action mode pull-to-refresh is turned off and any running spinner is stopped.
        if (searchAction == null) {
            mSwipeRefreshLayout.setOnRefreshListener(this)
        } else {
            mSwipeRefreshLayout.isEnabled = false
            mSwipeRefreshLayout.isRefreshing = false
        }
        rvDocuments.layoutManager = layoutManager
        rvDocuments.adapter = contentDocumentAdapter

        // Setup RecyclerView for search results
        val searchLayoutManager = LinearLayoutManager(activity)
        // A second adapter instance backed by searchDocuments, so search results and the normal
        // list never share items.
        mSearchContentDocumentAdapter = activity?.let { DocumentAdapter(this, it) }!!
        mSearchContentDocumentAdapter.setItems(searchDocuments)
        rvSearchDocuments.layoutManager = searchLayoutManager
        rvSearchDocuments.adapter = mSearchContentDocumentAdapter

        // Filter controls appear only when no user id was given, which matches buildQueryParams
        // sending "filter" only in that case.
        if (userId==-1
        ) {
            tvFilterDocument.visibility=View.VISIBLE
            ivFilterDocument.visibility=View.VISIBLE
        }else{
            tvFilterDocument.visibility=View.GONE
            ivFilterDocument.visibility=View.GONE
        }
        // All four controls route their clicks through DebouncedClickListener(this) into onClick
        // below.
        tvFilterDocument.setOnClickListener(DebouncedClickListener(this))
        ivFilterDocument.setOnClickListener(DebouncedClickListener(this))
        tvSortDocument.setOnClickListener(DebouncedClickListener(this))
        ivSortDocument.setOnClickListener(DebouncedClickListener(this))
        // hideSort wins over the userId-based visibility set above.
        if (hideSort){
            llSelection.visibility=View.GONE
            dividerTop.visibility=View.GONE
            ivFilterDocument.visibility=View.GONE
            tvFilterDocument.visibility=View.GONE
            ivSortDocument.visibility=View.GONE
            tvSortDocument.visibility=View.GONE
            dividerBottom.visibility=View.GONE
        }
    }
    /**
     * On a completion broadcast whose ID equals downloadId, this closes the progress dialog. If
     * DownloadManager reports STATUS_SUCCESSFUL, it opens the file with ACTION_VIEW, using the
     * MIME type the content resolver gives for the downloaded file's URI and granting read
     * permission.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        @SuppressLint("Range")
        override fun onReceive(context: Context, intent: Intent) {
            // Get the download ID from the intent
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            // Check the download status
            if (id == downloadId) {
                val query = DownloadManager.Query()
                query.setFilterById(id)
                val cursor = downloadManager.query(query)
                downloadDialog?.dismiss()

                // The cursor is empty when the download was removed before the broadcast arrived;
                // the progress dialog is dismissed above either way.
                if (cursor.moveToFirst()) {
                    val statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    if (cursor.getInt(statusColumnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloadDialog?.dismiss()
                        val contentResolver = activity?.contentResolver
                        // getUriForDownloadedFile gives a content URI that another app can read
                        // once FLAG_GRANT_READ_URI_PERMISSION is set below.
                        val uri: Uri = downloadManager.getUriForDownloadedFile(downloadId)
                        val mimeType: String? = contentResolver?.getType(uri)

                        val intent: Intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, mimeType)
                        // Setting flags replaces any earlier flags; addFlags then adds the read
                        // grant on top.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)

                        try {
                            activity?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                cursor.close()
            }
        }
    }


    /**
     * Scans every successful DownloadManager entry and compares its COLUMN_URI, the URI it was
     * requested from, with the given string. It returns on the first match, and use closes the
     * cursor on every path. The cost grows with the number of completed downloads on the device.
     */
    @SuppressLint("Range")
    private fun isDownloaded(uri: String): Boolean{
        // The non-null cast requires an attached activity.
        val manager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val contentUri: Uri = Uri.parse(uri)

        val query = DownloadManager.Query()
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)

        val cursor: Cursor = manager.query(query)
        cursor.use {
            while (cursor.moveToNext()) {
                val localUri =
                    Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)))
                if (localUri == contentUri) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Stops the swipe spinner before passing the error to handleError from BaseFragment, so a
     * failed refresh does not leave it spinning.
     */
    private fun observeErrors() {
        viewModel?.errorLiveData?.observe(viewLifecycleOwner) {
            mSwipeRefreshLayout.isRefreshing =  false
            handleError(it)
        }
    }

    /**
     * Null states are ignored, and exceptions from handleLoadState are logged, so the observer
     * keeps running.
     */
    private fun observeLoadState() {
        viewModel?.stateLiveData?.observe(viewLifecycleOwner) {
            if(it != null)
            try {
                handleLoadState(it)
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    /**
     * Observes on the view lifecycle, so delivery stops when the view is destroyed and starts
     * again for a new view.
     */
    private fun observeDocuments() {
        viewModel?.documentsLiveData?.observe(getViewLifecycleOwner(), Observer<ContentDocument> {
            onDocumentsLoaded(this,it)
        })
    }

    private fun showDownloadedFileDialog(context: Context,uri:String,extension:String){
        // The file is looked up in Downloads under the name it was downloaded as (the text after
        // any last '/'). If no such file exists, a toast is shown instead of the dialog.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uri.substring(uri.lastIndexOf('/') + 1))
        if (file.exists()) {
            val commonAlertDialog = CommonAlertDialog(context, object : AlertDialogListener {
                override fun onNegativeClick() {
                }

                override fun onPositiveClick() {
                    openFile(context,file,extension)
                }
            }, CommonAlertModel(resources.getString(StringResources.file_already_downloaded), resources.getString(StringResources.file_downloaded_want_to_open), resources.getString(StringResources.open), resources.getString(StringResources.cancel)))
            // The dialog's window already exists after construction, so its background can be set
            // before show.
            val window: Window = commonAlertDialog.window!!
            window.setBackgroundDrawable(resources.getDrawable(DrawableIds.rounded_corner_for_dialog))
            commonAlertDialog.show()
        }else{
            Toast.makeText(context, resources.getString(StringResources.file_not_downloaded), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a content URI through the FileProvider authority "<package>.provider". getUriForFile
     * throws IllegalArgumentException if that provider is not declared or its paths don't cover
     * the file. The extension argument is passed as the intent's type.
     */
    private fun openFile(context: Context,file: File,extension:String) {
        var uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, extension)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles sort sheet results. With type 5 it re-reads the stored defaults and refreshes, but
     * only when the current sort id is not 0 or the filter id is not 1; for example, sort 0 with
     * filter 1 does nothing. Otherwise it returns early unless the sort or the filter actually
     * changed. It then stores the changes, updates the labels, empties the visible list and
     * fetches again.
     */
    override fun onSortChanged(sort: Sort?, filter: Sort?, isReset: Boolean, type:Int) {
        try {
            if (type==5){
                if ((viewModel?.altSort?.run { id != 0 } == true) || viewModel?.sort?.run { id !=  1} == true){
                    val recentSort= AppHelper.getDocumentSort(activity)
                    val defaultSort=getDefaultSort(recentSort)
                    val filterSort=AppHelper.getDocumentFilter(activity)
                    val defaultFilter=getDefaultSort(filterSort)
                    updateSortAndFilterLabels(defaultSort,defaultFilter)
                    onRefresh()
                }
                return

            }
            // If both the incoming sort and altSort are null, the ids compare equal, so a null
            // sort counts as unchanged.
            val findAltSort = sort?.id == viewModel?.altSort?.id

            // Reads as (sort given and equal, or no sort) and (filter given and equal, or no
            // filter). Only then is nothing new and the method returns without fetching.
            if (sort != null && findAltSort || sort == null) {
                if (filter != null && filter.id == viewModel?.sort?.id || filter == null)
                    return
            }

            if (sort != null && sort.id != viewModel?.altSort?.id) viewModel?.altSort = sort

            if (filter != null && filter.id != viewModel?.sort?.id) viewModel?.sort = filter

            updateSortAndFilterLabels(viewModel?.altSort, viewModel?.sort)

            // Only the list currently on screen is emptied, so stale rows don't stay visible while
            // the new request runs.
            if (TextUtils.isEmpty(searchQuery)) {
                (documents).clear()
                contentDocumentAdapter.notifyDataSetChanged()
            } else {
                searchDocuments.clear()
                mSearchContentDocumentAdapter.notifyDataSetChanged()
            }
            viewModel?.fetchDocuments(buildQueryParams(), contentId,userId)
        } catch (e: Exception) {
            // Any exception here is logged and the fetch is skipped.
            Utilities.Log(e)
        }
    }

    /**
     * Returns the first entry flagged selected, or the first entry when none is; an empty list
     * throws IndexOutOfBoundsException.
     */
    fun getDefaultSort(sort:ArrayList<Sort>):Sort{
        var result: Sort = sort[0]
        for (sortInList in sort){
            if (sortInList.isSelected){
                result = sortInList
                break
            }

        }
        return result
    }

    /**
     * Updates both the visible label and the view model field for each value given. The filter is
     * applied only when userId is -1, so with a user id the view model's filter is never changed
     * here.
     */
    private fun updateSortAndFilterLabels(sort: Sort?, filter: Sort?) {
        if (sort!=null) {
            tvSortDocument.text = sort.title
            viewModel?.altSort = sort
        }
        if (userId==-1) {
            if (filter!=null) {
                tvFilterDocument.text = filter.title
                viewModel?.sort = filter
            }
        }
    }

    /**
     * Does nothing in list-action mode. Otherwise it fetches with the current parameters, empties
     * the list on screen and shows the shimmer as the loading view.
     */
    override fun onRefresh() {
        if (searchAction == null) {
            viewModel!!.fetchDocuments(buildQueryParams(), contentId,userId)
            if (TextUtils.isEmpty(searchQuery)) {
                (documents).clear()
                contentDocumentAdapter.notifyDataSetChanged()
            } else {
                searchDocuments.clear()
                mSearchContentDocumentAdapter.notifyDataSetChanged()
            }
            if (!shouldUseToast()){
                shimmerLayout.showShimmer(true)
                shimmerLayout.visibility = View.VISIBLE
                shimmerLayout.startShimmer()
            }
        }
    }
    /**
     * Not cancelable, so the dialog closes only through the receiver's dismiss.
     */
    private fun showDownloadProgress() {
        downloadDialog = ProgressDialog(activity)
        downloadDialog!!.setTitle(getString(StringResources.downloading))
        downloadDialog?.setMessage("Please wait...")
        downloadDialog?.setCancelable(false)
        downloadDialog?.show()
    }

    /**
     * A null or empty result leaves both lists, and the swipe spinner, as they were. A non-empty
     * result goes into searchDocuments when searchingLiveData holds true, otherwise into
     * documents, and the matching RecyclerView is made the visible one.
     */
    private fun onDocumentsLoaded(documentFeedFragment: PersonalDocumentFragment, result: ContentDocument) {
        if (result.documents!=null && result.documents.size > 0) {
            hideEmptyLayout()
            mSwipeRefreshLayout.isRefreshing =  false
            if (viewModel?.searchingLiveData != null && viewModel?.searchingLiveData!!.getValue() == true) {
                searchDocuments.clear()
                searchDocuments.addAll(result.documents)
                mSearchContentDocumentAdapter.notifyDataSetChanged()
                rvDocuments.visibility = View.GONE
                rvSearchDocuments.visibility = View.VISIBLE
            } else {
                (documents).clear()
                (documents).addAll(result.documents)
                contentDocumentAdapter.notifyDataSetChanged()
                rvDocuments.visibility = View.VISIBLE
                rvSearchDocuments.visibility = View.GONE
            }
        }
    }

    /**
     * Maps view model load states to BaseFragment UI actions. LOADING shows the loader only when
     * the swipe spinner isn't already showing, so there are never two progress indicators. Other
     * states are ignored.
     */
    private fun handleLoadState(state: LoadingState2) {
        when (state) {
            LoadingState2.LOADING -> if (!mSwipeRefreshLayout.isRefreshing) if (!shouldUseToast()) showLoader()
            LoadingState2.LOADING_COMPLETED -> hideLoader()
            LoadingState2.CIRCULAR_LOADING -> refreshTheme()
            LoadingState2.CIRCULAR_LOADING_COMPLETED -> detachConnectivity()
            else -> {}
        }
    }


    // searching callbacks
    fun onSearchQueryChanged(query: String?) {
        // Queries longer than two characters start a fetch. Shorter or empty ones clear the search
        // results, hide the search list and show either the main list or the empty layout.
        // Example: "ab" clears results without fetching; "abc" fetches with search=abc.
        if (query != null) {
            searchQuery = query
            if (!TextUtils.isEmpty(query) && searchQuery.length > 2) viewModel?.fetchDocuments(buildQueryParams(), contentId,userId)

        }
        if (TextUtils.isEmpty(query) || query!=null && query.length <= 2) {
            searchQuery=query!!
            try {
                // Ends any loader a previous longer query may have started, since no fetch follows
                // here.
                handleLoadState(LoadingState2.LOADING_COMPLETED)
            } catch (ex: Exception) {
                logException(ex)
            }
            searchDocuments.clear()
            mSearchContentDocumentAdapter.notifyDataSetChanged()
            rvSearchDocuments.visibility = View.GONE
            // With no loaded documents the empty layout is shown in place of the main list.
            if ((documents).isEmpty()) {
                showEmptyLayout()
                rvDocuments.visibility = View.GONE
            } else {
                hideEmptyLayout()
                mSwipeRefreshLayout.isEnabled = true
                rvDocuments.visibility = View.VISIBLE
            }
        } else {
            searchQuery = query!!.trim()
        }
    }
    // sort callbacks
    override fun onSortSelected(sort: Sort?, filter: Sort?) {
    }

    // recognition callbacks
    override fun onFiltersApplied(
        sort: Sort?,
        filter: Sort?,
        viewIds: java.util.ArrayList<Int>?,
        templates: List<RecognitionTemplate?>?
    ) {
    }
    override fun onEmptyStateRetry() {
    }

    override fun onOptionSelected(i: Int, documentListModel: DocumentListModel?) {
        if (i==DocumentAdapter.OPTION_DOWNLOAD){
            try {
                val url: String?
                if(documentListModel?.attachments!=null && (documentListModel.attachments?.size ?: 0) > 0){
                    url = documentListModel.attachments!![0].url?.let { if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it" }
                    val fileUrl = Utilities.getFileUrl(url)
                    val fileUrlOnWebActivity = Utilities.getFileUrlOnWebActivity(fileUrl)
                    val extension = Utilities.getFileExtension(fileUrlOnWebActivity)
                    // A file counts as already downloaded only when a successful DownloadManager
                    // entry has a source URI equal to this attachment URL.
                    if (isDownloaded(url!!)){
                        // The file name is the attachment name, or the attachmentId when the name
                        // is empty. This is the same rule used for the download destination below,
                        // so the dialog looks where the download wrote.
                        activity?.let { showDownloadedFileDialog(it,if (TextUtils.isEmpty(documentListModel.attachments!![0].name)) "" + documentListModel.attachments!![0].attachmentId else documentListModel.attachments!![0].name,extension!!) }

                    }else{
                        val uri: Uri = Uri.parse(url)
                        val request = DownloadManager.Request(uri)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, if (TextUtils.isEmpty(documentListModel.attachments!![0].name)) "" + documentListModel.attachments!![0].attachmentId else documentListModel.attachments!![0].name)

                        downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // enqueue runs on the IO dispatcher, and downloadId takes its result when
                        // the call returns.
                        GlobalScope.launch(Dispatchers.IO) {
                            downloadId = downloadManager.enqueue(request)
                        }
                        showDownloadProgress()
                        // Register BroadcastReceiver to monitor download status
                        activity?.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),Context.RECEIVER_EXPORTED)
                    }
                }
            } catch (e: Exception) {
                // Failures, such as a null URL hitting the !! above, are logged and nothing is
                // shown to the user.
                Utilities.e("Exception", "" + e)
            }

        }else{
            // Opens the first attachment. URLs that checkToShowPdfViewer accepts go to
            // PDFViewPagerActivity, others to a web view, and an empty URL shows a toast. An empty
            // attachments list throws in get(0) and is caught below.
            try {
                val documentModel: Attachment? = documentListModel?.attachments?.get(0)
                var url: String? = Utilities.getFileUrl(documentModel?.url)
                val title: String? = documentModel?.name
                if (url != null && url.isNotEmpty()) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://$url"
                    }
                    Utilities.e("Url", url)
                    if (Utilities.checkToShowPdfViewer(url)) {
                        PDFViewPagerActivity.open(activity,Utilities.extractUrlForAttachment(documentModel?.name,url), title, true, false)
                    } else
                        HubUtils.openWebView(activity, url, if (TextUtils.isEmpty(title)) "" else title, true, false)
                } else  {
                    Toast.makeText(activity, activity?.getString(StringResources.url_not_found), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    /**
     * Opens ContentDocumentFragment for the item and extends the label path, so "Docs" with item
     * "Reports" becomes "Docs/Reports". It passes hideSort on and sets extra_is_profile to true.
     */
    override fun onItemInfoClicked(i: Int, documentListModel: DocumentListModel?) {
        if (documentListModel != null) {
            documentListModel.id

            val bundle = Bundle()
            bundle.putString("extra_label", "$label/${documentListModel.name}")
            bundle.putInt("extra_id", documentListModel.id)
            bundle.putBoolean("extra_hide_sort",hideSort)
            bundle.putBoolean("extra_is_profile",true)

            sharedElementListener.onSharedElements(ContentDocumentFragment.newInstance(bundle), ArrayList())
        }

    }

    /**
     * Records the view with the activity tracker under the PROFILE category, then shows
     * OptionsDialog with the item as a parcelable and this fragment as its listener.
     */
    override fun onDocumentClick(i: Int, documentListModel: DocumentListModel?) {
        if (documentListModel != null) {
            try {
                val bundle = Bundle()

                bundle.putParcelable("extra_param_result_key",documentListModel)
                activityTracker?.trackDocumentView(documentListModel, ActivityCategory.PROFILE.label, "")
                val dialogFragment =
                    OptionsDialog.newInstance(bundle)

                dialogFragment.setListener(this)
                dialogFragment.show(requireActivity().supportFragmentManager, OptionsDialog::class.java.name)
            }catch (e: Exception){
                Utilities.Log(e)
            }
        }
    }
    override fun applyFragmentTheme() {}
    override fun onCleared(){}
    override fun onPermissionDenied(requestType: Int) {}
    override fun onDialogResult() {}

    /**
     * The filter controls open a sheet with the stored filter list, flagged by applyDefaultFilter.
     * The sort controls open one with the stored sort list, flagged by applyDefaultSort. Each
     * sheet gets this fragment as its listener.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        val bundle = Bundle()
        if (view==tvFilterDocument || view==ivFilterDocument){
            bundle.putParcelableArrayList("extra_document_filters",applyDefaultFilter(
                AppHelper.getDocumentFilter(activity)) as ArrayList<out Parcelable>?)
            val contentListFilterSheet = ContentListFilterSheet.getInstance(bundle)
            sortDialogFragment=contentListFilterSheet
            contentListFilterSheet.setListener(this)
            contentListFilterSheet.show(requireActivity().supportFragmentManager, ContentListFilterSheet::class.java.name)

        }else if (view==tvSortDocument || view==ivSortDocument){
            bundle.putParcelableArrayList("extra_document_sort",applyDefaultSort(
                AppHelper.getDocumentSort(activity)) as ArrayList<out Parcelable>?)
            val contentListFilterSheet = ContentListFilterSheet.getInstance(bundle)
            filterBottomDialogFragment=contentListFilterSheet
            contentListFilterSheet.setListener(this)
            contentListFilterSheet.show(requireActivity().supportFragmentManager, ContentListFilterSheet::class.java.name)
        }
    }

    /**
     * Works like applyDefaultSort for the filter: it falls back to defaultFilterId only when the
     * view model has no filter, then flags only the entries whose id matches viewModel.sort.
     */
    private fun applyDefaultFilter(filterList: java.util.ArrayList<Sort>?): java.util.ArrayList<Sort>? {
        if (filterList == null || filterList.isEmpty()) return filterList
        if (viewModel?.sort == null) {
            for (filter in filterList) {
                if (defaultFilterId == filter.id) {
                    viewModel?.sort = filter
                    break
                }
            }
        }

        for (filter in filterList) {
            filter.isSelected = viewModel?.sort != null && filter.id == viewModel?.sort?.id
        }

        return filterList
    }
    /**
     * Turning the callback off first makes onBackPressed reach the next handler instead of calling
     * exitOnBack again.
     */
    private fun exitOnBack(){
        backCallback?.setEnabled(false)
        requireActivity().onBackPressed()
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * for example when no download was started. That exception is swallowed here so the view can
     * still be destroyed.
     */
    override fun onDestroyView() {
        try {
            activity?.unregisterReceiver(downloadReceiver)
        }catch (e: Exception){

        }

        super.onDestroyView()
    }
}
