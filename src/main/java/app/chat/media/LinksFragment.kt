/*
 * Shows a chat room's shared links as a month-grouped, paginated list with pull-to-refresh and a
 * sticky month header. onCreateView builds the views through initViews and requests page 0. Each
 * non-empty page the view model emits is appended to globalMediaItemList; the whole set is then
 * flattened, regrouped by ChatMediaGrouper into mediaItemList and redrawn by the adapter, which
 * holds that same list. The scroll listener's onLoadMore asks for the next page while the view
 * model reports more, and the page counter is rolled back when a later page fails. Pull-to-refresh
 * and empty-state retry both restart from page 0 and drop the accumulated pages.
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
import app.viewmodel4.SecondViewModelFactory
import chat.attachments.LinkViewModel
import chat.media.ChatMediaAdapter
import com.cybenex.hechat.new_models.ChatMediaData
import com.cybenex.hechat.new_models.ChatMediaDataWithTime

class LinksFragment : BaseFragment<LinkViewModel>(), MediaActionListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChatMediaAdapter
    /**
     * Month groups shown by the adapter, which is given this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private lateinit var mediaItemList: MutableList<List<ChatMediaDataWithTime>>
    /**
     * Raw pages in arrival order, one list per emission; regrouping always starts from the
     * flattening of all of them.
     */
    private lateinit var globalMediaItemList: MutableList<List<ChatMediaData>>
    private lateinit var mProgressBar: ProgressBar
    /**
     * Zero-based index of the last requested page; raised before a load-more request and lowered
     * again if that request errors.
     */
    private var page = 0
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var tvStickyHeader: TextView

    /**
     * Filled in onCreate and passed to loadLinks for every page.
     */
    private var chatRoomId = ""
    private val pageSize = 30
    private val mediaType = "link"

    fun newInstance(bundle: Bundle): LinksFragment {
        val fragment = LinksFragment()
        fragment.arguments = bundle
        return fragment
    }

    fun initViews() {
        mediaItemList = ArrayList()
        globalMediaItemList = ArrayList()

        recyclerView = rootView.findViewById(ViewIds.recycler_view)
        mProgressBar = rootView.findViewById(ViewIds.pbLoader)
        tvStickyHeader = rootView.findViewById(ViewIds.tvStickyHeader)

        mProgressBar.indeterminateTintList = ColorStateList.valueOf(getToolbarBackgroundColor())

        swipeRefreshLayout = rootView.findViewById(ViewIds.mSwipeRefreshLayout)
        swipeRefreshLayout?.apply {
            // Pull distance in pixels before the refresh listener fires.
            setDistanceToTriggerSync(200)
            setColorSchemeColors(getToolbarForegroundColor())
            setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
            setOnRefreshListener {
                try {
                    // Restarts at page 0 and empties the stored pages, so later emissions rebuild
                    // the list from scratch instead of adding to old data.
                    if (activity != null && requireActivity().application != null) {
                        page = 0
                        viewModel.loadLinks(chatRoomId, mediaType, 0, pageSize)
                        globalMediaItemList.clear()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        setupRecyclerView()
        observeMediaList()
        observeErrors()
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager

        adapter = ChatMediaAdapter(requireContext(), mediaType, mediaItemList, this, null)
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {
            override fun onAtTop() {
                swipeRefreshLayout?.apply {
                    isEnabled = true
                    isActivated = true
                }
            }

            override fun onNotAtTop() {
                swipeRefreshLayout?.apply {
                    // Pull-to-refresh is disabled only when no refresh is running, so scrolling
                    // away from the top does not cut off one in progress.
                    if (!isRefreshing) {
                        isEnabled = false
                        isRefreshing = false
                        isActivated = false
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                // Adapter positions are used as indices into mediaItemList, and item[0].time is
                // the group's header text.
                val item = mediaItemList[firstVisibleItemPosition]
                // Show the group's header in the sticky view once its own header has scrolled out of sight
                if (tvStickyHeader.text != item[0].time) {
                    val lastElement = linearLayoutManager.findViewByPosition(firstVisibleItemPosition) as LinearLayout
                    // The row is expected to be a LinearLayout whose first child is the group's
                    // header TextView.
                    val L1 = lastElement.getChildAt(0) as TextView
                    val itemRect = Rect()
                    lastElement.getHitRect(itemRect)
                    // getLocalVisibleRect overwrites itemRect and returns false once no part of
                    // the header is on screen; a header scrolled fully above the list therefore
                    // puts that group's month into the sticky view.
                    if (!L1.getLocalVisibleRect(itemRect))
                        tvStickyHeader.text = item[0].time
                }
            }

            override fun onLoadMore() {
                // Page is raised before the request so the error observer can see this was a later
                // page and undo it; with page 1 loaded, a failure here takes page from 2 back to
                // 1, and the next onLoadMore asks for 2 again.
                if (canLoadMore()) {
                    page = page + 1
                    viewModel.loadLinks(chatRoomId, mediaType, page, pageSize)
                }
            }

            override fun canLoadMore(): Boolean {
                // Paging stops once the view model's getHasMore is false.
                return viewModel.getHasMore
            }

            override fun onScrollDragging() {

            }

            override fun onScrollIdle() {

            }
        })
    }

    private fun observeMediaList() {
        viewModel.getLinkList.observe(viewLifecycleOwner) { chatMediaDataList ->
            if (!chatMediaDataList.isNullOrEmpty()) {
                globalMediaItemList.add(chatMediaDataList)
                mediaItemList.clear()
                swipeRefreshLayout?.apply {
                    if (isRefreshing) {
                        isRefreshing = false
                    }
                }
                val chatMediaGrouper: ChatMediaGrouper = ChatMediaGrouper()
                // Two pages of 30 links, for example, flatten to 60 items before grouping, so a
                // month spanning a page boundary ends up as one group.
                val flatDataList: List<ChatMediaData> = globalMediaItemList.flatten()
                mediaItemList.addAll(chatMediaGrouper.groupByMonth(flatDataList, mediaType))
                // A full rebind is used because regrouping can change every group, not just add
                // rows at the end.
                adapter.notifyDataSetChanged()
                mProgressBar.visibility = View.GONE
                hideEmptyLayout()
            }
        }
    }

    fun observeErrors() {
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            swipeRefreshLayout?.isRefreshing = false
            // Only a failure on the first page reaches handleError; failures on later pages just
            // roll the counter back.
            if (page == 0) {
                mProgressBar.visibility = View.GONE
                handleError(error)
            } else {
                page = page - 1
            }
        }
    }

    override fun onActionSelected(position: Int, view: View?, type: String, addCaption: Int, mediaCount: Int) {

    }

    override fun onPermissionDenied(position: Int) {

    }

    /**
     * Same restart as pull-to-refresh.
     */
    override fun onEmptyStateRetry() {
        try {
            if (activity != null && requireActivity().application != null) {
                page = 0
                viewModel.loadLinks(chatRoomId, mediaType, 0, pageSize)
                globalMediaItemList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun applyFragmentTheme() {
        try {

            swipeRefreshLayout?.apply {
                setColorSchemeColors(getToolbarForegroundColor())
                setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
            }

        } catch (e: Exception) {
            logException(e)
        }
    }

    override fun getLayoutId() = LayoutRes.fragment_link_layout

    override fun getViewModelClass() = LinkViewModel::class.java


    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // The fragment's arguments go to the factory, so requireArguments throws if the fragment
        // was created without them.
        return SecondViewModelFactory(requireActivity().application, requireArguments())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id becomes the string "null" through Kotlin's nullable toString rather than
        // staying empty.
        chatRoomId = arguments?.getString("extra_chat_room_id").toString()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Runs first because initViews reads rootView.
        super.onCreateView(inflater, container, savedInstanceState)

        // Any exception from setup or the first request is logged, and rootView is still returned.
        try {
            initViews()
            viewModel.loadLinks(chatRoomId, mediaType, page, pageSize)
        } catch (e: Exception) {
            logException(e)
        }

        return rootView
    }

    override fun shouldUseToast(): Boolean {
        // This becomes true after the first load-more request. Reaching the top re-enables
        // pull-to-refresh regardless of this.
        return page >= 1
    }
}
