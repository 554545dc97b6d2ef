/*
 * Drives a single chat room screen. The init block reads the room's Message from the Bundle, makes
 * this instance the ChatRepository2 socket listener, and starts paged history, pinned messages,
 * read marks and resends of pending messages. Outgoing text, media and edits are written to the
 * local store as MessageHistory rows first, then serialized by the build*Json helpers and handed
 * to the repository or emitted on the Socket.IO socket with an Ack. Ack replies are handled with
 * postValue, while UI-driven paths set LiveData values directly. Most methods depend on toRoomId,
 * mMessage, userData and chatWindowRepository, which init must assign before anything else runs.
 */
package app.chat.viewmodel

import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.upload.GsonProvider
import app.upload.HubApi
import chat.ChatRepository
import chat.ChatRepository2
import chat.ChatListStore
import app.chat2.ChatConstants
import app.chat.RoomJoinEvent
import com.github.nkzawa.socketio.client.Ack
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cybenex.base.BaseModel
import com.cybenex.base.model.UserData
import com.cybenex.content.new_models.MentionedUser
import com.cybenex.hechat.models.ActiveUser
import com.cybenex.hechat.models.ActiveUserListResult
import com.cybenex.hechat.models.ChatListGroupAddOnDate
import com.cybenex.hechat.models.MeetLinkResult
import com.cybenex.hechat.models.QuotedMessage
import com.cybenex.hechat.new_models.Attachment
import com.cybenex.hechat.new_models.MediaDataForCaption
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.hechat.new_models.PinnedMessages
import com.cybenex.hemediapicker.album.AlbumFile
import com.cybenex.hemediapicker.album.AudioFile
import com.cybenex.hemediapicker.album.DocFile
import com.cybenex.network.processapi.PostProcessingEnabler
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.socialfeed.newmodels.UrlPreview
import com.cybenex.util.Utilities
import app.error.ErrorType
import app.error.ServerException
import app.helpers.AppHelper
import app.interaction2.InteractionDetailsViewModel
import io.reactivex.rxjava3.core.MaybeObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import config.MediaPicker.MediaType2
import app.resources3.StringResources
import search.SearchResponse
import app.rx.DisposableManager
import app.chat.socket.SocketManager
import events.SocketEventListener
import listeners.FileUploadListener
import java.text.MessageFormat

/**
 * Needs a Bundle holding a Message parcelable under "extra_para_message". Without it, init logs
 * the error and leaves the lateinit room fields unset, so later calls that read them throw. As a
 * SocketEventListener it receives the repository's socket callbacks, many of which are empty at
 * the end of the class.
 */
class ChatWindowViewModel(application: Application, bundle: Bundle) :
    InteractionDetailsViewModel(application), SocketEventListener {

    /**
     * Starts as an empty flow and is replaced in init by the repository's paged flow. If init
     * fails earlier, getChatMessages hands out the empty flow and nothing is listed.
     */
    private var chatMessages: Flow<PagingData<MessageHistory>> = flowOf()
    private val meetLinkLiveData = MutableLiveData<MeetLinkResult?>()
    private val messageStatus: MutableLiveData<RoomJoinEvent> = MutableLiveData<RoomJoinEvent>()
    internal val typingText = MutableLiveData<String>()
    /**
     * Declared as HashMap but built as LinkedHashMap, so its values keep insertion order;
     * buildTypingText relies on that to treat the last inserted value as the newest typer. It is
     * changed by the callbacks mapped in onTyping and onStopTyping and emptied by
     * stopTypingRunnable.
     */
    internal val typingUsers: HashMap<Int, String> = LinkedHashMap()
    private val loadingState = MutableLiveData<Boolean>()
    private val searchActive = MutableLiveData<Boolean>()
    private val pendingCountLive = MutableLiveData<Int>()
    private val typingVisible = MutableLiveData<Boolean>()
    /**
     * Receives the error of a failed send that the repository reports through onThreadError.
     */
    private var sendErrorLiveData: MutableLiveData<Throwable> = MutableLiveData()
    private val activeUsers = MutableLiveData<List<ActiveUser>>()
    /**
     * Set to false by onStop; nothing in this class sets it to true.
     */
    private var isOnline = MutableLiveData<Boolean>()
    /**
     * Lets onConnect run syncMessageIds once per view model, on the first connect callback; later
     * reconnects do not repeat it.
     */
    private var firstLoad = true
    private var defaultText = ""
    private var searchQuery = ""
    private var searchErrorLiveData = MutableLiveData<Throwable>()

    private var messagesLiveData: MutableLiveData<List<MessageHistory>>? = null
    /**
     * Loaded from preferences in init. It supplies the sender id, name and images for outgoing
     * messages and the userId in reaction payloads.
     */
    private lateinit var userData: UserData
    /**
     * The room's Message from the Bundle. Sends pass it to the repository, and applyEdit
     * overwrites its message text on text edits.
     */
    internal lateinit var mMessage: Message
    /**
     * Room id copied from mMessage. The startup queries and most payload builders read it, and
     * several methods return early when it is empty.
     */
    internal lateinit var toRoomId: String
    /**
     * Filled in init only for group rooms, from fetchGroupAddedOn. It stays null otherwise and is
     * what getTypingText returns.
     */
    private var chatTitle: String? = null
    internal lateinit var chatWindowRepository: ChatRepository2
    private lateinit var chatPinMessagesLiveData: LiveData<List<PinnedMessages>>
    /**
     * Counter behind pendingCountLive: incrementPendingCount raises it and resetSearch sets it
     * back to 0.
     */
    private var pendingCount = 0
    lateinit var fileUploadListener: FileUploadListener
    /**
     * Holds the subscription of the latest loadUrlPreview request, so a newer request or
     * cancelPendingRequest can dispose it.
     */
    private var pinnedAction: Disposable? = null
    /**
     * Search paging state. searchOffset is searchPage times pageSize and is sent as "from" with
     * each search request; searchTotalCount keeps the total from the last page answer.
     */
    private var searchOffset = 0
    private var searchPage: Int = 0
    private var searchTotalCount: Int = 0

    override fun onCleared() {
        super.onCleared()
        // The shared cleanup runs after the base class has finished clearing, as in
        // ChatListViewModel.
        DisposableManager.clear()
    }

    /**
     * Throws if init failed before the pinned messages LiveData was assigned, since the field is
     * lateinit.
     */
    fun getPinnedMessages(): LiveData<List<PinnedMessages>> {
        return chatPinMessagesLiveData
    }

    /**
     * Order matters here: toRoomId and chatWindowRepository must be assigned before the paged
     * flow, the pinned query and the five startup calls, because all of them read these fields.
     */
    init {
        try {
            messagesLiveData = MutableLiveData()
            userData = NewPreferenceHelper.loadUserData(application)
            val msg = bundle.getParcelable<Parcelable>("extra_para_message")
            // The double-bang throws when the extra is missing, and the cast throws when it holds
            // another Parcelable type; both land in the catch below.
            mMessage = msg!! as Message
            toRoomId = mMessage.getRoomId()
            // The match ignores case, so "Group" also counts as a group room. fetchGroupAddedOn
            // reads toRoomId, which is why it runs after the line above.
            if (mMessage.getRoomType().equals("group", true)) {
                chatTitle = fetchGroupAddedOn()
            }
            chatWindowRepository = ChatRepository2.getInstance()

            // Hands this instance to the repository as its SocketEventListener before the
            // repository's listeners are registered and its state is reset; the callbacks
            // overridden below receive the repository's events.
            chatWindowRepository.setSocketEventListener(this)
            chatWindowRepository.registerListeners()
            chatWindowRepository.reset()

            Utilities.appendLog("Calling From ViewModel getChatMessagesFromRoom")
            // cachedIn ties the paged stream to viewModelScope, so collectors share the loaded
            // pages across configuration changes and the stream stops when the view model is
            // cleared.
            chatMessages =
                chatWindowRepository.getPagedMessages(application, toRoomId).cachedIn(viewModelScope)

            chatPinMessagesLiveData = chatWindowRepository.getPinnedMessages(application, toRoomId)

            // These calls start background or socket work and return at once. The three Rx queries
            // among them skip their work when toRoomId is empty.
            fetchRoomMessages()
            markMessagesRead()
            resendUnsentMessages()
            resendUploadedMediaMessages()
            subscribeRoom()

            // Loading starts as true, so the screen shows loading until onStart or the UI calls
            // setLoading(false). searchActive must hold a value because setSearchActive unwraps it
            // with a double-bang.
            loadingState.value = true
            searchActive.value = false

        } catch (ex: Exception) {
            logError(ex)
        }
    }

    /**
     * Set when a loadUrlPreview request finishes and reset to null by cancelPendingRequest.
     */
    internal val urlPreviewLiveData: MutableLiveData<UrlPreview> = MutableLiveData()

    /**
     * Posted with a delay by onTyping. If no new typing event arrives in time, it drops every
     * typing user at once and blanks the typing text.
     */
    private val stopTypingRunnable = Runnable {
        try {
            if (typingUsers.size > 0) {
                typingUsers.clear()
            }
            typingText.value = ""
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Shared sink for both typing pipelines. Only String results of the mapping callbacks reach
     * typingText, any other result is ignored, and errors are only logged.
     */
    private val typingObserver = object : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(o: Any) {
            if (o is String) {
                typingText.value = o
            }
        }

        override fun onError(e: Throwable) {
            logError(e)
        }

        override fun onComplete() {}
    }

    /**
     * Posted by startResendTimer on the shared main handler; it runs onResendTimeout.
     */
    private val timeoutRunnable = Runnable { onResendTimeout() }
    /**
     * Page size for message search. It is sent as "size" and turns a page number into the "from"
     * offset, e.g. page 2 gives 200.
     */
    private var pageSize = 100
    private var hasMore = true
    /**
     * Collects messages over every page of one search. onSearchResponse appends to it and only
     * clearLocalSearchResults empties it, so it must be cleared before a new query.
     */
    private var localSearchResults = ArrayList<MessageHistory>()
    /**
     * Receives a copy of the collected list once the last page arrives.
     */
    private val searchResults = MutableLiveData<List<MessageHistory>>()

    /**
     * Builds a local MessageHistory for a media item and stores it. The giphy branch sends it at
     * once; for other types a one-item list goes to fileUploadListener instead. setUploadListener
     * must therefore have been called first, or the lateinit access throws and the catch logs it.
     */
    internal fun sendMediaMessage(
        type: String?,
        message: String?,
        attachment: Attachment?,
        quotedMessage: QuotedMessage?,
        groupMediaId: String?
    ) {
        try {
            val messageHistory = MessageHistory()
            val senderDetail = UserData()
            senderDetail.setUserId(userData.getUserId())
            // An empty preferred name is kept; only a null one falls back to the full name.
            val displayName: String? = if (userData.getPreferredName() != null) {
                userData.getPreferredName()
            } else {
                userData.getFullName()
            }
            senderDetail.setPreferredName(displayName)
            senderDetail.setProfileImageUrl(userData.getProfileImageUrlValue())
            senderDetail.setImageUrl(userData.getImageUrl())
            messageHistory.setFrom(senderDetail)
            messageHistory.setStatus(2)

            if (quotedMessage != null) messageHistory.setQuotedMessage(quotedMessage)
            if (type.equals("text", ignoreCase = true)) {
                messageHistory.setMessage(message)
            } else {
                messageHistory.setMessage(
                    MessageFormat.format(
                        "app:///?{0}={1}",
                        type,
                        attachment!!.getUrl()
                    )
                )
            }
            // buildMessageJson sends this group id only for image and video types.
            messageHistory.setGroupMediaId(groupMediaId)
            messageHistory.setType(type)

            messageHistory.setSentDate(Utilities.getDateInUTCFormat())
            // localMessageId is the client key that buildMessageJson sends, and onThreadError uses
            // it to find and delete this row if sending fails.
            messageHistory.setLocalMessageId(Utilities.generateUniqueMessageID())
            messageHistory.setRoomId(mMessage.getRoomId())
            if (mMessage.getRoomType().equals("group", true)) {
                messageHistory.setRoomType("group")
            } else {
                messageHistory.setRoomType("individual")
            }
            messageHistory.setAttachment(attachment)

            // Duplicates are dropped through a set before storing
            if (attachment != null && attachment.getMentionedUsers() != null && !attachment.getMentionedUsers()
                    .isEmpty()
            ) {
                // Deduplication relies on MentionedUser equality, and the resulting list follows
                // HashSet order rather than the order in which users were mentioned.
                val groupIds = HashSet(attachment.getMentionedUsers())
                messageHistory.setMentionUsers(ArrayList(groupIds))
            }

            // The giphy branch marks the attachment as uploaded at progress 100 and sends it
            // straight away with the room's Message, before the local insert below; no upload
            // listener is involved.
            if (type === "giphy") {
                messageHistory.getAttachment()
                    .setThumbnail(attachment!!.getThumbnail())
                messageHistory.getAttachment()
                    .setUrl(attachment.getUrl())
                messageHistory.getAttachment()
                    .setAspectRatio(attachment.getAspectRatio())
                messageHistory.getAttachment()
                    .setSize(attachment.getSize())
                messageHistory.getAttachment().setUploading(false)
                messageHistory.getAttachment().setUploaded(true)
                messageHistory.getAttachment().setProgress(100)
                messageHistory.getAttachment().setUploadFailed(false)

                val messageObject: JSONObject = buildMessageJson(messageHistory)
                chatWindowRepository.sendMessage(messageObject, getRoomMessage())
            }

            // Each type is stored locally unless an earlier step threw, whether or not it was sent
            // above.
            chatWindowRepository.addChatMessage(getApplication<Application>(), messageHistory)

            // Non-giphy items wait for the listener, which receives a fresh one-item list.
            if (type !== "giphy") {
                val messageHistoryArrayList = ArrayList<MessageHistory>()
                messageHistoryArrayList.add(messageHistory)
                fileUploadListener.onMessageListUpdated(messageHistoryArrayList)
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Asks the repository to sync deleted messages for this room with a payload such as
     * {"roomId":"r1"}; no messages are loaded in this method.
     */
    fun fetchRoomMessages() {
        val roomIdJson: JSONObject = buildRoomIdJson()
        chatWindowRepository.syncDeletedMessages(roomIdJson)
    }

    /**
     * Builds, stores and sends a text message, in that order. rawMessage and message are kept as
     * separate fields. Mentions are stored as given, without the set step sendMediaMessage uses,
     * though buildMessageJson reduces them to distinct ids.
     */
    fun sendTextMessage(
        msgType: String,
        message: String,
        urlPreview: String?,
        rawMessage: String,
        quotedMessage: QuotedMessage?,
        mentionedUserArrayList: ArrayList<MentionedUser>
    ) {
        try {
            val messageHistory = MessageHistory()
            val senderDetail = UserData()
            senderDetail.setUserId(userData.getUserId())
            val displayName: String? = if (userData.getPreferredName() != null) {
                userData.getPreferredName()
            } else {
                userData.getFullName()
            }
            senderDetail.setPreferredName(displayName)
            senderDetail.setProfileImageUrl(userData.getProfileImageUrlValue())
            senderDetail.setImageUrl(userData.getImageUrl())
            messageHistory.setFrom(senderDetail)
            messageHistory.setStatus(2)
            messageHistory.setMessage(message)
            messageHistory.setType(msgType)
            messageHistory.setSentDate(Utilities.getDateInUTCFormat())
            messageHistory.setLocalMessageId(Utilities.generateUniqueMessageID())
            messageHistory.setRoomId(mMessage.getRoomId())
            if (quotedMessage != null) messageHistory.setQuotedMessage(quotedMessage)
            // urlPreview arrives as JSON text. A malformed string throws in Gson before the local
            // insert, so the catch logs it and nothing is stored or sent.
            if (!TextUtils.isEmpty(urlPreview)) {
                val gson = Gson()
                val urlPreviewItem: UrlPreview? = gson.fromJson(urlPreview, UrlPreview::class.java)
                if (urlPreviewItem != null) {
                    messageHistory.setUrlPreview(urlPreviewItem)
                }
            }
            // Any casing of "group" makes a group message; everything else becomes individual.
            if (mMessage.getRoomType().equals(
                    "group",
                    true
                )
            ) {
                messageHistory.setRoomType("group")
            } else {
                messageHistory.setRoomType("individual")
            }
            messageHistory.setRawMessage(rawMessage)
            messageHistory.setMentionUsers(mentionedUserArrayList)
            // The message is inserted locally before it is sent. A send failure can then find the
            // row through its localMessageId and remove it in onThreadError.
            chatWindowRepository.addChatMessage(getApplication<Application>(), messageHistory)
            val messageObject: JSONObject = buildMessageJson(messageHistory)
            chatWindowRepository.sendMessage(messageObject, mMessage)
            // MESSAGE_SENT is set right after handing off to the repository, not on a server
            // acknowledgement; setValue needs the main thread.
            messageStatus.setValue(RoomJoinEvent.MESSAGE_SENT)
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Finds this room's messages for the current user through getMessagesBetweenDates and reports
     * their ids, e.g. ids "a" and "b" give {"messageIds":["a","b"]}. An empty result builds an
     * object without that key, which onSuccess skips. The query runs on the io scheduler and its
     * result is handled on the main thread.
     */
    fun markMessagesRead() {
        if (toRoomId.isEmpty()) return
        chatWindowRepository.getMessagesBetweenDates(toRoomId, "" + NewPreferenceHelper.getUserId())
            .map { messageList ->
                buildMessageIdsJson(messageList)
            }
            .onErrorReturn { e ->
                logError(e)
                null
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MaybeObserver<JSONObject> {
                override fun onSubscribe(
                    d: Disposable
                ) {
                }

                override fun onSuccess(`object`: JSONObject) {
                    try {
                        if (`object`.has("messageIds") && `object`.getJSONArray(
                                "messageIds"
                            )
                                .length() > 0
                        ) {
                            chatWindowRepository.updateMessageStatus(`object`)
                        }
                    } catch (e: Exception) {
                        logError(e)
                    }
                }

                override fun onError(e: Throwable) {
                    logError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Loads the room's message history item. When it came from another user and its status is not
     * 1, it calls resendMessage, which sends a read mark for that message's id rather than
     * resending the message.
     */
    fun checkLastMessageRead() {
        ChatRepository2.getInstance().getMessageHistory(getRoomId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MessageHistory> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(lastMessageHistory: MessageHistory) {
                    try {
                        if (!lastMessageHistory.isFromCurrentUser() && lastMessageHistory.getStatus() != 1) {
                            resendMessage(lastMessageHistory)
                        }
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                }

                override fun onError(e: Throwable) {
                    Utilities.Log(e)
                }
            })
    }

    /**
     * firstLoad is cleared only after the sync call, so if syncMessageIds throws synchronously,
     * the next connect tries again.
     */
    override fun onConnect(vararg args: Any?) {
        try {
            if (firstLoad) {
                syncMessageIds()
                firstLoad = false
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * The removal callback receives the event args and this view model, and its result goes to
     * typingObserver. Both schedulers are the main thread, so the map and its changes to
     * typingUsers run there, as stopTypingRunnable does.
     */
    override fun onStopTyping(vararg args: Any?) {
        Utilities.e("onTyping End Receive", args[0].toString())
        Observable.just(typingUsers)
            .map(UserRemovalCallback(args, this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(typingObserver)
    }

    /**
     * Each typing event cancels the pending clear and reposts it. The indicator is therefore
     * cleared longDelayMs after the latest event: events at t and t+1 s clear it at t+1 s plus
     * longDelayMs, unless onStopTyping removes the users first.
     */
    override fun onTyping(vararg args: Any?) {
        Utilities.e("onTyping Start Receive", args[0].toString())
        val handler: Handler = ChatConstants.mainHandler
        handler.removeCallbacks(stopTypingRunnable)
        handler.postDelayed(stopTypingRunnable, ChatConstants.longDelayMs.toLong())
        Observable.just(typingUsers)
            .map(UserNameUpdateCallback(args, this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(typingObserver)
    }

    /**
     * Server ids and local row ids are handled separately, and either part is skipped when empty.
     * Server ids go out as {"messageIds":[...]}, while local ids are deleted straight from the
     * store.
     */
    fun deleteMessages(jsonArray: JSONArray, localMessagesArray: ArrayList<Long>) {
        if (jsonArray.length() > 0) {
            val jsonObject = JSONObject()
            jsonObject.put("messageIds", jsonArray)
            chatWindowRepository.deleteMessage(jsonObject)
        }
        if (localMessagesArray.size > 0) {
            chatWindowRepository.deleteMessagesByIds(localMessagesArray.toTypedArray<Long>())
        }
    }

    /**
     * Resets the unread count of the given room, which need not be toRoomId.
     */
    fun exitRoom(roomId: String) {
        chatWindowRepository.resetMessageCount(getApplication<Application>(), roomId)
    }

    /**
     * Sends an existing row again with its stored localMessageId; unlike sendTextMessage, it adds
     * nothing locally.
     */
    fun sendMessageRequest(messageHistory: MessageHistory) {
        val messageObject: JSONObject = buildMessageJson(messageHistory)
        chatWindowRepository.sendMessage(messageObject, mMessage)
    }


    /**
     * Publishes to the base class's exceptionLiveData, which getExtraErrorLiveData also exposes.
     */
    override fun onFailure(throwable: Throwable) {
        exceptionLiveData.value = throwable
    }


    /**
     * The preview is dropped only when the message had one and urlPreview is null. An empty string
     * keeps the old preview, because applyEdit skips empty input. The local row is updated before
     * the edit is sent, and MESSAGE_SENT is set without waiting for the server.
     */
    fun editMessage(
        updatedMessage: String,
        rawUpdatedMessage: String,
        messageHistory: MessageHistory,
        urlPreview: String?,
        mentionedUserArrayList: ArrayList<MentionedUser>
    ) {
        var shouldRemoveUrlPreview = false
        if (messageHistory.getUrlPreview() != null && urlPreview == null) {
            shouldRemoveUrlPreview = true
        }
        val messageHistoryFinal = applyEdit(
            updatedMessage, rawUpdatedMessage, messageHistory, urlPreview,
            mentionedUserArrayList, shouldRemoveUrlPreview
        )
        chatWindowRepository.updateMessage(getApplication<Application>(), messageHistoryFinal)
        val editJson: JSONObject = buildEditJson(messageHistoryFinal, updatedMessage, shouldRemoveUrlPreview)
        chatWindowRepository.editMessage(editJson, mMessage)
        messageStatus.setValue(RoomJoinEvent.MESSAGE_SENT)
    }

    /**
     * Mutates and returns the same MessageHistory. Text edits also overwrite the room Message's
     * text. Image, video and document edits change the attachment caption and assume an attachment
     * is present. Other types keep their text and only have their preview and mentions changed.
     */
    fun applyEdit(
        updatedMessage: String?,
        rawMessage: String?,
        messageHistory: MessageHistory?,
        urlPreview: String?,
        mentionedUserArrayList: ArrayList<MentionedUser>?,
        shouldRemoveUrlPreview: Boolean
    ): MessageHistory {
        val messageType = messageHistory!!.getType()
        if (messageType != null) {
            when (messageType) {
                "text" -> {
                    messageHistory.setRawMessage(rawMessage)
                    messageHistory.setMessage(updatedMessage)
                    mMessage.setMessage(updatedMessage)
                }

                "image" -> {
                    messageHistory.getAttachment().setRawCaption(rawMessage)
                    messageHistory.getAttachment().setCaption(updatedMessage)
                }

                "video" -> {
                    messageHistory.getAttachment().setRawCaption(rawMessage)
                    messageHistory.getAttachment().setCaption(updatedMessage)
                }

                "document" -> {
                    messageHistory.getAttachment().setRawCaption(rawMessage)
                    messageHistory.getAttachment().setCaption(updatedMessage)
                }
            }
        }
        // Coming from editMessage, a parsed preview and a removal never meet, since removal needs
        // a null urlPreview. A direct caller passing both ends with no preview, because removal
        // runs last.
        if (!TextUtils.isEmpty(urlPreview)) {
            val urlPreviewItem: UrlPreview? = Gson().fromJson(urlPreview, UrlPreview::class.java)
            if (urlPreviewItem != null) {
                messageHistory.setUrlPreview(urlPreviewItem)
            }
        }
        if (shouldRemoveUrlPreview) {
            messageHistory.setUrlPreview(null)
        }
        // Replaces the mention list wholesale, with null when the caller passes null.
        messageHistory.setMentionUsers(mentionedUserArrayList)
        return messageHistory
    }


    override fun onRemoveReaction(vararg args: Any?) {
    }

    /**
     * Deletes the locally inserted row by its localMessageId in the current room, then reports the
     * error; the setValue call means this callback must arrive on the main thread.
     */
    override fun onThreadError(throwable: Throwable, localMessageId: String) {
        chatWindowRepository.deleteMessageFromRoom(getApplication<Application>(), getRoomId(), localMessageId)
        sendErrorLiveData.setValue(throwable)
    }

    /**
     * Expects payloads like {"data":{"type":2,"roomId":"r1"}}. Only type 2 acts: it deletes
     * messages for the payload's room through ChatRepository, and that room may differ from this
     * one. Missing keys or bad JSON throw and are logged; a null first argument does nothing.
     */
    override fun onChatRefresh(vararg args: Any?) {
        Utilities.d("onRefreshChatList", "onRefreshChatList triggered window")
        try {
            args[0]?.let { payload ->
                val dataJSONObject = JSONObject(payload.toString()).getJSONObject(
                    "data"
                )
                val type = dataJSONObject.getInt("type")
                val roomId = dataJSONObject.getString("roomId")
                if (type == 2) {
                    val repository = ChatRepository.getInstance()
                    repository.deleteMessage(getApplication<Application>(), roomId)
                }
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Returns the repository's answer on whether a message exists for the room at addedOn.
     */
    fun isDateGroupShown(roomId: String, addedOn: String): Boolean {
        return chatWindowRepository.hasMessage(getApplication<Application>(), roomId, addedOn)
    }

    /**
     * Returns chatTitle, the group lookup done in init, not the live typing text; it is null for
     * individual rooms.
     */
    fun getTypingText(): String? {
        return chatTitle
    }

    /**
     * Looks up the stored name for the current room in ChatListStore. It reads toRoomId, so init
     * calls it only after that field is set.
     */
    fun fetchGroupAddedOn(): String? {
        return ChatListStore.getInstance().findName(getApplication<Application>(), getRoomId())
    }

    /**
     * Stores the addedOn value paired with the current room id.
     */
    fun saveGroupAddedOn(addedOn: String) {
        val date = ChatListGroupAddOnDate()
        date.setCurrentUserAddedOn(addedOn)
        date.setRoomId(getRoomId())
        ChatListStore.getInstance().saveGroupDate(getApplication<Application>(), date)
    }

    /**
     * Removes every local row of this room; failures are only printed.
     */
    fun clearMessages() {
        try {
            chatWindowRepository.deleteMessagesByRoom(getApplication<Application>(), toRoomId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes a one-item list with the message's server id to fetchReactions; this method itself
     * deletes nothing.
     */
    fun deleteMessage(messageHistory: MessageHistory) {
        val messageIds = ArrayList<String>()
        messageIds.add(messageHistory.getId())
        chatWindowRepository.fetchReactions(messageIds)
    }

    /**
     * Builds the edit payload; a text edit, for example, gives messageId, roomId, updatedText and
     * rawMessage. Image, video and document edits send the attachment's rawCaption under one
     * shared key when an attachment exists. Types without a branch send only the common fields.
     */
    fun buildEditJson(
        messageHistory: MessageHistory,
        updatedMessage: String,
        shouldRemoveUrlPreview: Boolean
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageHistory.getId())
        jsonObject.put("roomId", messageHistory.getRoomId())

        jsonObject.put("updatedText", updatedMessage)
        val messageType = messageHistory.getType()
        messageType?.let {
            when (messageType) {
                "text" -> {
                    jsonObject.put("rawMessage", messageHistory.getRawMessage())
                }

                "image", "video" -> {
                    if (messageHistory.getAttachment() != null) {
                        jsonObject.put("rawCaption", messageHistory.getAttachment()?.getRawCaption())
                    }
                }

                "document" -> {
                    if (messageHistory.getAttachment() != null) {
                        jsonObject.put("rawCaption", messageHistory.getAttachment()?.getRawCaption())
                    }
                }
            }
        }

        // The preview is sent as a Gson JSON string, not as a nested object. When removal is
        // flagged, the JSON null put after it replaces that key.
        if (messageHistory.getUrlPreview() != null) {
            jsonObject.put(
                "urlPreview",
                GsonProvider.getGson().toJson(
                    messageHistory.getUrlPreview()
                )
            )
        }

        // If URL was removed from the text, explicitly signal to remove the preview
        if (shouldRemoveUrlPreview) {
            jsonObject.put("urlPreview", JSONObject.NULL)
        }

        // Mentions are reduced to user ids, e.g. two equal entries for user 5 and one for user 7
        // give [5,7] in HashSet order; distinct objects that share an id are not merged.
        if (messageHistory.getMentionUsers() != null && messageHistory.getMentionUsers()
                .isNotEmpty()
        ) {
            val uniqueMentioned = HashSet(messageHistory.getMentionUsers())
            val mentionIds = ArrayList<Int>()
            for (u in uniqueMentioned) {
                mentionIds.add(u.getUserId())
            }
            jsonObject.put("mentionUsers", JSONArray(mentionIds))
        }
        return jsonObject
    }

    /**
     * Builds the {"roomId": toRoomId} payload for the deleted-messages sync.
     */
    fun buildRoomIdJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("roomId", toRoomId)
        return jsonObject
    }

    /**
     * Empty input returns {} with no "messageIds" key, which markMessagesRead checks for before
     * sending.
     */
    internal fun buildMessageIdsJson(messageList: List<MessageHistory>): JSONObject {
        val jsonObject = JSONObject()
        if (messageList.isNotEmpty()) {
            val array = JSONArray()
            for (messageHistory in messageList) {
                array.put(messageHistory.getId())
            }
            jsonObject.put("messageIds", array)
        }
        return jsonObject
    }

    /**
     * Uses the final list element, e.g. ids "a", "b" and "c" give {"messageId":"c"}. An empty list
     * gives {}, so callers check has("messageId").
     */
    internal fun buildLastMessageJson(messageList: List<MessageHistory>): JSONObject {
        val jsonObject = JSONObject()
        if (messageList.isNotEmpty()) {
            val lastMessageId = messageList[messageList.size - 1].getId()
            jsonObject.put("messageId", lastMessageId)
        }
        return jsonObject
    }

    /**
     * Turns [3,8] into {"userIds":[3,8]}; an empty list still sends an empty array.
     */
    private fun buildUserIdsJson(userIds: List<Int>): JSONObject {
        val jsonObject = JSONObject()
        val mArray = JSONArray()
        for (i in userIds.indices) {
            mArray.put(userIds[i])
        }
        jsonObject.put("userIds", mArray)
        return jsonObject
    }

    /**
     * Serializer for every sendMessage call in this class: new texts, giphy items,
     * sendMessageRequest and both resend queries. Type tests here are exact and case-sensitive,
     * except in the thumbnail block, which ignores case. Media hints are appended to the message
     * string, e.g. an image message ending ".../p.jpg" with ratio 1.5 becomes
     * ".../p.jpg?aspectRatio=1.5".
     */
    fun buildMessageJson(messageHistory: MessageHistory): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("localMessageId", messageHistory.getLocalMessageId()) // generated from client side.
        jsonObject.put("type", messageHistory.getType())
        jsonObject.put("rawMessage", messageHistory.getRawMessage())
        jsonObject.put("roomId", messageHistory.getRoomId())
        // With a ratio of exactly 0.0, the image message is sent without a suffix.
        if (messageHistory.getType() == "image" &&
            messageHistory.getAttachment() != null && messageHistory.getAttachment().getAspectRatio() != 0.0
        ) {
            jsonObject.put(
                "message",
                messageHistory.getMessage() + "?aspectRatio=" + messageHistory.getAttachment().getAspectRatio()
            )
        } else if (messageHistory.getType() == "audio" &&
            messageHistory.getAttachment() != null && !TextUtils.isEmpty(messageHistory.getAttachment().getMediaDuration().toString())
        ) {
            // Audio messages with an attachment get "?audioTime=" plus the media duration appended
            // to the message text.
            jsonObject.put(
                "message",
                messageHistory.getMessage() + "?audioTime=" + messageHistory.getAttachment().getMediaDuration()
            )
        } else {
            jsonObject.put("message", messageHistory.getMessage())
        }
        // The group media id is sent only for image and video.
        if (messageHistory.getType() == "image" ||
            messageHistory.getType() == "video"
        ) {
            jsonObject.put("groupMediaId", messageHistory.getGroupMediaId())
        }
        // Only the quoted message's id is sent, not its content.
        if (messageHistory.getQuotedMessage() != null) {
            jsonObject.put(
                "quotedMessageId",
                messageHistory.getQuotedMessage().getId()
            )
        }
        // Giphy sends its ratio as a separate "aspectRatio" field instead of a message suffix.
        if (messageHistory.getType() == "giphy" && messageHistory.getAttachment() != null && !TextUtils.isEmpty(
                messageHistory.getAttachment().getAspectRatio().toString()
            )
        ) {
            jsonObject.put("aspectRatio", messageHistory.getAttachment().getAspectRatio())
        }

        if (messageHistory.getUrlPreview() != null) {
            jsonObject.put(
                "urlPreview",
                GsonProvider.getGson().toJson(
                    messageHistory.getUrlPreview()
                )
            )
        }

        // Caption and rawCaption are sent for each type with an attachment except audio, and each
        // only when it is non-empty.
        if (messageHistory.getType() != "audio"
            && messageHistory.getAttachment() != null
            && !TextUtils.isEmpty(messageHistory.getAttachment().getCaption())
        ) {
            jsonObject.put("caption", messageHistory.getAttachment().getCaption())
        }

        if (messageHistory.getType() != "audio"
            && messageHistory.getAttachment() != null &&
            !TextUtils.isEmpty(messageHistory.getAttachment().getRawCaption())
        ) {
            jsonObject.put("rawCaption", messageHistory.getAttachment().getRawCaption())
        }

        // Names over 100 chars are shortened while keeping the extension. For example, a 105-char
        // name ending in ".pdf" has dotIndex 101, lengthCount 4 and fileNameLength 96, so 96 chars
        // plus ".pdf" make 100. When the part from the last dot alone exceeds 100 chars, the
        // prefix is cut to empty and only that part remains.
        if (messageHistory.getAttachment() != null && !TextUtils.isEmpty(messageHistory.getAttachment().getFileName())) {
            if (messageHistory.getAttachment().getFileName().length > 100) {
                val fileName = messageHistory.getAttachment().getFileName()
                val dotIndex = fileName.lastIndexOf(".")
                val lengthCount: Int = fileName.length - dotIndex
                val fileNameLength = 100 - lengthCount
                // The cut length is capped at dotIndex so the prefix never runs into the
                // extension. A name with no dot is cut to its first 100 chars with no extension.
                val limitedFileName = if (dotIndex < 0) fileName.substring(0, 100)
                else fileName.substring(0, fileNameLength.coerceIn(0, dotIndex))
                val extension: String = if (dotIndex < 0) "" else fileName.substring(dotIndex)
                val finalFileName = limitedFileName + extension
                jsonObject.put("fileName", finalFileName)
            } else {
                jsonObject.put("fileName", messageHistory.getAttachment().getFileName())
            }
        }

        // The null-attachment and thumbnail checks apply to Video, Image and giphy alike.
        if ((messageHistory.getType().equals(
                "Video",
                true
            ) || messageHistory.getType().equals("Image", true) ||
            messageHistory.getType().equals("giphy", true)) && messageHistory.getAttachment() != null &&
            !TextUtils.isEmpty(messageHistory.getAttachment().getThumbnail())
        ) {
            // Thumbnails carry the same "?aspectRatio=" suffix when the ratio is non-zero.
            if (messageHistory.getAttachment().getAspectRatio() != 0.0) {
                jsonObject.put(
                    "thumbnail",
                    messageHistory.getAttachment().getThumbnail() + "?aspectRatio=" + messageHistory.getAttachment().getAspectRatio()
                )
            } else {
                jsonObject.put("thumbnail", messageHistory.getAttachment().getThumbnail())
            }
        }

        // Builds the same distinct-id mention list as buildEditJson.
        if (messageHistory.getMentionUsers() != null && messageHistory.getMentionUsers()
                .isNotEmpty()
        ) {
            val uniqueMentioned = HashSet(messageHistory.getMentionUsers())
            val mentionIds = ArrayList<Int>()
            for (u in uniqueMentioned) {
                mentionIds.add(u.getUserId())
            }
            jsonObject.put("mentionUsers", JSONArray(mentionIds))
        }

        return jsonObject
    }


    /**
     * Raises the counter and publishes it with setValue, so callers must be on the main thread.
     */
    fun incrementPendingCount() {
        pendingCount++
        pendingCountLive.setValue(pendingCount)
    }

    /**
     * Sets the ChatConstants flags, which belong to no single instance, emits typing start for
     * this room and reschedules the timeout. Repeated calls push the end back, since each one
     * resets elapsedMs and reposts timeoutRunnable.
     */
    fun startResendTimer() {
        ChatConstants.pollingEnabled = true
        ChatConstants.elapsedMs = System.currentTimeMillis()
        chatWindowRepository.sendTypingStart(toRoomId)

        ChatConstants.mainHandler.removeCallbacks(timeoutRunnable)
        ChatConstants.mainHandler.postDelayed(
            timeoutRunnable,
            ChatConstants.shortDelayMs.toLong()
        )
    }

    /**
     * Reads the shared ChatConstants flag, so a start from another ChatWindowViewModel counts too.
     */
    fun isResendPending(): Boolean {
        return ChatConstants.pollingEnabled
    }

    private fun onResendTimeout() {
        // Sends typing end only when at least shortDelayMs minus 250 ms has passed since the
        // latest start, so a run up to 250 ms before the full delay still ends it; a run after a
        // newer start does nothing.
        if (System.currentTimeMillis() > ChatConstants.elapsedMs + ChatConstants.shortDelayMs - 250) {
            ChatConstants.pollingEnabled = false
            chatWindowRepository.sendTypingEnd(toRoomId)
        }
    }

    /**
     * Clears only the pending counter; search state such as the page and the collected results is
     * left as it is.
     */
    fun resetSearch() {
        pendingCount = 0
        pendingCountLive.setValue(pendingCount)
    }

    fun getMessageStatus(): MutableLiveData<RoomJoinEvent> {
        return messageStatus
    }


    /**
     * Requests this room's history through a fresh getInstance call rather than the stored
     * chatWindowRepository field.
     */
    fun subscribeRoom() {
        val repository = ChatRepository2.getInstance()
        repository.fetchChatHistory(getApplication<Application>(), toRoomId)
    }

    /**
     * Resends the messages the repository returns for this room, the current user and the listed
     * types; resendUploadedMediaMessages queries the same list as exclusions. Connectivity is
     * checked per message, and a message is resent only when getCurrentDateTimeDiff of its sent
     * date is below 30, so older ones stay unsent.
     */
    fun resendUnsentMessages() {
        if (toRoomId.isEmpty()) return
        chatWindowRepository.getMessagesByTypes(
            toRoomId, "" + NewPreferenceHelper.getUserId(), arrayOf(
                "text",
                "content",
                "interaction",
                "socialfeed",
                "profile"
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MaybeObserver<List<MessageHistory>> {
                override fun onSubscribe(
                    d: Disposable
                ) {
                }

                override fun onSuccess(messageHistoryList: List<MessageHistory>) {
                    val application = getApplication<Application>()
                    try {
                        Utilities.e("UnSentSize", messageHistoryList.size.toString())
                        if (messageHistoryList.isNotEmpty()) {
                            for (messageHistory in messageHistoryList) {
                                Log.d(
                                    "ResendMessages",
                                    "messageHistory.type: " + messageHistory.getType()
                                )
                                if (SocketManager.isConnected() && AppHelper.isNetworkAvailable(
                                        application
                                    )
                                ) {
                                    val currentDateTimeDiff =
                                        Utilities.getCurrentDateTimeDiff(messageHistory.getSentDate())
                                    if (currentDateTimeDiff < 30L) {
                                        val messageObject: JSONObject =
                                            buildMessageJson(messageHistory)
                                        chatWindowRepository.sendMessage(messageObject, mMessage)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        logError(e)
                    }
                }

                override fun onError(e: Throwable) {
                    logError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Works like resendUnsentMessages, with the same connectivity check and the same 30 limit, but
     * for messages whose type is not in the list.
     */
    fun resendUploadedMediaMessages() {
        if (toRoomId.isEmpty()) return
        chatWindowRepository.getMessagesExcludingTypes(
            toRoomId, "" + NewPreferenceHelper.getUserId(), arrayOf(
                "text",
                "content",
                "interaction",
                "socialfeed",
                "profile"
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MaybeObserver<List<MessageHistory>> {
                override fun onSubscribe(
                    d: Disposable
                ) {
                }

                override fun onSuccess(messageHistoryList: List<MessageHistory>) {
                    val application = getApplication<Application>()
                    try {
                        Utilities.e("UploadedButUnsentMediaMessageSize", messageHistoryList.size.toString())
                        if (messageHistoryList.isNotEmpty()) {
                            for (messageHistory in messageHistoryList) {
                                Log.d(
                                    "ResendMessages",
                                    "MediaMessages messageHistory.type: " + messageHistory.getType()
                                )
                                if (SocketManager.isConnected() && AppHelper.isNetworkAvailable(
                                        application
                                    )
                                ) {
                                    val currentDateTimeDiff =
                                        Utilities.getCurrentDateTimeDiff(messageHistory.getSentDate())
                                    if (currentDateTimeDiff < 30L) {
                                        val messageObject: JSONObject =
                                            buildMessageJson(messageHistory)
                                        chatWindowRepository.sendMessage(messageObject, mMessage)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        logError(e)
                    }
                }

                override fun onError(e: Throwable) {
                    logError(e)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Nothing happens when no preview was ever requested. Otherwise the request is disposed and
     * the preview cleared; pinnedAction keeps the disposed handle, so a later call only clears the
     * preview again.
     */
    fun cancelPendingRequest() {
        if (pinnedAction != null) {
            pinnedAction!!.dispose()
            urlPreviewLiveData.value = null
        }
    }

    /**
     * Returns the base class's exceptionLiveData, the same object onFailure writes to.
     */
    fun getExtraErrorLiveData(): MutableLiveData<Throwable> {
        return exceptionLiveData
    }


    /**
     * Disposing the previous request first means only the latest URL's preview can reach
     * urlPreviewLiveData. applyAdd runs on the io thread and turns an invalid response into a
     * ServerException; that lands in the empty onError, leaving the current preview unchanged.
     */
    fun loadUrlPreview(url: String) {
        if (pinnedAction != null) pinnedAction!!.dispose()
        pinnedAction = HubApi.getInstance().fetchUrlPreview(url)
            .subscribeOn(Schedulers.io())
            .map { item -> applyAdd(item) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<UrlPreview>() {
                override fun onNext(urlPreview: UrlPreview) {
                    Utilities.e("ABC", "Inside onNext")
                    urlPreviewLiveData.setValue(urlPreview)
                }

                override fun onError(t: Throwable) {}

                override fun onComplete() {}
            })
    }

    fun getUrlPreviewLiveData(): LiveData<UrlPreview> {
        return urlPreviewLiveData
    }

    /**
     * Returns the base class's errorMutableLiveData, which the meet link paths also feed.
     */
    fun getErrorLiveData(): MutableLiveData<Throwable> {
        return errorMutableLiveData
    }

    /**
     * Turns picker results into MediaDataForCaption items according to the picker type, then
     * starts MediaCaptionLoop with them. Elements are cast to AlbumFile, AudioFile or DocFile to
     * match the type, and a mismatch throws ClassCastException to the caller, since there is no
     * catch here. Picker types without a branch give an empty list, so nothing launches.
     */
    fun sendAttachmentFromPicker(
        message: String,
        pickerType: MediaType2,
        result: ArrayList<*>,
        quotedMessage: QuotedMessage?
    ) {
        val mediaCaptionArray = ArrayList<MediaDataForCaption>()
        if (pickerType == MediaType2.IMAGE || pickerType == MediaType2.VIDEO
            || pickerType == MediaType2.IMAGE_VIDEO
        ) {
            if (result.size > 0) {
                for (index in result.indices) {
                    val albumFile: AlbumFile = result[index] as AlbumFile
                    if (pickerType == MediaType2.IMAGE) {
                        val mediaDataForCaption = MediaDataForCaption()
                        mediaDataForCaption.setMessageType("image")
                        mediaDataForCaption.setImageUrl(albumFile.getPath())
                        if (albumFile.getCaption() != null) mediaDataForCaption.setCaption(
                            albumFile.getCaption().trim()
                        )
                        if (albumFile.getRawCaption() != null) mediaDataForCaption.setRawCaption(
                            albumFile.getRawCaption().trim()
                        )
                        // toInt narrows the size to an Int, so a Long size above Int.MAX_VALUE
                        // wraps.
                        mediaDataForCaption.setRecordId(albumFile.getSize().toInt())
                        mediaDataForCaption.setSelected(false)
                        mediaDataForCaption.setReady(false)
                        mediaCaptionArray.add(mediaDataForCaption)
                    } else if (pickerType == MediaType2.VIDEO) {
                        val mediaDataForCaption = MediaDataForCaption()
                        mediaDataForCaption.setMessageType("video")
                        mediaDataForCaption.setSelected(false)
                        // Unlike images, videos start with ready set to true, use the thumbnail as
                        // imageUrl and keep the file path as videoUrl.
                        mediaDataForCaption.setReady(true)
                        mediaDataForCaption.setImageUrl(albumFile.getThumbPath())
                        if (albumFile.getCaption() != null) mediaDataForCaption.setCaption(
                            albumFile.getCaption().trim()
                        )
                        mediaDataForCaption.setRecordId(albumFile.getSize().toInt())
                        if (albumFile.getRawCaption() != null) mediaDataForCaption.setRawCaption(
                            albumFile.getRawCaption().trim()
                        )
                        mediaDataForCaption.setVideoUrl(albumFile.getPath())
                        mediaCaptionArray.add(mediaDataForCaption)
                    } else if (pickerType == MediaType2.IMAGE_VIDEO) {
                        // In mixed picks, an index of 2 builds a video item and any other index
                        // builds an image item, with the same fields as the single-type branches.
                        if (albumFile.getIndex() == 2) {
                            val mediaDataForCaption = MediaDataForCaption()
                            mediaDataForCaption.setMessageType("video")
                            mediaDataForCaption.setSelected(false)
                            mediaDataForCaption.setReady(true)
                            mediaDataForCaption.setImageUrl(albumFile.getThumbPath())
                            if (albumFile.getCaption() != null) mediaDataForCaption.setCaption(
                                albumFile.getCaption().trim()
                            )
                            mediaDataForCaption.setRecordId(albumFile.getSize().toInt())
                            if (albumFile.getRawCaption() != null) mediaDataForCaption.setRawCaption(
                                albumFile.getRawCaption().trim()
                            )
                            mediaDataForCaption.setVideoUrl(albumFile.getPath())
                            mediaCaptionArray.add(mediaDataForCaption)
                        } else {
                            val mediaDataForCaption = MediaDataForCaption()
                            mediaDataForCaption.setMessageType("image")
                            mediaDataForCaption.setImageUrl(albumFile.getPath())
                            if (albumFile.getCaption() != null) mediaDataForCaption.setCaption(
                                albumFile.getCaption().trim()
                            )
                            if (albumFile.getRawCaption() != null) mediaDataForCaption.setRawCaption(
                                albumFile.getRawCaption().trim()
                            )
                            mediaDataForCaption.setRecordId(albumFile.getSize().toInt())
                            mediaDataForCaption.setSelected(false)
                            mediaDataForCaption.setReady(false)
                            mediaCaptionArray.add(mediaDataForCaption)
                        }
                    }
                }
            }
        } else if (pickerType == MediaType2.PICK_AUDIO || pickerType == MediaType2.RECORDER) {
            if (result.size > 0) {
                for (index in result.indices) {
                    val audioFile: AudioFile = result[index] as AudioFile
                    val mediaDataForCaption = MediaDataForCaption()
                    mediaDataForCaption.setMessageType("audio")
                    // The picked file's path is its album field, as the picker fills it.
                    mediaDataForCaption.setImageUrl(audioFile.getAlbum())
                    // The audio duration is stored as sentTime and the title as the caption.
                    mediaDataForCaption.setSentTime(audioFile.getDuration())
                    mediaDataForCaption.setCaption(audioFile.getTitle())
                    mediaDataForCaption.setReady(false)
                    mediaCaptionArray.add(mediaDataForCaption)
                }
            }
        } else if (pickerType == MediaType2.DOCUMENTS) {
            if (result.size > 0) {
                for (index in result.indices) {
                    val docFile: DocFile = result[index] as DocFile
                    val mediaDataForCaption = MediaDataForCaption()
                    mediaDataForCaption.setMessageType("document")
                    // Document items take imageUrl from the bucket name, both captions from the
                    // data path, recordId from dateAdded, and the title as both the draft and the
                    // edited caption.
                    mediaDataForCaption.setImageUrl(docFile.getBucketName())
                    if (docFile.getDataPath() != null) mediaDataForCaption.setCaption(
                        docFile.getDataPath().trim()
                    )
                    if (docFile.getDataPath() != null) mediaDataForCaption.setRawCaption(
                        docFile.getDataPath().trim()
                    )
                    mediaDataForCaption.setRecordId(docFile.getDateAdded().toInt())
                    mediaDataForCaption.setDraftText(docFile.getTitle())
                    mediaDataForCaption.setEditedCaption(docFile.getTitle())
                    mediaDataForCaption.setReady(false)
                    mediaCaptionArray.add(mediaDataForCaption)
                }
            }
        } else if (pickerType == MediaType2.GIPHY || pickerType == MediaType2.GIF) {
            if (result.size > 0) {
                for (index in result.indices) {
                    val albumFile: AlbumFile = result[index] as AlbumFile
                    val mediaDataForCaption = MediaDataForCaption()
                    mediaDataForCaption.setMessageType("giphy")
                    mediaDataForCaption.setImageUrl(albumFile.getPath())
                    if (albumFile.getCaption() != null) mediaDataForCaption.setCaption(
                        albumFile.getCaption().trim()
                    )
                    if (albumFile.getRawCaption() != null) mediaDataForCaption.setRawCaption(
                        albumFile.getRawCaption().trim()
                    )
                    mediaDataForCaption.setThumbnail(albumFile.getThumbPath())
                    mediaDataForCaption.setRecordId(albumFile.getSize().toInt())
                    // Giphy items keep the preview URL as localPath and the ratio in the progress
                    // field.
                    mediaDataForCaption.setLocalPath(albumFile.getPreviewUrl())
                    mediaDataForCaption.setProgress(albumFile.getRatio())
                    mediaDataForCaption.setSelected(false)
                    mediaDataForCaption.setReady(false)
                    mediaCaptionArray.add(mediaDataForCaption)
                }
            }
        }

        val fromX = userData.getUserId()
        val date: String = Utilities.getCurrentDateTimeInUTC()
        // One id is shared by the whole batch, "<userId>_<UTC time>", e.g. user 42 gives "42_"
        // followed by the time string.
        val failedMessageId = fromX.toString() + "_" + date
        if (mediaCaptionArray.size > 0) {
            // The new scope on Dispatchers.IO has no tie to viewModelScope, so clearing the view
            // model does not cancel the loop.
            CoroutineScope(Dispatchers.IO).launch(
                block = MediaCaptionLoop(mediaCaptionArray, this, message, quotedMessage, failedMessageId)
            )
        }
        // The flag is cleared right after the launch, before the loop has finished, and also when
        // no item was built.
        NewPreferenceHelper.isMediaPicking = false
    }

    /**
     * Reads only the image bounds, without decoding pixels, then swaps width and height for an
     * EXIF 90 or 270 degree rotation. For example, a 4000x3000 file tagged ROTATE_90 gives
     * Point(3000, 4000). Any exception, such as a null path or unreadable EXIF data, gives
     * Point(0, 0).
     */
    fun getImageSize(filePath: String?): Point {
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            var imageWidth: Int = options.outWidth
            var imageHeight: Int = options.outHeight
            val orientation = ExifInterface(
                filePath!!
            ).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val value: Int = imageWidth
                imageWidth = imageHeight
                imageHeight = value
            }
            Point(imageWidth, imageHeight)
        } catch (e: Exception) {
            e.printStackTrace()
            Point(0, 0)
        }
    }

    fun getImageAspectRatio(filePath: String): Float {
        val size = getImageSize(filePath)
        // A zero height, including the (0, 0) failure case, returns 0 instead of dividing;
        // otherwise 3000x4000, for example, gives 0.75.
        return if (size.y == 0) {
            0f
        } else {
            size.x.toFloat() / size.y.toFloat()
        }
    }

    /**
     * Passes the stored id from loadUserId to getMessagesByDate, takes the id of the final message
     * in the result and hands {"messageId": id} to markMessagesRead. An empty result yields no
     * key, and nothing is sent.
     */
    fun syncMessageIds() {
        if (toRoomId.isEmpty()) return
        val repository = ChatRepository2.getInstance()
        val lastMessageId = NewPreferenceHelper.loadUserId(getApplication<Application>())
        repository.getMessagesByDate(
            toRoomId, "" + lastMessageId
        )
            .map { messageList ->
                buildLastMessageJson(messageList)
            }
            .onErrorReturn { e ->
                logError(e)
                null
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MaybeObserver<JSONObject> {
                override fun onSubscribe(
                    d: Disposable
                ) {
                }

                override fun onSuccess(`object`: JSONObject) {
                    try {
                        if (`object`.has("messageId")) {
                            chatWindowRepository.markMessagesRead(getApplication<Application>(), `object`)
                        }
                    } catch (e: Exception) {
                        logError(e)
                    }
                }

                override fun onError(e: Throwable) {
                    logError(e)
                }

                override fun onComplete() {}
            })
    }


    /**
     * Runs on the calling thread with no scheduler, unlike the Rx queries above.
     */
    fun getLastMessage(): MessageHistory {
        val repository = ChatRepository2.getInstance()
        return repository.getLocalMessage(getRoomId())
    }

    /**
     * Sends a read mark for this one message's id through markMessagesRead rather than sending the
     * message again.
     */
    fun resendMessage(messageHistory: MessageHistory) {
        val list: ArrayList<MessageHistory> = ArrayList<MessageHistory>()
        list.add(messageHistory)
        val `object`: JSONObject = buildLastMessageJson(list)
        if (`object`.has("messageId")) chatWindowRepository.markMessagesRead(getApplication<Application>(), `object`)
    }

    fun getRoomId(): String {
        return toRoomId
    }

    /**
     * Shares the instance lock with onSearchResponse, setSearchPage and buildTypingText, so
     * clearing cannot interleave with an ack thread appending results.
     */
    @Synchronized
    fun clearLocalSearchResults() {
        localSearchResults.clear()
    }

    /**
     * Must run before sendMediaMessage handles a non-giphy type.
     */
    fun setUploadListener(fileUploadListener: FileUploadListener) {
        this.fileUploadListener = fileUploadListener
    }

    /**
     * Emits "get-meet-link" with {"roomId": roomId}, and the Ack hands the reply to
     * onMeetLinkResponse. When disconnected, the link is set to null and a toast error is raised
     * at once with setValue, so this path needs the main thread.
     */
    fun requestMeetLink(roomId: String) {
        try {
            val requestObject: JSONObject = JSONObject()
            requestObject.put("roomId", roomId)
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit(
                    "get-meet-link",
                    requestObject,
                    Ack { args ->
                        onMeetLinkResponse(args)
                    })
            } else {
                meetLinkLiveData.value = null
                errorMutableLiveData.value =
                    ServerException(
                        getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE),
                        ErrorType.ERROR_TOAST
                    )
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * Parses the first ack argument's text with a Gson that has PostProcessingEnabler registered;
     * postValue is used because the Ack callback runs outside the main thread. A failed result
     * posts null and a view-type error.
     */
    fun onMeetLinkResponse(args: Array<out Any?>) {
        Utilities.e("getMeetLink", args[0].toString())
        val gson = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler()).create()
        val meetLinkResult = gson.fromJson(args[0].toString(), MeetLinkResult::class.java)
        if (meetLinkResult.isSuccessful()) {
            meetLinkLiveData.postValue(meetLinkResult)
        } else {
            meetLinkLiveData.postValue(null)
            errorMutableLiveData.postValue(ServerException(
                getApplication<Application>().resources.getString(StringResources.something_went_wrong),
                ErrorType.ERROR_VIEW
            ))
        }
    }

    fun getMeetLinkLiveData(): MutableLiveData<MeetLinkResult?> {
        return meetLinkLiveData
    }

    fun getSearchQuery(): String {
        return searchQuery
    }

    fun setSearchQuery(searchedQuery: String) {
        this.searchQuery = searchedQuery
    }

    fun getSearchErrorLiveData(): MutableLiveData<Throwable> {
        return searchErrorLiveData
    }

    fun getSendErrorLiveData(): MutableLiveData<Throwable> {
        return sendErrorLiveData
    }

    fun getRoomMessage(): Message {
        return mMessage
    }

    fun getSearchActive(): MutableLiveData<Boolean> {
        return searchActive
    }

    /**
     * Turning search off also resets the pending counter and notifies observers on every call;
     * turning it on notifies only when search was off. The double-bang relies on the value set in
     * init.
     */
    fun setSearchActive(active: Boolean) {
        if (!active) {
            resetSearch()
            searchActive.setValue(active)
        } else {
            if (!searchActive.getValue()!!) searchActive.setValue(active)
        }
    }

    fun getPendingCountLive(): LiveData<Int> {
        return pendingCountLive
    }

    /**
     * Synchronized with onSearchResponse so the page and offset change together, e.g. page 3 gives
     * offset 300.
     */
    @Synchronized
    fun setSearchPage(searchPage: Int) {
        this.searchPage = searchPage
        updateSearchOffset(searchPage)
    }

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    fun setLoading(loading: Boolean) {
        loadingState.setValue(loading)
    }

    fun getTypingLiveData(): MutableLiveData<String> {
        return typingText
    }

    fun getTypingVisible(): MutableLiveData<Boolean> {
        return typingVisible
    }

    fun getOnlineLiveData(): MutableLiveData<Boolean> {
        return isOnline
    }

    fun getActiveUsers(): MutableLiveData<List<ActiveUser>> {
        return activeUsers
    }

    fun getChatMessages(): Flow<PagingData<MessageHistory>> {
        return chatMessages
    }

    private fun updateSearchOffset(page: Int) {
        searchOffset = if (page == 0) 0 else page * pageSize
    }

    /**
     * Handles a search Ack reply. Answers whose term differs from the current query are dropped,
     * so late replies to an older query do not mix in. With more pages it advances searchPage and
     * the offset and requests the next page with the same query; on the last page it posts a copy
     * of everything collected. For example, 250 hits with pageSize 100 take pages 0, 1 and 2 at
     * offsets 0, 100 and 200, then post 250 messages.
     */
    @Synchronized
    fun onSearchResponse(
        query: String,
        args: Array<out Any?>
    ) {
        val gson = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler()).create()
        val jsonResponse = args[0].toString()
        Utilities.e("EVENT_SEARCH_MESSAGE", jsonResponse)
        val searchResult = gson.fromJson(
            jsonResponse,
            SearchResponse::class.java
        )

        // The results case compares the term inside data, while the empty case below compares the
        // response's top-level search term.
        if (searchResult.hasResults()) {
            if (getSearchQuery() == searchResult.getData().getSearchTerm()) {
                hasMore = searchResult.getPage().hasMore()
                searchTotalCount = searchResult.getPage().getTotal()
                localSearchResults.addAll(searchResult.getData().getMessages())
                Utilities.e("EVENT_SEARCH_MESSAGE", "localSearchedMessageList:" + localSearchResults.size)
                if (searchResult.getPage().hasMore()) {
                    updateSearchOffset(++searchPage)
                    searchMessages(query)
                } else {
                    searchResults.postValue(ArrayList(localSearchResults))
                }
            }
        } else if (getSearchQuery() == searchResult.getSearchTerm()) {
            // The answer comes on the socket's thread.
            searchErrorLiveData.postValue(ServerException(
                getApplication<Application>().resources.getString(StringResources.no_search_message_available_in_room),
                ErrorType.ERROR_TOAST
            ))
        }
    }

    fun getSearchResults(): MutableLiveData<List<MessageHistory>> {
        return searchResults
    }

    /**
     * Emits "online-users" with a payload such as {"userIds":[3,8]}. When the socket is
     * disconnected, nothing is emitted and no error is reported, unlike requestMeetLink.
     */
    fun requestOnlineUsers(userIdList: List<Int>) {
        try {
            val socket = SocketManager.getSocket()
            if (socket.connected()) {
                socket.emit(
                    "online-users",
                    buildUserIdsJson(userIdList),
                    Ack { args ->
                        onActiveUsersResponse(args)
                    }
                )
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * A failed result changes nothing; success posts the list from the Ack thread.
     */
    fun onActiveUsersResponse(args: Array<out Any?>) {
        val gson = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler()).create()
        val result = gson.fromJson(args[0].toString(), ActiveUserListResult::class.java)
        if (result.isSuccessful()) {
            activeUsers.postValue(result.getActiveUsers())
        }
    }

    /**
     * The local typingText shadows the LiveData field, so this method only returns a string and
     * publishes nothing. Values follow insertion order: firstName is the last inserted name, and
     * secondName is the one before it, set only when exactly two users are typing. Group rooms
     * build one of three texts by count; other rooms show the chat_typing string plus "..." for
     * any count.
     */
    @Synchronized
    fun buildTypingText(): String {
        var typingText = ""
        var showTyping = false
        if (typingUsers.size > 0) {
            val usersTypingArray = ArrayList<String>(
                typingUsers.values
            )
            var firstName = ""
            var secondName = ""
            if (usersTypingArray.size > 0) firstName =
                usersTypingArray[usersTypingArray.size - 1]
            if (usersTypingArray.size == 2) secondName =
                usersTypingArray[usersTypingArray.size - 2]
            if (mMessage.getRoomType().equals(
                    "group",
                    true
                )
            ) {
                if (usersTypingArray.size > 0) {
                    // One typer, e.g. "Ann", gives "Ann" followed by the is_typing string. Two
                    // pass firstName and secondName plus are_typing into the "and" format string.
                    // Three or more give the count, e.g. "3 ", then the people and are_typing
                    // strings.
                    if (usersTypingArray.size == 1) {
                        showTyping = true
                        typingText = firstName + getApplication<Application>().getString(StringResources.is_typing)
                    } else if (usersTypingArray.size == 2) {
                        showTyping = true
                        typingText = getApplication<Application>().getString(
                            StringResources.and,
                            firstName,
                            secondName + getApplication<Application>().getString(StringResources.are_typing)
                        )
                    } else if (usersTypingArray.size > 2) {
                        showTyping = true
                        typingText = (usersTypingArray.size.toString() + " "
                                + getApplication<Application>().getString(StringResources.people)
                                + getApplication<Application>().getString(StringResources.are_typing))
                    }
                }
            } else {
                showTyping = true
                typingText =
                    ((getApplication<Application>().getString(StringResources.chat_typing)) + "...")
            }
        }
        if (!showTyping) {
            typingText = ""
        }
        if (TextUtils.isEmpty(typingText))
            typingText = ""
        return typingText
    }

    /**
     * Emits "search-message" with the current page payload. The Ack calls onSearchResponse, which
     * may call this again for the next page. When disconnected, it raises a toast error through
     * setValue.
     */
    fun searchMessages(query: String) {
        val socket: Socket = SocketManager.getSocket()
        if (socket.connected()) {
            val searchObject = buildSearchJson(query)
            Utilities.e("EVENT_SEARCH_MESSAGE", searchObject.toString())
            socket.emit(
                "search-message",
                searchObject,
                Ack { args ->
                    onSearchResponse(query, args)
                }
            )
        } else {
            searchErrorLiveData.value = ServerException(
                getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE),
                ErrorType.ERROR_TOAST
            )
        }
    }

    /**
     * For example, term "hi" on page 2 sends
     * {"searchTerm":"hi","from":200,"roomId":"r1","size":100,"page":2}. "from" is whatever
     * searchOffset holds, so the page must be set first.
     */
    private fun buildSearchJson(searchTerm: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("searchTerm", searchTerm)
        jsonObject.put("from", searchOffset)
        jsonObject.put("roomId", getRoomId())
        jsonObject.put("size", pageSize)
        jsonObject.put("page", searchPage)
        return jsonObject
    }

    /**
     * Asks the repository for the latest message date of the given room.
     */
    fun updateRoomStatus(roomId: String) {
        chatWindowRepository.fetchLatestMessageDate(getApplication<Application>(), roomId)
    }

    /**
     * messageId is a one-element array here, unlike the plain string in the reaction payloads. The
     * status flag goes both into isPin and to the repository call, along with the message.
     */
    fun pinMessage(messageHistory: MessageHistory, status: Boolean) {
        val jsonObject = JSONObject()
        val mArray = JSONArray()
        mArray.put(messageHistory.getId())
        jsonObject.put("messageId", mArray)
        jsonObject.put("roomId", messageHistory.getRoomId())
        jsonObject.put("isPin", status)
        chatWindowRepository.pinMessage(jsonObject, status, messageHistory)
    }

    fun reactToMessage(messageHistory: MessageHistory, react: String) {
        val `object`: JSONObject = buildReactionJson(messageHistory, react)
        chatWindowRepository.reactToMessage(`object`, messageHistory)
    }

    /**
     * Builds a payload such as {"messageId":"m1","userId":42,"roomId":"r1","reaction":"like"},
     * with the user id converted by toInt.
     */
    private fun buildReactionJson(
        messageHistory: MessageHistory,
        reaction: String
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageHistory.getId())
        jsonObject.put("userId", userData.getUserId().toInt())
        jsonObject.put("roomId", messageHistory.getRoomId())
        jsonObject.put("reaction", reaction)
        return jsonObject
    }

    /**
     * Failures while building or sending are logged with their message only.
     */
    fun removeReaction(messageId: String, removedReaction: String) {
        try {
            val `object`: JSONObject = buildRemoveReactionJson(messageId, removedReaction)
            chatWindowRepository.removeReaction(`object`)
        } catch (e: Exception) {
            Utilities.e("removeReaction", e.message)
        }
    }

    /**
     * Uses the current room id, not the message's own room as buildReactionJson does.
     */
    private fun buildRemoveReactionJson(msgId: String, emoji: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("messageId", msgId)
        jsonObject.put("userId", userData.getUserId().toInt())
        jsonObject.put("roomId", getRoomId())
        jsonObject.put("reaction", emoji)
        return jsonObject
    }

    /**
     * Returns the repository's LiveData count for the room and addedOn date.
     */
    fun getDeletedMessagesCount(roomId: String, addedOn: String): LiveData<Int> {
        return chatWindowRepository.getMessageCount(getApplication<Application>(), roomId, addedOn)
    }

    /**
     * Runs inside loadUrlPreview's map on the io thread. An invalid model becomes a
     * ServerException carrying the server's message, which ends that request in its empty onError.
     */
    internal fun applyAdd(model: BaseModel<UrlPreview>): UrlPreview {
        if (!model.isValid()) {
            throw ServerException(model.getMessage())
        }
        return model.getData()
    }

    /**
     * These callbacks are accepted and ignored here, like onRemoveReaction and
     * onUserStatusChanged.
     */
    override fun onDisconnect(vararg args: Any?) {}
    override fun onNewMessage(vararg args: Any?) {}
    override fun onAddReaction(vararg args: Any?) {}
    override fun onDataReceived(vararg args: Any?) {}
    override fun onPinMessage(vararg args: Any?) {}
    override fun onConnectError(vararg args: Any?) {}
    override fun onReadMessageUpdate(vararg args: Any?) {}
    override fun onMessageEdited(vararg args: Any?) {}
    override fun onMessageDeleted(vararg args: Any?) {}
    override fun onReconnecting(vararg args: Any?) {}
    // ChatRepository2 calls onPing when a history request was answered, onStop when a request was
    // refused (not permitted) and onStart when the user is not a participant of the room.
    override fun onPing() {
        // postValue lets the repository call this from any thread; observers see false later on
        // the main thread.
        typingVisible.postValue(false)
    }

    override fun onStop() {
        // Posts false through postValue, so the call may come from outside the main thread.
        isOnline.postValue(false)
    }

    /**
     * Deletes this room's local messages through ChatRepository and ends loading; setLoading uses
     * setValue, so this callback needs the main thread.
     */
    override fun onStart() {
        try {
            val repository = ChatRepository.getInstance()
            repository.deleteMessage(getApplication<Application>(), toRoomId)
            setLoading(false)
        } catch (e: Exception) {
            logError(e)
        }
    }

    override fun onUserStatusChanged(vararg args: Any?) {
    }

}
