/*
 * Requests group details and room data over the shared socket and publishes the parsed replies as
 * LiveData. Each request emits a JSON payload only when the socket is connected. The reply arrives
 * later in an Ack callback, is parsed with Gson plus PostProcessingEnabler, and is posted to
 * groupDetails, rooms, roomNotFound or the inherited error LiveData.
 */
package app.chat.viewmodel2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.chat.socket.SocketManager
import app.resources3.StringResources
import com.github.nkzawa.socketio.client.Ack
import com.google.gson.GsonBuilder
import app.interaction2.InteractionDetailsViewModel
import com.cybenex.hechat.new_models.GroupDetailResult
import com.cybenex.hechat.new_models.GroupDetails
import com.cybenex.hechat.new_models.Room
import com.cybenex.hechat.new_models.RoomResult
import com.cybenex.network.processapi.PostProcessingEnabler
import com.cybenex.util.Utilities
import app.error.ErrorType
import app.error.ServerException
import org.json.JSONObject

class GroupDetailViewModel(application: Application) : InteractionDetailsViewModel(application) {
    val rooms = MutableLiveData<ArrayList<Room>>()
    val roomNotFound = MutableLiveData<Boolean>()
    val groupDetails = MutableLiveData<GroupDetails>()


    //get group info
    fun fetchGroupInfo(jsonObject: JSONObject) {
        // This try covers only the emit itself; the ack runs later, outside it.
        try {
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit(
                    "group-info",
                    jsonObject,
                    Ack { args ->
                        Utilities.e("Group-Info", args[0].toString())
                        val groupResult = GsonBuilder()
                            .registerTypeAdapterFactory(PostProcessingEnabler())
                            .create()
                            .fromJson(args[0].toString(), GroupDetailResult::class.java)
                        if (groupResult.isValid) {
                            // postValue is used because the ack need not arrive on the main
                            // thread.
                            groupDetails.postValue(groupResult.data)
                        } else {
                            // An invalid reply is reported in the error view, while a missing
                            // connection below is shown as a toast.
                            errorMutableLiveData.postValue(
                                ServerException(
                                    getApplication<Application>().resources.getString(StringResources.something_went_wrong),
                                    ErrorType.ERROR_VIEW
                                ))
                        }
                    }
                )
            } else {
                // Still on the caller's thread here, so the error is set synchronously.
                errorMutableLiveData.value =
                    ServerException(
                        getApplication<Application>().resources.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE),
                        ErrorType.ERROR_TOAST
                    )
            }
        } catch (e: java.lang.Exception) {
            logError(e)
        }
    }

    fun fetchRoom(jsonObject: JSONObject) {
        try {
            // Logged before the connection check, so it appears even when nothing is sent.
            Utilities.e("Get Room Request", jsonObject.toString())
            // Unlike fetchGroupInfo, a disconnected socket here sends nothing and publishes no
            // error.
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("get-room", jsonObject, Ack { args ->
                    try {
                        Utilities.e("Get Room", args[0].toString())
                        val getRoomResponse = GsonBuilder()
                            .registerTypeAdapterFactory(PostProcessingEnabler())
                            .create()
                            .fromJson(args[0].toString(), RoomResult::class.java)
                        when {
                            getRoomResponse.isSuccessful -> {
                                Utilities.e("isAPISuccess", "isAPISuccess")
                                // The first room takes otherUserId from the first entry of the
                                // payload's userId array; if that array is missing or its first
                                // entry is not an int, the exception skips the post below.
                                if (getRoomResponse.rooms != null && getRoomResponse.rooms.isNotEmpty() && getRoomResponse.rooms[0] != null) {
                                    getRoomResponse.rooms[0]
                                        .otherUserId = jsonObject.getJSONArray("userId").getInt(0)
                                }
                                // Posted even when the room list is null or empty.
                                rooms.postValue(getRoomResponse.rooms)

                            }
                            // This branch is only reached when the reply is not successful; a
                            // reply that fails but is permitted publishes nothing.
                            !getRoomResponse.isPermitted -> {
                                roomNotFound.setValue(false)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Utilities.Log(e)
                    }
                })
            }
        } catch (ex: Exception) {
            logError(ex)
        }
    }
}
