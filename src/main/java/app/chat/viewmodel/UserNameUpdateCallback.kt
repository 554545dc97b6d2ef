/*
 * Records the name of a user typing in the current room in the view model's typingUsers map, keyed
 * by user id, and returns the rebuilt typing text.
 */
package app.chat.viewmodel

import android.text.TextUtils
import org.json.JSONObject
import java.util.HashMap

// Registra o actualiza el nombre de un usuario que escribe en la sala actual
class UserNameUpdateCallback(
    private val args: Array<out Any?>,
    private val vm: ChatWindowViewModel
) : (HashMap<Int, String>) -> Any {
    override fun invoke(it: HashMap<Int, String>): Any {
        // Only args[0] is read and the map argument is unused; a null first argument becomes
        // "null", fails to parse, and is logged.
        val eventJson = args[0].toString()
        try {
            if (!TextUtils.isEmpty(eventJson)) {
                val json = JSONObject(eventJson)
                if (json.has("data")) {
                    val jsonData = json.getJSONObject("data")
                    if (jsonData.has("roomId")) {
                        val roomId = jsonData.getString("roomId")
                        if (!TextUtils.isEmpty(roomId)) {
                            if (vm.toRoomId == roomId && jsonData.has("userId")) {
                                if (vm.typingUsers.containsKey(jsonData.getInt("userId"))) {
                                    // The old entry is removed before userName is read, so an
                                    // event without userName drops that user and then throws.
                                    vm.typingUsers.remove(jsonData.getInt("userId"))
                                }
                                vm.typingUsers
                                    .put(jsonData.getInt("userId"), jsonData.getString("userName"))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            vm.logError(e)
        }
        // This runs even after an error, so the caller always gets the current typing text.
        return vm.buildTypingText()
    }
}
