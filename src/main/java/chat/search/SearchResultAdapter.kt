/*
 * Shows chat search hits in a RecyclerView, one row per entry of messages. For each row,
 * getItemViewType maps the message's type string to a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder looks up the row's RoomInfo by roomId before calling the
 * holder's bind. Every holder first binds the shared sender and time views, then its own content.
 * Text and captions go through highlightText, which adds a sender prefix and highlights
 * searchQuery. Images load through ImageLoader into a BitmapTarget, and clicks are forwarded to
 * the listener with the position, message and room captured at bind time.
 */
package chat.search

import jp.wasabeef.blurry.Blurry
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat2.TextHighlighter
import app.helpers.TimeFormatter
import app.image.BitmapUtils
import app.image.ImageLoader
import app.resources3.DrawableIds
import app.resources3.StringResources
import app.resources3.ViewIds
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.views.GPHMediaView
import com.cybenex.customview.AspectRatioImageView
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.hechat.views.UserProfileChatImageView
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.socialfeed.newmodels.UrlPreview
import com.cybenex.util.Utilities
import search.RoomInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import giphy.GiphyFetcher

/**
 * Adapter for displaying search results
 */
class SearchResultAdapter(
    var context: Context,
    private var messages: List<MessageHistory>?,
    private var rooms: List<RoomInfo>?,
    private var listener: OnMessageClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called only for rows whose room was found in rooms, because rows without a room have their
     * click listener removed in onBindViewHolder.
     */
    interface OnMessageClickListener {
        fun onMessageClick(position: Int, message: MessageHistory, room: RoomInfo)
    }

    // ViewTypes for different message types
    private val viewTypeText = 0
    /**
     * These values must match between getItemViewType and onCreateViewHolder; in both of them, an
     * unknown value or type falls back to the text layout.
     */
    private val viewTypeImage = 1
    private val viewTypeVideo = 2
    private val viewTypeGiphy = 3
    private val viewTypeDocument = 4

    /**
     * This is read each time a row is bound, so a new query reaches only rows bound after it is
     * set; rows already on screen keep their old highlighting until they are bound again.
     */
    private var searchQuery: String = ""

    /**
     * Base ViewHolder with common elements for all message types
     */
    open inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All five layouts inflated in onCreateViewHolder must contain these ids, since the
         * non-null property types make construction fail if a lookup returns null.
         */
        val userLayout: RelativeLayout = itemView.findViewById(ViewIds.llUserView)
        val parentLayout: ConstraintLayout = itemView.findViewById(ViewIds.parentLayout)
        val avatarView: UserProfileChatImageView = itemView.findViewById(ViewIds.ivUser)
        val nameText: TextView = itemView.findViewById(ViewIds.tvIncomingUserName)
        val timeText: TextView = itemView.findViewById(ViewIds.tvMessageTime)

        /**
         * The parent layout is made visible again because onBindViewHolder hides it for rows with
         * no matching room, and a recycled holder would otherwise stay hidden.
         */
        open fun bind(chatMessage: MessageHistory, room: RoomInfo, position: Int) {
            parentLayout.visibility = View.VISIBLE
            bindSender(room)
            bindTimeText(chatMessage)
        }

        /**
         * Formats the message time in the background and shows it on the main thread
         */
        fun bindTimeText(chatMessage: MessageHistory) {
            // Observable.just takes an already computed value, so getTimeOrRelative runs when this
            // line executes, on the binding thread; the schedulers only control where the finished
            // string is delivered, which is the main thread here.
            Observable.just(TimeFormatter.getTimeOrRelative(context, chatMessage.sentDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // The Disposable is not kept, so the delivery cannot be cancelled when the
                    // holder is rebound.
                    override fun onSubscribe(d: Disposable) {}
                    // An empty string leaves timeText unchanged, so a recycled holder keeps the
                    // time shown for its previous message.
                    override fun onNext(time: String) {
                        if (!TextUtils.isEmpty(time))
                            timeText.text = time
                    }

                    override fun onError(e: Throwable) {
                        // On error, the failure is logged and timeText keeps its previous value.
                        Utilities.Log(e)
                    }

                    override fun onComplete() {}
                })
        }

        /**
         * Bind sender information
         */
        fun bindSender(room: RoomInfo) {
            userLayout.visibility = View.VISIBLE
            // A null or empty roomName gives an empty letter; otherwise the avatar letter is the
            // uppercased first character of the room name, e.g. "general" gives "G".
            avatarView.setLetter("" + (room.roomName?.firstOrNull()?.toString()?.uppercase() ?: ""), room.image)
            // A null roomName clears the TextView, because TextView displays null text as empty.
            nameText.text = room.roomName
        }
    }

    /**
     * ViewHolder for text messages
     */
    inner class TextViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val messageText: TextView = itemView.findViewById(ViewIds.tvMessage)
        private val previewCard: CardView = itemView.findViewById(ViewIds.cvPreview)
        private val previewLayout: RelativeLayout = itemView.findViewById(ViewIds.rlUrlPreviewInfo)
        private val previewTitle: TextView = itemView.findViewById(ViewIds.tvUrlTitle)
        private val previewDescription: TextView = itemView.findViewById(ViewIds.tvUrlDescription)
        private val previewUrl: TextView = itemView.findViewById(ViewIds.tvCannonicalUrl)
        private val previewImage: AspectRatioImageView = itemView.findViewById(ViewIds.ivUrlPreviewImage)

        /**
         * The base bind runs first so that the sender and time are in place even if the message or
         * preview binding throws and is caught below.
         */
        override fun bind(chatMessage: MessageHistory, room: RoomInfo, position: Int) {
            super.bind(chatMessage, room, position)

            // Bind message text with highlighted search query
            bindMessage(chatMessage)

            // Bind URL preview if available
            bindUrlPreview(chatMessage)
        }

        /**
         * If highlighting throws, the exception is logged and messageText keeps whatever it showed
         * before, which on a recycled holder is another message's text.
         */
        fun bindMessage(chatMessage: MessageHistory) {
            try {
                // Empty messages skip highlighting and clear the TextView.
                if (chatMessage.message.length != 0) {
                    highlightText(messageText, chatMessage.message, searchQuery, chatMessage)
                } else {
                    messageText.text = ""
                }
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }

        /**
         * The card is shown only when a preview exists, is not hidden, and has a title or a
         * description. For example, a preview with only a domain and an image sets those two views
         * visible and starts the image fetch, and then the check at the end hides the whole card
         * anyway.
         */
        fun bindUrlPreview(chatMessage: MessageHistory) {
            try {
                if (chatMessage.urlPreview != null) {
                    // The same field is read again into a local so the smart cast to non-null
                    // holds for the uses below.
                    val urlPreview: UrlPreview? = chatMessage.urlPreview
                    if (urlPreview != null && !chatMessage.isUrlPreviewHidden) {
                        previewCard.visibility = View.VISIBLE
                        previewLayout.visibility = View.VISIBLE

                        if (!TextUtils.isEmpty(urlPreview.title)) {
                            previewTitle.visibility = View.VISIBLE
                            previewTitle.text = urlPreview.title
                        } else {
                            previewTitle.visibility = View.GONE
                        }

                        if (!TextUtils.isEmpty(urlPreview.description)) {
                            previewDescription.visibility = View.VISIBLE
                            previewDescription.text = urlPreview.description
                        } else {
                            previewDescription.visibility = View.GONE
                        }

                        if (!TextUtils.isEmpty(urlPreview.domain)) {
                            previewUrl.visibility = View.VISIBLE
                            previewUrl.text = urlPreview.domain
                        } else {
                            previewUrl.visibility = View.GONE
                        }

                        if (!TextUtils.isEmpty(urlPreview.image)) {
                            previewImage.visibility = View.VISIBLE
                            // The fetch starts here, before the title and description check below,
                            // so it runs even for previews whose card ends up hidden.
                            fetchImage(urlPreview.image, previewImage)
                        } else {
                            previewImage.visibility = View.GONE
                        }

                        // This check runs last, so it overrides the VISIBLE states set above
                        // whenever both title and description are empty.
                        if (TextUtils.isEmpty(urlPreview.title) && TextUtils.isEmpty(urlPreview.description)) {
                            previewCard.visibility = View.GONE
                            previewLayout.visibility = View.GONE
                        }
                    } else {
                        previewCard.visibility = View.GONE
                        previewLayout.visibility = View.GONE
                    }
                } else {
                    previewCard.visibility = View.GONE
                    previewLayout.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any failure while binding hides the card, so a partly filled preview is never
                // left visible.
                previewCard.visibility = View.GONE
                previewLayout.visibility = View.GONE
                Utilities.Log(e)
            }
        }
    }

    /**
     * ViewHolder for image messages
     */
    inner class ImageViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(ViewIds.imageView)
        private val captionText: TextView = itemView.findViewById(ViewIds.imageTxtCaption)

        /**
         * Like VideoViewHolder, this shows the caption through highlightText and loads
         * attachment.url as the picture.
         */
        override fun bind(chatMessage: MessageHistory, room: RoomInfo, position: Int) {
            super.bind(chatMessage, room, position)

            // Bind caption with highlighted search query
            val caption = chatMessage.attachment.caption
            // highlightText always makes captionText visible, so an empty caption still shows the
            // sender prefix alone, for example the fullName followed by ": ".
            highlightText(captionText, caption, searchQuery, chatMessage)

            // Bind image thumbnail
            val imageUrl = chatMessage.attachment.url
            fetchImage(imageUrl, imageView)
        }
    }

    /**
     * ViewHolder for video messages
     */
    inner class VideoViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(ViewIds.imageView)
        private val captionText: TextView = itemView.findViewById(ViewIds.imageTxtCaption)

        /**
         * The thumbnail is taken from attachment.url and goes through the same BitmapTarget path
         * as image messages, with its scaling and blur.
         */
        override fun bind(chatMessage: MessageHistory, room: RoomInfo, position: Int) {
            super.bind(chatMessage, room, position)

            // Bind caption with highlighted search query
            val caption = chatMessage.attachment.caption
            highlightText(captionText, caption, searchQuery, chatMessage)

            // Bind image thumbnail
            val thumbnailUrl = chatMessage.attachment.url
            fetchImage(thumbnailUrl, imageView)
        }
    }

    /**
     * ViewHolder for Giphy messages
     */
    inner class GiphyViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val gifView: GPHMediaView = itemView.findViewById(ViewIds.gphMediaView)
        private val mediaBackground: RelativeLayout = itemView.findViewById(ViewIds.relGphMediaBackground)
        private val captionText: TextView = itemView.findViewById(ViewIds.imageTxtCaption)
        /**
         * This records the message the holder currently shows, so the asynchronous Giphy callback
         * can tell whether the holder has since been rebound.
         */
        private var boundMessage: MessageHistory? = null

        override fun bind(chatMessage: MessageHistory, room: RoomInfo, position: Int) {
            super.bind(chatMessage, room, position)
            boundMessage = chatMessage

            try {
                // Without an attachment id, nothing beyond the base bind runs, and the gif view
                // and caption keep the state left by the holder's previous message.
                if (chatMessage.attachment != null && chatMessage.attachment.id != null) {
                    // The gif stays invisible until the fetch delivers media, while the background
                    // layout stands in as a placeholder. Click handling is turned off on the media
                    // view.
                    gifView.visibility = View.INVISIBLE
                    gifView.isClickable = false
                    gifView.isLongClickable = false
                    mediaBackground.visibility = View.VISIBLE

                    if (chatMessage.attachment != null) {
                        if (chatMessage.attachment.url != null) {
                            // Clearing the media first stops a recycled holder from briefly
                            // showing the previous message's gif.
                            gifView.setMedia(null, null, null)
                            gifView.setBackgroundVisible(false)
                            // The fetch is keyed by the attachment id; the url is only checked for
                            // null before fetching.
                            val gifImageId = chatMessage.attachment.id
                            // The callback can arrive after this holder has been rebound to
                            // another row, so media is set only if the holder still shows this message.
                            GiphyFetcher.fetch(gifImageId) { result, e ->
                                if (result != null && boundMessage === chatMessage) {
                                    gifView.setMedia(
                                        result.data, RenditionType.original, null
                                    )
                                    gifView.visibility = View.VISIBLE
                                }
                                // A reported error is logged whether or not a result also came
                                // back.
                                if (e != null) {
                                    Utilities.Log("Giphy Exception:" + e.message)
                                }
                            }
                        }

                        // An empty caption hides the caption view entirely, unlike DocViewHolder,
                        // which keeps the view and clears its text.
                        if (!TextUtils.isEmpty(chatMessage.attachment.caption)) {
                            captionText.visibility = View.VISIBLE
                            highlightText(captionText, chatMessage.attachment.caption, searchQuery, chatMessage)
                        } else {
                            captionText.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    /**
     * ViewHolder for document messages
     */
    inner class DocViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val fileName: TextView = itemView.findViewById(ViewIds.fileName)
        private val fileIcon: ImageView = itemView.findViewById(ViewIds.ivDocType)
        private val captionText: TextView = itemView.findViewById(ViewIds.tvCaption)

        /**
         * Unlike the other holders, this one has no try/catch, so any exception thrown here
         * reaches RecyclerView's bind call.
         */
        override fun bind(chatMessage: MessageHistory, room: RoomInfo, position: Int) {
            super.bind(chatMessage, room, position)

            if (!TextUtils.isEmpty(chatMessage.attachment.extension)) {
                val fileExtension = chatMessage.attachment.extension
                // This requires the adapter's context to be an Activity; with any other Context,
                // the cast throws for documents that have an extension.
                fileIcon.setImageDrawable(com.cybenex.util.Utilities.getFileExtensionDrawable(fileExtension, context as Activity))
            } else {
                // Documents with an empty extension get the generic document icon.
                fileIcon.setImageResource(DrawableIds.ic_doc)
            }

            // Empty file names or captions clear the earlier values on a recycled holder.
            if (!TextUtils.isEmpty(chatMessage.attachment.fileName)) {
                fileName.text = chatMessage.attachment.fileName
            } else {
                fileName.text = ""
            }

            if (!TextUtils.isEmpty(chatMessage.attachment.caption)) {
                highlightText(captionText, chatMessage.attachment.caption, searchQuery, chatMessage)
            } else {
                captionText.text = ""
            }
        }
    }

    /**
     * Method to set search query for text highlighting
     */
    fun setSearchQuery(query: String) {
        // This does not call any notify method, so callers must trigger a rebind for visible rows
        // to pick up the new query.
        this.searchQuery = query
    }

    /**
     * Helper method to fetch image using ImageLoader
     */
    private fun fetchImage(imageUrl: String, imageView: ImageView) {
        // Each call creates a new BitmapTarget for the given view. Only exceptions thrown while
        // starting the load are caught here; later outcomes arrive in the target's callbacks.
        try {
            val bitmapTarget = BitmapTarget(imageView)
            ImageLoader.getInstance().preload(imageView.context, imageUrl, bitmapTarget)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    /**
     * BitmapTarget for loading images into ImageViews
     */
    class BitmapTarget(private val imageView: ImageView) : SimpleTarget<Bitmap>() {
        /**
         * Scales the bitmap twice: once for the ImageView and again as input to the Blurry chain,
         * which then writes into the same view.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                // The sharp, scaled bitmap is set first so the view has content while Blurry works
                // asynchronously. The blurred copy, with radius 10 and sampling 8, then replaces
                // it in the same view.
                imageView.setImageBitmap(BitmapUtils.scaleBitmap(resource))
                Blurry.with(imageView.context).async().radius(10).sampling(8)
                    .from(BitmapUtils.scaleBitmap(resource)).into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * No placeholder is set when loading starts, so the view keeps its current image until the
         * load succeeds, fails or is cleared.
         */
        override fun onLoadStarted(placeholder: Drawable?) {
        }

        /**
         * On failure, the content placeholder is shown; if that resource is not found, the
         * exception is logged and the view is left as it was.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            try {
                imageView.setImageDrawable(
                    imageView.context.resources.getDrawable(
                        DrawableIds.ic_content_placeholder
                    )
                )
            } catch (e: Resources.NotFoundException) {
                Utilities.Log(e)
            }
        }

        /**
         * When the load is cleared, the view is reset to the content placeholder; unlike
         * onLoadFailed, a missing resource here is not caught.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
            imageView.setImageDrawable(
                imageView.context.resources.getDrawable(
                    DrawableIds.ic_content_placeholder
                )
            )
        }
    }

    /**
     * Handle item click
     */
    private fun onItemClick(position: Int, message: MessageHistory, room: RoomInfo, view: View) {
        // The position passed on is the one captured when the row was bound, not one looked up at
        // click time.
        listener.onMessageClick(position, message, room)
    }

    /**
     * Bind data to ViewHolder based on view type
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder made by onCreateViewHolder extends MessageViewHolder, so this branch
        // handles all rows.
        when (holder) {
            is MessageViewHolder -> {
                // If messages is null, the holder is returned unbound; getItemCount reports zero
                // in that case, so this path is not normally reached.
                val message = messages?.get(position) ?: return
                // Rows whose room is not found in rooms are hidden and lose their click listener
                // before returning.
                val room = rooms?.find { it.roomId == message.roomId } ?: run {
                    holder.parentLayout.visibility = View.GONE
                    holder.itemView.setOnClickListener(null)
                    return
                }

                // The click listener set after bind captures this position, message and room. It
                // is replaced on every bind, so a recycled row never reports an old message.
                holder.bind(message, room, position)

                // Set click listeners
                holder.itemView.setOnClickListener { view -> onItemClick(position, message, room, view) }
            }
        }
    }

    /**
     * Create appropriate ViewHolder based on view type
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // An inflate failure or a missing view id surfaces here, because each holder looks up its
        // views in its constructor.
        return when (viewType) {
            viewTypeText -> {
                val view = inflater.inflate(app.resources3.LayoutRes.item_chat_search_text, parent, false)
                TextViewHolder(view)
            }

            viewTypeImage -> {
                val view = inflater.inflate(app.resources3.LayoutRes.item_chat_search_image, parent, false)
                ImageViewHolder(view)
            }

            viewTypeVideo -> {
                val view = inflater.inflate(app.resources3.LayoutRes.item_chat_search_video, parent, false)
                VideoViewHolder(view)
            }

            viewTypeGiphy -> {
                val view = inflater.inflate(app.resources3.LayoutRes.item_chat_search_giphy, parent, false)
                GiphyViewHolder(view)
            }

            viewTypeDocument -> {
                val view = inflater.inflate(app.resources3.LayoutRes.item_chat_search_doc, parent, false)
                DocViewHolder(view)
            }

            else -> {
                // Default to text view
                val view = inflater.inflate(app.resources3.LayoutRes.item_chat_search_text, parent, false)
                // Any view type outside 0 to 4 gets the text layout, which matches the fallback in
                // getItemViewType.
                TextViewHolder(view)
            }
        }
    }

    /**
     * Get total number of items
     */
    override fun getItemCount(): Int {
        // A null messages list shows no rows; the size of rooms plays no part in the count.
        return messages?.size ?: 0
    }

    /**
     * Get view type based on message type
     */
    override fun getItemViewType(position: Int): Int {
        val chatMessage = messages?.get(position) ?: return viewTypeText
        // The type strings are matched exactly and are case-sensitive, so for example "Image"
        // falls through to the text layout.
        return when (chatMessage.type) {
            "text" -> viewTypeText
            "image" -> viewTypeImage
            "video" -> viewTypeVideo
            "giphy" -> viewTypeGiphy
            "document" -> viewTypeDocument
            else -> viewTypeText // Default to text view
        }
    }

    /**
     * Highlight search text in a TextView
     */
    fun highlightText(textView: TextView, fullText: String, searchText: String, chatMessage: MessageHistory) {
        // The prefix depends on whether the sender is the current user. Another sender with
        // fullName "A" and text "hi" gives "A: hi". The current user gives the you_new string plus
        // a space and then "hi", with no colon. The prefix is also passed separately to
        // TextHighlighter.highlight alongside the full text.
        val userId = NewPreferenceHelper.getUserId()

        // Determine the display text based on whether it's the current user's message
        val senderType = if (userId != chatMessage.from.userId) {
            "${chatMessage.from.fullName}: "
        } else {
            "${context.getString(StringResources.you_new)} "
        }

        // Create the complete display text
        val textToDisplay = "$senderType$fullText"

        // Use the singleton to highlight text
        TextHighlighter.highlight(textView, textToDisplay, searchText, senderType)
        // The view is forced visible because some holders hide their caption view, and a recycled
        // holder might still have it hidden.
        textView.visibility = View.VISIBLE
    }
}
