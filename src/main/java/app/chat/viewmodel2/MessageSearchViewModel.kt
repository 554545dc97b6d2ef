/*
 * Runs message search over the socket and turns each reply into display snippets. searchMessages
 * builds a payload from the paging fields from, pageSize and page, then emits it. In the Ack it
 * keeps only replies whose search term equals the current searchQuery, so callers must set
 * searchQuery before each search. Matching results are shortened around the first hit by
 * publishResults and posted to searchResult, while misses and connection loss go to the inherited
 * error LiveData. searchedMessages and searchedRooms are separate accumulators fed by addMessages
 * and addRooms, and the search itself never touches them.
 */
package app.chat.viewmodel2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.chat.socket.SocketManager
import app.resources3.StringResources
import com.github.nkzawa.socketio.client.Ack
import com.google.gson.GsonBuilder
import app.interaction2.InteractionDetailsViewModel
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.network.processapi.PostProcessingEnabler
import com.cybenex.util.Utilities
import app.error.ErrorType
import app.error.ServerException
import org.json.JSONObject
import search.RoomInfo
import search.SearchContent
import search.SearchResponse

class MessageSearchViewModel(application: Application) :
    InteractionDetailsViewModel(application) {

    val searchResult = MutableLiveData<SearchContent>()
    var searchQuery: String = ""
    var searchedMessages: MutableList<MessageHistory> = ArrayList<MessageHistory>()
    var searchedRooms: MutableList<RoomInfo> = ArrayList()
    /**
     * Offset of the first result; setPageNumber derives it from a page number.
     */
    var from: Int = 0
    var pageSize: Int = 30
    var page: Int = 0
    /**
     * Updated from the page info of each accepted reply.
     */
    var hasMore = true


    val searchError: MutableLiveData<Throwable>
        get() = errorMutableLiveData

    fun clearMessages() {
        searchedMessages.clear()
    }

    fun clearRooms() {
        searchedRooms.clear()
    }

    private fun buildSearchPayload(searchTerm: String): JSONObject {

        val searchPayload = JSONObject()
        searchPayload.put("searchTerm", searchTerm)
        searchPayload.put("from", from)
        searchPayload.put("size", pageSize)
        searchPayload.put("page", page)
        return searchPayload
    }


    fun searchMessages(query: String) {
        val socket = SocketManager.getSocket()
        if (socket.connected()) {
            socket.emit(
                "search-message", buildSearchPayload(query).also { json ->
                    Utilities.e("EVENT_SEARCH_MESSAGE", json.toString())
                },
                Ack { args ->
                    Utilities.e("EVENT_SEARCH_MESSAGE", args[0].toString())
                    val searchResponse = GsonBuilder()
                        .registerTypeAdapterFactory(PostProcessingEnabler())
                        .create()
                        .fromJson(
                            args[0].toString(),
                            SearchResponse::class.java)
                    if (searchResponse.hasResults()) {
                        // Ignore responses that belong to an older query
                        if (searchQuery == searchResponse.data.searchTerm) {
                            hasMore = searchResponse.page.hasMore()
                            val messages = searchResponse.data.messages
                            val searchContent = searchResponse.data
                            publishResults(messages, searchContent)
                        }

                    }
                    else if (searchQuery == searchResponse.searchTerm) {
                        // An empty result counts as an error only when its top-level searchTerm,
                        // not data.searchTerm, matches the current query.
                        errorMutableLiveData.postValue(ServerException(
                            getApplication<Application>().resources.getString(StringResources.no_search_message_available),
                            ErrorType.ERROR_VIEW
                        ))

                    }

                }
            )
        } else {
            //Connection error
            errorMutableLiveData.value = ServerException(
                getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE),
                ErrorType.ERROR_TOAST
            )
        }
    }

    private fun publishResults(messages: List<MessageHistory>, searchContent: SearchContent) {
        val modifiedMessages = ArrayList<MessageHistory>(messages.size)
        for (messageHistory in messages) {
            val isTextMessage = messageHistory.type == "text"
            // Non-text messages use their attachment caption, or an empty string when there is
            // none.
            var editText = if (isTextMessage) messageHistory.message else {
                messageHistory.attachment?.caption ?: ""
            }
            // Newlines become spaces so the snippet reads as a single line.
            editText = editText.replace("\n", " ")
            //For making the search text visible we are changing the character limit
            var trimCount = 140
            if (!isTextMessage) {
                trimCount = 100
            }
            //auto scroll to the searched value
            var indexOfBreak = editText.indexOf(searchQuery, 0, ignoreCase = true)
            // Example: a text message with its match at 200 exceeds 140, so the snippet starts at
            // 150 and becomes "..." plus the text from there. Because the index already exceeds at
            // least 100, the start is always above 0.
            if (indexOfBreak > trimCount) {
                indexOfBreak -= 50
                indexOfBreak = maxOf(0, indexOfBreak)
                editText = editText.substring(indexOfBreak, editText.length)
                if (indexOfBreak > 0) {
                    editText = "..." + editText
                }
            }
            if (isTextMessage) {
                messageHistory.message = editText
            } else {
                // A caption that was null stays null, and the empty fallback is not written back.
                if (messageHistory.attachment != null && messageHistory.attachment!!.caption != null) {
                    messageHistory.attachment!!.caption = editText
                }
            }
            // The same objects are edited in place and collected here, so any holder of the
            // originals also sees the shortened text.
            modifiedMessages.add(messageHistory)
        }
        searchContent.messages = modifiedMessages
        // Posted with postValue because this runs from the socket ack.
        searchResult.postValue(searchContent)
    }

    fun addMessages(searchedMessageList: List<MessageHistory>) {
        // Appends as given, with no duplicate check.
        searchedMessages.addAll(searchedMessageList)
    }

    fun addRooms(searchedRoomList: List<RoomInfo>) {
        searchedRooms.addAll(searchedRoomList)
    }

    fun setPageNumber(pageNumber: Int) {
        // Example: page 2 with pageSize 30 gives from 60, and page 0 gives 0 either way. The page
        // field itself is left unchanged.
        this.from = if (pageNumber == 0) 0 else pageNumber * this.pageSize
    }

}
