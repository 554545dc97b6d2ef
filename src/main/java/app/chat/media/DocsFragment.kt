/*
 * Shows a chat room's shared documents as a paged list grouped by month, with a sticky month
 * header, pull-to-refresh and tap-to-open. onCreateView wires the views and observers, then asks
 * DocumentViewModel for page 0. Each non-empty page the view model publishes is appended to
 * globalMediaItemList, and all pages together are regrouped into mediaItemList, the list the
 * adapter was given. Scrolling near the end bumps pageNumber and loads the next page while the
 * view model reports more. Refresh and empty-state retry reset to page 0 and drop the stored
 * pages. Tapping a zip file may first request a storage permission, whose request code
 * onPermissionDenied checks again.
 */
package app.chat.media

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat2.ChatMediaGrouper
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import app.recycler.touch.AttachmentListener
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.viewmodel4.FirstViewModelFactory
import chat.attachments.DocumentViewModel
import chat.media.ChatMediaAdapter
import com.cybenex.customview.BaseRelativeLayout
import com.cybenex.hechat.new_models.ChatMediaData
import com.cybenex.hechat.new_models.ChatMediaDataWithTime
import com.cybenex.hechat.new_models.MediaAttachment
import com.cybenex.hechat.views.DocViewForChat
import com.cybenex.util.Utilities
import kotlin.jvm.internal.FunctionAdapter
import permissions.ChatPermissionCodes

class DocsFragment : BaseFragment<DocumentViewModel>(), AttachmentListener {
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: ChatMediaAdapter
    /**
     * Month groups shown by the adapter; each inner list's first element supplies the time label
     * for the sticky header. The adapter holds this exact object, so it is only cleared and
     * refilled in place, never reassigned.
     */
    lateinit var mediaItemList: MutableList<List<ChatMediaDataWithTime>>
    /**
     * Every raw page received since the last reset, one inner list per page; for example, after
     * pages 0 and 1 of size 30 it holds two lists whose 60 items are regrouped together.
     */
    lateinit var globalMediaItemList: MutableList<List<ChatMediaData>>
    lateinit var mProgressBar: ProgressBar
    /**
     * Index of the last page requested; the error observer also uses it to tell whether a failure
     * hit the first page.
     */
    var pageNumber = 0
    private val pageSize = 30
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    lateinit var tvStickyHeader: TextView
    private var chatRoomId = ""
    private val documentType = "document"
    /**
     * Attachment URL without its query string, kept so onPermissionDenied can open it after a
     * permission request started in onAttachmentSelected.
     */
    private var documentUrl = ""

    override fun getViewModelClass(): Class<DocumentViewModel> {
        return DocumentViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        return FirstViewModelFactory(requireActivity().application, requireArguments())
    }

    /**
     * Reads views from rootView, so it runs from onCreateView only after super.onCreateView. The
     * lists are created before setupRecyclerView because the adapter is handed mediaItemList. The
     * adapter is built before observeMedia because that observer calls
     * adapter.notifyDataSetChanged.
     */
    fun initViews() {
        mediaItemList = ArrayList()
        globalMediaItemList = ArrayList()
        recyclerView = rootView.findViewById(ViewIds.recycler_view)
        mProgressBar = rootView.findViewById(ViewIds.pbLoader)
        tvStickyHeader = rootView.findViewById(ViewIds.tvStickyHeader)

        mProgressBar.indeterminateTintList =
            ColorStateList.valueOf(getToolbarBackgroundColor())

        // The swipe layout is nullable, so every use of it is null-checked.
        swipeRefreshLayout = rootView.findViewById(ViewIds.mSwipeRefreshLayout)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setDistanceToTriggerSync(200)
            swipeRefreshLayout!!.setColorSchemeColors(
                getToolbarForegroundColor()
            )
            swipeRefreshLayout!!.setProgressBackgroundColorSchemeColor(
                getToolbarBackgroundColor()
            )
            swipeRefreshLayout!!.setOnRefreshListener { onSwipeRefresh() }
        }
        setupRecyclerView()
        observeMedia()
        observeErrors()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes the text "null", because toString on a null String? yields
        // that, not an empty id.
        chatRoomId = arguments?.getString("extra_chat_room_id").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Setup and the first load share one catch, so a failure in initViews also skips the
        // page-0 request and is only logged.
        try {
            initViews()

            // Fetch the documents of the chat room
            viewModel.loadDocuments(chatRoomId, documentType, pageNumber, pageSize)
        } catch (e: Exception) {
            logException(e)
        }
        return rootView
    }

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_doc_layout
    }

    /**
     * Adapts a lambda to Observer. equals and hashCode follow the wrapped function, so LiveData
     * treats two wrappers of the same function as one observer.
     */
    private class ObserverWrapper<T>(private val function: (T) -> Unit) :
        Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    override fun applyFragmentTheme() {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout!!.setColorSchemeColors(
                    getToolbarForegroundColor()
                )
                swipeRefreshLayout!!.setProgressBackgroundColorSchemeColor(
                    getToolbarBackgroundColor()
                )
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Same reset as onSwipeRefresh: restart at page 0 and drop the stored pages so the next
     * delivery is not appended to old ones.
     */
    override fun onEmptyStateRetry() {
        try {
            if (activity != null && requireActivity().application != null) {
                pageNumber = 0
                viewModel.loadDocuments(chatRoomId, documentType, 0, pageSize)
                globalMediaItemList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun shouldUseToast(): Boolean {
        // True once a page beyond the first was requested. Swipe-to-refresh re-enables at the top
        // regardless of this.
        return pageNumber >= 1
    }

    /**
     * mediaItemList is not touched here. It keeps showing the old groups until the next non-empty
     * page arrives and is regrouped from the cleared globalMediaItemList.
     */
    private fun onSwipeRefresh() {
        try {
            if (activity != null && requireActivity().application != null) {
                pageNumber = 0
                viewModel.loadDocuments(chatRoomId, documentType, 0, pageSize)
                globalMediaItemList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttachmentSelected(
        documentUrl: String,
        fileExtension: String,
        mediaAttachment: MediaAttachment,
        view: View
    ) {
        this.documentUrl = documentUrl
        // Strips the query, so "…/a.zip?t=1" becomes "…/a.zip" and the extension check sees "zip".
        // Only the zip branch uses the stripped URL; other files open with the URL as passed in.
        if (documentUrl.contains("?")) {
            this.documentUrl = this.documentUrl.substring(0, this.documentUrl.indexOf('?'))
        }
        if (Utilities.getFileExtension(this.documentUrl).equals("zip", ignoreCase = true)) {
            // Zip handling by API level: 32 (S_V2) and above download and open directly, 30 and 31
            // request the manage-storage permission with code 10, and below 30 request storage
            // permissions with code 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    if (!TextUtils.isEmpty(this.documentUrl)) DocViewForChat(
                        context
                    ).downloadAndOpen(
                        this.documentUrl
                    )
                } else {
                    requestAppPermissions(ChatPermissionCodes.manageStorage, 10)
                }
            } else {
                requestAppPermissions(BaseRelativeLayout.storagePermissions, 1)
            }
        } else {
            Utilities.OpenAttachedDocument(
                context,
                0,
                mediaAttachment.caption,
                documentUrl,
                mediaAttachment.fileName,
                false,
                true,
                true,
                true,
                view
            )
        }
    }

    /**
     * The codes match those used in onAttachmentSelected. Code 10 is acted on only from API 30 up
     * and code 1 only below it; either one opens the stored zip URL when that URL is non-empty.
     */
    override fun onPermissionDenied(requestCode: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (requestCode == 10) {
                    if (!TextUtils.isEmpty(documentUrl)) DocViewForChat(
                        context
                    ).downloadAndOpen(
                        documentUrl
                    )
                }
            } else if (requestCode == 1) {
                if (!TextUtils.isEmpty(documentUrl)) DocViewForChat(
                    context
                ).downloadAndOpen(
                    documentUrl
                )
            }
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    private fun observeErrors() {
        // Only a failure on the first page hides the loader and goes to handleError. A failing
        // later page just stops the refresh spinner and leaves the shown list unchanged.
        viewModel.errorLiveData.observe(viewLifecycleOwner, ObserverWrapper<Throwable?> { error: Throwable? ->
            swipeRefreshLayout?.isRefreshing = false
            if (pageNumber == 0) {
                mProgressBar.setVisibility(View.GONE)
                handleError(error)
            }
        })
    }

    private fun observeMedia() {
        viewModel.getDocumentList
            .observe(viewLifecycleOwner, ObserverWrapper<List<ChatMediaData>?> { mediaItems: List<ChatMediaData>? ->
                if (mediaItems != null && !mediaItems.isEmpty()) {
                    globalMediaItemList.add(mediaItems)
                    mediaItemList.clear()
                    if (swipeRefreshLayout != null) {
                        if (swipeRefreshLayout!!.isRefreshing) swipeRefreshLayout!!.isRefreshing =
                            false
                    }
                    // Items from every page received so far are grouped together again each time,
                    // not just the newest page.
                    mediaItemList.addAll(
                        ChatMediaGrouper().groupByMonth(
                            globalMediaItemList.flatten(), documentType
                        )
                    )
                    adapter.notifyDataSetChanged()
                    mProgressBar.visibility = View.GONE
                    hideEmptyLayout()
                }
            })
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = ChatMediaAdapter(
            requireContext(),
            documentType,
            mediaItemList,
            null, this
        )
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(DocumentScrollListener(layoutManager));
    }

    private inner class DocumentScrollListener(private val manager: LinearLayoutManager) :
        PaginationScrollListener(manager) {
        /**
         * pageNumber is incremented before the request, so the request asks for the page after the
         * last one loaded. Loading is gated by the view model's getHasMore.
         */
        override fun onLoadMore() {
            if (canLoadMore()) {
                pageNumber++
                viewModel.loadDocuments(chatRoomId, documentType, pageNumber, pageSize)
            }
        }

        override fun canLoadMore(): Boolean {
            return viewModel.getHasMore
        }

        /**
         * Keeps the sticky header on the group of the first visible row. It changes only when that
         * row's own label, child 0 of its LinearLayout, has scrolled fully out of view, so the
         * header does not repeat a label still on screen.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            val mediaItems = mediaItemList[firstVisibleItemPosition]
            if (tvStickyHeader.text != mediaItems[0].time) {
                val view = manager.findViewByPosition(firstVisibleItemPosition)
                val linearLayout = view as LinearLayout
                val currentTime = linearLayout.getChildAt(0) as TextView
                val currentTimeView = Rect()
                linearLayout.getHitRect(currentTimeView)
                if (!currentTime.getLocalVisibleRect(currentTimeView)) {
                    tvStickyHeader.text = mediaItems[0].time
                }
            }
        }

        /**
         * Disables pull-to-refresh away from the top, but leaves it alone while a refresh is
         * running so that refresh is not cut off.
         */
        override fun onNotAtTop() {
            if (swipeRefreshLayout != null) {
                if (!swipeRefreshLayout!!.isRefreshing) {
                    swipeRefreshLayout!!.isEnabled = false
                    swipeRefreshLayout!!.isRefreshing = false
                    swipeRefreshLayout!!.isActivated = false
                }
            }
        }

        /**
         * Back at the top, pull-to-refresh is allowed again.
         */
        override fun onAtTop() {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout!!.isEnabled = true
                swipeRefreshLayout!!.isActivated = true
            }
        }

        override fun onScrollIdle() {
        }

        override fun onScrollDragging() {}
    }

    /**
     * Builds a separate fragment rather than configuring this one; onCreate reads
     * extra_chat_room_id from this bundle.
     */
    fun newInstance(bundle: Bundle): DocsFragment {
        val fragment = DocsFragment()
        fragment.arguments = bundle
        return fragment
    }
}
