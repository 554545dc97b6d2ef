package com.cybenex.hechat.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.listing.ChatSearchAdapter
import app.chat.viewmodel.ChatListViewModel
import app.resources3.StringResources
import chat.search.SearchUsersAdapter
import com.cybenex.app.R
import com.cybenex.base.BaseActivity
import com.cybenex.base.model.UserData
import com.cybenex.hechat.fragments.ChatListingFragment
import com.cybenex.hechat.new_models.InternalShare
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.util.Utilities

/**
 * Picks the person or group to chat with or share to: the users are searched by name page by
 * page, and the picked one is returned to the caller with the request code it was started with.
 * Started with an item to share (HubUtils.shareItem) or messages to forward (the chat window's
 * Forward), it lists the chats in ChatSearchAdapter, where a tap picks or unpicks a chat, and its
 * button sends the item (shareInternally) or the messages (forwardMessages) to the chats picked.
 */
class InternalShareActivity : BaseActivity<ChatListViewModel>(), SearchUsersAdapter.HostContext,
    ChatSearchAdapter.ItemClickListener {

    private lateinit var etSearch: EditText
    private lateinit var ivBack: ImageView
    private lateinit var rvUserSearch: RecyclerView
    private lateinit var usersAdapter: SearchUsersAdapter
    private val users = ArrayList<UserData?>()
    private var requestCode = 0
    private var internalShare: InternalShare? = null
    private var forwardedMessages: ArrayList<MessageHistory>? = null

    /** The page of users last asked for; PaginationScrollListener moves it on. */
    var currentPage = 0

    /** The text the users are searched by (the name PaginationScrollListener reads). */
    var strRoomId = ""

    override fun getLayoutId(): Int = R.layout.activity_internal_share

    override fun getViewModelClass(): Class<ChatListViewModel> = ChatListViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCode = intent.getIntExtra("activity_result_request_code", 0)
        if (savedInstanceState == null) readSelectedMessages()
        @Suppress("DEPRECATION")
        internalShare = intent.getParcelableExtra("extra_internal_share")
        @Suppress("DEPRECATION")
        forwardedMessages = intent.getParcelableArrayListExtra("extra_forward_messages")

        val appBar: Toolbar = findViewById(R.id.app_bar)
        appBar.setBackgroundColor(toolbarBackgroundColor)
        ivBack = findViewById(R.id.ivBack)
        ivBack.setColorFilter(toolbarForegroundColor)
        ivBack.setOnClickListener(this)
        etSearch = findViewById(R.id.etSearch)
        rvUserSearch = findViewById(R.id.rvUserSearch)

        usersAdapter = SearchUsersAdapter(this, users)
        val layoutManager = LinearLayoutManager(this)
        rvUserSearch.layoutManager = layoutManager
        rvUserSearch.adapter = if (isPicking()) ChatSearchAdapter(this, users) else usersAdapter
        val sendButton: Button = findViewById(R.id.btnSend)
        if (isPicking()) {
            viewModel.refreshChatList()
            sendButton.visibility = View.VISIBLE
            sendButton.text = getString(if (internalShare != null) StringResources.share else StringResources.action_forward)
            sendButton.setOnClickListener { sendToPicked() }
        }
        rvUserSearch.addOnScrollListener(PaginationScrollListener(layoutManager, this))

        viewModel.getUserList().observe(this) { list ->
            // The first page replaces the rows, later pages are appended after the old loading row
            // is dropped.
            usersAdapter.clearUsers()
            if (currentPage == 0) {
                users.clear()
            }
            if (list != null) {
                users.addAll(list)
            }
            if (viewModel.isAdmin()) {
                usersAdapter.showLoadingMore()
            }
            rvUserSearch.adapter?.notifyDataSetChanged()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                strRoomId = s?.toString()?.trim() ?: ""
                currentPage = 0
                viewModel.fetchChatMessages(strRoomId, currentPage)
            }
        })
        viewModel.fetchChatMessages(strRoomId, currentPage)
    }

    /**
     * The chats the caller has already chosen (extra "extra_selected_messages") are kept so their
     * rows show as selected.
     */
    private fun readSelectedMessages() {
        selectedMessages.clear()
        val chosen: ArrayList<Message>? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            intent.getParcelableArrayListExtra("extra_selected_messages", Message::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("extra_selected_messages")
        }
        if (chosen != null) {
            selectedMessages.addAll(chosen)
        }
    }

    private fun isPicking(): Boolean = internalShare != null || forwardedMessages != null

    /**
     * A tap on a chat of ChatSearchAdapter has flipped its selected flag: the chat is kept among
     * the picked ones (its row stays marked on the next search) or taken out.
     */
    override fun onItemClick(position: Int, user: UserData) {
        if (user.isSelected) {
            viewModel.addSelectedUser(user)
            val chat = Message()
            chat.roomId = user.roomId
            chat.roomName = if (TextUtils.isEmpty(user.groupName)) Utilities.getUserName(user.firstName, user.lastName) else user.groupName
            chat.roomType = if (TextUtils.isEmpty(user.groupName)) "individual" else "group"
            selectedMessages.add(chat)
        } else {
            viewModel.removeSelectedUser(user)
            selectedMessages.removeAll { it.roomId == user.roomId }
        }
    }

    /** Sends the item or the messages to each chat picked, and closes. */
    private fun sendToPicked() {
        if (selectedMessages.isEmpty()) {
            return
        }
        val chats = ArrayList(selectedMessages)
        forwardedMessages?.let { viewModel.forwardMessages(it, chats) }
        internalShare?.let { share -> chats.forEach { viewModel.shareInternally(share, it) } }
        finish()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == ivBack) {
            finish()
        }
    }

    /**
     * The picked user or group goes back to the caller with the request code.
     */
    override fun onUserSelected(userData: UserData) {
        val result = Intent()
        result.putExtra("extra_user", userData)
        result.putExtra("activity_result_request_code", requestCode)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onRetry() {
        viewModel.fetchChatMessages(strRoomId, currentPage)
    }

    override fun showLoader(isLoading: Boolean) {}

    override fun onSocketConnectedUi() {}

    override fun onSocketReconnectingUi() {}

    override fun shouldShowToast(): Boolean = false

    override fun onPermissionGranted(requestCode: Int) {}

    companion object {

        private val selectedMessages = ArrayList<Message>()

        /**
         * Opens the picker from the chat list; the result comes back through the list's launcher.
         */
        fun startForResult(requestCode: Int, fragment: ChatListingFragment) {
            val intent = Intent(fragment.requireContext(), InternalShareActivity::class.java)
            intent.putExtra("activity_result_request_code", requestCode)
            fragment.activityLauncher.launch(intent)
        }

        /**
         * Lets the user pick the chats that the item is shared into.
         */
        @JvmStatic
        fun startForShare(activity: Activity, share: InternalShare) {
            val intent = Intent(activity, InternalShareActivity::class.java)
            intent.putExtra("extra_internal_share", share)
            activity.startActivity(intent)
        }

        /**
         * Lets the user pick the chats that the messages are forwarded to.
         */
        @JvmStatic
        fun startForForward(activity: Activity, messages: ArrayList<MessageHistory>) {
            val intent = Intent(activity, InternalShareActivity::class.java)
            intent.putParcelableArrayListExtra("extra_forward_messages", messages)
            activity.startActivity(intent)
        }

        /**
         * The chats chosen before this screen was opened, and those picked on it.
         */
        @JvmStatic
        fun getSelectedMessages(): List<Message> = selectedMessages
    }
}
