/*
 * Serves the chat list screen: it sends socket requests and a user search by name, and stores
 * messages locally, exposing each outcome as LiveData for the UI. Building it runs
 * refreshChatList, which takes the shared ChatRepository2, makes this view model that repository's
 * chat listener and registers its listeners, so socket events reach the SocketEventListener
 * methods below. The six socket requests are emitted only while the socket reports connected. Each
 * Ack reply is parsed with Gson in a companion helper, which then posts to a LiveData field, posts
 * to errorMutableLiveData or updates ChatRepository. Selected users and messages live in plain
 * collections that the getters hand out directly, so the UI changes them in place.
 */
package app.chat.viewmodel

import android.app.Application
import android.content.Context
import android.os.Parcel
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import app.upload.HubApi
import app.upload.GsonProvider
import app.upload.LoadingState2
import app.interaction2.InteractionDetailsViewModel
import app.rx.DisposableManager
import com.github.nkzawa.socketio.client.Ack
import com.google.gson.GsonBuilder
import com.cybenex.base.BaseModel
import com.cybenex.base.model.UserData
import com.cybenex.hechat.activities.InternalShareActivity
import com.cybenex.hechat.models.ActiveUser
import com.cybenex.hechat.models.ActiveUserListResult
import com.cybenex.hechat.models.ChatListMessages
import com.cybenex.hechat.models.ForwardedMessage
import com.cybenex.hechat.models.ForwardedMessageListResult
import com.cybenex.hechat.models.HideChatThread
import com.cybenex.hechat.models.HideChatThreadResult
import com.cybenex.hechat.models.SendMessageToMultipleResult
import com.cybenex.hechat.new_models.Attachment
import com.cybenex.hechat.new_models.GroupDetailResult
import com.cybenex.hechat.new_models.GroupDetails
import com.cybenex.hechat.new_models.InternalShare
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.hechat.new_models.Room
import com.cybenex.hechat.new_models.RoomResult
import com.cybenex.hechat.new_models.SendMessageResponse
import com.cybenex.network.processapi.PostProcessingEnabler
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.util.Utilities
import app.error.ErrorEvent
import app.error.ErrorType
import app.error.ServerException
import app.chat.RoomJoinEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import events.SocketEventListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import chat.ChatRepository
import chat.ChatRepository2
import app.resources3.StringResources
import app.chat.socket.SocketManager

class ChatListViewModel(application: Application): InteractionDetailsViewModel(application), SocketEventListener {

    /**
     * Assigned in refreshChatList and used by updateForwardedHistories and shareInternally to
     * store and send messages; being lateinit, reading it before refreshChatList has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatWindowRepository: ChatRepository2

    /**
     * Starts false, so type-2 refresh events delete stored messages until
     * setRefreshSuspended(true) is called.
     */
    private var refreshSuspended: Boolean = false
    /**
     * Written only by mapUserListResult and only when the result carries a page; without a page it
     * keeps its previous value.
     */
    private var admin = false

    /**
     * The listener is set before registerListeners, so events go to this instance once listening
     * starts. A later call from another instance overwrites chatListener on the shared repository,
     * and reset runs last each time.
     */
    fun refreshChatList() {
        chatWindowRepository =
            ChatRepository2.getInstance()
        chatWindowRepository.chatListener = this
        chatWindowRepository.registerListeners()
        chatWindowRepository.reset()
    }

    fun getGroupDetails(): MutableLiveData<GroupDetails?> {
        return groupDetails
    }

    /**
     * Copies each active user's online flag onto the individual chat row whose otherUserId
     * matches, then writes the whole list back. Example: rows for users 7 and 9 with activeUserIds
     * holding only 9 (online true) change only the row for 9; group rows and unmatched rows keep
     * their isOnline.
     */
    fun updateActiveUsers(context: Context, activeUserIds:List<ActiveUser>) {
        val chatList = getCurrentChatList(context)
        for(item in chatList) {
            if(item != null && !item.roomType.equals("group", ignoreCase = true)) {
                val activeUser = activeUserIds.find {
                    it.id == item.otherUserId
                }
                if(activeUser != null) {
                    // indexOf finds the row by equality and returns the first equal element.
                    chatList.get(chatList.indexOf(item)).isOnline = activeUser.online
                }
            }
        }

        // Saves the list through ChatRepository even when no row changed.
        ChatRepository.getInstance().saveMessages(context, chatList)
    }

    fun getCurrentChatList(context: Context): List<Message> {
        return ChatRepository.getInstance().getCurrentChatList(context)
    }

    fun isAdmin() = admin

    /**
     * Static helpers that take the view model as an argument and turn a network or socket result
     * into updates on that instance.
     */
    companion object {

        /**
         * A valid result sets the admin flag (read by canLoadMore) from the page's hasMore value and marks rows as
         * selected. Rows whose roomId matches a message picked in InternalShareActivity
         * (case-insensitive) are marked, and so are rows equal to an entry in selectedUsers.
         */
        private fun mapUserListResult(interactionDetailsViewModel: ChatListViewModel,  baseModel: BaseModel<List<UserData>>): List<UserData> {
            if(baseModel.isValid) {
                baseModel.page?.let {
                    interactionDetailsViewModel.admin = it.hasMore()
                }
                // getSelectedMessages is read again on every call, and each result row is compared
                // with every selected message, so the work grows with rows times selections.
                if(InternalShareActivity.getSelectedMessages() != null && InternalShareActivity.getSelectedMessages().isNotEmpty()) {
                    for(x in baseModel.data.indices) {
                        for(y in InternalShareActivity.getSelectedMessages()) {
                            if(baseModel.data[x].roomId != null && baseModel.data[x].roomId.equals(y.roomId, ignoreCase = true)) {
                                baseModel.data[x].selected = true
                            }
                        }
                    }
                }
                if(interactionDetailsViewModel.selectedUsers.isNotEmpty()) {
                    for(x in baseModel.data.indices) {
                        // contains uses UserData equality, so whether a row counts as already
                        // picked depends on how UserData defines equals.
                        if(interactionDetailsViewModel.selectedUsers.contains(baseModel.data[x])){
                            baseModel.data[x].selected = true
                        }
                    }
                }
                return baseModel.data
            }
            else {
                // Thrown inside map in fetchChatMessages, so onErrorReturn catches it and
                // onUserListError wraps it in an ErrorEvent of type ERROR_TOAST; the ERROR_VIEW
                // type given here is not the one the UI receives.
                throw ServerException(interactionDetailsViewModel.getApplication<Application>().resources.getString(StringResources.no_user_matched), ErrorType.ERROR_VIEW)
            }
        }

        /**
         * Uses setValue, so it must run on the main thread; in fetchChatMessages it sits after
         * observeOn(mainThread), which meets that rule.
         */
        private fun onUserListError(interactionDetailsViewModel: ChatListViewModel, throwable: Throwable): List<UserData> {
            interactionDetailsViewModel.errorMutableLiveData.value = ErrorEvent(throwable, ErrorType.ERROR_TOAST)
            // The empty list becomes the stream's last item, so userListObserver sets userList to
            // empty after an error.
            return ArrayList()
        }

        /**
         * Called from doOnComplete, which sits upstream of observeOn and so runs on the io thread;
         * postValue moves the state to the main thread.
         */
        private fun onLoadComplete(interactionDetailsViewModel: ChatListViewModel) {
            interactionDetailsViewModel.statusMutableLiveData.postValue(LoadingState2.LOADING_COMPLETED)
        }

        /**
         * Handles the get-room Ack. On success it sets the first room's userId from the request
         * and posts all rooms. A reply that is neither successful nor permitted posts false to
         * roomNotFound, and one that fails but is permitted posts nothing.
         */
        private fun onRoomResult(
            jsonInput:JSONObject,
            interactionDetailsViewModel: ChatListViewModel,
            objects: Array<Any?>
        ) {
            try {
                Utilities.e("Get Room", objects[0].toString())
                val roomResult = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler())
                    .create().fromJson(objects[0].toString(), RoomResult::class.java)
                if(roomResult.isSuccessful) {
                    Utilities.e("isAPISuccess", "isAPISuccess")
                    if(roomResult.rooms != null && roomResult.rooms.isNotEmpty() && roomResult.rooms[0] != null) {
                        // Reads the first entry of the request's userId array. If the request has
                        // no such array, getJSONArray throws JSONException, the catch below logs
                        // it and roomList is not updated.
                        roomResult.rooms[0].userId = jsonInput.getJSONArray("userId").getInt(0)
                    }
                    interactionDetailsViewModel.roomList.postValue(roomResult.rooms)
                }else if(!roomResult.isPermitted) {
                    interactionDetailsViewModel.roomNotFound.postValue(false)
                }
            }catch (e:Exception) {
                e.printStackTrace()
                Utilities.Log(e)
            }
        }

        /**
         * Parses the hide-chat-thread Ack and posts its data, or a generic message as a toast
         * error when isSuccessful is false.
         */
        private fun onHideChatThreadResult(interactionDetailsViewModel: ChatListViewModel, objects: Array<Any?>) {
            Utilities.e("Delete Group", objects[0].toString())
            val hideChatThreadResult = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler())
                .create().fromJson(objects[0].toString(), HideChatThreadResult::class.java)
            if(hideChatThreadResult.isSuccessful) {
                interactionDetailsViewModel.hideChatThreadResult.postValue(hideChatThreadResult.data)
            }else{
                interactionDetailsViewModel.errorMutableLiveData.postValue(ServerException(interactionDetailsViewModel.getApplication<Application>().resources.getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST))
            }
        }

        /**
         * A failed reply posts nothing, so activeUsers keeps its last list.
         */
        private fun onOnlineUsersResult(interactionDetailsViewModel: ChatListViewModel, objects: Array<Any?>) {
            val activeUserListResult = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler())
                .create().fromJson(objects[0].toString(), ActiveUserListResult::class.java)
            if(activeUserListResult.isSuccessful) {
                interactionDetailsViewModel.activeUsers.postValue(activeUserListResult.activeUsers)
            }
        }

        /**
         * An invalid reply posts an ERROR_VIEW error, whereas the hide and pin replies post
         * ERROR_TOAST.
         */
        private fun onGroupInfoResult(interactionDetailsViewModel: ChatListViewModel, objects: Array<Any?>) {
            Utilities.e("Group-Info", objects[0].toString())
            val groupDetailResult = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler())
                .create().fromJson(objects[0].toString(), GroupDetailResult::class.java)
            if(groupDetailResult.isValid)
                interactionDetailsViewModel.groupDetails.postValue(groupDetailResult.data)
            else{
                interactionDetailsViewModel.errorMutableLiveData.postValue(
                    ServerException(
                        interactionDetailsViewModel.getApplication<Application>().resources.getString(
                            StringResources.something_went_wrong),
                        ErrorType.ERROR_VIEW))
            }
        }

        /**
         * On success only the local flag for roomId changes, through ChatRepository.setMessageFlag
         * with the pinned value captured at request time, and no LiveData is posted. A reply
         * carrying errors shows the first error's toString; one with neither shows the generic
         * message. Exceptions are only logged.
         */
        private fun onPinRoomResult(
            interactionDetailsViewModel: ChatListViewModel,
            pinned: Boolean,
            roomId:String,
            objects: Array<Any?>
        ) {
            try {
                Utilities.e("Pin Room", objects[0].toString())
                val sendMessageResponse = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler())
                    .create().fromJson(objects[0].toString(), SendMessageResponse::class.java)
                if(sendMessageResponse.hasNoErrors()) {
                    ChatRepository.getInstance().setMessageFlag(interactionDetailsViewModel.getApplication<Application>(), pinned, roomId)
                } else if (sendMessageResponse.errors != null && sendMessageResponse.errors.size > 0) {
                    interactionDetailsViewModel.errorMutableLiveData.postValue(
                        ServerException(sendMessageResponse.errors[0].toString(), ErrorType.ERROR_TOAST))
                } else {
                    interactionDetailsViewModel.errorMutableLiveData.postValue(
                        ServerException(
                            interactionDetailsViewModel.getApplication<Application>().resources.getString(
                                StringResources.something_went_wrong),
                            ErrorType.ERROR_TOAST))
                }
            } catch (exception:Exception) {
                Utilities.Log(exception)
            }
        }

        private fun onForwardMessageResult(
            interactionDetailsViewModel: ChatListViewModel,
            jsonObject: Pair<JSONObject, List<MessageHistory?>?>,
            forwardToUsers: List<Message>,
            objects: Array<Any?>
        ) {
            Utilities.e("forwardMessageList", objects[0].toString())
            // The reply's data lists the server's forwarded entries, and updateForwardedHistories
            // matches them to local copies by localMessageId.
            val forwardedMessageListResult = GsonBuilder().registerTypeAdapterFactory(PostProcessingEnabler()).create().fromJson(objects[0].toString(), ForwardedMessageListResult::class.java)
            if(forwardedMessageListResult.isValid) {
                interactionDetailsViewModel.forwardStatus.postValue(true)
                // The pair's second item is the list of copies that buildForwardPayload creates
                // with non-null elements, so the cast drops only the declared nullability.
                val list = jsonObject.second as List<MessageHistory>
                interactionDetailsViewModel.updateForwardedHistories(list, forwardToUsers, forwardedMessageListResult.data)
            } else{
                interactionDetailsViewModel.forwardStatus.postValue(false)
            }
        }
    }

    /**
     * Cached in viewModelScope, so every collector shares the loaded pages for as long as this
     * view model lives.
     */
    val chatListPaged = ChatRepository.getInstance().pagedMessages(application).cachedIn(viewModelScope)
    /**
     * errorLiveData and errorLiveData2 both return the errorMutableLiveData inherited from the
     * parent view model.
     */
    val errorLiveData: MutableLiveData<Throwable>
        get() = errorMutableLiveData
    private val sendMessageResult = MutableLiveData<SendMessageToMultipleResult>()
    private val messageSentStatus = MutableLiveData<RoomJoinEvent>()
    private val hideChatThreadResult = MutableLiveData<HideChatThread>()
    private val activeUsers = MutableLiveData<List<ActiveUser>>()
    private val chatListMessages = MutableLiveData<ChatListMessages>()
    internal val userList = MutableLiveData<List<UserData>>()
    val roomList = MutableLiveData<ArrayList<Room>>()
    private val groupDetails = MutableLiveData<GroupDetails?>()
    private val roomNotFound = MutableLiveData<Boolean>()
    private val multiSelectEnabled = MutableLiveData<Boolean>()
    private var chatOpenState = MutableLiveData<Boolean>()
    private val unreadCount = MutableLiveData<Int>()
    private val showUnreadMessage = MutableLiveData<Boolean>()
    /**
     * The same object as errorLiveData.
     */
    val errorLiveData2: MutableLiveData<Throwable>
        get()  = errorMutableLiveData
    /**
     * Taken once at construction from ChatRepository and returned as is by getLiveChatList.
     */
    private var chatList: LiveData<List<Message>> = ChatRepository.getInstance().getMessages(application)
    private val forwardStatus = MutableLiveData<Boolean>()
    val status: MutableLiveData<LoadingState2> get() = statusMutableLiveData
    private var refreshTrigger = MediatorLiveData<Any>()
    private var chatListItems: List<ChatListMessages> = ArrayList()
    /**
     * Users picked in search results. mapUserListResult marks rows found here on every new result,
     * so a pick survives a new page or search.
     */
    private val selectedUsers = ArrayList<UserData>()
    /**
     * getSelectedMessages returns this set itself, so callers add and remove entries directly.
     */
    private val selectedMessages = HashSet<Message>()

    /**
     * refreshChatList runs here, so chatWindowRepository is set before any method uses it. The
     * multi-select flag starts at false, which setMultiSelectEnabled depends on.
     */
    init {
        refreshChatList()
        multiSelectEnabled.value = false
    }

    /**
     * Receives the search result on the main thread and sets userList with setValue. onError runs
     * only if onErrorReturn's own function throws, because every other error has already become an
     * empty list.
     */
    private val userListObserver = object : Observer<List<UserData>> {
        override fun onSubscribe(d:Disposable) {}

        override fun onNext(heUserData: List<UserData>) {
            userList.value = heUserData
        }

        override fun onError(e:Throwable) {
            logError(e)
        }

        override fun onComplete() {}
    }

    /**
     * Matches each local copy to the server's entry by localMessageId; a match takes the server
     * id, the sentDate and status 0. Every copy is then stored, matched or not, so unmatched
     * copies keep the values set in buildForwardPayload. An exception ends the loop and leaves the
     * remaining copies unstored.
     */
    fun updateForwardedHistories(forwardedList:List<MessageHistory>, forwardToUsers:List<Message>, forwardedMessages:List<ForwardedMessage>) {
        try {
            val forwardedMesageList = ArrayList<MessageHistory>()
            for(history in forwardedList) {
                val forwardedMessage = forwardedMessages.find{
                    it.localMessageId == history.localMessageId
                }
                if(forwardedMessage != null) {
                    history.id = forwardedMessage.id
                    history.sentDate = forwardedMessage.sentDate
                    history.status = 0
                }
                chatWindowRepository.addChatMessage(getApplication<Application>(), history)
                forwardedMesageList.add(history)
            }
        } catch (exception:Exception) {
            logError(exception)
        }
    }

    /**
     * While suspended, onChatRefresh keeps the room's stored messages instead of removing
     * them.
     */
    fun setRefreshSuspended(refreshSuspend:Boolean) {
        refreshSuspended = refreshSuspend
    }

    @Throws(Exception::class)
    fun addSelectedUser(user:UserData) {
        // No duplicate check, so the same user can be added twice; ArrayList.remove in
        // removeSelectedUser removes only one occurrence.
        selectedUsers.add(user)
    }

    @Throws(Exception::class)
    fun removeSelectedUser(userData: UserData?) {
        // The guard skips the !! on an empty list, so a null argument throws NullPointerException
        // only while users are selected.
        if (selectedUsers.isNotEmpty()) {
            selectedUsers.remove(userData!!)
        }

    }
    /**
     * Gets the maps produced by onTyping and onStopTyping: a non-empty HashMap is set on
     * typingStatusLiveData, and an empty map or any other value is ignored.
     */
    private val errorObserver = object : Observer<Any> {
        override fun onSubscribe(d:Disposable) {}

        override fun onNext(o:Any) {
            if(o is HashMap<*, *> && o.size > 0) {
                // The cast is unchecked; at runtime nothing verifies that keys and values are
                // Strings.
                typingStatusLiveData.value = o as HashMap<String, String>
            }
        }

        override fun onError(e:Throwable) {
            logError(e)
        }

        override fun onComplete() {}
    }
    internal val typingStatusLiveData = MutableLiveData<HashMap<String, String>>()
    /**
     * A LinkedHashMap, so rooms keep the order in which they were added. It is passed to the
     * typing mappers in onTyping and onStopTyping, and removeTypingRoom deletes from it directly.
     */
    internal val roomTypingMap: HashMap<String, String> = LinkedHashMap()

    fun getTypingStatusLiveData(): MutableLiveData<HashMap<String, String>> {
        return typingStatusLiveData
    }

    fun removeTypingRoom(roomId: String) {
        roomTypingMap.remove(roomId)
    }

    /**
     * When disconnected it sets the connection error with setValue, so callers must be on the main
     * thread. The reply is handled by onGroupInfoResult, which uses postValue and so may run off
     * the main thread.
     */
    fun fetchGroupInfo(jsonObject: JSONObject) {
        try {
            if(SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("group-info", jsonObject, Ack {
                    objects -> onGroupInfoResult(this@ChatListViewModel, objects)
                })
            } else{
                errorMutableLiveData.value = ServerException(getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_TOAST)
            }
        }catch(e:Exception) {
            logError(e)
        }
    }

    /**
     * Same connection check and error path as fetchGroupInfo; the Ack goes to
     * onHideChatThreadResult.
     */
    fun hideChatThread(jsonObject: JSONObject, roomId: String) {
        try {
            Utilities.e("hide Chat Thread", jsonObject.toString())
            if(SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("hide-chat-thread", jsonObject, Ack {
                    objects ->
                    onHideChatThreadResult(this@ChatListViewModel, objects)})
            }else{
                errorMutableLiveData.value = ServerException(getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_TOAST)
            }
        }catch (e:Exception) {
            logError(e)
        }
    }

    /**
     * Returns the live list when it has entries but a new empty list otherwise, so adding to an
     * empty result does not select anyone.
     */
    @Throws(Exception::class)
    fun getSelectedUsers(): ArrayList<UserData> {
        return if(selectedUsers.isNotEmpty()) {
            selectedUsers
        }else{
            ArrayList()
        }
    }

    fun getHideChatThreadResult():MutableLiveData<HideChatThread> {
        return hideChatThreadResult
    }

    fun getActiveUsers(): MutableLiveData<List<ActiveUser>> {
        return activeUsers
    }

    /**
     * Unlike fetchGroupInfo, hideChatThread and forwardMessages, a disconnected socket is skipped
     * with no error shown.
     */
    fun fetchOnlineUsers(userIdList:List<Int>) {
        try {
            if(SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("online-users", buildOnlineUsersJson(userIdList), Ack {
                    objects -> onOnlineUsersResult(this@ChatListViewModel, objects)
                })
            }
        }catch (e:Exception) {
            logError(e)
        }
    }

    @Throws(JSONException::class)
    fun buildOnlineUsersJson(userIdList:List<Int>):JSONObject {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for(id in userIdList) {
            jsonArray.put(id)
        }
        jsonObject.put("userIds", jsonArray)
        return jsonObject
    }

    fun getLiveChatList(): LiveData<List<Message>> {
        return chatList
    }

    /**
     * doOnSubscribe passes the subscription to LoadingIndicatorAction, built with page and this
     * view model. The request runs on io, and map and onErrorReturn run on the main thread before
     * userListObserver. doOnComplete is upstream of onErrorReturn, so LOADING_COMPLETED is posted
     * only when the request itself completes, not after an error.
     */
    fun fetchChatMessages(text: String, page: Int) {
        val alertLoadingIndicatorFunction = LoadingIndicatorAction(page, this)
        HubApi.getInstance().fetchUsersByName(page, text)
            .doOnSubscribe{
                alertLoadingIndicatorFunction.invoke(it)
            }.doOnComplete{
                onLoadComplete(this@ChatListViewModel)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map{
                mapUserListResult(this@ChatListViewModel, it)
            }.onErrorReturn{
                onUserListError(this@ChatListViewModel, it)
            }.subscribe(userListObserver)
    }

    /**
     * The request object is also passed to onRoomResult, which reads its userId array; a
     * disconnected socket is skipped without an error.
     */
    fun fetchRoom(jsonObject: JSONObject) {
        try {
            Utilities.e("Get Room Request", jsonObject.toString())
            if(SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("get-room", jsonObject, Ack {
                        objects ->
                    onRoomResult(jsonObject, this@ChatListViewModel, objects)
                })
            }
        }catch (e:Exception) {
            logError(e)
        }
    }

    /**
     * There is no else branch or catch, so nothing is sent or shown when offline. pinned and
     * roomId are captured for the reply handler, which updates the local flag.
     */
    fun pinRoom(inputJSON: JSONObject, pinned: Boolean, roomId: String) {
        if(SocketManager.getSocket().connected()) {
            Utilities.e("Pin Room Request", inputJSON.toString())
            SocketManager.getSocket().emit("pin-room", inputJSON, Ack {
                    objects ->
                onPinRoomResult(this@ChatListViewModel, pinned, roomId, objects)
            })
        }
    }

    /**
     * The emitted JSON is the first item of the built pair, and the copies in the second item go
     * with it to onForwardMessageResult. The selectedUsers parameter hides the field of the same
     * name and holds target chat rows, not UserData.
     */
    fun forwardMessages(messages: List<MessageHistory>, selectedUsers: List<Message>) {
        try {
            val jsonObject = buildForwardPayload(messages, selectedUsers)
            if(SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("forward-message", jsonObject.first, Ack {
                        objects ->
                    onForwardMessageResult(this@ChatListViewModel, jsonObject, selectedUsers, objects)
                })
            } else {
                errorMutableLiveData.value = ServerException(getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_TOAST)
            }
        } catch (e:Exception) {
            logError(e)
        }
    }

    public override fun onStart() {
    }

    /**
     * Reads args[0] as JSON shaped {"data":{"type":..,"roomId":..}}. Example: type 2 with roomId
     * "r1" deletes the stored messages of r1 unless refresh is suspended, and any other type is
     * ignored. A missing field throws JSONException, which is logged.
     */
    public override fun onChatRefresh(vararg args:Any?) {
        Utilities.d("onRefreshChatList", "onRefreshChatList triggered listing")
        try {
            args[0]?.let{
                val jsonObj = JSONObject(it.toString())
                val jsonObject = jsonObj.getJSONObject("data")
                val op = jsonObject.getInt("type")
                val roomId = jsonObject.getString("roomId")
                if(op == 2 && !refreshSuspended) {
                    ChatRepository.getInstance().deleteMessage(getApplication<Application>(), roomId)
                }
            }
        }catch (e:Exception) {
            logError(e)
        }
    }


    public override fun onConnect(vararg args:Any?) {
    }


    public override fun onDisconnect(vararg args:Any?) {
    }

    public override fun onConnectError(vararg args:Any?) {
    }


    public override fun onReconnecting(vararg args:Any?) {
    }


    public override fun onFailure(throwable:Throwable?) {
    }


    public override fun onDataReceived(vararg args:Any?) {
    }


    public override fun onNewMessage(vararg args:Any?) {
    }


    public override fun onMessageEdited(vararg args:Any?) {
    }


    /**
     * RoomRemovalHandler maps roomTypingMap, and both subscribeOn and observeOn use the main
     * thread. The mapper therefore changes the map on the main thread whatever thread delivered
     * the event, and the work runs after this method returns.
     */
    public override fun onStopTyping(vararg args:Any?) {
        Utilities.e("onTyping ChatListing", args[0].toString())
        val mapTypingFunction = RoomRemovalHandler(args, this)
        Observable.just(roomTypingMap)
            .map(mapTypingFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(errorObserver)
    }

    public override fun onMessageDeleted(vararg args:Any?) {
    }

    public override fun onReadMessageUpdate(vararg args:Any?) {

    }

    public override fun onPinMessage(vararg args:Any?) {

    }


    public override fun onAddReaction(vararg args:Any?) {

    }


    public override fun onRemoveReaction(vararg args:Any?) {

    }

    public override fun onUserStatusChanged(vararg args:Any?) {

    }


    /**
     * Same pipeline as onStopTyping, but RoomUserMapper does the mapping, so adding and removing
     * typing rooms both happen on the main thread.
     */
    public override fun onTyping(vararg args:Any?) {
        Utilities.e("onTyping ChatListing", args[0].toString())
        val mapTypingFunction = RoomUserMapper(args, this)
        Observable.just(roomTypingMap)
            .map(mapTypingFunction)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(errorObserver)
    }

    public override fun onThreadError(throwable:Throwable?, thread:String?) {

    }

    public override fun onStop() {

    }

    public override fun onPing() {

    }

    fun getMessageSentStatus():MutableLiveData<RoomJoinEvent> {
        return messageSentStatus
    }

    /**
     * Disabling always writes false. Enabling writes true only when the current value is false, so
     * repeated enables do not notify observers again. The !! relies on init having set false.
     */
    fun setMultiSelectEnabled(multiSelectEnabled:Boolean) {
        if(!multiSelectEnabled) {
            this.multiSelectEnabled.value = multiSelectEnabled
        }else {
            val enabled = this.multiSelectEnabled.value
            if(!enabled!!) {
                this.multiSelectEnabled.value = multiSelectEnabled
            }
        }
    }

    fun getMultiSelectEnabled():MutableLiveData<Boolean> {
        return multiSelectEnabled
    }

    /**
     * The repository's LiveData, set true when a message from another user arrives. This replaces
     * the field with it; a setChatOpenState call made before the first get writes to the initial
     * local instance instead.
     */
    fun getNewMessageReceived():MutableLiveData<Boolean> {
        chatOpenState = ChatRepository.getInstance().getLoading()!!
        return chatOpenState
    }

    fun setChatOpenState(chatOpenState:Boolean?) {
        this.chatOpenState.value = chatOpenState
    }

    fun getChatListCountObservable():Observable<Int> {
        return ChatRepository.getInstance().countUnreadMessages(getApplication<Application>()).toObservable()
    }

    fun getPinnedChatCount(context: Context):LiveData<Int> {
        return ChatRepository.getInstance().observeUnreadCount(context)
    }

    fun getRoomNotFound():MutableLiveData<Boolean> {
        return roomNotFound
    }

    fun setUnreadCount(unreadCount:Int) {
        this.unreadCount.value = unreadCount
    }

    fun getUnreadCount():MutableLiveData<Int> {
        return unreadCount
    }

    /**
     * Whether the chat list holds an unread chat; the list screen shows its unread banner from it.
     */
    fun setHasUnread(hasUnread: Boolean) {
        showUnreadMessage.value = hasUnread
    }

    fun getShowUnreadMessage(): MutableLiveData<Boolean> {
        return showUnreadMessage
    }

    fun getSelectedMessages():HashSet<Message> {
        return selectedMessages
    }
    fun getForwardStatus(): MutableLiveData<Boolean> {
        return forwardStatus
    }

    /**
     * DisposableManager is reached statically, so this clears whatever it holds, not only
     * disposables made by this view model.
     */
    public override fun onCleared() {
        super.onCleared()
        DisposableManager.clear()
    }

    // One entry per message and target room; a copy of each message is rewritten for the room it is forwarded to.
    fun buildForwardPayload(messageList:List<MessageHistory?>?, forwardToUsers:List<Message?>?):Pair<JSONObject, List<MessageHistory?>?> {
        try {
            val jsonObject = JSONObject()
            val modifiedMessageList = ArrayList<MessageHistory?>()
            val messages = JSONArray()
            // Every copy is sent as coming from the logged-in user loaded from preferences.
            val user = NewPreferenceHelper.loadUserData(getApplication())
            // Messages form the outer loop and targets the inner one: 2 messages to 3 rooms give 6
            // JSON entries and 6 copies, grouped message by message.
            for(original in messageList!!) {
                for(message in forwardToUsers!!) {
                    // Each target room gets a copy of its own, with no local row yet, so that the
                    // original keeps its row in its own room.
                    val parcel = Parcel.obtain()
                    original!!.writeToParcel(parcel, 0)
                    parcel.setDataPosition(0)
                    val messageCopy = MessageHistory(parcel)
                    parcel.recycle()
                    messageCopy.messageNumber = null
                    val jsonMessage = JSONObject()
                    // The entry pairs the original's id with a fresh localMessageId, which
                    // updateForwardedHistories later uses to match the server's reply to this
                    // copy.
                    jsonMessage.put("messageId", messageCopy!!.id)
                    val uniqueLocalMessageId = Utilities.generateUniqueMessageID()
                    jsonMessage.put("localMessageId", uniqueLocalMessageId)
                    jsonMessage.put("forwardToRoomId", message!!.roomId)
                    messages.put(jsonMessage)
                    messageCopy!!.localMessageId = uniqueLocalMessageId
                    messageCopy!!.roomId = message!!.roomId
                    messageCopy!!.roomName = message!!.roomName
                    messageCopy!!.roomType = message!!.roomType
                    messageCopy!!.roomImage = message!!.image
                    messageCopy!!.from = user
                    messageCopy!!.isPendingSend = true
                    // Local file path, thumbnail and mentions are not carried over to the copy for
                    // the target room.
                    messageCopy!!.attachment?.localPath = null
                    messageCopy!!.attachment?.thumbnail = null
                    messageCopy!!.mentionUsers = null
                    modifiedMessageList.add(messageCopy)
                }
            }
            jsonObject.put("messages", messages)
            return Pair(jsonObject, modifiedMessageList)
        }catch (e:Exception) {
            logError(e)
            // On any failure it returns an empty JSONObject with the input list unchanged, and
            // forwardMessages still emits that object.
            return Pair(JSONObject(), messageList)
        }

    }

    @Throws(Exception::class)
    private fun buildMessageJson(messageHistory: MessageHistory):JSONObject {
        val jsonMessage = JSONObject()
        jsonMessage.put("localMessageId", messageHistory.localMessageId)
        jsonMessage.put("type", messageHistory.type)
        jsonMessage.put("message", messageHistory.message)
        jsonMessage.put("roomId", messageHistory.roomId)
        if(messageHistory.urlPreview != null) {
            jsonMessage.put("urlPreview", GsonProvider.getGson().toJson(messageHistory.urlPreview))
        }
        if(messageHistory.attachment != null && !TextUtils.isEmpty(messageHistory.attachment.caption)) {
            jsonMessage.put("caption", messageHistory.attachment.caption)
        }
        return jsonMessage
    }


    /**
     * Builds a message for the share, stores it locally, sends it, clears the room's flag and
     * reports MESSAGE_SENT, in that order. If addChatMessage or sendMessage throws, the catch logs
     * it and MESSAGE_SENT is not reported. The report does not wait for any server reply.
     */
    fun shareInternally(internalShare: InternalShare, mMessage: Message) {
        try {
            val link = internalShare.link
            Utilities.e("InternalShare", link)
            val messageHistory = MessageHistory()
            messageHistory.from = NewPreferenceHelper.loadUserData(getApplication<Application>())
            messageHistory.status = 2
            messageHistory.link = link
            messageHistory.message = internalShare.text
            messageHistory.sentDate = Utilities.getDateInUTCFormat()
            messageHistory.localMessageId = Utilities.generateUniqueMessageID()
            if(internalShare.preview != null) {
                messageHistory.urlPreview = internalShare.preview
            }
            val attachment = Attachment()
            attachment.caption = internalShare.subject
            attachment.url = link
            attachment.type = internalShare.count
            messageHistory.setAttachment(attachment)
            messageHistory.roomId = mMessage.roomId
            // Any room type other than "group", compared ignoring case, is sent as "individual".
            messageHistory.roomType = if(mMessage.roomType.equals("group", ignoreCase = true)) "group" else "individual"
            chatWindowRepository.addChatMessage(getApplication<Application>(), messageHistory)
            chatWindowRepository.sendMessage(buildMessageJson(messageHistory), mMessage)
            chatWindowRepository.setMessageFlag(getApplication<Application>(), mMessage.roomId, false)
            messageSentStatus.value = RoomJoinEvent.MESSAGE_SENT
        }catch (e:Exception) {
            logError(e)
        }
    }

    fun getUserList():MutableLiveData<List<UserData>> {
        return userList
    }
}
