/*
 * Binds a list of media groups to RecyclerView rows, one row per group, each row showing a
 * timestamp header and a ChatAllMediaView. The adapter-wide type string picks how every row
 * renders its group: links as a list, documents as a list, or media as a horizontal strip. In each
 * branch the row's ChatMediaData items are unwrapped from their timed wrappers before being passed
 * on. The matching listener is passed through to the view. When that listener is null, documents
 * and media rows are not filled.
 */
package chat.media

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recycler.touch.AttachmentListener
import app.recycler.touch.MediaActionListener
import app.resources3.LayoutRes
import app.resources3.ViewIds
import com.cybenex.hechat.new_models.ChatMediaData
import com.cybenex.hechat.new_models.ChatMediaDataWithTime
import com.cybenex.hechat.views.ChatAllMediaView
import com.cybenex.util.Utilities

/**
 * Each inner list is one group. Its first element supplies the label for the whole group.
 */
class ChatMediaAdapter(
    var context: Context,
    val type: String,
    var allMediaItemList: List<List<ChatMediaDataWithTime>>,
    val mediaListener: MediaActionListener?,
    val documentListener: AttachmentListener?
) : RecyclerView.Adapter<ChatMediaAdapter.MediaViewHolder>() {


    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var timestampView: TextView = itemView.findViewById(ViewIds.timestamp)
        var mediaView: ChatAllMediaView = itemView.findViewById(ViewIds.chat_media_view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // The type is fixed for the adapter's lifetime. Any value other than the three handled
        // leaves inflated rows unbound.
        when(type) {
            "link" -> {
                // An empty group is skipped entirely, so a recycled holder keeps whatever it
                // showed before.
                if (!allMediaItemList[position].isEmpty()) {
                    // Only the first group hides its timestamp. Every later link group shows it.
                    if(position == 0) {
                        holder.timestampView.visibility = View.GONE
                    } else {
                        holder.timestampView.visibility = View.VISIBLE
                    }
                    // A group of three links all dated under one heading is labelled with the time
                    // of item 0.
                    holder.timestampView.text = allMediaItemList[position][0].time
                    Utilities.Log("allMediaList[position]. TYPE_LINKS size:" + allMediaItemList[position].size)
                    val linksList = ArrayList<ChatMediaData>()
                    for (item in allMediaItemList[position]) {
                        linksList.add(item.mediaData)
                    }
                    if (linksList.size != 0) {
                        holder.mediaView.showMediaList(linksList, position, type)
                    }
                }
            }
            "document" -> {
                if (!allMediaItemList[position].isEmpty()) {
                    if(position == 0) {
                        holder.timestampView.visibility = View.GONE
                    } else {
                        holder.timestampView.visibility = View.VISIBLE
                    }
                    holder.timestampView.text = allMediaItemList[position][0].time
                    Utilities.Log("allMediaList[position]. TYPE_DOCS size:" + allMediaItemList[position].size)
                    val documentsList = ArrayList<ChatMediaData>()
                    for (item in allMediaItemList[position]) {
                        documentsList.add(item.mediaData)
                    }
                    if (documentsList.size != 0) {
                        // Document rows are populated only when a documentListener was supplied.
                        documentListener?.let {
                            holder.mediaView.showDocumentList(documentsList, position, it, type)
                        }
                    }
                }
            }
            "media" -> {
                if (!allMediaItemList[position].isEmpty()) {
                    // Unlike the other branches, later positions do not set visibility here. The
                    // timestamp view is instead handed to showHorizontalMediaList along with the
                    // images.
                    if(position == 0) {
                        holder.timestampView.visibility = View.GONE
                    }
                    holder.timestampView.text = allMediaItemList[position][0].time

                    val imagesList = ArrayList<ChatMediaData>()
                    for (item in allMediaItemList[position]) {
                        imagesList.add(item.mediaData)
                    }
                    if (imagesList.size != 0) {
                        mediaListener?.let {
                            holder.mediaView.showHorizontalMediaList(imagesList, position, it, type, holder.timestampView)
                        }
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.chat_all_media_item, parent, false)
        return MediaViewHolder(view)
    }

    override fun getItemCount(): Int {
        // One row per group, so the count is the number of inner lists, not the number of media
        // items.
        return allMediaItemList.size
    }
}
