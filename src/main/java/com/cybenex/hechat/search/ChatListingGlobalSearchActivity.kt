package com.cybenex.hechat.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.chat.viewmodel2.ChatListViewModel
import app.chatsearch.SearchChatListingFragment
import chat.search.SearchResultAdapter
import chat.search.SearchUsersAdapter
import com.cybenex.app.R
import com.cybenex.base.BaseActivity
import com.cybenex.base.model.UserData
import com.cybenex.hechat.activities.ChatNewActivity
import com.cybenex.hechat.fragments.ChatListingFragment
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.new_models.MessageHistory
import listeners.OnListItemClickListener
import com.cybenex.hechat.search.fragment.SearchChatListingUserFragment
import search.RoomInfo

/**
 * Search over the chat list: the people and groups found by name (a pick is returned to the chat
 * list, which opens that chat) and the messages containing the text (a tap opens the room).
 */
class ChatListingGlobalSearchActivity : BaseActivity<ChatListViewModel>(),
    SearchUsersAdapter.HostContext, SearchResultAdapter.OnMessageClickListener, OnListItemClickListener {

    private lateinit var etSearch: EditText
    private lateinit var ivBack: ImageView
    private lateinit var usersFragment: SearchChatListingUserFragment
    private lateinit var messagesFragment: SearchChatListingFragment
    private var requestCode = 0

    override fun getLayoutId(): Int = R.layout.activity_chat_listing_global_search

    override fun getViewModelClass(): Class<ChatListViewModel> = ChatListViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCode = intent.getIntExtra("activity_result_request_code", 0)
        val appBar: Toolbar = findViewById(R.id.app_bar)
        appBar.setBackgroundColor(toolbarBackgroundColor)
        ivBack = findViewById(R.id.ivBack)
        ivBack.setColorFilter(toolbarForegroundColor)
        ivBack.setOnClickListener(this)
        etSearch = findViewById(R.id.etSearch)

        usersFragment = SearchChatListingUserFragment.newInstance(this)
        messagesFragment = SearchChatListingFragment.newInstance(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameContainer, usersFragment)
            .replace(R.id.container, messagesFragment)
            .commit()

        // Every change of the text goes to both lists; each one decides itself whether the text is
        // long enough to search.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                usersFragment.onSearchTextChanged(query)
                messagesFragment.searchMessages(query)
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == ivBack) {
            finish()
        }
    }

    /**
     * The picked user or group goes back to the chat list with the request code it started this
     * screen with.
     */
    override fun onUserSelected(userData: UserData) {
        val result = Intent()
        result.putExtra("extra_user", userData)
        result.putExtra("activity_result_request_code", requestCode)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Opens the room of the tapped search result.
     */
    override fun onMessageClick(position: Int, message: MessageHistory, room: RoomInfo) {
        val roomMessage = Message()
        roomMessage.setRoomId(room.roomId)
        roomMessage.setRoomType(room.roomType)
        roomMessage.setRoomName(room.roomName)
        roomMessage.setFirstName(room.firstName)
        roomMessage.setLastName(room.lastName)
        roomMessage.setImage(room.image)
        roomMessage.setOtherUserId(room.otherUserId)
        ChatNewActivity.start(this, roomMessage, null)
    }

    /**
     * Opens the chat of a clicked row of the rooms found, as the chat list's tap does.
     */
    override fun onItemClick(message: Message) {
        ChatNewActivity.start(this, message, null)
    }

    override fun onRetry() {}

    override fun showLoader(isLoading: Boolean) {}

    override fun onSocketConnectedUi() {}

    override fun onSocketReconnectingUi() {}

    override fun shouldShowToast(): Boolean = false

    override fun onPermissionGranted(requestCode: Int) {}

    companion object {

        /**
         * Opens the search from the chat list; the picked user comes back through the list's
         * result launcher.
         */
        fun start(requestCode: Int, fragment: ChatListingFragment) {
            val intent = Intent(fragment.requireContext(), ChatListingGlobalSearchActivity::class.java)
            intent.putExtra("activity_result_request_code", requestCode)
            fragment.activityLauncher.launch(intent)
        }
    }
}
