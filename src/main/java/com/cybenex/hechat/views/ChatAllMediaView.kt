/*
 * Compound view that inflates a layout holding one RecyclerView and fills it with a
 * MediaChatAdapter over chat media items. Each show method builds a fresh layout manager and
 * adapter, replacing whatever was shown before. The methods differ in layout and in which adapter
 * slots get values: a vertical list with an attachment listener for documents, a vertical list
 * without listeners for media, and a flex row with a media listener and timestamp view. initView
 * runs from init, so recyclerView is assigned before any show method can be called.
 */
package com.cybenex.hechat.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.touch.AttachmentListener
import app.recycler.touch.MediaActionListener
import app.resources3.LayoutRes
import app.resources3.ViewIds
import chat.media.MediaChatAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.cybenex.hechat.new_models.ChatMediaData
import java.util.ArrayList

class ChatAllMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    lateinit var view: View
    lateinit var recyclerView: RecyclerView
    lateinit var chatMediaAdapter: MediaChatAdapter

    init {
        initView(context)
    }

    fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as root attaches the layout to it and returns the root, so view
        // holds this view itself.
        view = inflater.inflate(LayoutRes.layout_chat_media_view, this)

        recyclerView = view.findViewById(ViewIds.recycler_view)
    }

    fun showDocumentList(
        mediaList: ArrayList<ChatMediaData>,
        index: Int,
        documentInteractionListener: AttachmentListener,
        type: String
    ) {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The media listener and timestamp view slots are null; only the attachment listener is
        // passed.
        chatMediaAdapter = MediaChatAdapter(context, mediaList, null, documentInteractionListener, index, type, null)
        recyclerView.adapter = chatMediaAdapter
        chatMediaAdapter.notifyDataSetChanged()
    }

    fun showMediaList(mediaList: ArrayList<ChatMediaData>, index: Int, type: String) {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // Both listener slots and the timestamp view are null here, so this list is built without
        // any interaction callbacks.
        chatMediaAdapter = MediaChatAdapter(context, mediaList, null, null, index, type, null)
        recyclerView.adapter = chatMediaAdapter
        chatMediaAdapter.notifyDataSetChanged()
    }

    fun showHorizontalMediaList(
        mediaList: ArrayList<ChatMediaData>,
        index: Int,
        chatMediaListener: MediaActionListener,
        type: String,
        timestampView: TextView,
    ) {
        // Flexbox in ROW direction lays items along rows rather than in a vertical column,
        // whatever the variable is called.
        val linearLayoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
        recyclerView.layoutManager = linearLayoutManager
        chatMediaAdapter = MediaChatAdapter(
            context,
            mediaList,
            chatMediaListener,
            null,
            index,
            type,
            timestampView
        )
        // The adapter is attached on the next UI pass of the recycler view
        recyclerView.post {
            // Reads the chatMediaAdapter field when the posted block runs, so if another show
            // method reassigns it first, that newer adapter is the one attached.
            recyclerView.adapter = chatMediaAdapter
            chatMediaAdapter.notifyDataSetChanged()
        }
    }
}
