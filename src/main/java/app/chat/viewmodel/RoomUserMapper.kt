/*
 * Records who is typing in a room by parsing the first event argument as JSON and storing
 * data.userName under data.roomId in the view model's shared roomTypingMap. Any earlier entry for
 * that room is replaced. The whole map is returned on success, and Unit is returned after a parse
 * failure is logged.
 */
package app.chat.viewmodel

import android.text.TextUtils
import org.json.JSONObject

class RoomUserMapper(private val args: Array<out Any?>, private val viewModel: ChatListViewModel):(HashMap<String,String>) -> Any {
    override fun invoke(it: HashMap<String, String>): Any {
        val roomId = args[0]
        try {
            if (!TextUtils.isEmpty(roomId.toString())) {
                val objData = JSONObject(roomId.toString())
                if (objData.has("data")) {
                    val jsonObjectData = objData.getJSONObject("data")
                    if (jsonObjectData.has("roomId")) {
                        if (jsonObjectData.has("roomId")) {

                            if (viewModel.roomTypingMap.containsKey(jsonObjectData.getString("roomId"))) {
                                viewModel.roomTypingMap.remove(jsonObjectData.getString("roomId"))
                            }

                            // If userName is missing, getString throws after the old entry was
                            // already removed, so the room ends up with no entry and Unit is
                            // returned.
                            viewModel.roomTypingMap.put(
                                jsonObjectData.getString("roomId"),
                                jsonObjectData.getString("userName")
                            )
                        }

                    }
                }
            }
            // Also reached when the argument is empty or lacks data or roomId, so the unchanged
            // map is returned in those cases too.
            return viewModel.roomTypingMap
        } catch (e: Exception) {
            viewModel.logError(e)
        }
        return Unit
    }
}
