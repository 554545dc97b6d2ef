/*
 * Shows chat rooms as Message rows in a RecyclerView and connects them to the
 * recyclerview-selection library. ListAdapter diffs each new list with diffCallback, whose
 * getChangePayload returns a Bundle naming what changed. onBindViewHolder then either rebinds a
 * whole row when there are no payloads, or only the parts that a Bundle or the selection marker
 * names. ChatKeyProvider maps positions to Message keys and back by localId, and
 * ChatItemDetailsLookup turns a touch into ChatItemDetails from the holder under it.
 * selectionTracker must be assigned before rows are bound, because the selection binding reads it.
 */
package app.chat.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources3.ColorIds
import app.resources3.LayoutRes
import app.resources3.ViewIds
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.views.ChatShareListingUserView
import com.cybenex.util.Utilities
import androidx.core.content.ContextCompat
import java.util.Collections
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker

class ChatListingAdapter2 : ListAdapter<Message, ChatListingAdapter2.ChatListingViewHolder>(diffCallback) {

    /**
     * Assigned after construction. Until it is set, reading it throws
     * UninitializedPropertyAccessException. The bind methods catch and log that exception, so rows
     * show their content without any selection state.
     */
    lateinit var selectionTracker: SelectionTracker<Message>

    /**
     * Each position gets its own view type, so RecyclerView keeps a separate holder pool per
     * position and reuses a holder only for the same position. onCreateViewHolder never reads
     * viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }



    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatListingViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.row_chat_listing_user, parent, false)
        return ChatListingViewHolder(itemView)
    }

    /**
     * Passing an empty payload list sends the call to the full-bind branch of the three-argument
     * overload.
     */
    override fun onBindViewHolder(holder: ChatListingViewHolder, position: Int) {
        onBindViewHolder(holder,position, Collections.emptyList())
    }

    /**
     * A failing clearAvatar is logged so super.onViewRecycled(holder) still runs.
     */
    override fun onViewRecycled(holder: ChatListingViewHolder) {
        try {
            holder.chatUserView.clearAvatar()
        }catch (ex:Exception){
            Utilities.Log(ex)
        }
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: ChatListingViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full bind: row content, avatar and online status first, then the
        // selection look.
        if (payloads.isEmpty()) {
            try {
                getItem(position)?.apply {
                    val chat: Message? = getItem(position)
                    if (chat != null) {
                        holder.chatUserView.setChatUserView(chat)
                        holder.chatUserView.loadAvatar(chat)
                        holder.chatUserView.setOnlineStatus(chat)
                    }
                }
                // let does not guard a lateinit property. An unset tracker throws here, and the
                // catch below logs it after the row content has already been set.
                this@ChatListingAdapter2.selectionTracker.let {
                    getItem(position)?.apply {
                        val chat: Message = getItem(position)!!
                        holder.bindSelection(this@ChatListingAdapter2.selectionTracker.isSelected(getItem(position)), position, chat)
                    }
                }
            }catch (ex:Exception){
                Utilities.Log(ex)
            }
        } else {
            try {
                getItem(position)?.apply {
                    // A Bundle in payloads[0] and a "Selection-Changed" string anywhere in the
                    // payloads are the two forms handled.
                    if (payloads[0] is Bundle) {
                        val bundle = payloads[0] as Bundle
                        // The value goes straight to setPostDelay. diffCallback never puts this
                        // key in its Bundle.
                        if (bundle.getString("IS_TYPING") != null) {
                            val isTyping = bundle.getString("IS_TYPING")
                            isTyping?.apply {
                                holder.chatUserView.setPostDelay(this)
                            }
                        }
                        // getChangePayload sends this key when roomId, image, roomName and
                        // isOnline are all unchanged. The row content is refreshed without
                        // reloading the avatar.
                        if (bundle.getString("NO_PROFILE_IMAGE_UPDATE_REQUIRED") != null) {
                            getItem(position)?.apply {
                                val chat: Message? = getItem(position)
                                if (chat != null) {
                                    holder.chatUserView.setChatUserView(chat)
                                }
                            }
                        }
                        // getChangePayload sends this key when isOnline is the only one of the
                        // compared fields that changed. It updates the status and the row content
                        // but leaves the avatar as it was loaded.
                        if (bundle.getString("ARG_ONLINE_STATUS_CHANGED") != null) {
                            getItem(position)?.apply {
                                val chat: Message? = getItem(position)
                                if (chat != null) {
                                    holder.chatUserView.setOnlineStatus(chat)
                                }

                                val chat1: Message? = getItem(position)
                                if (chat1 != null) {
                                    holder.chatUserView.setChatUserView(chat1)
                                }
                            }

                        }

                    }
                    // "Selection-Changed" is the payload string the selection library uses when it
                    // notifies an item whose selection changed. Only the selection look is rebound
                    // for it.
                    if (payloads.contains("Selection-Changed")) {
                        this@ChatListingAdapter2.selectionTracker.let {
                            getItem(position)?.apply {
                                val chat: Message = getItem(position)!!
                                holder.bindSelection(this@ChatListingAdapter2.selectionTracker.isSelected(getItem(position)), position, chat)
                            }
                        }

                    }

                }
            }catch (ex:Exception){
                Utilities.Log(ex)
            }

        }
    }

    companion object {
        @JvmField
        var diffCallback: DiffUtil.ItemCallback<Message> = object : DiffUtil.ItemCallback<Message>() {
            // A row with a null roomId never matches any row, so such rows are always diffed as a
            // removal plus an insertion.
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                return (oldItem.roomId != null && oldItem.roomId == newItem.roomId)
            }
            // Only reached for pairs that areItemsTheSame matched. A difference in image, isOnline
            // or isPinned reports a change even if Message equality would ignore that field;
            // otherwise equals decides.
            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                if (oldItem.roomId == newItem.roomId) {
                    if (oldItem.image != newItem.image) {
                        return false
                    }
                    if (oldItem.isOnline != newItem.isOnline) {
                        return false
                    }
                    if (oldItem.isPinned != newItem.isPinned) {
                        return false
                    }
                }
                return oldItem == newItem

            }
            // A change in roomId, image or roomName returns the default null payload, which makes
            // RecyclerView do a full bind, avatar included. Otherwise a Bundle names the change.
            // For example, with the same room, image and name and isOnline going from false to
            // true, the Bundle is ARG_ONLINE_STATUS_CHANGED. With a change only in isPinned, it is
            // NO_PROFILE_IMAGE_UPDATE_REQUIRED.
            override fun getChangePayload(oldItem: Message, newItem: Message): Any? {
                if (oldItem.roomId != newItem.roomId ||
                        oldItem.image != newItem.image || oldItem.roomName != newItem.roomName) {
                    return super.getChangePayload(oldItem, newItem)
                } else {
                    if (oldItem.isOnline != newItem.isOnline) {
                        val diff = Bundle()
                        diff.putString("ARG_ONLINE_STATUS_CHANGED", "ARG_ONLINE_STATUS_CHANGED")
                        return diff
                    } else {
                        val diff = Bundle()
                        diff.putString("NO_PROFILE_IMAGE_UPDATE_REQUIRED", "NO_PROFILE_IMAGE_UPDATE_REQUIRED")
                        return diff
                    }

                }
            }
        }
    }

    /**
     * Reads from currentList, so a position out of range throws instead of returning null.
     */
    fun getItemAt(position: Int): Message? {
        super.getItem(position)
        return currentList[position]
    }
    inner class ChatListingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chatUserView: ChatShareListingUserView = itemView.findViewById(ViewIds.rlChatUser)
        /**
         * Rewrites the row content, then sets the background and the root view's activated flag to
         * selected. The highlight drawable is used only when selected is true and the tracker
         * holds any item; every other case gets a transparent background.
         */
        fun bindSelection(selected: Boolean, position: Int, message: Message) {
            chatUserView.setChatUserView(message)
            this@ChatListingAdapter2.selectionTracker.let {
                if (isSelected(message)) {
                    if (selected) {
                        chatUserView.background = ContextCompat.getDrawable(itemView.context, ColorIds.message_selection_bg)
                        itemView.rootView.isActivated = selected
                    } else {
                        chatUserView.background = ContextCompat.getDrawable(itemView.context, android.R.color.transparent)
                        itemView.rootView.isActivated = selected
                    }
                } else {
                    chatUserView.background = ContextCompat.getDrawable(itemView.context, android.R.color.transparent)
                    itemView.rootView.isActivated = selected
                }
            }
        }

        /**
         * Uses the current adapter position. ChatItemDetailsLookup checks that it is not
         * NO_POSITION before calling.
         */
        fun getItemDetails(): ChatItemDetails {
            return ChatItemDetails(bindingAdapterPosition, getItem(bindingAdapterPosition)!!)
        }
        // True as soon as the selection holds any item
        fun isSelected(item: Message?): Boolean {
            selectionTracker.selection.forEach {
                if (it != null && item != null) {
                    return true
                }
            }
            return false
        }

    }

    /**
     * Scope 0 is the library's mapped scope, which lets keys and positions be looked up for any
     * row, not only rows on screen.
     */
    class ChatKeyProvider(private val chatListingAdapter: ChatListingAdapter2) : ItemKeyProvider<Message>(0) {
        /**
         * The key is the Message at position itself, or null when getItem yields null.
         */
        override fun getKey(position: Int): Message? {
            return chatListingAdapter.getItem(position)?.let {
                chatListingAdapter.getItem(position) as Message
            }
        }

        /**
         * A linear scan of currentList that compares localId, not object identity. A key held from
         * an older list still finds the row with the same localId after a diff. With duplicate
         * localIds the first index wins, and no match gives NO_POSITION.
         */
        override fun getPosition(key: Message): Int {
            try {
                chatListingAdapter.currentList.let { each ->
                    for (i in 0..each.size - 1) {
                        if (each[i] != null && each[i] is Message) {
                            if (key.localId == (each[i] as Message).localId) {
                                return i
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return RecyclerView.NO_POSITION
        }
    }

    class ChatItemDetails(private val position: Int, private val selectionKey: Message) : ItemDetailsLookup.ItemDetails<Message>() {
        override fun getPosition(): Int {
            return position
        }

        override fun getSelectionKey(): Message {
            return selectionKey
        }

        /**
         * Every touch on a row counts as inside the drag region and none counts as inside the
         * selection hotspot, so tapping a hotspot never selects a row immediately.
         */
        override fun inDragRegion(e: MotionEvent): Boolean {
            return true
        }
        override fun inSelectionHotspot(e:MotionEvent):Boolean{
            return false
        }
    }

    /**
     * Returns null for touches outside any row, on a holder that is not a ChatListingViewHolder,
     * or on a row with no position (one being removed).
     */
    class ChatItemDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Message>() {
        override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<Message>? {
            val view = recyclerView.findChildViewUnder(e.x, e.y)
            view?.let {
                val holder = recyclerView.getChildViewHolder(view)
                if (holder is ChatListingViewHolder && holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    return holder.getItemDetails()
                }
            }
            return null
        }

    }

}
