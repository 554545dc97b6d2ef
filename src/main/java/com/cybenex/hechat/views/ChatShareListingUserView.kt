/*
 * Renders one row of a chat share list: a name, an avatar, online and group indicators, a
 * selection mark and a one-line preview of the last message. The row's children are found and a
 * Markwon instance is built once at construction, and the Markwon is used to flatten markdown
 * previews to plain text. setChatUserView makes a ChatUserPresenter for a Message and binds it,
 * and onClick later asks that presenter for the item to hand to the host context. lastMsg is
 * shared by setLastMessage, setPostDelay, the restore runnable and onClick, so a temporary typing
 * notice can always be swapped back for the real preview.
 */
package com.cybenex.hechat.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import chatlist.ChatListItem
import clicks.DebouncedClickListener
import com.cybenex.hechat.new_models.Message
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.util.Utilities
import app.chat2.ChatConstants
import app.helpers.AppHelper
import app.helpers.TimeFormatter
import app.image.ImageLoader
import java.util.Locale
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import listeners.OnListItemClickListener
import presenters.ChatUserPresenter
import app.resources3.DrawableIds
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import org.commonmark.node.Heading
import org.commonmark.parser.Parser
import org.commonmark.ext.gfm.strikethrough.Strikethrough
import org.commonmark.node.StrongEmphasis
import org.commonmark.parser.InlineParserFactory
import org.commonmark.node.Link
import org.commonmark.node.Emphasis
import org.commonmark.node.BlockQuote
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.inlineparser.BangInlineProcessor
import io.noties.markwon.inlineparser.CloseBracketInlineProcessor
import io.noties.markwon.inlineparser.EntityInlineProcessor
import io.noties.markwon.inlineparser.HtmlInlineProcessor
import io.noties.markwon.inlineparser.NewLineInlineProcessor
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParser

/**
 * A LinearLayout that fills itself from a layout resource and acts as its own click handler for
 * the row and the preview text.
 */
class ChatShareListingUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ChatListItem, View.OnClickListener {
    private lateinit var rootView: LinearLayout
    private lateinit var tvUserName: TextView
    private lateinit var tvLastMessage: TextView
    private lateinit var ivUser: UserProfileChatImageView
    private lateinit var ivGroupIndicator: ImageView
    private lateinit var ivUserStatusIndicator: ImageView
    private lateinit var ivSelectionIndicator: ImageView
    private lateinit var chatUserPresenter: ChatUserPresenter

    /**
     * Assigned on each click from the context, so the host context must implement
     * OnListItemClickListener.
     */
    private var listener: OnListItemClickListener? = null
    /**
     * The subscription of the latest avatar name lookup, kept so that a later loadAvatar call can
     * cancel it.
     */
    private var avatarDisposable: Disposable? = null
    private lateinit var markwon: Markwon

    /**
     * Kotlin runs initializers in declaration order, so lastMsg and runnable below are not yet set
     * here and inflateLayout must not touch them.
     */
    init {
        inflateLayout(context)
    }

    /**
     * The preview text last set by setLastMessage or saved by setPostDelay, and restored by
     * runnable and onClick.
     */
    var lastMsg = ""

    // Restores the last message once the typing text has been shown
    var runnable = Runnable {
        tvLastMessage.text = lastMsg
    }

    private fun inflateLayout(context: Context) {
        // With a non-null root, inflate attaches the layout to this view and returns it, so the
        // lookups below search this row.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(LayoutRes.chat_share_list_row_item, this)
        rootView = view.findViewById(ViewIds.rootView)
        tvUserName = view.findViewById(ViewIds.tvUserName)
        tvLastMessage = view.findViewById(ViewIds.tvUserMessage)
        ivUser = view.findViewById(ViewIds.ivUser)
        ivGroupIndicator = view.findViewById(ViewIds.ivGroupIndicator)
        ivUserStatusIndicator = view.findViewById(ViewIds.ivUserStatusIndicator)
        ivSelectionIndicator = view.findViewById(ViewIds.ivSelectionIndicator)
        // Reference links, line breaks and closing brackets are parsed inline, while the image
        // ("!["), inline HTML and entity processors are left out, so those characters stay as
        // literal text.
        val registry = MarkwonInlineParser.factoryBuilder()
            .referencesEnabled(true)
            .addInlineProcessor(NewLineInlineProcessor())
            .addInlineProcessor(CloseBracketInlineProcessor())
            .excludeInlineProcessor(BangInlineProcessor::class.java)
            .excludeInlineProcessor(HtmlInlineProcessor::class.java)
            .excludeInlineProcessor(EntityInlineProcessor::class.java)
            .build()
        markwon = Markwon.builder(context)
            .usePlugin(MarkwonPluginConfig(registry))
            .build()
    }

    override fun setLastMessage(message: Message) {
        if (message.isNotification) {
            tvLastMessage.text = message.message
        } else {
            // The markdown is rendered to plain text and any leftover "~~" markers are removed, so
            // the row shows no strikethrough syntax; a deleted message shows as the chat window
            // shows it.
            // A media or shared message shows its type's word, as the rows of this device's own
            // sends do (ChatRepository2.insertOrUpdateUser); the server's rows and the received
            // messages carry the message's address and its type.
            val chat = if (message.isDeleted) currentContext!!.getString(StringResources.chat_msg_delete_text) else typeWord(message.messageType) ?: markwon.toMarkdown(message.message).toString().replace("~~", "")
            // Compares the stored user id with the sender id to choose between the "you" prefix
            // and the sender's full name.
            val selfSent = NewPreferenceHelper.getUserId() == message.sender.userId
            tvLastMessage.text = when {
                selfSent -> AppHelper.concatIfNotEmpty("${currentContext!!.getString(StringResources.you_new)} ", chat)
                else -> AppHelper.concatIfNotEmpty("${message.sender.fullName}: ", chat)
            }
            // Tapping the preview opens the chat just as tapping the row does; the debounce
            // wrapper forwards to onClick.
            tvLastMessage.setOnClickListener(DebouncedClickListener(this))
        }
        // Saved after both branches, so even a notification preview can be restored after a typing
        // notice.
        lastMsg = tvLastMessage.text.toString()
    }

    /** The list's word for a message of this type, null for a text. */
    private fun typeWord(type: String?): String? = when (type?.lowercase()) {
        "audio" -> "Audio"
        "video" -> "Video"
        "image" -> "Image"
        "document" -> "Document"
        "giphy" -> "Giphy"
        "content" -> "Content"
        "socialfeed" -> "Social Feed"
        "interaction" -> "Interaction"
        "profile" -> "Profile"
        else -> null
    }

    override fun setMessageExtras(message: Message) {

    }

    /**
     * Groups show their room name; direct chats show the name built from the first and last name.
     */
    override fun setUserName(message: Message) {
        if (message.roomType.equals("group", ignoreCase = true)) {
            tvUserName.text = message.roomName
        } else {
            tvUserName.text = Utilities.getUserName(message.firstName, message.lastName)
        }
    }

    /**
     * Only the image changes here, while loadAvatar decides whether the status icon is visible at
     * all.
     */
    override fun setOnlineStatus(message: Message) {
        if (message.isOnline)
            ivUserStatusIndicator.setImageResource(DrawableIds.chat_online_circle)
        else
            ivUserStatusIndicator.setImageResource(DrawableIds.chat_offline_circle)
    }

    override fun setMessageState(message: Message) {

    }


    override fun setTime(message: Message) {
        // Observable.just takes an already computed value, so TimeFormatter runs on the calling
        // thread, and the subscriber only logs an error.
        Observable.just(TimeFormatter.getTimeOrRelative(currentContext, message.sentDate))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LogOnErrorObserver())
    }

    /**
     * Cancels any pending image request for the avatar and empties it; any exception is logged,
     * not thrown.
     */
    fun clearAvatar() {
        try {
            ImageLoader.getInstance().clear(ivUser)
            ivUser.setImageDrawable(null)
            ivUser.setImageBitmap(null)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    fun loadAvatar(message: Message) {
        // Cancelling the previous lookup stops a late result for an earlier message from painting
        // over this row's avatar.
        avatarDisposable?.dispose()
        message.buildNameObservable()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onNext(t: String) {
                    ImageLoader.getInstance().clear(ivUser)
                    ivUser.setImageDrawable(null)
                    ivUser.setImageBitmap(null)
                    // A group shows the group badge and hides the online dot, while a direct chat
                    // does the reverse.
                    if (message.roomType.equals("group", ignoreCase = true)) {
                        ivGroupIndicator.visibility = VISIBLE
                        ivUserStatusIndicator.visibility = GONE
                    } else {
                        ivGroupIndicator.visibility = GONE
                        ivUserStatusIndicator.visibility = VISIBLE
                    }
                    // The computed name, such as "D" for a group named "design", is passed with
                    // the message image.
                    ivUser.setLetter(t, message.image)
                }

                override fun onSubscribe(d: Disposable) {
                    // Stored on subscription so that the next loadAvatar or a dispose can cancel
                    // this lookup.
                    avatarDisposable = d
                }

                override fun onError(e: Throwable) {
                    Utilities.Log(e)
                }

                override fun onComplete() {

                }
            })
    }

    override fun onClick(v: View) {
        // The row and the preview share one action: the real preview is restored in place of any
        // typing notice, then the presenter's item goes to the host listener.
        when (v) {
            rootView,
            tvLastMessage -> {
                tvLastMessage.text = lastMsg
                // Throws ClassCastException if the view's context does not implement
                // OnListItemClickListener; chatUserPresenter must already be set by
                // setChatUserView.
                listener = currentContext as OnListItemClickListener
                listener?.onItemClick(chatUserPresenter.getItem())
            }
        }
    }

    fun setBackground(color: Int) {
        rootView.setBackgroundColor(color)
    }

    fun setChatUserView(message: Message) {
        try {
            // The presenter is replaced on every call, so a reused row always reports the newest
            // message on click.
            chatUserPresenter = ChatUserPresenter(this, message)
            chatUserPresenter.bind()
            rootView.setOnClickListener(DebouncedClickListener(this))
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    val currentContext: Context?
        get() = context

    /**
     * This view always reports no activity.
     */
    val currentActivity: Activity?
        get() = null

    private fun Message.buildNameObservable(): Observable<String> {
        // fromCallable defers the name work until subscription, so it runs on the thread picked by
        // subscribeOn, and a thrown exception becomes onError.
        val name = Observable.fromCallable { computeDisplayName(this) }
        return name.flatMap { ToObservableFunction(it) }
    }

    // Shows the typing text and keeps the previous message to restore it later
    fun setPostDelay(msg: String) {
        try {
            // The saved preview is only updated while no typing notice is showing, so repeated
            // typing events keep the real message rather than an earlier notice.
            if (!tvLastMessage.text.contains(tvLastMessage.context.getString(
                    StringResources.is_typing
                ))) {
                lastMsg = tvLastMessage.text.toString()
            }
            tvLastMessage.text = msg + tvLastMessage.context.getString(StringResources.is_typing)
            // Removing the pending restore first resets the timer: two calls one second apart
            // restore the preview longDelayMs after the second call.
            tvLastMessage.removeCallbacks(runnable)
            tvLastMessage.postDelayed(runnable, ChatConstants.longDelayMs)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    /**
     * Ignores every emitted value and only logs errors.
     */
    private class LogOnErrorObserver : Observer<String> {
        override fun onNext(t: String) {}
        override fun onError(e: Throwable) {
            Utilities.Log(e)
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onComplete() {}
    }

    fun setSelectionVisible(show: Boolean) {
        ivSelectionIndicator.visibility = if (show) VISIBLE else GONE
    }

    companion object {
        // Groups use the upper-cased first letter of the room name, users their name
        private fun computeDisplayName(message: Message): String {
            var name = ""
            var last = ""
            if (message.roomType.equals("group", ignoreCase = true)) {
                // A null room name throws here, which fromCallable turns into onError, so
                // loadAvatar only logs it and leaves the avatar unset.
                name = message.roomName!!
                last = ""
                // Keeps only the first character, so "design" becomes "d" and then "D"; an empty
                // room name stays empty.
                if (!TextUtils.isEmpty(name) && name.isNotEmpty()) {
                    name = name[0].toString() + last
                }
                if (!TextUtils.isEmpty(name.uppercase(Locale.getDefault()))) {
                    name = name.uppercase(Locale.getDefault())
                }
            } else {
                val first = message.firstName
                last = ""
                if (!TextUtils.isEmpty(message.lastName)) {
                    last = message.lastName
                }
                // For a direct chat, a missing or empty last name is passed on as an empty string.
                name = Utilities.getName(first, last)
            }
            return name
        }
    }
}

/**
 * Wraps a string in a one-item Observable, so the flatMap in buildNameObservable passes the name
 * through unchanged.
 */
private object ToObservableFunction : (String) -> ObservableSource<out String> {
    override fun invoke(s: String): ObservableSource<out String> = Observable.just(s)
}

/**
 * Configures the Markwon used for previews: the parser uses the given inline factory, links get a
 * span factory, and the visitors of several node types are cleared.
 */
internal class MarkwonPluginConfig(private val registry: InlineParserFactory) : AbstractMarkwonPlugin() {
    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        // Links would get a bold span, but setLastMessage calls toString on the result, which
        // drops every span.
        builder.setFactory(Link::class.java) { configuration, props -> StrongEmphasisSpan() }
    }

    override fun configureParser(builder: Parser.Builder) {
        // Applies the inline processor choices made in inflateLayout to every parse.
        builder.inlineParserFactory(registry)
    }

    // Clears the visitors of these node types
    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(Emphasis::class.java, null)
            .on(Heading::class.java, null)
            .on(StrongEmphasis::class.java, null)
            .on(BlockQuote::class.java, null)
            .on(Strikethrough::class.java, null)
            .on(Link::class.java, null)
    }
}
