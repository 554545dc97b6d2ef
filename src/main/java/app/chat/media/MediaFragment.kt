/*
 * Shows a chat room's media attachments as a vertical list of month groups, loaded one page at a
 * time through MediaViewModel. Each page the view model publishes is appended to
 * globalMediaItemList. The whole accumulation is then flattened and regrouped by month into
 * mediaItemList, which the adapter reads directly, so both lists are changed in place rather than
 * reassigned. The scroll listener advances currentPage while the view model reports more pages,
 * and swipe-to-refresh and empty-state retry both restart from page 0 and drop the stored pages.
 * Tapping an item opens a viewer over every listed item, starting at the tapped one.
 */
package app.chat.media

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat2.ChatMediaGrouper
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import app.recycler.touch.MediaActionListener
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.viewmodel4.ThirdViewModelFactory
import chat.attachments.MediaViewModel
import chat.media.ChatMediaAdapter
import com.cybenex.dragtodismiss.DragToDismissWithDetailActivity
import com.cybenex.dragtodismiss.MediaData
import com.cybenex.hechat.new_models.ChatMediaData
import com.cybenex.hechat.new_models.ChatMediaDataWithTime

class MediaFragment : BaseFragment<MediaViewModel>(), MediaActionListener {

    private lateinit var recyclerView: RecyclerView
    /**
     * Month groups shown by the adapter, one group per row; this same instance is passed to
     * ChatMediaAdapter, so it is cleared and refilled in place.
     */
    private lateinit var mediaItemList: MutableList<List<ChatMediaDataWithTime>>
    /**
     * One entry per received page, in arrival order; it is flattened and regrouped whenever a new
     * page arrives.
     */
    private lateinit var globalMediaItemList: MutableList<List<ChatMediaData>>
    private lateinit var adapter: ChatMediaAdapter
    private lateinit var tvStickyHeader: TextView
    private lateinit var mProgressBar: ProgressBar
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Zero-based page index sent to loadMedia; only onLoadMore increments it, and refresh and
     * retry set it back to 0.
     */
    private var currentPage = 0
    private var chatRoomId = ""
    private val pageSize = 30
    private val mediaType = "media"

    fun newInstance(bundle: Bundle): MediaFragment {
        return MediaFragment().apply {
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int = LayoutRes.fragment_media_layout

    override fun getViewModelClass(): Class<MediaViewModel> = MediaViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory =
        ThirdViewModelFactory(requireActivity().application, requireArguments())

    /**
     * This is true only once a page after the first has been requested. Swipe-to-refresh is
     * re-enabled at the top regardless of this.
     */
    override fun shouldUseToast(): Boolean = currentPage >= 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toString on a nullable String gives the text "null" when the argument is missing, so
        // chatRoomId is never null.
        chatRoomId = arguments?.getString("extra_chat_room_id").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // bindViews and the return value read rootView, so they come after the base call.
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            bindViews()
            // Requests the first page; an exception from binding or loading is logged and the root
            // view is still returned.
            viewModel.loadMedia(chatRoomId, mediaType, currentPage, pageSize)
        } catch (e: Exception) {
            logException(e)
        }
        return rootView
    }

    fun bindViews() {
        // The lists are built before setupRecyclerView, which hands mediaItemList to the adapter.
        mediaItemList = ArrayList()
        globalMediaItemList = ArrayList()
        recyclerView = rootView.findViewById(ViewIds.recycler_view)
        mProgressBar = rootView.findViewById(ViewIds.pbLoader)
        tvStickyHeader = rootView.findViewById(ViewIds.tvStickyHeader)
        mProgressBar.indeterminateTintList = ColorStateList.valueOf(getToolbarBackgroundColor())

        swipeRefreshLayout = rootView.findViewById(ViewIds.mSwipeRefreshLayout)
        swipeRefreshLayout?.apply {
            // The value is the pull distance in pixels needed to start a refresh.
            setDistanceToTriggerSync(200)
            setColorSchemeColors(getToolbarForegroundColor())
            setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
            setOnRefreshListener {
                refreshMedia()
            }
        }

        // The adapter must exist before observeMedia can deliver a page that calls
        // notifyDataSetChanged.
        setupRecyclerView()
        observeMedia()
        observeErrors()
    }

    /**
     * Restarts paging at page 0 and discards stored pages, so the next page delivered becomes the
     * only one kept. The spinner is stopped later by observeMedia or observeErrors.
     */
    private fun refreshMedia() {
        try {
            if (activity != null && requireActivity().application != null) {
                currentPage = 0
                viewModel.loadMedia(chatRoomId, mediaType, 0, pageSize)
                globalMediaItemList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = mLayoutManager
        // Rows update only through in-place edits of mediaItemList followed by
        // notifyDataSetChanged.
        adapter = ChatMediaAdapter(requireContext(), mediaType, mediaItemList, this, null)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : PaginationScrollListener(mLayoutManager) {
            override fun onLoadMore() {
                // Only requests another page while the view model's getHasMore is true.
                if (canLoadMore()) {
                    currentPage++
                    viewModel.loadMedia(chatRoomId, mediaType, currentPage, pageSize)
                }
            }

            override fun canLoadMore(): Boolean = viewModel.getHasMore

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each adapter row is one month group, so the first visible position indexes
                // mediaItemList directly, and item[0].time is that group's label.
                val position = mLayoutManager.findFirstVisibleItemPosition()
                val item = mediaItemList[position]

                if (tvStickyHeader.text != item[0].time) {
                    val firstItem = mLayoutManager.findViewByPosition(position)
                    // The row is expected to be a LinearLayout whose first child is the group's
                    // own header TextView. The sticky header takes the group's time only once that
                    // TextView is scrolled fully out of view, which is when getLocalVisibleRect
                    // returns false.
                    val linearLayout = firstItem as LinearLayout
                    val textView = linearLayout.getChildAt(0) as TextView
                    val rect = Rect()
                    linearLayout.getHitRect(rect)
                    val visible = textView.getLocalVisibleRect(rect)
                    if (!visible) {
                        val time = item[0].time
                        tvStickyHeader.text = time
                    }
                }
            }

            override fun onAtTop() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout?.isEnabled = true
                    swipeRefreshLayout?.isActivated = true
                }
            }

            override fun onNotAtTop() {
                // Refresh stays enabled while a refresh is in progress, so scrolling away from the
                // top does not cancel it.
                if (swipeRefreshLayout != null && !swipeRefreshLayout!!.isRefreshing) {
                    swipeRefreshLayout?.isEnabled = false
                    swipeRefreshLayout?.isRefreshing = false
                    swipeRefreshLayout?.isActivated = false
                }
            }

            override fun onScrollIdle() {
                //Nothing to do
            }

            override fun onScrollDragging() {
                //Nothing to do
            }
        })
    }

    private fun observeMedia() {
        viewModel.getMediaList.observe(viewLifecycleOwner) { mediaItems ->
            if (!mediaItems.isNullOrEmpty()) {
                globalMediaItemList.add(mediaItems)
                mediaItemList.clear()
                if (swipeRefreshLayout != null && swipeRefreshLayout!!.isRefreshing) {
                    swipeRefreshLayout!!.isRefreshing = false
                }
                // Regroups every stored page, not just the new one. For example, pages of 30 and
                // 12 items are regrouped together as 42 items.
                mediaItemList.addAll(ChatMediaGrouper().groupByMonth(globalMediaItemList.flatten(), mediaType))
                adapter.notifyDataSetChanged()
                mProgressBar.visibility = View.GONE
                hideEmptyLayout()
            }
        }
    }

    fun observeErrors() {
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            swipeRefreshLayout?.isRefreshing = false
            if (currentPage == 0) {
                mProgressBar.visibility = View.GONE
                handleError(error)
            }
        }
    }

    /**
     * Does the same as refreshMedia: back to page 0, and the stored pages are cleared.
     */
    override fun onEmptyStateRetry() {
        try {
            if (activity != null && requireActivity().application != null) {
                currentPage = 0
                viewModel.loadMedia(chatRoomId, mediaType, 0, pageSize)
                globalMediaItemList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a MediaData for every item across all groups, in display order. position counts the
     * items before the first item whose messageId matches the tapped item. Once it matches,
     * insertNew stops the counting. For example, with groups of 3 and 2 items, tapping
     * parentPosition 1, itemPosition 0 gives position 3.
     */
    override fun onActionSelected(parentPosition: Int, itemView: View?, type: String, adapterPosition: Int, itemPosition: Int) {
        val mediaItems = ArrayList<MediaData>()
        var giphyId = ""
        if (mediaItemList.isNotEmpty()) {
            val mainSize = mediaItemList.size
            // Index of the selected item within the flattened media list
            var position = 0
            var insertNew = 0
            for (i in 0 until mainSize) {
                val itemsSize = mediaItemList[i].size
                if (itemsSize != 0) {
                    for (j in 0 until itemsSize) {
                        val mediaData = MediaData()
                        // filePath carries the message id.
                        mediaData.filePath = mediaItemList[i][j].mediaData.messageId
                        mediaData.mediaUrl = mediaItemList[i][j].mediaData.attachment.url
                        mediaData.owner = mediaItemList[i][j].mediaData.user
                        mediaData.caption = mediaItemList[i][j].mediaData.attachment.caption
                        if (mediaItemList[i][j].mediaData.attachment.type.equals("video")) {
                            mediaData.isVideo = true
                            mediaData.videoUrl = mediaItemList[i][j].mediaData.attachment.url
                        }
                        if (mediaItemList[i][j].mediaData.attachment.type.equals("giphy")) {
                            // A giphy item is marked through isSelected, and its giphy id travels
                            // in description.
                            mediaData.isSelected = true
                            mediaData.description = mediaItemList[i][j].mediaData.attachment.giphyId
                        }
                        val id = mediaItemList[i][j].mediaData.messageId
                        if (!id.equals(mediaItemList[parentPosition][itemPosition].mediaData.messageId) && insertNew == 0) {
                            position++
                        } else {
                            if (type == "giphy") {
                                // The giphy id comes from the tapped item only. If that id is
                                // null, it keeps its previous value, starting from the empty
                                // initial value.
                                giphyId = mediaItemList[parentPosition][itemPosition].mediaData.attachment.giphyId ?: giphyId
                            }
                            insertNew = 1
                        }
                        mediaItems.add(mediaData)
                    }
                }
            }

            if (mediaItems.isNotEmpty()) {
                // Launch the media viewer
                DragToDismissWithDetailActivity().start(requireActivity(), mediaItems, giphyId, position, itemView)
            }
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
    }

    /**
     * Reapplies the toolbar colours to the refresh spinner; nothing is done when the refresh
     * layout was not found.
     */
    override fun applyFragmentTheme() {
        try {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout!!.setColorSchemeColors(getToolbarForegroundColor())
                swipeRefreshLayout!!.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
            }
        } catch (e: Exception) {
            logException(e)
        }
    }
}
