/*
 * Shows the paged list of chat rooms, keeps it in step with ChatListViewModel, and opens a room
 * when a row is tapped. init finds the views and then wires pull-to-refresh, swipe-to-hide, the
 * LiveData observers and the multi-select tracker. The tracker is built last, after the adapter is
 * set on the list. Selected rows fill selectedChatUserSet and a contextual action mode, whose pin
 * and hide buttons send JSON payloads built here to the view model; a confirmed hide comes back
 * through observeHiddenThreads into onRoomHidden. Results from the user picker and search screens
 * land in activityLauncher, which opens an existing room or asks the view model to fetch one,
 * answered in observeRooms. A coroutine polls online status once a minute, and two local broadcast
 * receivers react to socket and profile-edit events.
 */
package com.cybenex.hechat.fragments

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.LoadState
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textview.MaterialTextView
import com.cybenex.base.BaseActivity
import com.cybenex.base.model.UserData
import com.cybenex.hechat.activities.CreateGroupActivity
import com.cybenex.common.model.CommonAlertModel
import com.cybenex.hechat.activities.ChatNewActivity
import com.cybenex.hechat.activities.InternalShareActivity
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.hechat.search.ChatListingGlobalSearchActivity
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.users.activities.UserListActivity
import com.cybenex.util.Utilities
import app.chat.viewmodel.ChatListViewModel
import app.chat.listing.ChatListingAdapter
import clicks.ClickThrottle
import clicks.DebouncedClickListener
import app.ui.CommonAlertDialog
import chat.ui.ConnectionBaseFragment
import app.ui.callbacks.AlertDialogListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.resources3.HubUtils
import com.cybenex.app.R
import app.chat.socket.ChatEventHandler
import app.widget.RecyclerItemClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.toolbar.ToolbarTheme
import app.image.ImageLoader
import org.json.JSONArray
import org.json.JSONObject
import chat.ChatRepository
import chat.ChatRepository2
import app.helpers.AppHelper
import com.giphy.sdk.ui.Giphy
import app.interaction2.PaginationScrollListener
import app.interaction2.ScrollDirectionListener
import app.error.ApiException
import app.error.ErrorType
import app.chat2.ChatConfig
import app.chat2.ChatMessageFilter
import app.upload.LoadingState2

class ChatListingFragment : ConnectionBaseFragment<ChatListViewModel>(),
    View.OnClickListener {
    /**
     * Main app bar. onCreateOptionsMenu rebuilds its menu, the listener set in init handles its
     * menu clicks, and the header helpers colour it. It stays null until init runs.
     */
    private var toolbar: Toolbar? = null
    /**
     * Second header that holds the logo and the user-switch icon. setupToolbar hides it, but
     * applyToolbarColors still colours it and sets up its icon.
     */
    private var toolbarHome: Toolbar? = null
    private var ivAppBarLogo: ImageView? = null
    /**
     * Read from the "tab_position" argument and 0 when that is absent. Only tab 0 gets the dynamic
     * header colours and the logo in applyToolbarColors.
     */
    private var tabPosition = 0
    private lateinit var extended_fab: ExtendedFloatingActionButton
    private lateinit var unreadMsg: LinearLayout
    /**
     * Last value emitted by getNewMessageReceived. observeNewMessages reads it together with
     * scrollPosition.
     */
    var hasNewMessages = false
    /**
     * Index of the first row with unread messages, set by observeMessageLiveData and
     * observeUnreadIndex. The unread banner scrolls to this row, and observeNewMessages compares
     * it with the first visible row.
     */
    var scrollPosition = 0
    private lateinit var rvChatList: RecyclerView
    private lateinit var chatListAdapter: ChatListingAdapter
    private var localBroadcastHelper: LocalBroadcastManager? = null
    private var userData: UserData? = null
    /**
     * Keyed by whole Message objects, so selection is tracked per room item rather than per
     * position.
     */
    private lateinit var selectionTracker: SelectionTracker<Message>
    /**
     * Non-null while the contextual bar is shown. The row click handlers use it to tell an
     * ordinary tap from a tap made during selection.
     */
    private var actionMode: ActionMode? = null
    /**
     * Host window's decor view, cached in onCreate. clearActionModeStyling searches it for the
     * action-mode bar.
     */
    private lateinit var decorView: View
    /**
     * Selection gate given to the tracker. A long press, or a tap during action mode, turns it on,
     * and the selection observer turns it off again after every change.
     */
    private lateinit var chatListSelectionPredicates: ChatMessageFilter
    /**
     * Copy of the tracker's selection, kept by the selection observer. The pin and hide actions
     * read room ids and pinned state from it.
     */
    private lateinit var selectedChatUserSet: HashSet<Message>
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Written when the chat count or an error arrives. It records whether pull-to-refresh was last
     * switched on.
     */
    private var refreshEnabled = false
    /**
     * -1 when no swipe-hide is waiting. Otherwise it holds the adapter row of a hide started by a
     * swipe, so the row can be removed on success or redrawn on error.
     */
    private var selectedPosition = -1
    /**
     * The one polling loop started by getOnlineUserStatus. It is cancelled on pause, on view
     * destruction and before each restart.
     */
    private var onlineStatusJob: Job? = null

    /**
     * Configures the Giphy SDK with the host context every time the base class asks for the
     * layout, then returns the chat-list layout.
     */
    override fun getLayoutId(): Int {
        Giphy.configure(
            requireContext(),
            "YOUR_PROJECT_KEY",
            false
        )
        return R.layout.fragment_chat_listing
    }

    override fun getViewModelClass(): Class<ChatListViewModel> =
        ChatListViewModel::class.java

    /**
     * Returns no factory, which leaves the choice of how to create the view model to the base
     * class.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory? = null

    override fun shouldUseToast(): Boolean = false

    /**
     * Caches the decor view for action-mode styling. The !! makes this throw if the fragment has
     * no host window yet. getInt yields 0 when "tab_position" is missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: Activity? = activity
        val window = activity?.window
        decorView = window!!.decorView
        if (arguments != null) {
            tabPosition = requireArguments().getInt("tab_position")
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class sets up rootView here. Its return value is ignored, and rootView is
        // returned at the end.
        super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )
        // Any failure in the locale, receiver or view setup goes to handleError. rootView is still
        // returned, possibly with only part of init done.
        try {
            // Applies the locale saved in NewPreferenceHelper before init looks up any string
            // resources.
            AppHelper.setAppLocale(activity, NewPreferenceHelper.getLocale(activity))

            // The socket receiver is registered per view creation and unregistered when the
            // view is destroyed.
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
                socketReceiver,
                IntentFilter("action_status_socket_connection")
            )

            init()
            // Must follow init, because it colours toolbar and toolbarHome, which init finds.
            applyToolbarColors()
        } catch (e: Exception) {
            handleError(e)
        }

        return rootView
    }

    /**
     * Finds the views and attaches every listener and observer. The click and refresh listeners
     * attached here read the tracker, the predicate and the selection set. Those are created only
     * by setupSelectionTracker at the end, so they work only because the listeners run after a
     * user gesture, once init has finished.
     */
    private fun init() {
        unreadMsg = rootView.findViewById(R.id.unreadMsg)
        // The banner's tap is posted to the list, see onClickUnread.
        unreadMsg.setOnClickListener { onClickUnread() }

        toolbar = rootView.findViewById(R.id.app_bar)

        extended_fab = rootView.findViewById(R.id.extended_fab)
        extended_fab.show()
        extended_fab.visibility = View.VISIBLE
        // The debounce keeps a double tap from opening the share screen twice. 203 is the request
        // code passed to that screen.
        extended_fab.setOnClickListener(DebouncedClickListener {
            InternalShareActivity.startForResult(203, this)
        })

        toolbarHome = rootView.findViewById(R.id.toolbarHome)
        // The logo view lives inside toolbarHome. The !! throws if toolbarHome is missing from the
        // layout.
        ivAppBarLogo = toolbarHome!!.findViewById(R.id.ivAppBarAppBarLogo)
        setupToolbar()

        // Kept in a field so onDestroyView and onDestroy can unregister localReceiver with the
        // same manager.
        localBroadcastHelper = LocalBroadcastManager.getInstance(requireActivity())
        localBroadcastHelper!!.registerReceiver(
            localReceiver,
            IntentFilter("extra_user_edit_action")
        )

        try {
            requireActivity().invalidateOptionsMenu()
            // Handles the same two items as onOptionsItemSelected, but without the click throttle.
            // It returns true for every item, so each toolbar click counts as handled.
            toolbar!!.setOnMenuItemClickListener { item ->
                val itemId = item.itemId
                // Opens the user picker in pick mode, for at most 300 users. A result tagged 204
                // is turned into a new group in activityLauncher.
                if (itemId == R.id.action_create_group) {
                    val bundle = Bundle()
                    bundle.putString(
                        "extra_label",
                        getString(R.string.pick_user)
                    )
                    bundle.putString(
                        "extra_action",
                        UserListActivity.ListAction.PICK.name
                    )
                    bundle.putInt(
                        "extra_max_users",
                        300
                    )
                    bundle.putInt(
                        "CONTENT_TYPE",
                        1
                    )
                    bundle.putString(
                        "extra_from",
                        ChatListingFragment::class.java.simpleName
                    )
                    UserListActivity.launch(
                        requireActivity(),
                        bundle,
                        204,
                        activityLauncher
                    )
                } else if (itemId == R.id.action_search) {
                    // The search screen's result is tagged 203, which activityLauncher handles by
                    // opening or fetching a room.
                    ChatListingGlobalSearchActivity.start(203, this)
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        swipeRefresh = rootView.findViewById(R.id.mSwipeRefreshLayout)
        if (swipeRefresh != null) {
            // The pull distance is set in pixels, 200 here.
            swipeRefresh!!.setDistanceToTriggerSync(200)
            swipeRefresh!!.setColorSchemeColors(getToolbarForegroundColor())
            swipeRefresh!!.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
            swipeRefresh!!.setOnRefreshListener {
                try {
                    if (activity != null && requireActivity().application != null) {
                        // The set is emptied first. clearSelection then notifies the selection
                        // observer, which finishes the action mode because the set is empty, and
                        // actionMode is nulled afterwards.
                        selectedChatUserSet.clear()
                        selectionTracker.clearSelection()
                        actionMode = null
                        ChatEventHandler.getInstance(requireActivity().application)
                            .setListener(this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        rvChatList = rootView.findViewById(R.id.rvChatList)
        // With no item animator, notifyItemChanged calls such as the typing payload redraw rows in
        // place, without change animations.
        rvChatList.itemAnimator = null

        chatListAdapter = ChatListingAdapter()
        rvChatList.adapter = chatListAdapter

        val layoutManager = LinearLayoutManager(context)
        rvChatList.layoutManager = layoutManager

        // Only its direction callbacks are used, to shrink the FAB and fade it out on downward
        // scrolls and to bring it back on upward ones.
        val scrollListener = createScrollListener(layoutManager)
        scrollListener.setScrollListener(object : ScrollDirectionListener {
            override fun onScrolledUp() {
                extended_fab.show()
                updateFabVisibility(extended_fab, false)
            }

            override fun onScrolledDown() {
                extended_fab.show()
                updateFabVisibility(extended_fab, true)
            }
        })
        rvChatList.addOnScrollListener(scrollListener)

        // The FAB takes the button colours from ToolbarTheme. applyThemeColors repeats this when
        // the theme changes.
        extended_fab.backgroundTintList =
            ColorStateList.valueOf(ToolbarTheme.getButtonBackgroundColor(extended_fab.context))
        extended_fab.iconTint =
            ColorStateList.valueOf(ToolbarTheme.getButtonForegroundColor(extended_fab.context))
        extended_fab.setTextColor(ToolbarTheme.getButtonForegroundColor(extended_fab.context))

        rvChatList.addOnItemTouchListener(
            RecyclerItemClickListener(
                context,
                rvChatList,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        Utilities.i("onItemClick", "onItemClick")
                        // With no action mode the tap opens the chat. Selection is switched off
                        // first so the tracker does not also select the row. getChatItem's !!
                        // throws for a position with no loaded item.
                        if (actionMode == null) {
                            chatListSelectionPredicates.setSelectionEnabled(false)
                            ChatNewActivity.start(
                                requireActivity(),
                                chatListAdapter.getChatItem(position)!!,
                                null
                            )
                        } else {
                            // During action mode the tap is left to the tracker, which may now
                            // select or deselect the row.
                            chatListSelectionPredicates.setSelectionEnabled(true)
                        }
                    }

                    override fun onItemLongClick(view: View, position: Int) {
                        Utilities.i("onItemLongClick", "onItemLongClick")
                        // With nothing selected, this turns selection on so the tracker can select
                        // the pressed row. The inner branch finishes an action mode that is still
                        // open while the set is empty.
                        if (selectedChatUserSet.isEmpty()) {
                            chatListSelectionPredicates.setSelectionEnabled(true)
                            if (chatListAdapter.itemCount > position) {
                                if (chatListAdapter.getChatItem(position) != null && actionMode != null) {
                                    if (selectedChatUserSet.isEmpty()) {
                                        actionMode!!.finish()
                                    }
                                }
                            }
                        }
                    }
                })
        )

        // Attaches HideSwipeCallback, so a swipe to the left hides a chat or asks for confirmation
        // if it is pinned.
        val itemTouchHelper = ItemTouchHelper(HideSwipeCallback())
        itemTouchHelper.attachToRecyclerView(rvChatList)

        // Collected in the view's lifecycle scope, so the paging collection stops when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            collectChatList()
        }
        observeChatListAdapter()
        observeChatStatus()
        observeErrors()
        observeUnreadVisibility()
        observeMessageLiveData()
        observeNewMessages()
        observeUnreadIndex()
        observeRooms()
        observeGroupDetails()
        observeChatPermission()
        observeChatCount()
        observeHiddenThreads()
        observeHideError()
        observeRoomTyping()
        // Starts the first polling loop. onResume and onHiddenChanged restart it later.
        getOnlineUserStatus()
        observeActiveUsers()
        // Runs last. The tracker needs the adapter already set on rvChatList, and the touch
        // handlers above need its fields.
        setupSelectionTracker()
    }

    /**
     * Undoes the per-view setup: stops polling and unregisters both receivers registered in
     * onCreateView and init.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onlineStatusJob?.cancel()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(socketReceiver)
        localBroadcastHelper?.unregisterReceiver(localReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(socketReceiver)
    }

    override fun onDestroy() {
        try {
            if (localBroadcastHelper != null) {
                localBroadcastHelper!!.unregisterReceiver(localReceiver)
            }
        } catch (e: Exception) {
            handleError(e)
        }
        super.onDestroy()
    }

    /**
     * Stops polling while paused; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        onlineStatusJob?.cancel()
        // setMuted receives false on pause, while onHiddenChanged passes true when the fragment is
        // hidden.
        ChatEventHandler.getInstance(context).setMuted(false)
    }

    /**
     * Asks for a fresh list, sets this fragment as the ChatEventHandler listener again and
     * restarts the polling loop on every resume.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshChatList()
        try {
            if (activity != null && requireActivity().application != null) {
                ChatEventHandler.getInstance(requireActivity().application)
                    .setListener(this)
            }
            getOnlineUserStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the fragment is shown again, this rebuilds a missing or empty toolbar menu, refreshes
     * the list and restarts polling. The muted flag always follows the hidden state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            if (!hidden) {
                val toolbar = toolbar
                // The menu is rebuilt only when it has no visible items, so an intact menu is not
                // inflated a second time.
                if (activity != null && toolbar != null &&
                    (toolbar.menu == null || !toolbar.menu.hasVisibleItems())
                ) {
                    try {
                        requireActivity().invalidateOptionsMenu()
                        onCreateOptionsMenu(
                            toolbar.menu,
                            requireActivity().menuInflater
                        )
                    } catch (e: Exception) {
                        handleError(e)
                    }
                }
                viewModel.refreshChatList()
                getOnlineUserStatus()
            }
            ChatEventHandler.getInstance(context).setMuted(!hidden)
        } catch (e: Exception) {
            handleError(e)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Inflates into the fragment's own toolbar rather than into the menu passed in. The menu is
     * cleared first, so repeated calls from invalidateOptionsMenu and onHiddenChanged do not add
     * duplicate items.
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        try {
            val toolbar = toolbar
            if (toolbar != null) {
                if (toolbar.menu != null) {
                    toolbar.menu.clear()
                }
                toolbar.inflateMenu(R.menu.menu_chat_list)
                if (toolbar.menu != null) {
                    val size = toolbar.menu.size()
                    for (i in 0 until size) {
                        if (toolbar.menu.getItem(i).itemId == R.id.action_create_group) {
                            // The create-group item is shown only when HubUtils.canCreateGroup
                            // allows it for this context.
                            toolbar.menu.getItem(i).isVisible = HubUtils.canCreateGroup(context)
                        }
                    }
                    tintToolbarMenu(toolbar)
                }
            }
        } catch (e: Exception) {
            handleError(e)
        }
    }

    /**
     * Runs the action through ClickThrottle with the same extras as the toolbar listener in init.
     * It always returns the super result, whether or not an item matched.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ClickThrottle.getInstance().throttle {
            val itemId = item.itemId
            if (itemId == R.id.action_create_group) {
                val bundle = Bundle()
                bundle.putString(
                    "extra_label",
                    getString(R.string.pick_user)
                )
                bundle.putString(
                    "extra_action",
                    UserListActivity.ListAction.PICK.name
                )
                bundle.putInt(
                    "extra_max_users",
                    300
                )
                bundle.putInt(
                    "CONTENT_TYPE",
                    1
                )
                bundle.putString(
                    "extra_from",
                    ChatListingFragment::class.java.simpleName
                )
                UserListActivity.launch(
                    requireActivity(),
                    bundle,
                    204,
                    activityLauncher
                )
            } else if (itemId == R.id.action_search) {
                ChatListingGlobalSearchActivity.start(203, this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun newInstance() = ChatListingFragment()

        /**
         * Stores the position under "tab_position", which onCreate reads back. newInstance leaves
         * it at 0.
         */
        fun newInstanceWithTab(position: Int): ChatListingFragment {
            val args = Bundle()
            args.putInt(
                "tab_position",
                position
            )
            val fragment = ChatListingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These base-class callbacks are left empty by this list.
     */
    override fun onChatUpdated() {}

    override fun onMessageReceived(history: MessageHistory) {}

    fun onPageSelected(position: Int) {}

    override fun onConnected() {}

    override fun onEmptyStateRetry() {}

    /**
     * The list asks for no runtime permission, so there is nothing to do here.
     */
    override fun onPermissionDenied(requestCode: Int) {}

    /**
     * The toolbar and list colours are applied in applyThemeColors.
     */
    override fun applyFragmentTheme() {}

    /**
     * Created by a property initializer, so registration happens at construction, before the
     * fragment is created, as registerForActivityResult requires. Results are routed by the
     * "activity_result_request_code" extra inside the data, not by a request code. 204 goes to
     * group creation, and 203 opens or fetches a room.
     */
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null
                && result.data!!.getIntExtra("activity_result_request_code", 0) == 204
            ) {
                // The users picked for a new group go on to the group's name and picture.
                CreateGroupActivity.startCreateGroup(requireActivity(), result.data!!.getParcelableArrayListExtra("extra_user_list"))
            } else if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // For 203 the picked user is kept in userData, because observeRooms reads that
                // same field when the fetched room list arrives.
                if (result.data!!.getIntExtra(
                        "activity_result_request_code",
                        0
                    ) == 203 && result.data != null
                ) {
                    userData = result.data!!.getParcelableExtra("extra_user")
                    if (userData != null) {
                        // With a room id, the local messages for that room are tried first.
                        // Success opens the chat with the returned message, and an error falls
                        // back to asking the server for the room.
                        if (!TextUtils.isEmpty(userData!!.roomId)) {
                            // Subscribes on the io scheduler and delivers results on the main
                            // thread, so ChatNewActivity.start runs on the UI thread.
                            ChatRepository2.getInstance()
                                .observeMessages(activity, userData!!.roomId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ message ->
                                    ChatNewActivity.start(requireActivity(), message, null)
                                }, {
                                    try {
                                        // A user id leads to the user-id payload, for example
                                        // {"userId":[42]}. Without one, the room-id payload
                                        // {"roomId":"..."} is sent instead.
                                        if (userData!!.userId != null) {
                                            viewModel.fetchRoom(getUserIdsPayload(userData!!))
                                        } else {
                                            viewModel.fetchRoom(getRoomPayload(userData!!))
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                })
                        } else {
                            // Without a room id, nothing is looked up locally and the room is
                            // fetched directly.
                            try {
                                if (userData!!.userId != null) {
                                    viewModel.fetchRoom(
                                        getUserIdsPayload(userData!!)
                                    )
                                } else {
                                    viewModel.fetchRoom(getRoomPayload(userData!!))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

    /**
     * Drops every active user whose roomId belongs to a group row already loaded in the adapter.
     * For example, active users in rooms r1 and r2 with r1 a group leave only the r2 user. Nothing
     * is sent when no users remain.
     */
    private fun observeActiveUsers() {
        viewModel.getActiveUsers().observe(viewLifecycleOwner) { list ->
            try {
                val activeUsers = list!!.toMutableList()
                val groupMessages = chatListAdapter.snapshot().items.filter { message ->
                    message != null && message.roomType.equals("group", true)
                }
                for (message in groupMessages) {
                    activeUsers.removeAll { activeUser -> activeUser.roomId == message.roomId }
                }
                if (activeUsers.isNotEmpty()) {
                    viewModel.updateActiveUsers(requireContext(), activeUsers)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * distinctUntilChanged skips a PagingData equal to the one just submitted.
     */
    private suspend fun collectChatList() {
        viewModel.chatListPaged
            .distinctUntilChanged()
            .collect { pagingData ->
                chatListAdapter.submitData(pagingData)
            }
    }

    /**
     * Any repository error ends the loading state, re-enables refresh, stops the pull-to-refresh
     * spinner and then goes to handleError.
     */
    private fun observeErrors() {
        ChatRepository.getInstance().getErrors().observe(
            viewLifecycleOwner
        ) { error ->
            viewModel.status.postValue(LoadingState2.LOADING_COMPLETED)
            refreshEnabled = true
            if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
                swipeRefresh!!.isRefreshing = false
            }
            handleError(error)
        }
    }

    /**
     * Opens a group chat from the fetched details by copying id, image and name into a new Message
     * with room type "group". Failures go to handleError.
     */
    private fun observeGroupDetails() {
        viewModel.getGroupDetails().observe(viewLifecycleOwner) { details ->
            try {
                val message = Message()
                message.setRoomId(details.roomId)
                message.setRoomType("group")
                message.setImage(details!!.image)
                message.setRoomName(details.groupName)
                ChatNewActivity.start(requireActivity(), message, null)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Finds the first row with unread messages. For unread counts [0, 0, 3, 1], scrollPosition
     * becomes 2, setUnreadCount(2) is called and hasUnread is set to true. Each read row before it
     * resets scrollPosition to 0 and hasUnread to false, so a list with no unread rows ends at 0
     * and false. An empty list changes nothing.
     */
    private fun observeMessageLiveData() {
        viewModel.getLiveChatList().observe(viewLifecycleOwner) { list ->
            try {
                val size = list.size
                for (i in 0 until size) {
                    if (list[i] != null && list[i].unreadCount > 0) {
                        scrollPosition = i
                        viewModel.setUnreadCount(i)
                        viewModel.setHasUnread(true)
                        return@observe
                    }
                    scrollPosition = 0
                    viewModel.setHasUnread(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the first map entry is used per emission. Its key is matched against the roomId of each
     * loaded row. A matching row is redrawn with an "IS_TYPING" payload, and that room is removed
     * from the view model's typing map.
     */
    private fun observeRoomTyping() {
        viewModel.getTypingStatusLiveData().observe(viewLifecycleOwner) { map ->
            try {
                if (map != null && map.isNotEmpty() && map.entries.first() != null) {
                    val items = chatListAdapter.snapshot().items
                    if (items.isNotEmpty()) {
                        val size = items.size
                        for (i in 0 until size) {
                            val message = chatListAdapter.snapshot().items[i]
                            if (message.roomId != null) {
                                if (message.roomId == map.entries.first().key) {
                                    val bundle = Bundle()
                                    bundle.putString("IS_TYPING", map.entries.first().value)
                                    chatListAdapter.notifyItemChanged(i, bundle)
                                    viewModel.removeTypingRoom(map.entries.first().key)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any emission, whatever its value, shows the chat-permission error alert.
     */
    private fun observeChatPermission() {
        viewModel.getRoomNotFound().observe(viewLifecycleOwner) {
            try {
                AppHelper.showAlert(
                    activity,
                    resources.getString(R.string.error),
                    resources.getString(R.string.error_chat_permission)
                )
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Opens a one-to-one chat for the room returned by fetchRoom, using the user stored by
     * activityLauncher. An empty list throws at rooms[0], as do a null userData or a non-numeric
     * userId, and all of these end in handleError.
     */
    private fun observeRooms() {
        viewModel.roomList.observe(viewLifecycleOwner) { rooms ->
            try {
                val message = Message()
                message.setRoomId(rooms[0].roomId)
                message.setRoomType("individual")
                message.setOtherUserId(userData!!.userId.toInt())
                message.setFirstName(userData!!.firstName)
                message.setLastName(userData!!.lastName)
                message.setImage(userData!!.profileImageUrlValue)
                message.setRoomName(
                    Utilities.getUserName(userData!!.firstName, userData!!.lastName)
                )
                ChatNewActivity.start(requireActivity(), message, null)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * The banner shows only when unread messages exist and the list can still scroll up. At the
     * top it stays hidden even with unread rows.
     */
    private fun observeUnreadVisibility() {
        viewModel.getShowUnreadMessage().observe(viewLifecycleOwner) { show ->
            unreadMsg.visibility = if (show == true) {
                if (rvChatList.canScrollVertically(-1)) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
        }
    }

    private fun observeChatStatus() {
        viewModel.status.observe(viewLifecycleOwner) { status ->
            try {
                handleLoadingState(status)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * The selection id names this tracker's state. Parcelable storage lets the selected Message
     * keys be saved with the instance state, which needs Message to be Parcelable.
     */
    private fun setupSelectionTracker() {
        selectedChatUserSet = HashSet()
        chatListSelectionPredicates = ChatMessageFilter()
        selectionTracker = SelectionTracker.Builder(
            "Chat_Multiple_Selection",
            rvChatList,
            ChatListingAdapter.ChatKeyProvider(chatListAdapter),
            ChatListingAdapter.ChatItemDetailsLookup(rvChatList),
            StorageStrategy.createParcelableStorage(Message::class.java)
        ).withSelectionPredicate(chatListSelectionPredicates).build()
        chatListAdapter.setSelectionTracker(selectionTracker)
        selectionTracker.addObserver(object : SelectionTracker.SelectionObserver<Message>() {
            // Keeps selectedChatUserSet in step with the tracker. It opens the action mode on the
            // first change and finishes it once the set is empty; otherwise it shows the count,
            // for example "2 selected" with two rows.
            override fun onItemStateChanged(key: Message, selected: Boolean) {
                super.onItemStateChanged(key, selected)
                Utilities.Log("onItemStateChanged")
                if (selected) {
                    selectedChatUserSet.add(key)
                } else {
                    selectedChatUserSet.remove(key)
                }
                // The action mode is started only when the host is a BaseActivity. In any other
                // host no bar appears, but the set is still updated.
                if (actionMode == null && activity is BaseActivity<*>) {
                    val appCompatActivity = activity as AppCompatActivity?
                    actionMode = appCompatActivity!!.startSupportActionMode(actionCallback)
                }
                if (actionMode != null) {
                    if (selectedChatUserSet.size == 0) {
                        actionMode!!.finish()
                    } else {
                        actionMode!!.setTitle(
                            selectedChatUserSet.size.toString() + " " + getString(R.string.selected)
                        )
                    }
                }
                // Selection is switched off after every change, so the next row joins only after a
                // long press or a tap during action mode turns it back on.
                chatListSelectionPredicates.setSelectionEnabled(false)
            }
        })
    }

    // Keeps the list from refreshing while the user is reading further down
    private fun suspendListUpdates() {
        viewModel.setRefreshSuspended(true)
    }

    /**
     * The loader is shown only when no row is loaded, so a refresh over an existing list does not
     * cover it. States other than the two handled here are ignored.
     */
    private fun handleLoadingState(state: LoadingState2) {
        when (state) {
            LoadingState2.LOADING -> {
                if (chatListAdapter.snapshot().items.isEmpty()) {
                    showLoader()
                }
            }

            LoadingState2.LOADING_COMPLETED -> hideLoader()
            else -> {}
        }
    }

    /**
     * An empty source counts as 0. A count of 0 disables pull-to-refresh, and any other count
     * enables it. Stream errors go to handleError.
     */
    private fun observeChatCount() {
        viewModel.getChatListCountObservable()
            .defaultIfEmpty(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(count: Int) {
                    try {
                        if (count == 0) {
                            refreshEnabled = false
                            if (swipeRefresh != null) {
                                swipeRefresh!!.isEnabled = false
                            }
                        } else {
                            refreshEnabled = true
                            if (swipeRefresh != null) {
                                swipeRefresh!!.isEnabled = true
                            }
                        }
                    } catch (e: Exception) {
                        handleError(e)
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    handleError(e)
                }
            })
    }

    /**
     * Builds the body {"roomId": id} used to fetch a room by its id.
     */
    private fun getRoomPayload(userData: UserData): JSONObject {
        val json = JSONObject()
        json.put(
            "roomId",
            userData.roomId
        )
        return json
    }

    /**
     * Builds {"userId": [id]}, with the id parsed as an Int. A non-numeric userId throws
     * NumberFormatException, which the callers catch.
     */
    private fun getUserIdsPayload(userData: UserData): JSONObject {
        val json = JSONObject()
        val userIds = JSONArray()
        userIds.put(
            userData.userId.toInt()
        )
        json.put(
            "userId",
            userIds
        )
        return json
    }

    // Polls the online status of individual chats every minute while the fragment is added
    private fun getOnlineUserStatus() {
        // Cancelling the previous loop first leaves exactly one loop, even though init, onResume
        // and onHiddenChanged all call this.
        onlineStatusJob?.cancel()
        // Uses the fragment's lifecycleScope rather than the view's, so onDestroyView and onPause
        // cancel the loop explicitly.
        onlineStatusJob = lifecycleScope.launch(Dispatchers.Main) {
            while (true) {
                if (!isAdded) {
                    onlineStatusJob?.cancel()
                    return@launch
                }
                val userIds = ArrayList<Int>()
                // Only rows already loaded by paging are read. Group rooms are skipped and the
                // other user's id is collected from each remaining row.
                for (message in chatListAdapter.snapshot().items) {
                    if (message != null && !message.roomType.equals("group", true)) {
                        userIds.add(message.otherUserId)
                    }
                }
                // No request is sent while no one-to-one row is loaded, but the loop keeps waiting
                // and checking.
                if (userIds.isNotEmpty()) {
                    viewModel.fetchOnlineUsers(userIds)
                }
                delay(60000L)
            }
        }
    }

    private fun createScrollListener(manager: LinearLayoutManager): PaginationScrollListener {
        // The paged list loads its own pages, so this listener only reports the scroll direction.
        return object : PaginationScrollListener(manager) {
            override fun onLoadMore() {}

            override fun canLoadMore(): Boolean = false

            override fun onAtTop() {}

            override fun onNotAtTop() {}

            override fun onScrollIdle() {}

            override fun onScrollDragging() {}
        }
    }

    /**
     * Only clears the refresh suspension set by suspendListUpdates; it does not move the list.
     */
    private fun scrollToTopAndReset() {
        viewModel.setRefreshSuspended(false)
    }

    /**
     * Posting the scroll runs it after the list's pending layout pass.
     */
    private fun onClickUnread() {
        rvChatList.post {
            scrollToTopAndClear()
        }
    }

    /**
     * Scrolls to scrollPosition, which is the first unread row rather than row 0, and then clears
     * the refresh suspension.
     */
    private fun scrollToTopAndClear() {
        rvChatList.scrollToPosition(scrollPosition)
        try {
            scrollToTopAndReset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Listens to paging load states. If a finished refresh and append leave no items, the list is
     * hidden and an error view shows the search-people message. A loaded, non-empty list is shown,
     * and when it sits at the top the refresh suspension is cleared.
     */
    fun observeChatListAdapter() {
        chatListAdapter.addLoadStateListener { loadState ->
            val isNotLoading = loadState.source.refresh is LoadState.NotLoading
            if (isNotLoading && loadState.append.endOfPaginationReached) {
                if (chatListAdapter.itemCount < 1) {
                    Utilities.d(
                        "Paging3",
                        "observeChatListAdapter:EmptyDataException"
                    )
                    rvChatList.visibility = View.GONE
                    handleError(
                        ApiException(
                            getString(R.string.search_people_for_conversation),
                            ErrorType.ERROR_VIEW
                        )
                    )
                    return@addLoadStateListener
                }
            }

            if (!chatListAdapter.snapshot().isEmpty() &&
                loadState.source.refresh is LoadState.NotLoading
            ) {
                rvChatList.visibility = View.VISIBLE
                hideEmptyLayout()

                val isAtTop = !rvChatList.canScrollVertically(-1)

                Utilities.d(
                    "Paging3",
                    "observeChatListAdapter isAtTop:$isAtTop"
                )

                if (isAtTop) {
                    lifecycleScope.launch {
                        scrollToTopAndReset()
                    }
                }
            }
        }
    }

    /**
     * A failed hide redraws the swiped row so it slides back, clears selectedPosition and passes
     * the error on.
     */
    fun observeHideError() {
        viewModel.errorLiveData2.observe(viewLifecycleOwner) { error ->
            if (selectedPosition != -1) {
                chatListAdapter.notifyItemChanged(selectedPosition)
                selectedPosition = -1
            }
            handleError(error)
        }
    }

    /**
     * Only a result with hidden == 1 removes the row; other values are ignored.
     */
    fun observeHiddenThreads() {
        viewModel.getHideChatThreadResult().observe(viewLifecycleOwner) { thread ->
            if (thread.hidden == 1) {
                onRoomHidden(thread.roomId)
            }
        }
    }

    /**
     * When a new message arrives while the user is scrolled past the first unread row, list
     * updates are suspended. For example, with first visible row 8 and scrollPosition 2 they are
     * suspended, while at row 0 the suspension is cleared. Exceptions here are swallowed.
     */
    fun observeNewMessages() {
        viewModel.getNewMessageReceived()!!.observe(viewLifecycleOwner) { isNew ->
            hasNewMessages = isNew!!
            if (isNew) {
                val firstVisible =
                    (rvChatList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                try {
                    if (firstVisible > scrollPosition && hasNewMessages) {
                        suspendListUpdates()
                    } else {
                        scrollToTopAndReset()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Only indexes above 0 move scrollPosition, so an index of 0 keeps the value already there.
     */
    fun observeUnreadIndex() {
        viewModel.getUnreadCount().observe(viewLifecycleOwner) { index ->
            if (index!! > 0) {
                scrollPosition = index
            }
        }
    }

    fun onRoomHidden(roomId: String) {
        // Marks the chat-open state and deletes the room's messages through ChatRepository before
        // the row is removed from the list.
        viewModel.setChatOpenState(true)
        ChatRepository.getInstance().deleteMessage(context, roomId)

        // This relies on selectedPosition having been set by the swipe. A hide started from the
        // action mode leaves it at -1, and then no row removal is reported.
        if (selectedPosition != -1) {
            chatListAdapter.notifyItemRemoved(selectedPosition)
        }
        selectedPosition = -1

        // With one row counted before the removal reaches the adapter, the ChatEventHandler
        // listener is set to this fragment again.
        if (chatListAdapter.itemCount == 1) {
            try {
                if (activity != null && requireActivity().application != null) {
                    ChatEventHandler.getInstance(requireActivity().application)
                        .setListener(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies the remote app style to tab 0 only. Colour strings go through Color.parseColor, and
     * a bad value throws into handleError, skipping the remaining steps.
     */
    fun applyToolbarColors() {
        if (tabPosition == 0) {
            try {
                val dynamicStyle = HubUtils.V2_GET_APP_STYLE(activity)
                if (toolbar != null && !TextUtils.isEmpty(dynamicStyle.appHeaderBackgroundColor)) toolbar!!.setBackgroundColor(
                    Color.parseColor(dynamicStyle.appHeaderBackgroundColor)
                )
                if (toolbarHome != null && !TextUtils.isEmpty(dynamicStyle.appHeaderBackgroundColor)) toolbarHome!!.setBackgroundColor(
                    Color.parseColor(dynamicStyle.appHeaderBackgroundColor)
                )
                if (toolbarHome != null) {
                    val ivToolbarUser: ImageView? =
                        toolbarHome!!.findViewById(R.id.ivToolbarUser)
                    // The user icon takes the header foreground colour when one is set. Otherwise,
                    // if the header background equals the toolbar foreground colour, for example
                    // both white, the icon takes the toolbar background colour so it stays
                    // visible. Failing both, it takes the toolbar foreground colour.
                    if (!TextUtils.isEmpty(dynamicStyle.appHeaderForegroundColor)) ivToolbarUser!!.setColorFilter(
                        Color.parseColor(dynamicStyle.appHeaderForegroundColor)
                    )
                    else if (!TextUtils.isEmpty(dynamicStyle.appHeaderBackgroundColor) && Color.parseColor(dynamicStyle.appHeaderBackgroundColor) == getToolbarForegroundColor()) ivToolbarUser!!.setColorFilter(
                        getToolbarBackgroundColor()
                    )
                    else ivToolbarUser!!.setColorFilter(getToolbarForegroundColor())
                    // The user-switch icon is shown only when switching is enabled and switch-user
                    // data exists; its tap opens the navigation drawer.
                    if (NewPreferenceHelper.isSwitchUserEnabled &&
                        NewPreferenceHelper.switchUserData != null
                    ) {
                        ivToolbarUser.visibility = View.VISIBLE
                        ivToolbarUser.setOnClickListener(DebouncedClickListener { openNavDrawer(activity) })
                    } else ivToolbarUser.visibility = View.GONE
                }
                // The logo is loaded only when the style gives a URL; otherwise the layout's image
                // stays.
                if (!TextUtils.isEmpty(dynamicStyle.logoUrl)) ImageLoader.getInstance()
                    .loadImage(
                        activity,
                        dynamicStyle.logoUrl,
                        ivAppBarLogo
                    )
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Hides the second header and shows the interaction header on toolbar with the app's toolbar
     * title for this tab.
     */
    fun setupToolbar() {
        toolbarHome?.visibility = View.GONE
        ToolbarTheme.showInteractionHeader(
            this,
            toolbar,
            AppHelper.getToolbarTitle(context),
            tabPosition
        )
    }

    /**
     * Asks for confirmation before hiding a pinned room. Cancel redraws the whole list, so a
     * swiped row slides back. OK sends the hide request for roomId.
     */
    fun postFinishActionMode(roomId: String) {
        val alertDialog: Dialog = CommonAlertDialog(
            activity,
            object : AlertDialogListener {
                override fun onNegativeClick() {
                    chatListAdapter.notifyDataSetChanged()
                }

                override fun onPositiveClick() {
                    viewModel.hideChatThread(
                        getHideRoomJson(roomId),
                        roomId
                    )
                }
            },
            CommonAlertModel(
                getString(R.string.alert),
                getString(R.string.hide_confirmation_msg),
                getString(R.string.ok),
                getString(R.string.cancel)
            )
        )
        // The !! throws if the dialog has no window. The rounded drawable replaces the default
        // dialog background.
        val window = alertDialog.window
        window!!.setBackgroundDrawable(
            resources.getDrawable(R.drawable.rounded_corner_for_dialog)
        )
        // With cancelling off, the dialog closes only through one of its two buttons, so one of
        // the two list updates above always runs.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Reapplies all theme colours: the header title, the FAB tints, the dynamic toolbar colours,
     * the header setup and the refresh spinner colours. Any failure goes to handleError.
     */
    override fun applyThemeColors() {
        try {
            if (activity != null) {
                val appToolbar = toolbar
                if (appToolbar != null) {
                    ToolbarTheme.showInteractionHeader(
                        this,
                        appToolbar,
                        AppHelper.getScreenTitle(activity),
                        tabPosition
                    )
                }
            }
            // Finds the FAB again, so this works even when called before init has set the field.
            extended_fab = rootView.findViewById(R.id.extended_fab)
            extended_fab.backgroundTintList =
                ColorStateList.valueOf(ToolbarTheme.getButtonBackgroundColor(extended_fab.context))
            extended_fab.iconTint =
                ColorStateList.valueOf(ToolbarTheme.getButtonForegroundColor(extended_fab.context))
            extended_fab.setTextColor(ToolbarTheme.getButtonForegroundColor(extended_fab.context))
            applyToolbarColors()
            setupToolbar()
            setSwipeColors()
        } catch (e: Exception) {
            handleError(e)
        }
    }

    private fun setSwipeColors() {
        if (swipeRefresh != null) {
            swipeRefresh!!.setColorSchemeColors(getToolbarForegroundColor())
            swipeRefresh!!.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor())
        }
    }

    /**
     * Builds {"roomId": id} for hideChatThread.
     */
    fun getHideRoomJson(roomId: String): JSONObject {
        val json = JSONObject()
        json.put(
            "roomId",
            roomId
        )
        return json
    }

    /**
     * Collects the room id of every selected row. Two selected rooms a and b with isPin true give
     * {"roomId":["a","b"],"isPin":true}.
     */
    fun getRoomIdsJson(isPin: Boolean): JSONObject {
        val roomIdsArray = JSONArray()
        for (message in selectedChatUserSet) {
            roomIdsArray.put(message.roomId)
        }

        val jsonObject = JSONObject()
        jsonObject.put(
            "roomId",
            roomIdsArray
        )
        jsonObject.put(
            "isPin",
            isPin
        )
        return jsonObject
    }

    /**
     * Hiding runs the fade-out only when the FAB is not already gone, so repeated downward scroll
     * events do not restart it. Showing always restarts the fade-in and extends the FAB.
     */
    fun updateFabVisibility(
        fab: ExtendedFloatingActionButton?,
        hide: Boolean
    ) {
        if (fab != null) {
            if (hide) {
                if (fab.visibility != View.GONE) {
                    fab.visibility = View.GONE
                    val anim =
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.fadeout
                        )
                    anim.reset()
                    fab.clearAnimation()
                    fab.startAnimation(anim)
                    fab.shrink()
                }
            } else {
                fab.visibility = View.VISIBLE

                val anim =
                    AnimationUtils.loadAnimation(
                        activity,
                        R.anim.fadein
                    )
                anim.reset()
                fab.clearAnimation()

                fab.startAnimation(anim)

                fab.extend()
            }
        }
    }

    /**
     * Returns false only when the pinned count is known and below ChatConfig.getMaxPinCount(). A
     * null count or an exception counts as the limit being reached. With a maximum of 3, a count
     * of 2 gives false and a count of 3 gives true.
     */
    fun hasReachedPinLimit(): Boolean {
        var reached = false
        try {
            val pinnedCount = viewModel.getPinnedChatCount(requireContext())
            if (pinnedCount.value != null) {
                if (pinnedCount.value!! < ChatConfig.getMaxPinCount()) {
                    return false
                }
            }
            reached = true
        } catch (e: Exception) {
        }
        return reached
    }

    /**
     * Reads "extra_socket_type" from the broadcast. Type 1 and type 2 each call their own handler,
     * and any other value, including the 0 returned for a missing extra, is ignored.
     */
    private val socketReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            try {
                if (intent.extras != null) {
                    val extras = intent.extras
                    val socketType = extras!!.getInt("extra_socket_type")
                    if (socketType == 1) {
                        onSocketEventOne()
                    } else if (socketType == 2) {
                        onSocketEventTwo()
                    }
                }
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Edit action 108 redraws the user header on toolbar with the user sent in the broadcast.
     * Other actions are ignored.
     */
    private val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val action = intent.getIntExtra(
                "extra_user_edit_action",
                -1
            )
            val userData: UserData? = intent.getParcelableExtra("extra_user")
            if (action == 108 && toolbar != null) {
                ToolbarTheme.showUserHeader(
                    this@ChatListingFragment,
                    toolbar,
                    getString(R.string.menu_title_content),
                    tabPosition,
                    userData
                )
            }
        }
    }

    /**
     * Drives the contextual bar for selected rows. Pin toggles the pinned state of the selection,
     * hide removes a room, and creating and destroying the mode lock and unlock the navigation
     * drawer.
     */
    private val actionCallback: ActionMode.Callback =
        object : ActionMode.Callback {
            override fun onActionItemClicked(
                mode: ActionMode,
                item: MenuItem
            ): Boolean {
                // Starts the icon's animation when the tapped icon is animatable.
                val icon = item.icon
                if (icon is Animatable) {
                    icon.start()
                }
                if (item.itemId == R.id.action_pin) {
                    if (selectionTracker.selection.size() > 0) {
                        // The first element of a HashSet follows hash order, not selection order.
                        // If it is pinned, every selected room is unpinned; otherwise they are
                        // pinned, unless the pin limit is reached, in which case only a toast is
                        // shown.
                        if (selectedChatUserSet.first().isPinned) {
                            viewModel.pinRoom(
                                getRoomIdsJson(
                                    false
                                ),
                                false,
                                selectedChatUserSet.first().roomId
                            )
                        } else if (hasReachedPinLimit()) {
                            AppHelper.showToast(
                                context,
                                resources.getString(
                                    R.string.pin_room_validation,
                                    ChatConfig.getMaxPinCount()
                                )
                            )
                        } else {
                            viewModel.pinRoom(
                                getRoomIdsJson(
                                    true
                                ),
                                true,
                                selectedChatUserSet.first().roomId
                            )
                        }
                        // The bar closes after any pin attempt, including one stopped by the
                        // limit, and that closes the selection too.
                        actionMode?.finish()
                        actionMode = null
                    }
                    return true
                }
                if (item.itemId == R.id.action_hide) {
                    if (selectionTracker.selection.size() > 0) {
                        // The pinned state comes from the tracker's selection, but the room id
                        // comes from the set. With a single row selected both hold the same
                        // Message. A pinned room asks for confirmation first.
                        if (selectionTracker.selection.first().isPinned) {
                            postFinishActionMode(selectionTracker.selection.first().roomId)
                        } else {
                            val roomId = selectedChatUserSet.first().roomId
                            viewModel.hideChatThread(
                                getHideRoomJson(roomId!!),
                                roomId
                            )
                        }
                    }

                    // The bar closes whether or not a hide was sent.
                    actionMode?.finish()
                    actionMode = null

                    return true
                }
                return false
            }

            // Inflates the pin and hide menu. The pin icon is swapped for pin or unpin to match
            // the first selected row, and the icons are tinted with the toolbar foreground colour.
            // The drawer is locked closed while the mode is open.
            override fun onCreateActionMode(
                mode: ActionMode,
                menu: Menu
            ): Boolean {
                mode.menuInflater.inflate(
                    R.menu.menu_chat_pin,
                    menu
                )
                try {
                    val size = menu.size()
                    for (i in 0 until size) {
                        if (menu.getItem(i) != null && menu.getItem(i).icon != null) {
                            var drawable: Drawable? = menu.getItem(i).icon
                            if (menu.getItem(i).itemId == R.id.action_pin) {
                                if (selectionTracker.selection.size() > 0) {
                                    if (selectedChatUserSet.first().isPinned) {
                                        drawable =
                                            context?.resources?.getDrawable(R.drawable.ic_unpin_chat)
                                    } else {
                                        drawable =
                                            context?.resources?.getDrawable(R.drawable.ic_pin_chat)
                                    }
                                }
                            } else {
                                drawable = menu.getItem(i).icon
                            }
                            // mutate gives the wrapped drawable its own state, so the tint does
                            // not change the same icon wherever else it is used. The !! throws if
                            // the icon lookup returned null.
                            val wrapDrawable = DrawableCompat.wrap(drawable!!)
                            DrawableCompat.setTint(
                                wrapDrawable.mutate(),
                                getToolbarForegroundColor()
                            )
                            menu.getItem(i).icon = wrapDrawable
                        }
                    }

                    if (activity is BaseActivity<*>) {
                        val activity = activity as BaseActivity<*>?
                        if (activity != null && activity.drawerLayout != null) {
                            activity.drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        }
                    }
                } catch (e: Exception) {
                    handleError(e)
                }
                return true
            }

            // Returns false, meaning the menu was not changed. The styling is posted through
            // decorView, so it runs on the UI thread after this callback returns.
            override fun onPrepareActionMode(
                mode: ActionMode,
                menu: Menu
            ): Boolean {
                try {
                    decorView.post {
                        clearActionModeStyling()
                    }
                } catch (e: Exception) {
                    handleError(e)
                }
                Utilities.i(
                    "Selection",
                    "onPrepareActionMode"
                )
                return false
            }

            // Clears the set, the tracker and actionMode. The drawer unlock is switched back to
            // the main thread, because drawer views may only be changed there.
            override fun onDestroyActionMode(mode: ActionMode) {
                try {
                    Utilities.i(
                        "Selection",
                        "onDestroyActionMode"
                    )
                    selectedChatUserSet.clear()
                    selectionTracker.clearSelection()
                    actionMode = null
                    CoroutineScope(Dispatchers.Default).launch {
                        withContext(Dispatchers.Main) {
                            (activity as? BaseActivity<*>)?.drawerLayout
                                ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                        }
                    }
                } catch (e: Exception) {
                    Utilities.Log(e)
                }
            }
        }

    // Applies the toolbar colours to the action mode bar, its title and its icons
    private fun clearActionModeStyling() {
        // Looks for the platform's close button id first, then falls back to the id from this
        // app's resources. With neither view found, nothing is styled.
        val identifier =
            resources.getIdentifier(
                "action_mode_close_button",
                "id",
                "android"
            )

        var closeButton: AppCompatImageView? = decorView.findViewById(identifier)
        if (closeButton == null) closeButton = decorView.findViewById(R.id.action_mode_close_button)
        if (closeButton != null) {
            // The close button's parent is assumed to be the action-mode bar. Its background gets
            // the toolbar colour.
            val parent = closeButton.parent as ActionBarContextView
            parent.setBackgroundColor(getToolbarBackgroundColor())
            closeButton.setColorFilter(getToolbarForegroundColor())

            val parentChildCount = parent.childCount
            for (i in 0 until parentChildCount) {
                if (parent.getChildAt(i) is LinearLayout) {
                    val parentChild = parent.getChildAt(i) as LinearLayout
                    val childCount = parentChild.childCount
                    for (j in 0 until childCount) {
                        if (parentChild.getChildAt(j) is MaterialTextView) {
                            val child =
                                parentChild
                                    .getChildAt(j) as MaterialTextView
                            child.setTextColor(getToolbarForegroundColor())
                            // The title views take the toolbar foreground colour at 17sp.
                            child.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP, 17F
                            )
                        }
                    }
                }
                if (parent.getChildAt(i) is ActionMenuView) {
                    val child =
                        parent.getChildAt(i) as ActionMenuView
                    if (child.overflowIcon != null) {
                        val overflowIcon = child.overflowIcon
                        // SRC_IN paints the overflow icon's visible pixels solid in the foreground
                        // colour.
                        overflowIcon!!.setColorFilter(
                            getToolbarForegroundColor(),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            }
        }
    }

    // Swiping a chat to the left hides it; pinned chats ask for confirmation first
    inner class HideSwipeCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        private val hideText: String
        private val textPaint: Paint
        private val background: ColorDrawable

        /**
         * The label is drawn white at 48 px and right-aligned, so its x position marks where the
         * text ends. The background colour is parsed from the string form of the hide_color
         * resource.
         */
        init {
            val string = resources.getString(R.string.hide)
            hideText = string
            val paint = Paint()
            paint.color = Color.WHITE
            paint.textSize = 48.0F
            paint.textAlign = Paint.Align.RIGHT
            textPaint = paint
            background = ColorDrawable(Color.parseColor(getString(R.color.hide_color)))
        }

        /**
         * A pinned row opens the confirmation dialog and leaves selectedPosition unset. Any other
         * row records its position, so onRoomHidden or observeHideError can update that row, and
         * then the hide is sent.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val message = chatListAdapter.getChatItem(viewHolder.bindingAdapterPosition)
            if (message != null) {
                if (message.isPinned) {
                    postFinishActionMode(message.roomId)
                } else {
                    selectedPosition = -1
                    selectedPosition = viewHolder.adapterPosition
                    val roomId = chatListAdapter.getChatItem(selectedPosition)!!.roomId
                    viewModel.hideChatThread(
                        getHideRoomJson(roomId!!),
                        roomId
                    )
                }
            }
        }

        /**
         * After every swipe gesture ends, the row's offset is reset and pull-to-refresh is
         * switched back on.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.translationX = 0.0F
            swipeRefresh?.isEnabled = true
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // No drag flags, and ItemTouchHelper.START as the swipe flag. In a
            // left-to-right layout START resolves to a leftward swipe, which matches the "hide"
            // label drawn at the right edge.
            return makeMovementFlags(0, ItemTouchHelper.START)
        }

        /**
         * Paints the background and the hide label behind the moving row. For a leftward swipe on
         * a row with right edge 1080 and dX -300, the background covers x 780 to 1080. The label
         * ends at x 980. Pull-to-refresh stays off while the row is moved and comes back on when
         * dX returns to 0.
         */
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            val itemView = viewHolder.itemView
            // For a rightward offset the background spans from the row's left edge to x = dX, a
            // width rather than an offset from the left edge.
            if (dX > 0.0F) {
                background.setBounds(itemView.left, itemView.top, dX.toInt(), itemView.bottom)
                swipeRefresh?.isEnabled = false
            } else {
                swipeRefresh?.isEnabled = false
                background.setBounds(
                    itemView.right + dX.toInt(),
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
            }
            if (dX == 0.0F && swipeRefresh != null) {
                swipeRefresh!!.isEnabled = true
            }
            background.draw(c)
            val itemHeight = itemView.bottom - itemView.top
            val rect = Rect()
            textPaint.getTextBounds(hideText, 0, hideText.length, rect)
            val textX = itemView.right - 100.0F
            // Places the text baseline half the text height below the row's middle. For a 200 px
            // row and 36 px text that is 118 px below the top.
            val textY = itemView.top + (itemHeight + rect.height()) / 2.0F
            c.drawText(hideText, textX, textY, textPaint)
        }

        /**
         * No drag flags are given, so rows never move and this always declines.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }
    }
}
