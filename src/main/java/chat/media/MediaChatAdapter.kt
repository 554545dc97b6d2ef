/*
 * Binds a list of chat items into a RecyclerView in one of three modes chosen by the type string:
 * media thumbnails, document rows or link previews. onCreateViewHolder inflates the layout for
 * that mode and onBindViewHolder casts the holder to the matching class, so type must not change
 * for the adapter's life. Each bound row gets a debounced click listener that routes to
 * onMediaClick, onDocumentClick or onLinkClick, which pass the item to one of the two listener
 * interfaces or open its URL. Link preview images go through ImageTarget, and imageTargets maps
 * each ImageView to its current target so a rebind can clear the old load first.
 */
package chat.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.BitmapUtils
import app.image.ImageLoader
import app.recycler.touch.AttachmentListener
import app.recycler.touch.MediaActionListener
import app.resources.DrawableRes
import app.resources3.HubUtils
import app.resources3.LayoutRes
import app.resources3.ViewIds
import com.giphy.sdk.ui.Giphy
import clicks.DebouncedClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cybenex.customview.AspectRatioImageView
import com.cybenex.hechat.new_models.ChatMediaData
import com.cybenex.util.Utilities
import jp.wasabeef.blurry.Blurry
import giphy.GiphyFetcher

/**
 * mediaItemList is read by row position, and type picks one mode for every row. The index property
 * is not a row position: it is forwarded to mediaListener on media clicks and decides whether
 * indicatorView is shown. Both listeners and indicatorView may be null, and the calls that use
 * them then do nothing.
 */
class MediaChatAdapter(private val context: Context, private val mediaItemList: List<ChatMediaData>, private val mediaListener: MediaActionListener?, private val attachmentListener: AttachmentListener?, private val index:Int,private val type: String, private val indicatorView: TextView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only the listener made by the most recent bind; each row keeps its own instance
     * through setOnClickListener, so overwriting this field does not affect rows already bound.
     */
    private var clickHandler: DebouncedClickListener? = null
    /**
     * Keyed by ImageView, so each link holder's view has at most one live target here, and a put
     * for the same view replaces the old entry.
     */
    private val imageTargets = HashMap<ImageView, ImageTarget>()

    /**
     * The view lookups run once per inflated item; binds reuse these references when RecyclerView
     * recycles the holder.
     */
    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mediaView: ImageView = itemView.findViewById(ViewIds.imgMedia)
        val playButton: ImageView = itemView.findViewById(ViewIds.imgPlayBtn)
        val gifIcon: ImageView = itemView.findViewById(ViewIds.gif_icon)
    }

    class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIds.doc_icon)
        val nameView: TextView = itemView.findViewById(ViewIds.doc_name)
    }

    class LinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AspectRatioImageView = itemView.findViewById(ViewIds.ivUrlPreviewImage)
        val titleView: TextView = itemView.findViewById(ViewIds.tv_url_title)
        val descView: TextView = itemView.findViewById(ViewIds.tv_url_desc)
        val bottomUrlView: TextView = itemView.findViewById(ViewIds.tv_bottom_url)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // Within this method index is the row position passed by RecyclerView, which hides the
        // adapter's own index property.
        val chatMediaItem = mediaItemList[index]
        when (type) {
            "media" -> {
                val mediaViewHolder = holder as MediaViewHolder
                // With a null attachment none of the views are reset, so a recycled holder keeps
                // what an earlier bind showed; the click listener below is still set, and
                // onMediaClick returns early.
                if (chatMediaItem.attachment!=null) {
                    // Giphy attachments use the stored thumbnail if present and otherwise fetch
                    // the item by giphyId. The fetched still is loaded in a callback and is
                    // skipped if this holder has been rebound to another row.
                    if (chatMediaItem.attachment.type.equals("giphy")) {
                        if (!chatMediaItem.attachment.thumbnail.isNullOrBlank()) {
                            ImageLoader.getInstance().load(context,chatMediaItem.attachment.thumbnail, mediaViewHolder.mediaView)
                            mediaViewHolder.mediaView.visibility = View.VISIBLE
                            mediaViewHolder.playButton.visibility = View.GONE
                        } else if (!chatMediaItem.attachment.giphyId.isNullOrBlank()) {
                            GiphyFetcher.fetch(chatMediaItem.attachment.giphyId
                            ) { gifItem,_ ->
                                if (gifItem!=null && mediaViewHolder.adapterPosition == index) {
                                    mediaViewHolder.mediaView.visibility = View.VISIBLE
                                    mediaViewHolder.playButton.visibility = View.GONE
                                    if (gifItem.data != null) {
                                        ImageLoader.getInstance().load(context,gifItem.data!!.images.originalStill!!.gifUrl, mediaViewHolder.mediaView)
                                    }
                                }
                            }
                        }
                    } else {
                        // Only the type "video" shows the play overlay; every other non-giphy type
                        // hides it so a recycled holder does not keep a stale button.
                        if (chatMediaItem.attachment.type.equals("video")) {
                            mediaViewHolder.playButton.visibility = View.VISIBLE
                        } else {
                            mediaViewHolder.playButton.visibility = View.GONE
                        }
                        mediaViewHolder.mediaView.visibility = View.VISIBLE
                        // The thumbnail is preferred; the full url is loaded only when the
                        // thumbnail is null or blank.
                        ImageLoader.getInstance().load(context,if(!chatMediaItem.attachment.thumbnail.isNullOrBlank()) chatMediaItem.attachment.thumbnail else chatMediaItem.attachment.url, mediaViewHolder.mediaView)
                    }

                    // The GIF badge uses exact, case-sensitive matches on "giphy",
                    // "giphy-downsized" and "gif"; bringToFront keeps it drawn above the image.
                    if (chatMediaItem.attachment.fileExtension != null && ((chatMediaItem.attachment.fileExtension == "giphy")|| (chatMediaItem.attachment.fileExtension == "giphy-downsized")|| (chatMediaItem.attachment.fileExtension == "gif"))) {
                        mediaViewHolder.gifIcon.visibility = View.VISIBLE
                        mediaViewHolder.gifIcon.bringToFront()
                    } else {
                        mediaViewHolder.gifIcon.visibility = View.GONE
                    }
                }
                clickHandler = DebouncedClickListener { view -> onMediaClick(chatMediaItem, index, view) }
                mediaViewHolder.itemView.setOnClickListener(clickHandler)
            }
            "document" -> {
                val docHolder = holder as DocumentViewHolder
                if (chatMediaItem.attachment!=null) {
                    // Without a fileName the last path segment of the url is shown, e.g.
                    // ".../files/report.pdf" gives "report.pdf"; a url with no slash gives
                    // lastIndexOf -1, so the whole url is shown.
                    val fileName = if (chatMediaItem.attachment.fileName == null) chatMediaItem.attachment.url.substring(chatMediaItem.attachment.url.lastIndexOf('/') + 1) else chatMediaItem.attachment.fileName!!
                    docHolder.nameView.text = fileName
                    val fileExtension = chatMediaItem.attachment.fileExtension
                    // The cast needs the adapter's context to be an Activity; any other Context
                    // throws ClassCastException here.
                    val docIcon = Utilities.getFileExtensionDrawable(fileExtension, context as Activity)
                    docHolder.icon.setImageDrawable(docIcon)
                    // fileExtension is captured here and passed to onDocumentClick, which uses an
                    // empty string when it is null.
                    clickHandler = DebouncedClickListener { view -> onDocumentClick(chatMediaItem, fileExtension, view) }
                    docHolder.itemView.setOnClickListener(clickHandler)
                }
            }
            "link" -> {
                val linkHolder = holder as LinkViewHolder
                // Clears the Glide request from the previous bind of this view before a new one
                // starts, so a late bitmap for the old row cannot land in the reused view.
                imageTargets.remove(linkHolder.imageView)?.let { Glide.with(context).clear(it) }
                if (chatMediaItem.urlPreview!=null) {
                    // All four views are blanked first because a recycled holder still shows the
                    // previous row, and each field below is set only when its value is present.
                    linkHolder.imageView.setImageDrawable(null)
                    linkHolder.titleView.text = ""
                    linkHolder.descView.text = ""
                    linkHolder.bottomUrlView.text = ""
                    if (chatMediaItem.urlPreview.image != null) {
                        val imageUrl = chatMediaItem.urlPreview.image
                        loadImage(imageUrl, linkHolder.imageView)
                    }
                    // The title falls back to domain and then to description. descView gets the
                    // same value first, so it is never left blank while a title exists.
                    if (!chatMediaItem.urlPreview.title.isNullOrBlank()) {
                        linkHolder.titleView.setText(chatMediaItem.urlPreview.title)
                        linkHolder.descView.setText(chatMediaItem.urlPreview.title)
                    } else if (!chatMediaItem.urlPreview.domain.isNullOrBlank()) {
                        linkHolder.titleView.setText(chatMediaItem.urlPreview.domain)
                        linkHolder.descView.setText(chatMediaItem.urlPreview.domain)
                    } else if (!chatMediaItem.urlPreview.description.isNullOrBlank()) {
                        linkHolder.titleView.setText(chatMediaItem.urlPreview.description)
                        linkHolder.descView.setText(chatMediaItem.urlPreview.description)
                    }
                    // Description, when present, replaces what the fallback above put in descView:
                    // with title "A" and description "B", titleView shows A and descView shows B.
                    if (!chatMediaItem.urlPreview.description.isNullOrBlank()) {
                        linkHolder.descView.setText(chatMediaItem.urlPreview.description)
                    }
                    if (!chatMediaItem.urlPreview.url.isNullOrBlank()) {
                        linkHolder.bottomUrlView.setText(chatMediaItem.urlPreview.url)
                    }
                }
                // The listener is set whether or not urlPreview was present; onLinkClick reads
                // urlPreview.url when the row is tapped.
                clickHandler = DebouncedClickListener { view -> onLinkClick(chatMediaItem, view) }
                linkHolder.itemView.setOnClickListener(clickHandler)
            }
        }
    }

    /**
     * Loads through preload into a custom target, so the bitmap is drawn by ImageTarget (scaled
     * plus blur) rather than bound directly to the view. Empty urls are skipped and the view stays
     * as the bind left it, cleared.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        if (!TextUtils.isEmpty(url)) {
            val imageTarget = ImageTarget(imageView, url)
            // Registered before the preload starts, so the next bind of this view can find and
            // clear the target.
            imageTargets[imageView] = imageTarget
            ImageLoader.getInstance().preload(imageView.context,url,imageTarget)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (type) {
            "media" -> {
                val mediaView = inflater.inflate(LayoutRes.chat_media_item, parent, false)
                // Giphy is configured each time a media holder is created, which happens before
                // any bind can call GiphyFetcher.
                Giphy.configure(context,"rrzATCtd1W2oLQsA0DU8NllH9FKANYrs", false)
                val layoutParams = mediaView.layoutParams as ViewGroup.MarginLayoutParams
                // Fits four items across the parent: a parent 1080 px wide with 8 px left and
                // right margins gives 270 - 16 = 254 px per item.
                layoutParams.width = parent.width / 4 - layoutParams.leftMargin - layoutParams.rightMargin
                // Runs on each holder creation, not on each bind, and depends only on the
                // adapter's index property.
                if (index == 0) {
                    indicatorView?.visibility = View.GONE
                } else {
                    indicatorView?.visibility = View.VISIBLE
                }
                mediaView.layoutParams = layoutParams
                MediaViewHolder(mediaView)
            }
            "document" -> {
                val docView = inflater.inflate(LayoutRes.chat_docs_item, parent, false)
                DocumentViewHolder(docView)
            }
            "link" -> {
                val linkView = inflater.inflate(LayoutRes.chat_links_item, parent, false)
                LinkViewHolder(linkView)
            }
            else -> {
                val mediaView = inflater.inflate(LayoutRes.chat_media_item, parent, false)
                Giphy.configure(context,"rrzATCtd1W2oLQsA0DU8NllH9FKANYrs", false)
                val layoutParams = mediaView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = parent.width / 4 - layoutParams.leftMargin - layoutParams.rightMargin
                if (index == 0) {
                    indicatorView?.visibility = View.GONE
                } else {
                    indicatorView?.visibility = View.VISIBLE
                }
                mediaView.layoutParams = layoutParams
                MediaViewHolder(mediaView)
            }
        }
    }

    override fun getItemCount(): Int {
        return mediaItemList.size
    }

    private fun onMediaClick(chatMediaItem: ChatMediaData, position: Int, view: View?) {
        if (chatMediaItem.attachment == null) return
        // Passes the adapter's index, the clicked view, the attachment type, a fixed 0 and the row
        // position, in that order.
        mediaListener?.onActionSelected(index, view, chatMediaItem.attachment.type, 0, position)
    }

    private fun onDocumentClick(chatMediaItem: ChatMediaData, fileExtension: String?, view: View?) {
        if (!chatMediaItem.attachment.url.isNullOrBlank()) {
            // Nothing is sent when the url is null or blank or when attachmentListener is null.
            attachmentListener?.onAttachmentSelected(chatMediaItem.attachment.url, fileExtension.orEmpty(), chatMediaItem.attachment, view!!)
        }
    }

    private fun onLinkClick(chatMediaItem: ChatMediaData, view: View?) {
        if (!chatMediaItem.urlPreview.url.isNullOrBlank()) {
            val uri: Uri = Uri.parse(chatMediaItem.urlPreview.url)
            // Only an exact host match takes the Meet path; any other host, including subdomains,
            // goes to HubUtils.openUrl.
            if (uri.host == "meet.google.com") {
                openLink(chatMediaItem.urlPreview.url)
            } else {
                HubUtils.openUrl(context, chatMediaItem.urlPreview.url, null, false, false)
            }
        }
    }

    private fun openLink(link: String) {
        val intent: Intent
        //Opens with google meet app
        intent = Intent(Intent.ACTION_VIEW)
        val meetLink = "https://meet.google.com/link?" + link.substringAfterLast('/')
        intent.setData(Uri.parse(meetLink)).setPackage("com.google.android.apps.meetings")
        //Otherwise opens the link itself
        val openPlaystore = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // resolveActivity returns null when no installed activity in that package handles the
        // intent; the fallback then views the original link with any app that accepts it.
        if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent) else context.startActivity(openPlaystore)
    }

    /**
     * Draws into the ImageView itself instead of letting Glide set it, so the bitmap can be shown
     * and then blurred.
     */
    private class ImageTarget(private val view: ImageView, private val url: String) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            try {
                // The scaled bitmap is shown at once; the async blur started below later replaces
                // it in the same view.
                view.setImageBitmap(BitmapUtils.scaleBitmap(resource))
                // The blur runs asynchronously with radius 10 and sampling 8 on a second
                // scaleBitmap result, and Blurry writes the output into the view when it finishes.
                Blurry
                    .with(view.context)
                    .async()
                    .radius(10)
                    .sampling(8)
                    .from(BitmapUtils.scaleBitmap(resource))
                    .into(view)
            } catch (e: Exception) {
                // Any exception from scaling or blurring is logged and the view keeps whatever it
                // had, the scaled bitmap or the placeholder.
                Utilities.Log(e)
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            // Logs the url that failed, since the Glide error itself is not reported here.
            Utilities.e("ImageUrl", url)
            view.setImageDrawable(view.context.resources.getDrawable(DrawableRes.ic_content_placeholder))
        }

        override fun onLoadStarted(placeholder: Drawable?) {
            super.onLoadStarted(placeholder)
            // The placeholder is shown while loading, replacing the null drawable the bind set.
            view.setImageDrawable(view.context.resources.getDrawable(DrawableRes.ic_content_placeholder))
        }

        /**
         * Does nothing, so when the target is cleared on rebind the view keeps its current
         * drawable until the new bind resets it.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }
}
