package com.cybenex.hechat.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.viewmodel.ChatListViewModel
import chat.search.SearchUsersAdapter
import com.cybenex.app.R
import com.cybenex.base.BaseActivity
import com.cybenex.base.model.UserData
import com.cybenex.hechat.fragments.ChatListingFragment
import com.cybenex.hechat.new_models.Message

/**
 * Picks the person or group to chat with or share to: the users are searched by name page by
 * page, and the picked one is returned to the caller with the request code it was started with.
 */
class InternalShareActivity : BaseActivity<ChatListViewModel>(), SearchUsersAdapter.HostContext {

    private lateinit var etSearch: EditText
    private lateinit var ivBack: ImageView
    private lateinit var rvUserSearch: RecyclerView
    private lateinit var usersAdapter: SearchUsersAdapter
    private val users = ArrayList<UserData?>()
    private var requestCode = 0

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
        readSelectedMessages()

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
        rvUserSearch.adapter = usersAdapter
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
            usersAdapter.notifyDataSetChanged()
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
        val chosen: ArrayList<Message>? = if (Build.VERSION.SDK_INT > 32) {
            intent.getParcelableArrayListExtra("extra_selected_messages", Message::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("extra_selected_messages")
        }
        if (chosen != null) {
            selectedMessages.addAll(chosen)
        }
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
         * The chats chosen before this screen was opened.
         */
        @JvmStatic
        fun getSelectedMessages(): List<Message> = selectedMessages
    }
}
