/*
 * Drops a room's typing entry from the view model's shared roomTypingMap when the first event
 * argument parses as JSON with a data.roomId field. The map passed to invoke is not read, and a
 * malformed argument is logged through logError instead of being thrown.
 */
package app.chat.viewmodel

import android.text.TextUtils
import org.json.JSONObject

class RoomRemovalHandler(private val args: Array<out Any?>, private val viewModel: ChatListViewModel):(HashMap<String,String>) -> Unit {
    override fun invoke(it: HashMap<String, String>) {

        val roomId = args[0]
        try {
            if (!TextUtils.isEmpty(roomId.toString())) {
                val objData = JSONObject(roomId.toString())
                if (objData.has("data")) {
                    val jsonObjectData = objData.getJSONObject("data")
                    if (jsonObjectData.has("roomId")) {
                        // Only a key already in the map is removed, so {"data":{"roomId":"7"}}
                        // removes key "7" if it is present and otherwise does nothing.
                        if (jsonObjectData.has("roomId") && viewModel.roomTypingMap.containsKey(
                                jsonObjectData.getString(
                                    "roomId"
                                )
                            )
                        ) {
                            viewModel.roomTypingMap.remove(jsonObjectData.getString("roomId"))
                        }

                    }
                }
            }
        } catch (e: Exception) {
            viewModel.logError(e)
        }
    }
}
