package com.cybenex.hechat.activities

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.RoomJoinEvent
import app.chat2.ChatHelper
import app.chat2.SwipeActions
import app.chat2.SwipeToReplyCallback
import app.chat.listing.MessageAdapter
import app.chat.viewmodel.ChatWindowViewModel
import app.suggestions.MentionSuggestionAdapter
import app.suggestions.ui.SuggestionsResultListener
import app.tokenization.QueryTokenReceiver
import app.error.ErrorEvent
import app.reactions.ReactionEmojis
import app.reactions2.ReactionAdapter
import app.resources3.StringResources
import audio.EmojiPickerDialog
import audio.ReactedUsersDialog
import app.upload.HubApi
import app.recycler.touch.GiphySelectionListener
import chat.ChatRepository
import chat.ChatRepository2
import chat.ui.ChatBaseActivity
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.hechat.services.HEChatMediaUploadService
import com.cybenex.hechat.services.MediaUploadReceiver
import config.MediaPicker
import listeners.FileUploadListener
import java.text.MessageFormat
import com.cybenex.app.R
import com.cybenex.hechat.new_models.GroupDetails
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.models.QuotedMessage
import com.cybenex.hechat.views.GiphySelectionView
import com.cybenex.hechat.views.RichEditorChatNewView
import com.cybenex.hemediapicker.album.AlbumFile
import com.giphy.sdk.core.models.Media
import media.GifMediaUtils
import com.cybenex.hechat.views.UserProfileChatImageView
import com.cybenex.socialfeed.customview.views.RichEditText
import com.cybenex.socialfeed.models.Person
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.socialfeed.view.UrlPreview
import com.google.gson.Gson
import text.TextPatterns
import com.cybenex.util.Utilities
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.noties.markwon.Markwon
import org.json.JSONArray
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The chat window of one room: its messages with the newest at the bottom, the editor with
 * @-mentions and the send button, the header with the room's name, picture and typing text, the
 * Meet call button and the toolbar's item for the room's media. Opened with the room's Message
 * (extra "extra_para_message"), which ChatWindowViewModel reads from the same extras. The GIF
 * button shows the GIF picker (GiphySelectionView), which hands its pick to this screen.
 */
class ChatNewActivity : ChatBaseActivity<ChatWindowViewModel>(), QueryTokenReceiver, FileUploadListener,
    MediaPicker.MediaPermissionCallback, GiphySelectionListener {

    lateinit var chatAdapter: MessageAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var rlScrollToBottom: RelativeLayout
    lateinit var mEdMessage: RichEditText

    /** Renders the messages' markdown with their links (ChatBaseActivity.createMarkwon). */
    lateinit var markwon: Markwon

    /** Receives the mention suggestions; the editor view shows them. */
    lateinit var listener: SuggestionsResultListener
    val suggestions = ArrayList<Person>()
    var mentionsHelper: MentionSuggestionAdapter? = null

    /** The suggestion bucket name, the same one the other mention editors of the app use. */
    val databaseName = "people-database"

    private lateinit var roomMessage: Message
    private lateinit var appBar: Toolbar
    private lateinit var rvChat: RecyclerView
    private lateinit var editor: RichEditorChatNewView
    private lateinit var giphySelectionView: GiphySelectionView
    private lateinit var ivSend: ImageView
    private lateinit var ivBack: ImageView
    private lateinit var ivUser: UserProfileChatImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvNewMessageCount: TextView
    private lateinit var tvPinMsg: TextView
    private lateinit var rlReplyPreview: View
    private lateinit var tvReplyUserName: TextView
    private lateinit var tvReplyMessage: TextView

    /** The link whose preview was asked for last, "" for none. */
    private var previewUrl = ""

    /** The message being edited in the editor, while its edit bar shows. */
    private var editedMessage: MessageHistory? = null

    /** True from a tap on a message's reactions until its reactions come. */
    private var reactionsAsked = false

    /** The message being replied to, while its preview shows above the editor. */
    private var quotedMessage: QuotedMessage? = null
    private var actionMode: ActionMode? = null
    private var reactionsDialog: AlertDialog? = null
    private var lastScrollY = 0
    private var hasNewMessages = false
    private var callRequested = false
    private var firstPage = true

    /** The scope of the page of messages shown, which the next page cancels. */
    private var pageScope: CoroutineScope? = null

    /** Local ids of the messages whose media upload has been queued. */
    private val uploadsQueued = HashSet<String>()

    /**
     * Hears of the media uploads (HEChatMediaUploadService): once the attachment carries the
     * served address, the message is stored as uploaded and sent; a failed upload is stored as
     * failed, which its row shows.
     */
    private val uploadReceiver = object : MediaUploadReceiver() {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            @Suppress("DEPRECATION")
            val message: MessageHistory = resultData.getParcelable("extraParamMessage") ?: return
            if (resultCode == 4) {
                onUploadFailed(resultData.getSerializable("extraParamException") as ErrorEvent, message)
            } else if (message.attachment.url.startsWith("http") && !message.attachment.isUploaded) {
                message.attachment.setUploading(false)
                message.attachment.setUploaded(true)
                message.setMessage(MessageFormat.format("app:///?{0}={1}", message.type, message.attachment.url))
                ChatRepository2.getInstance().updateMessage(this@ChatNewActivity, message)
                viewModel.sendMessageRequest(message)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_chat_new

    override fun getViewModelClass(): Class<ChatWindowViewModel> = ChatWindowViewModel::class.java

    /**
     * The view model is built with this screen's extras, which carry the room's Message.
     */
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        val app: Application = application
        val extras: Bundle = intent.extras ?: Bundle()
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <M : ViewModel> create(modelClass: Class<M>): M {
                return ChatWindowViewModel(app, extras) as M
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            roomMessage = readRoomMessage()
            initChatViews()
            viewModel.setUploadListener(this)
            updateHeaderView()
            observeChat()
        } catch (e: Exception) {
            logException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(block = DelayedRefreshCoroutine(this))
    }

    private fun readRoomMessage(): Message {
        val message: Message? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            intent.getParcelableExtra("extra_para_message", Message::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("extra_para_message")
        }
        return message!!
    }

    private fun initChatViews() {
        appBar = findViewById(R.id.app_bar)
        appBar.setBackgroundColor(toolbarBackgroundColor)
        appBar.setSubtitleTextColor(toolbarForegroundColor)
        appBar.inflateMenu(R.menu.menu_chat_room)
        appBar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_media) openRoomMedia()
            true
        }
        initSearch(appBar.menu.findItem(R.id.action_search))
        ivBack = findViewById(R.id.ivBack)
        ivBack.setColorFilter(toolbarForegroundColor)
        ivBack.setOnClickListener(this)
        ivUser = findViewById(R.id.ivUser)
        giphySelectionView = findViewById(R.id.giphySelectionView)
        // Back closes an open GIF picker before it leaves the window, as in the post composer.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (giphySelectionView.visibility == View.VISIBLE) giphySelectionView.visibility = View.GONE else finish()
            }
        })
        tvUserName = findViewById(R.id.tvUserName)
        tvUserName.setTextColor(toolbarForegroundColor)
        tvUserName.setOnClickListener(this)

        // The paged messages come newest first, so the list is laid out from the bottom: position
        // 0 is the newest message at the bottom of the screen.
        rvChat = findViewById(R.id.rvChat)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rvChat.layoutManager = linearLayoutManager
        markwon = createMarkwon(this)
        chatAdapter = MessageAdapter(object : MessageAdapter.MessageActionListener {
            override fun onMessageLongPressed(message: MessageHistory) {
                showMessageOptions(message)
            }

            override fun onReactionsTapped(message: MessageHistory) {
                reactionsAsked = true
                viewModel.deleteMessage(message)
            }
        }, markwon)
        tvPinMsg = findViewById(R.id.tvPinMsg)
        rvChat.adapter = chatAdapter
        // A row swiped right is replied to; one's own recent message swiped left is edited.
        ItemTouchHelper(SwipeToReplyCallback(this, chatAdapter, object : SwipeActions {
            override fun onReply(position: Int) {
                chatAdapter.getMessageAt(position)?.let { startReply(it) }
            }

            override fun onEdit(position: Int) {
                chatAdapter.getMessageAt(position)?.let { startEdit(it) }
            }
        })).attachToRecyclerView(rvChat)
        rlReplyPreview = findViewById(R.id.rlReplyPreview)
        tvReplyUserName = findViewById(R.id.tvReplyUserName)
        tvReplyMessage = findViewById(R.id.tvReplyMessage)
        findViewById<View>(R.id.ivReplyPreviewClose).setOnClickListener { endReply() }

        rlScrollToBottom = findViewById(R.id.rlScrollToBottom)
        rlScrollToBottom.setOnClickListener(this)
        tvNewMessageCount = findViewById(R.id.tvNewMessageCount)
        rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                lastScrollY += dy
                val atBottom = isScrolledToBottom()
                rlScrollToBottom.visibility = if (atBottom) View.GONE else View.VISIBLE
                if (atBottom && hasNewMessages) {
                    setHasNewMessages(false)
                }
            }
        })
        // A message arriving at the bottom keeps the list there and, sent by another, is marked
        // read (checkLastMessageRead); when the user reads further up, the new-messages mark is
        // shown instead.
        chatAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    if (isScrolledToBottom()) {
                        rvChat.scrollToPosition(0)
                        viewModel.checkLastMessageRead()
                    } else {
                        setHasNewMessages(true)
                    }
                }
            }
        })

        editor = findViewById(R.id.editor)
        mEdMessage = editor.mMentionsEditText
        listener = editor
        editor.setQueryTokenReceiver(this)
        editor.ivVideoCall.setOnClickListener(this)
        ivSend = findViewById(R.id.ivSend)
        ivSend.setOnClickListener(this)
        findViewById<View>(R.id.tvSend).setOnClickListener { ivSend.performClick() }
        editor.ivAddMedia.setOnClickListener(this)
        editor.ivGif.setOnClickListener(this)
        editor.ivMic.setOnClickListener(this)
        editor.ivAttachment.setOnClickListener(this)
        editor.tvCancelEditMessage.setOnClickListener { endEdit() }
        initUrlPreview()
        updateCallState()
    }

    /**
     * A link typed in the editor: its preview is loaded (loadUrlPreview) and shown above the
     * editor, and goes with the message sent; with no link left the preview goes.
     */
    private fun initUrlPreview() {
        val card = findViewById<UrlPreview>(R.id.rlPreview)
        card.setData(null)
        viewModel.getUrlPreviewLiveData().observe(this) { preview -> card.setData(preview) }
        mEdMessage.doAfterTextChanged { typed ->
            val link = TextPatterns.urlMatcher(typed ?: "")
            if (!link.find()) {
                previewUrl = ""
                viewModel.cancelPendingRequest()
            } else if (Utilities.GetUrlForPreview(link.group()) != previewUrl) {
                previewUrl = Utilities.GetUrlForPreview(link.group())
                viewModel.loadUrlPreview(previewUrl)
            }
        }
    }

    /**
     * The room's search in the toolbar: the words submitted are searched in the room's messages
     * (searchMessages); the found messages are marked and the newest is scrolled to. Clearing the
     * words or closing the search ends it.
     */
    private fun initSearch(searchItem: MenuItem) {
        @Suppress("DEPRECATION")
        MenuItemCompat.setOnActionExpandListener(searchItem, MenuItemExpandListener())
        val searchView = searchItem.actionView as SearchView
        searchView.queryHint = getString(StringResources.search)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (query.isNotBlank()) {
                    viewModel.clearLocalSearchResults()
                    viewModel.setSearchPage(0)
                    viewModel.setSearchQuery(query.trim())
                    viewModel.setSearchActive(true)
                    viewModel.searchMessages(query.trim())
                }
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isEmpty() && isChatActive()) {
                    viewModel.setSearchActive(false)
                }
                return true
            }
        })
        searchView.setOnCloseListener {
            viewModel.setSearchActive(false)
            false
        }
        viewModel.getSearchResults().observe(this) { found -> showSearchResults(found) }
        viewModel.getSearchErrorLiveData().observe(this) { error ->
            Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
        }
        viewModel.getSearchActive().observe(this) { active ->
            if (active != true && chatAdapter.isHighlighted) {
                chatAdapter.isHighlighted = false
                chatAdapter.searchQuery = ""
                chatAdapter.notifyDataSetChanged()
            }
        }
    }

    /** Marks the searched words in the rows and scrolls to the newest message found. */
    private fun showSearchResults(found: List<MessageHistory>?) {
        if (found.isNullOrEmpty()) {
            return
        }
        chatAdapter.isHighlighted = true
        chatAdapter.searchQuery = viewModel.getSearchQuery()
        chatAdapter.notifyDataSetChanged()
        val position = chatAdapter.snapshot().indexOfFirst { it != null && it.id == found[0].id }
        if (position >= 0) {
            rvChat.scrollToPosition(position)
        }
    }

    private fun observeChat() {
        lifecycleScope.launch {
            viewModel.getChatMessages().collectLatest { messages ->
                coroutineScope {
                    pageScope = this
                    ObserveMessagesCoroutine(this@ChatNewActivity, messages).invoke(this)
                    launch(block = ReadStatusUpdater(this@ChatNewActivity))
                    if (firstPage) {
                        firstPage = false
                        launch(block = ConditionalScrollCoroutine(this@ChatNewActivity))
                    }
                }
            }
        }
        viewModel.getTypingLiveData().observe(this) { updateHeaderView() }
        // The room's row of the chat list: a group renamed (here or by another member) shows its
        // new name and picture in the header.
        ChatRepository.getInstance().getMessages(this).observe(this) { rows ->
            if (!roomMessage.roomType.equals("group", ignoreCase = true)) return@observe
            val row = rows?.firstOrNull { it.roomId == roomMessage.roomId } ?: return@observe
            roomMessage.roomName = row.roomName
            roomMessage.image = row.image
            updateHeaderView()
        }
        // The room's pinned messages: the first one shows under the header.
        viewModel.getPinnedMessages().observe(this) { pinned ->
            tvPinMsg.visibility = if (pinned.isNullOrEmpty()) View.GONE else View.VISIBLE
            renderMarkdown(pinned?.firstOrNull()?.message ?: "", tvPinMsg, markwon, false)
        }
        // Who reacted to a message (a tap on its reactions): one's own reaction is taken back
        // with a tap on it.
        ChatRepository2.getInstance().getReactionsLiveData().observe(this) { reactions ->
            if (reactionsAsked && reactions != null && !reactions.getData().isNullOrEmpty()) {
                reactionsAsked = false
                showReactedUsers(reactions)
            }
        }
        viewModel.getMessageStatus().observe(this) { status ->
            if (status == RoomJoinEvent.MESSAGE_SENT) {
                lifecycleScope.launch(block = ScrollToBottomCoroutine(this))
            }
        }
        viewModel.getMeetLinkLiveData().observe(this) { result ->
            callRequested = false
            updateCallState()
            if (result != null && result.isSuccessful && !TextUtils.isEmpty(result.meetLink)) {
                openMeetLink(result.meetLink)
            }
        }
    }

    /**
     * Shows the room's name and picture, with the typing text (if any) under the name.
     */
    fun updateHeaderView() {
        val isGroup = roomMessage.roomType.equals("group", ignoreCase = true)
        if (isGroup) {
            tvUserName.text = roomMessage.roomName
            ivUser.setLetter(Utilities.getName(roomMessage.roomName, ""), roomMessage.image)
        } else {
            tvUserName.text = Utilities.getUserName(roomMessage.firstName, roomMessage.lastName)
            ivUser.setLetter(Utilities.getName(roomMessage.firstName, roomMessage.lastName), roomMessage.image)
        }
        appBar.subtitle = viewModel.getTypingLiveData().value ?: ""
    }

    /**
     * True when position 0, the newest message, is on screen.
     */
    fun isScrolledToBottom(): Boolean {
        return linearLayoutManager.findFirstVisibleItemPosition() <= 0
    }

    /**
     * True while a message search is shown; the list then stays where the search put it.
     */
    fun isChatActive(): Boolean {
        return viewModel.getSearchActive().value == true
    }

    fun setLastScrollY(scrollY: Int) {
        lastScrollY = scrollY
    }

    /**
     * Shows or hides the new-messages mark on the scroll-to-bottom button.
     */
    fun setHasNewMessages(newMessages: Boolean) {
        hasNewMessages = newMessages
        tvNewMessageCount.visibility = if (newMessages) View.VISIBLE else View.GONE
    }

    /**
     * While a Meet link is being requested the call button shows its progress instead of the icon.
     */
    fun updateCallState() {
        editor.progressBarVideoCall.visibility = if (callRequested) View.VISIBLE else View.GONE
        editor.ivVideoCall.visibility = if (callRequested) View.GONE else View.VISIBLE
    }

    /**
     * Opens a Meet link in the app that handles it (the Meet app or the browser).
     */
    fun openMeetLink(link: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            Utilities.Log(e)
        }
    }

    private fun sendMessage() {
        val text = mEdMessage.postText
        if (TextUtils.isEmpty(text.trim())) {
            return
        }
        // The message is the text as shown (mentions by name); the raw message carries the
        // mentions as @{userId}. The link's preview, once loaded, goes with it.
        val preview = viewModel.getUrlPreviewLiveData().value?.let { Gson().toJson(it) }
        val edited = editedMessage
        if (edited != null) {
            viewModel.editMessage(text, mEdMessage.rawText, edited, preview, mEdMessage.mentionedUsers)
            endEdit()
        } else {
            viewModel.sendTextMessage("text", text, preview, mEdMessage.rawText, quotedMessage, mEdMessage.mentionedUsers)
            endReply()
        }
        mEdMessage.setText("")
    }

    /**
     * Edit mode: the editor shows its edit bar and the message's text (or a media message's
     * caption) with its mentions; send stores the edit.
     */
    fun startEdit(message: MessageHistory) {
        endReply()
        editedMessage = message
        editor.setEditMessageVisible(true, message)
        val text = if (message.type == "text") message.rawMessage else message.attachment?.caption
        val ref = AtomicReference<String?>(text)
        Observable.just(text ?: "").subscribe(MessageInsertObserver(markwon, this, ref, message))
    }

    /** Leaves edit mode with an empty editor. */
    private fun endEdit() {
        if (editedMessage != null) {
            editedMessage = null
            editor.setEditMessageVisible(false, null)
            mEdMessage.setText("")
        }
    }

    /** The message replied to shows above the editor (its sender and text) until sent or closed. */
    fun startReply(message: MessageHistory) {
        endEdit()
        val quote = QuotedMessage()
        quote.setId(message.id)
        quote.setType(message.type)
        quote.setMessage(message.message)
        quote.setSentDate(message.sentDate)
        quote.setSenderFirstName(message.from?.firstName)
        quote.setSenderLastName(message.from?.lastName)
        quotedMessage = quote
        tvReplyUserName.text = Utilities.getUserName(message.from?.firstName, message.from?.lastName)
        markwon.setMarkdown(tvReplyMessage, if (message.type == "text") message.message else message.attachmentPreview ?: "")
        rlReplyPreview.visibility = View.VISIBLE
    }

    private fun endReply() {
        quotedMessage = null
        rlReplyPreview.visibility = View.GONE
    }

    /** Copies the picked messages' text (TextMessageJoiner) to the clipboard. */
    private fun copyMessages(messages: HashSet<MessageHistory>) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", TextMessageJoiner(messages).toString()))
        Toast.makeText(this, StringResources.copied, Toast.LENGTH_SHORT).show()
    }

    /** Who reacted to a message, by reaction; a tap on one's own takes it back. */
    private fun showReactedUsers(reactions: com.cybenex.hechat.new_models.reactions.ReactionListResponse) {
        val dialog = ReactedUsersDialog.newInstance(null, object : ReactedUsersDialog.ReactionRemovalListener {
            override fun onReactionRemoved(messageId: String?, reaction: String?) {
                viewModel.removeReaction(messageId ?: "", reaction ?: "")
                (supportFragmentManager.findFragmentByTag("reacted_users") as? ReactedUsersDialog)?.dismiss()
            }
        })
        dialog.setReactions(reactions)
        dialog.show(supportFragmentManager, "reacted_users")
    }

    /**
     * The options of a sent message (one the server holds): the reactions to pick from, and the
     * selection bar with pin and info; the message's row shows picked while the bar shows.
     */
    fun showMessageOptions(message: MessageHistory) {
        if (TextUtils.isEmpty(message.id)) {
            return
        }
        actionMode?.finish()
        message.selected = true
        chatAdapter.notifyItemChanged(chatAdapter.snapshot().indexOf(message))
        actionMode = startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.menu_chat_selection, menu)
                menu.findItem(R.id.action_pin).setTitle(if (message.isPinned) R.string.un_pin_message else R.string.pin_message)
                return true
            }

            // Edit is offered for one's own recent message, delete for one's own, copy for a text.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                menu.findItem(R.id.action_edit).isVisible = ChatHelper.canSwipeToReply(message, chatAdapter)
                menu.findItem(R.id.action_delete).isVisible = message.isFromCurrentUser && !message.isDeleted
                menu.findItem(R.id.action_copy).isVisible = message.type == "text"
                return true
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_pin -> viewModel.pinMessage(message, !message.isPinned)
                    R.id.action_info -> MessageInfoActivity.startMessageInfo(this@ChatNewActivity, message.id)
                    R.id.action_reply -> startReply(message)
                    R.id.action_edit -> startEdit(message)
                    R.id.action_copy -> copyMessages(hashSetOf(message))
                    R.id.action_delete -> viewModel.deleteMessages(JSONArray().put(message.id), ArrayList())
                    R.id.action_forward -> InternalShareActivity.startForForward(this@ChatNewActivity, arrayListOf(message))
                }
                mode.finish()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                actionMode = null
                reactionsDialog?.dismiss()
                // The picked row shows unselected, and the kept page is submitted again
                // (ActionModeDestroyCoroutine) in the shown page's scope, so that a page that comes
                // first (a reaction, a pin, a message) cancels it.
                message.selected = false
                chatAdapter.notifyItemChanged(chatAdapter.snapshot().indexOf(message))
                pageScope?.launch(block = ActionModeDestroyCoroutine(this@ChatNewActivity))
            }
        })
        // The quick emoji reactions, and "+" for the whole emoji choice (EmojiPickerDialog).
        val reactions = ReactionEmojis.REACTIONS.toList()
        reactionsDialog = AlertDialog.Builder(this)
            .setAdapter(ReactionAdapter(this, reactions)) { _, which ->
                if (reactions[which].text == "+") {
                    showEmojiPicker(message)
                } else {
                    viewModel.reactToMessage(message, reactions[which].text)
                }
                actionMode?.finish()
            }
            .show()
    }

    /** The whole emoji choice; the emoji picked is the reaction to the message. */
    private fun showEmojiPicker(message: MessageHistory) {
        val picker = EmojiPickerDialog().newInstance(null)
        picker.setMessageHistory(message)
        picker.setEmojiPickedListener(object : EmojiPickerDialog.EmojiPickedListener {
            override fun onEmojiPicked(emoji: String, messageHistory: MessageHistory?) {
                viewModel.reactToMessage(messageHistory ?: message, emoji)
            }
        })
        picker.show(supportFragmentManager, "emoji_picker")
    }

    /**
     * Sends the files that a picker hands back to the room as media messages: the add-media
     * sheet's, and the editor's recorder and document buttons'.
     */
    private val pickerCallback = object : MediaPicker.PickerCallback<Any> {
        override fun onResult(from: MediaPicker.MediaType2, result: ArrayList<Any>) {
            viewModel.sendAttachmentFromPicker(roomMessage.roomId, from, result, null)
        }

        override fun onError(message: String?) {}
    }

    /**
     * The add-media button: the picker's sheet of images, videos, both together (its gallery),
     * audio files and documents; the picked files are sent to the room as media messages. The
     * sheet hands its documents choice back to this screen (onMediaPermissionResult), which opens
     * the document picker.
     */
    private fun pickMedia() {
        MediaPicker.permissionCallback = this
        MediaPicker.showMediaTypeChooser(this, arrayOf(MediaPicker.MediaType2.IMAGE, MediaPicker.MediaType2.VIDEO,
            MediaPicker.MediaType2.IMAGE_VIDEO, MediaPicker.MediaType2.PICK_AUDIO, MediaPicker.MediaType2.DOCUMENTS), pickerCallback)
    }

    /**
     * The GIF picked in the GIF picker is sent to the room as a GIF message with the GIF service's
     * address, its id and its aspect ratio, and the picker closes.
     */
    override fun onGiphySelected(giphyId: String, gifMedia: Media) {
        giphySelectionView.visibility = View.GONE
        val gif = AlbumFile()
        gif.setKey(giphyId)
        gif.setThumbPath(giphyId)
        gif.setPreviewUrl(gifMedia.id)
        gif.setRatio(GifMediaUtils.getMediaInfo(gifMedia).toDouble())
        viewModel.sendAttachmentFromPicker(roomMessage.roomId, MediaPicker.MediaType2.GIPHY, arrayListOf(gif), null)
    }

    /** The GIF search closed without a pick: the picker closes too. */
    override fun onGiphyDismissed() {
        giphySelectionView.visibility = View.GONE
    }

    override fun onMediaPermissionResult(isGranted: Boolean, mediaType2: MediaPicker.MediaType2, isNativeMediaPicker: Boolean) {
        if (isGranted && mediaType2 == MediaPicker.MediaType2.DOCUMENTS) {
            MediaPicker.launchDocumentPicker(this, pickerCallback)
        }
    }

    /**
     * Media messages stored but not uploaded yet (a new message, or its row bound): queues the
     * upload of each, once.
     */
    override fun onMessageListUpdated(messages: ArrayList<MessageHistory>) {
        for (message in messages) {
            if (message.attachment != null && !message.attachment.isUploaded && uploadsQueued.add(message.localMessageId)) {
                HEChatMediaUploadService.enqueueUpload(this, message, uploadReceiver)
            }
        }
    }

    /** A failed upload is stored with its failed state, which its row shows. */
    override fun onUploadFailed(event: ErrorEvent, messageHistory: MessageHistory) {
        messageHistory.attachment.setUploadFailed(true)
        messageHistory.attachment.setUploading(false)
        uploadsQueued.remove(messageHistory.localMessageId)
        ChatRepository2.getInstance().updateMessage(this, messageHistory)
    }

    /**
     * The toolbar's media item opens the room's media, links and documents (ChatMediaActivity)
     * with the extras it reads: the room's type and id, a group's name and picture, and the
     * room's Message, which a one-to-one room's screen reads.
     */
    private fun openRoomMedia() {
        startActivity(Intent(this, ChatMediaActivity::class.java)
            .putExtra("extra_room_type", roomMessage.roomType)
            .putExtra("extra_chat_room_id", roomMessage.roomId)
            .putExtra("extra_group_name", roomMessage.roomName)
            .putExtra("extra_group_image", roomMessage.image)
            .putExtra("extra_para_message", roomMessage))
    }

    /**
     * A tap on a group's name opens its details (name, picture and participants), which
     * GroupDetailsActivity loads again by the room's id.
     */
    private fun openGroupDetails() {
        if (roomMessage.roomType.equals("group", ignoreCase = true)) {
            val details = GroupDetails()
            details.setRoomId(roomMessage.roomId)
            details.setGroupName(roomMessage.roomName)
            details.setRoomType(roomMessage.roomType)
            startActivity(Intent(this, GroupDetailsActivity::class.java).putExtra("extra_group_info", details))
        }
    }

    /**
     * Mentions: a group suggests the users whose name matches the typed text, a one-to-one chat
     * the other person.
     */
    override fun onQueryTokenReceived(queryToken: QueryToken): List<String> {
        val buckets = arrayListOf(databaseName)
        val tokenString = queryToken.tokenString
        if (tokenString.length > 1) {
            if (roomMessage.roomType.equals("group", ignoreCase = true)) {
                val keyword = tokenString.substring(1).trim()
                HubApi.getInstance().fetchUsersByName(0, keyword)
                    .map { result -> (result.data ?: emptyList()).filter(UserMentionFilter(queryToken)) }
                    .firstOrError()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SuggestionListObserver(this, queryToken))
            } else {
                Observable.just(Person(roomMessage.firstName, roomMessage.lastName, roomMessage.otherUserId, roomMessage.image))
                    .subscribe(SinglePersonSuggestionObserver(this, queryToken))
            }
        }
        return buckets
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        try {
            when (v) {
                ivBack -> finish()
                ivSend -> sendMessage()
                editor.ivAddMedia -> pickMedia()
                editor.ivGif -> giphySelectionView.visibility = if (giphySelectionView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                editor.ivMic -> MediaPicker.openMediaPicker(this, MediaPicker.MediaType2.RECORDER, pickerCallback)
                editor.ivAttachment -> {
                    MediaPicker.permissionCallback = this
                    MediaPicker.openMediaPicker(this, MediaPicker.MediaType2.DOCUMENTS, pickerCallback)
                }
                tvUserName -> openGroupDetails()
                rlScrollToBottom -> {
                    rvChat.scrollToPosition(0)
                    setHasNewMessages(false)
                }
                editor.ivVideoCall -> {
                    callRequested = true
                    updateCallState()
                    viewModel.requestMeetLink(roomMessage.roomId)
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    override fun onRetry() {}

    override fun showLoader(isLoading: Boolean) {}

    override fun shouldShowToast(): Boolean = true

    override fun onPermissionGranted(requestCode: Int) {}

    companion object {

        /**
         * Opens the chat of the room. fromNotification and openChatList are passed on as the
         * extras "extra_from_notification" and "extra_open_chatlist".
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, message: Message, fromNotification: Boolean?, openChatList: Boolean = false) {
            val intent = Intent(context, ChatNewActivity::class.java)
            intent.putExtra("extra_para_message", message)
            intent.putExtra("extra_from_notification", fromNotification == true)
            intent.putExtra("extra_open_chatlist", openChatList)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
