/*
 * Says whether it handles a chat item and supplies its icon.
 */
package app.chat.icon

import android.graphics.drawable.Drawable
import app.chat.item.ChatItem

interface ChatItemIconProvider {

    fun supportsItem(chatItem: ChatItem): Boolean

    fun getIcon(chatItem: ChatItem): Drawable?
}
