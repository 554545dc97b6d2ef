/*
 * Fills a chat list view from one message by calling each of its bind methods in turn.
 */
package app.chat.history

import chatlist.ChatListView
import com.cybenex.hechat.new_models.Message
import com.cybenex.util.Utilities

class MessagePresenter (var view: ChatListView, var message: Message) {


    fun render() {
        // A failing bind skips every later bind, and the exception is only logged, not rethrown.
        try {
            view.bindSender(message)
            view.bindText(message)
            view.bindTime(message)
            view.bindImage(message)
            view.bindName(message)
            view.bindType(message)
        } catch (ex: Exception) {
            Utilities.Log(ex)
        }

    }
}
