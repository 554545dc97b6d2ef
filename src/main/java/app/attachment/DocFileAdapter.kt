/*
 * Shows DocFile entries as cards in a RecyclerView, each sized to half the parent's width so two
 * fit per row. onCreateViewHolder inflates a card and hands it the adapter's click listener, so
 * setItemClickListener must be called before the first holder is created. onBindViewHolder fills
 * the name, detail text and selection background, then resolves the MIME type from the uri to pick
 * an icon. For image extensions it loads a thumbnail and wires the fullscreen button to open the
 * image in DragToDismissActivity. Any exception during binding is caught and printed, leaving that
 * card partly filled.
 */
package app.attachment

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util2.DrawableTintHelper.formatDate
import app.image.ImageLoader
import app.resources3.DrawableIds
import app.resources3.LayoutRes
import app.resources3.ViewIds
import clicks2.OnItemClickListener
import com.cybenex.dragtodismiss.DragToDismissActivity
import com.cybenex.dragtodismiss.MediaData
import com.cybenex.hemediapicker.album.DocFile
import com.cybenex.util.Utilities

class DocFileAdapter(val context: Context, val docFiles: List<DocFile>) :
    RecyclerView.Adapter<DocFileAdapter.AttachmentViewHolder>() {
    /**
     * Read in onCreateViewHolder, so creating a holder before setItemClickListener runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mItemClickListener: OnItemClickListener


    class AttachmentViewHolder(itemView: View, itemClickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Nullable, so onClick simply does nothing if the listener is cleared.
         */
        var itemClickListener: OnItemClickListener? = itemClickListener
        val imageView: ImageView = itemView.findViewById(ViewIds.iv_image)
        val smallImageView: ImageView = itemView.findViewById(ViewIds.iv_small_image)
        val iconView: ImageView = itemView.findViewById(ViewIds.iv_icon)
        val nameView: TextView = itemView.findViewById(ViewIds.tv_name)
        val detailView: TextView = itemView.findViewById(ViewIds.tv_detail)
        val fullscreenButton: ImageButton = itemView.findViewById(ViewIds.ib_fullscreen)
        val cardParent: CardView = itemView.findViewById(ViewIds.cd_parent)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition is passed on unchanged, including RecyclerView.NO_POSITION (-1) when
            // the item has been removed but its view not yet recycled.
            itemClickListener?.onItemClick(view, adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.item_attachment_selection_handler, parent, false)
        // Two items per row
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // The width is half the parent minus this card's horizontal margins, e.g. a 1080 px parent
        // with 8 px margins on each side gives 540 - 8 - 8 = 524 px.
        layoutParams.width =
            (parent.width) / 2 - layoutParams.leftMargin - layoutParams.rightMargin
        view.layoutParams = layoutParams
        return AttachmentViewHolder(view, mItemClickListener)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        mItemClickListener = itemClickListener
    }

    override fun getItemCount() = docFiles.size

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        try {
            val docFile: DocFile = docFiles[position]
            // When the folder name is empty the view keeps whatever text it already had.
            if (!TextUtils.isEmpty(docFile.folderName)) {
                holder.nameView.text = docFile.folderName
            }
            if (!TextUtils.isEmpty(docFile.size.toString())) {
                holder.detailView.text = formatDate(docFile.size)
            }

            // Favorite items get the bordered background, and all others get the plain card
            // background.
            if (docFile.isFavorite) {
                holder.cardParent.setBackgroundResource(DrawableIds.selection_cardview_border)
            } else {
                holder.cardParent.setBackgroundResource(DrawableIds.cardview_background)
            }

            val fileExt: String
            val drawable: Drawable
            // ext stays empty when there is no uri, so the fullscreen click below matches no
            // extension and does nothing for those items.
            var ext = ""

            if (docFile.uri != null) {
                // The MIME type comes from the content resolver and is turned into an extension,
                // which also picks the icon drawable.
                val type = context.contentResolver.getType(docFiles[position].uri)

                ext = Utilities.getFileExtensionForLatestAndroid(type)
                fileExt = ext
                // The context is cast to Activity here and in the fullscreen handler, so the
                // adapter needs an Activity context.
                drawable = Utilities.getFileExtensionDrawable(fileExt, context as Activity)
                // Only png, jpg, jpeg and gif, in any case, count as images; bucketName is what
                // the loader gets as the image source.
                if (fileExt.equals("png", ignoreCase = true) || fileExt.equals("jpg", ignoreCase = true)
                    || fileExt.equals("jpeg", ignoreCase = true) || fileExt.equals("gif", ignoreCase = true)
                ) {
                    ImageLoader.getInstance().loadWithPlaceholder(
                        context,
                        docFile.bucketName,
                        holder.imageView,
                        DrawableIds.image_icon
                    )

                    holder.smallImageView.visibility = View.GONE
                    holder.imageView.visibility = View.VISIBLE
                } else {
                    holder.smallImageView.setImageDrawable(drawable)
                    holder.smallImageView.visibility = View.VISIBLE
                    // Clearing the large image stops a recycled holder from showing the previous
                    // item's thumbnail.
                    holder.imageView.setImageDrawable(null)
                }
            } else {
                // The !! throws if the drawable cannot be loaded, and the outer catch then ends
                // binding for this card.
                drawable = AppCompatResources.getDrawable(context, DrawableIds.doc_icon)!!
                holder.smallImageView.setImageDrawable(drawable)
                holder.smallImageView.visibility = View.VISIBLE
                holder.imageView.setImageDrawable(null)
            }
            holder.iconView.setImageDrawable(drawable)
            // The listener is replaced on every bind and captures this bind's ext and docFile.
            holder.fullscreenButton.setOnClickListener {

                if (ext.equals("png", ignoreCase = true) || ext.equals("jpg", ignoreCase = true)
                    || ext.equals("jpeg", ignoreCase = true) || ext.equals("gif", ignoreCase = true)
                ) {
                    try {
                        val mediaDataArrayList = java.util.ArrayList<MediaData>()
                        // A single MediaData entry with bucketName as its URL is the whole list
                        // given to DragToDismissActivity.
                        val mediaData = MediaData()
                        mediaData.duration = 1
                        mediaData.mediaUrl = docFile.bucketName
                        mediaDataArrayList.add(mediaData)
                        DragToDismissActivity.start(
                            context as Activity,
                            mediaDataArrayList,
                            1,
                            0,
                            holder.cardParent
                        )
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
