package app.chat.viewmodel

import android.text.TextUtils
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Function
import java.util.HashMap

// Quita de los usuarios que escriben al usuario indicado en el evento
class UserRemovalCallback(
    private val args: Array<out Any?>,
    private val vm: ChatWindowViewModel
) : Function<HashMap<Int, String>, Any> {
    override fun apply(integerStringHashMap: HashMap<Int, String>): String {
        // args[0] is read outside the try, so an empty args array throws here instead of being
        // reported.
        val eventJson = args[0].toString()
        try {
            if (!TextUtils.isEmpty(eventJson)) {
                val json = JSONObject(eventJson)
                if (json.has("data")) {
                    val jsonData = json.getJSONObject("data")
                    // Removal only runs when the event carries userId and typingUsers has entries.
                    // A non-integer userId throws and goes to logError.
                    if (jsonData != null && jsonData.has("userId") && vm.typingUsers != null && !vm.typingUsers.isEmpty()) {
                        vm.typingUsers.remove(jsonData.getInt("userId"))
                    }
                }
            }
        } catch (e: Exception) {
            vm.logError(e)
        }
        // The typing text is rebuilt and returned even when parsing failed.
        return vm.buildTypingText()
    }
}
