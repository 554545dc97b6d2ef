/*
 * Pages chat rooms, each row a Message, into a RecyclerView of ChatShareListingUserView rows with
 * optional multi-select. Paging diffs rows by roomId. When only some fields change, it sends a
 * Bundle payload so onBindViewHolder redraws just the text or online status instead of reloading
 * the avatar. Selection uses the Message itself as key: ChatKeyProvider maps keys to positions
 * through the current snapshot, and ChatItemDetailsLookup turns a touch into a SelectionKey
 * through the holder under it. Rows bound before setSelectionTracker is called get no selection
 * state.
 */
package app.chat.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.resources3.ColorIds
import app.resources3.LayoutRes
import app.resources3.ViewIds
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.views.ChatShareListingUserView
import com.cybenex.util.Utilities
import java.util.Collections

class ChatListingAdapter : PagingDataAdapter<Message, ChatListingAdapter.ChatListingViewHolder>(diffCallback) {

    companion object {
        private var diffCallback: DiffUtil.ItemCallback<Message> =
            object : DiffUtil.ItemCallback<Message>() {
                // Within one room a changed image, name, online flag or deletion always counts as
                // changed, whatever equals reports; otherwise falls back to equals.
                override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                    if (oldItem.roomId == newItem.roomId) {
                        if (oldItem.image != newItem.image || oldItem.roomName != newItem.roomName) {
                            return false
                        }
                        if (oldItem.isOnline != newItem.isOnline || oldItem.isDeleted != newItem.isDeleted) {
                            return false
                        }
                    }
                    // Across different rooms, or when those four fields match, the result rests
                    // entirely on Message.equals.
                    return oldItem == newItem
                }

                override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                    // A null roomId never matches, not even another null, so such rows are treated
                    // as a removal plus an insertion rather than an update.
                    return oldItem.roomId != null && oldItem.roomId == newItem.roomId
                }

                // Partial-update payloads, handled in onBindViewHolder
                override fun getChangePayload(oldItem: Message, newItem: Message): Any? {
                    // This is only called for rows areItemsTheSame matched, so the real test is
                    // that image and name are unchanged. Example: a room going offline with the
                    // same image and name yields the online-status Bundle. A room whose image
                    // changes gets null from super and so a full bind with an avatar reload.
                    if (oldItem.roomId == newItem.roomId &&
                        oldItem.image == newItem.image &&
                        oldItem.roomName == newItem.roomName) {

                        if (oldItem.isOnline != newItem.isOnline) {
                            val diff = Bundle()
                            diff.putString("ARG_ONLINE_STATUS_CHANGED",
                                "ARG_ONLINE_STATUS_CHANGED")
                            return diff
                        }

                        // Any other change that keeps image and name, such as isDeleted or a field
                        // only equals notices, gets this payload so only the row text is rebound.
                        val diff = Bundle()
                        diff.putString("NO_PROFILE_IMAGE_UPDATE_REQUIRED",
                            "NO_PROFILE_IMAGE_UPDATE_REQUIRED")
                        return diff
                    }
                    return super.getChangePayload(oldItem, newItem)
                }
            }
    }

    /**
     * Null until setSelectionTracker is called; both bind paths check it and skip selection state
     * while it is null.
     */
    private var selectionTracker: SelectionTracker<Message>? = null

    internal fun indexOfMessage(message: Message): Int {
        // Linear search of the presented snapshot using Message.equals. It yields -1 when the key
        // is not among the loaded items; placeholder entries are null and never match.
        return snapshot().indexOf(message)
    }

    /**
     * The loaded message at position, or null while that row is still a placeholder.
     */
    fun getChatItem(position: Int): Message? {
        return getItem(position)
    }

    fun setSelectionTracker(selectionTracker: SelectionTracker<Message>) {
        this.selectionTracker = selectionTracker
    }


    class ChatKeyProvider(private val mAdapter: ChatListingAdapter) :
        ItemKeyProvider<Message>(ItemKeyProvider.SCOPE_MAPPED) {
        override fun getKey(position: Int): Message? {
            // Returns null for placeholder rows; Paging's getItem may also trigger loading around
            // this position.
            return mAdapter.getItem(position)
        }

        override fun getPosition(key: Message): Int {
            // Goes through indexOfMessage, so a key no longer in the snapshot maps to -1.
            return mAdapter.indexOfMessage(key)
        }
    }

    class ChatItemDetailsLookup(private val mRecyclerView: RecyclerView) :
        ItemDetailsLookup<Message>() {
        /**
         * Returns null for touches outside any row or on a row with no loaded item, which the
         * selection library treats as no item.
         */
        override fun getItemDetails(event: MotionEvent): ItemDetails<Message>? {
            val child = mRecyclerView.findChildViewUnder(event.x, event.y)
            if (child != null) {
                val holder = mRecyclerView.getChildViewHolder(child)
                if (holder is ChatListingViewHolder) {
                    try {
                        // getSelection throws when the row has no position or its item is not
                        // loaded; the catch logs it and the touch falls through to null.
                        return holder.getSelection()
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                }
            }
            return null
        }
    }

    /**
     * Fixed details for one row, built from the holder's adapter position and its Message at the
     * moment of the touch.
     */
    class SelectionKey(private val position: Int, private val message: Message) :
        ItemDetails<Message>() {
        override fun getPosition(): Int {
            return position
        }

        override fun getSelectionKey(): Message {
            return message
        }

        /**
         * No part of the row acts as a checkbox-like hotspot, while every point of it counts as a
         * drag region for the selection library.
         */
        override fun inSelectionHotspot(e: MotionEvent): Boolean {
            return false
        }

        override fun inDragRegion(e: MotionEvent): Boolean {
            return true
        }

    }


    /**
     * Here pos is the view type, which getItemViewType sets to the position; it plays no part in
     * inflation.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, pos: Int): ChatListingViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(LayoutRes.row_chat_share_listing_user, viewGroup, false)
        return ChatListingViewHolder(view)
    }

    override fun onViewRecycled(holder: ChatListingViewHolder) {
        try {
            // The avatar is cleared on every recycle, and a failure is only logged so recycling
            // still goes ahead.
            holder.chatUserView.clearAvatar()
        } catch (e: Exception) {
            Utilities.Log(e)
        }
        super.onViewRecycled(holder)
    }


    override fun onBindViewHolder(holder: ChatListingViewHolder, position: Int) {
        // An empty payload list selects the full-bind branch of the three-argument overload.
        val emptyList = Collections.emptyList<Any>()
        onBindViewHolder(holder, position, emptyList)
    }

    override fun onBindViewHolder(
        holder: ChatListingViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Full bind: text, avatar, online status and selection state.
        if (payloads.isEmpty()) {
            try {
                // Placeholder rows with a null item are left untouched, with no text, avatar or
                // selection state set.
                if (getItem(position) != null) {
                    getItem(position)?.let {
                        holder.chatUserView.setChatUserView(
                            it
                        )
                        holder.chatUserView.loadAvatar(
                            it
                        )
                        holder.chatUserView.setOnlineStatus(
                            it
                        )
                        // Without a tracker the row's selection background and activated state are
                        // not touched.
                        selectionTracker?.let { tracker ->
                            holder.updateSelection(tracker.isSelected(it), position, it)
                        }
                    }
                }


            } catch (e: Exception) {
                Utilities.Log(e)
            }
        } else {
            try {
                if (getItem(position) != null) {

                    // Only the first payload is read, so any further payloads queued for this row
                    // are ignored. A payload that is not a Bundle skips straight to the selection
                    // refresh.
                    if (payloads.get(0) is Bundle) {
                        val bundle = payloads.get(0) as Bundle

                        // diffCallback never produces IS_TYPING. When a Bundle carries it, its
                        // string is handed to setPostDelay.
                        if (bundle.getString("IS_TYPING") != null) {
                            bundle.getString("IS_TYPING")?.let { holder.chatUserView.setPostDelay(it) }

                        }
                        // The avatar is left alone here; only the row text is redrawn.
                        if (bundle.getString("NO_PROFILE_IMAGE_UPDATE_REQUIRED") != null) {
                            if (getItem(position) != null) {
                                getItem(position)?.let {
                                    holder.chatUserView.setChatUserView(
                                        it
                                    )
                                }

                            }

                        }
                        // An online-status change redraws the status indicator and the row text,
                        // but not the avatar.
                        if (bundle.getString("ARG_ONLINE_STATUS_CHANGED") != null) {
                            if (getItem(position) != null) {

                                getItem(position)?.let {
                                    holder.chatUserView.setOnlineStatus(
                                        it
                                    )
                                }

                                getItem(position)?.let {
                                    holder.chatUserView.setChatUserView(
                                        it
                                    )
                                }

                            }

                        }
                    }

                    // Every partial bind ends by reapplying selection state, which also calls
                    // setChatUserView again through updateSelection.
                    if (selectionTracker != null) {
                        getItem(position)?.let {
                            holder.updateSelection(
                                selectionTracker!!.isSelected(
                                    getItem(position)
                                ), position, it
                            )
                        }
                    }
                }

            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }


    /**
     * Declared inner so getSelection can read the adapter's items through getItem.
     */
    inner class ChatListingViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val chatUserView: ChatShareListingUserView = itemView.findViewById(ViewIds.rlChatUser)

        /**
         * pos is not used. Selected rows get the message_selection_bg drawable and a visible
         * selection marker, others a transparent background. The root view's activated state
         * follows selected either way.
         */
        fun updateSelection(selected: Boolean, pos: Int, message: Message) {
            chatUserView.setChatUserView(message)
            if (selected) {
                chatUserView.setBackground(
                    ContextCompat.getDrawable(
                        itemView.context,
                        ColorIds.message_selection_bg
                    )
                )
                chatUserView.setSelectionVisible(true)
                itemView.rootView.isActivated = selected
            } else {
                chatUserView.setBackground(
                    ContextCompat.getDrawable(
                        itemView.context,
                        android.R.color.transparent
                    )
                )
                chatUserView.setSelectionVisible(false)
                itemView.rootView.isActivated = selected
            }
        }

        fun getSelection(): SelectionKey {
            // If the holder has no adapter position or its row is a placeholder, this throws, and
            // ChatItemDetailsLookup logs it and returns null.
            val message = getItem(adapterPosition)
            return SelectionKey(adapterPosition, message!!)
        }

    }

}
