/*
 * Provides a base activity for chat screens that switches connection and internet indicator bars
 * from socket callbacks, renders chat text as Markdown with custom link taps, and loads images
 * with a blurred overlay. onCreate binds the three indicator views through initViews, and the
 * socket callbacks and onResume then read those fields. If binding fails, the fields stay unset
 * and later reads throw, which each method's own try block catches. createMarkwon builds the
 * renderer that renderMarkdown uses on a background thread, and MarkdownObserver trims the result
 * to one line on the main thread. loadImage hands a URL to the image loader with ImageBitmapTarget
 * as its callback.
 */
package chat.ui

import jp.wasabeef.blurry.Blurry
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.socket.ChatEventHandler
import app.helpers.AppHelper
import app.helpers.InputValidator
import app.image.BitmapUtils
import app.image.ImageLoader
import app.resources3.ColorIds
import app.resources3.DrawableIds
import app.resources3.StringResources
import app.resources3.ViewIds
import app.resources3.HubUtils
import com.cybenex.base.BaseActivity
import com.cybenex.customview.AspectRatioImageView
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.util.Utilities
import text.TextPatterns
import org.commonmark.ext.gfm.strikethrough.Strikethrough
import org.commonmark.node.Link
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.spans.StrongEmphasisSpan
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.linkify.LinkifyPlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import java.util.regex.Pattern
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

abstract class ChatBaseActivity<T : androidx.lifecycle.AndroidViewModel> : BaseActivity<T>(), ChatEventHandler.ChatListener {

    /**
     * Bar shown while the socket reconnects and the device is online; it is set once in initViews.
     */
    lateinit var llConnectionIndicator: LinearLayout
    /**
     * Bar shown when the device is offline, but kept hidden while snackBarLayout is visible.
     */
    lateinit var llInternetIndicator: LinearLayout
    lateinit var mTxtConnectionText: TextView

    /**
     * The views are looked up in order. If one lookup throws, the fields after it stay unassigned
     * and the exception is only printed.
     */
    private fun initViews() {
        try {
            llConnectionIndicator = findViewById(ViewIds.llConnectionIndicator)
            llInternetIndicator = findViewById(ViewIds.llInternetIndicator)
            mTxtConnectionText = findViewById(ViewIds.mTxtConnectionText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onChatUpdated() {}

    override fun onMessageReceived(messageHistory: MessageHistory) {}

    override fun onConnected() {}

    /**
     * The socket is up, so both bars are hidden whatever the network state.
     */
    override fun onSocketConnectedUi() {
        try {
            llConnectionIndicator.visibility = View.GONE
            llInternetIndicator.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When offline and snackBarLayout is visible, only the internet bar is hidden and the
     * connection bar keeps its current state. When offline without a snackbar, the internet bar
     * replaces the connection bar. When online, the connection bar shows the reconnecting text.
     */
    override fun onSocketReconnectingUi() {
        try {
            if (isOffline) {
                if (snackBarLayout.visibility == View.VISIBLE) {
                    llInternetIndicator.visibility = View.GONE
                } else {
                    llInternetIndicator.visibility = View.VISIBLE
                    llConnectionIndicator.visibility = View.GONE
                }
            } else {
                mTxtConnectionText.setText(StringResources.reconnecting)
                llConnectionIndicator.visibility = View.VISIBLE
                llInternetIndicator.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Markwon plugin that sends every link tap through handleLink. It appends a bold span to each
     * link node and a strikethrough span to each strikethrough node, on top of the spans those
     * nodes already get.
     */
    private class ChatLinkPlugin(private val context: Context) : AbstractMarkwonPlugin() {

        /**
         * Email is tested before phone and URL, so a link matching several patterns takes the
         * first match. The email and phone branches return. The URL branch does not, so a URL also
         * reaches the numeric user-id parse below, where it throws NumberFormatException and the
         * exception is logged.
         */
        private fun handleLink(context: Context, widget: View, link: String) {
            try {
                if (!TextUtils.isEmpty(link)) {
                    val urlMatcher = TextPatterns.urlMatcher(link)
                    val emailMatcher = TextPatterns.emailMatcher(link)
                    val phoneMatcher = TextPatterns.phoneMatcher(link)

                    when {
                        emailMatcher.matches() -> {
                            val email = if (link.startsWith("mailto:")) {
                                Regex("mailto:").replace(link, "")
                            } else {
                                link
                            }
                            AppHelper.sendEmail(widget.context, email)
                            return
                        }
                        phoneMatcher.matches() -> {
                            val phone = if (link.startsWith("tel:")) {
                                Regex("tel:").replace(link, "")
                            } else {
                                link
                            }
                            AppHelper.dialPhone(widget.context, phone)
                            return
                        }
                        urlMatcher.matches() -> {
                            // An address that the URL pattern accepts is checked again here and
                            // goes to the email action instead of the web view.
                            if (!InputValidator.isEmailAddress(link)) {
                                HubUtils.openWebView(widget.context, link, null, false, false)
                            } else {
                                AppHelper.sendEmail(widget.context, link)
                            }
                        }
                    }

                    // A bare number is treated as a user id. For example, "42" opens the details
                    // for user 42, while "0" or a negative value does nothing. This call uses the
                    // plugin's stored context, not widget.context.
                    var userId = 0
                    try {
                        (link.toInt()).let {
                            userId = it
                        }
                        if (userId > 0) {
                            AppHelper.openUserDetails(context, userId, false)
                        }
                    } catch (exception: NumberFormatException) {
                        Utilities.Log(exception)
                    }
                }
            } catch (exception: Exception) {
                Utilities.Log(exception)
            }
        }

        /**
         * Replaces Markwon's default link resolver, so every tap goes to handleLink.
         */
        override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
            builder.linkResolver { widget, link ->
                handleLink(context, widget, link)
            }
        }

        override fun configureTheme(builder: MarkwonTheme.Builder) {
            // A heading break height of 0 means no break line is drawn under headings; the color
            // is still set.
            builder.headingBreakHeight(0).headingBreakColor(context.resources.getColor(ColorIds.title_color))
        }

        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
            builder.appendFactory(Link::class.java, { configuration, props -> StrongEmphasisSpan() })
                .appendFactory(Strikethrough::class.java, { configuration, props -> StrikethroughSpan() })
        }
    }

    /**
     * Builds a new Markwon on each call, and ChatLinkPlugin keeps the given context for theme
     * colors and user-details navigation.
     */
    fun createMarkwon(context: Context): Markwon {
        return Markwon.builder(context)
            .usePlugin(ChatLinkPlugin(context))
            .usePlugin(LinkifyPlugin.create(true))
            .usePlugin(StrikethroughPlugin())
            .build()
    }

    /**
     * preload delivers the bitmap to ImageBitmapTarget instead of binding it to the view directly.
     * Exceptions from starting the load are logged.
     */
    fun loadImage(url: String, imageViewWithFixedWidth: AspectRatioImageView) {
        try {
            val imageBitmapTarget = ImageBitmapTarget(imageViewWithFixedWidth)
            ImageLoader.getInstance()
                .preload(imageViewWithFixedWidth.context, url, imageBitmapTarget)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Covers a disconnect that happened while the activity was paused by showing the reconnect
     * indicators at once. When the socket is still connected, the bars keep their last state.
     */
    override fun onResume() {
        super.onResume()
        if (!ChatEventHandler.isSocketConnected()) {
            onSocketReconnectingUi()
        }
    }

    /**
     * Glide target for loadImage. Both failure and clear show the placeholder drawable.
     */
    private class ImageBitmapTarget(private val imageView: AspectRatioImageView) :
        SimpleTarget<Bitmap>() {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                // scaleBitmap runs twice, once for the image shown and once for the blur source.
                // Blurry works asynchronously and writes into the same view, so the blurred copy
                // replaces the sharp image when it finishes.
                imageView.setImageBitmap(BitmapUtils.scaleBitmap(resource))
                Blurry.with(imageView.context)
                    .async().radius(10)
                    .sampling(8)
                    .from(BitmapUtils.scaleBitmap(resource))
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onLoadStarted(errorDrawable: Drawable?) {
        }

        /**
         * Only Resources.NotFoundException is caught here; onLoadCleared has no catch around the
         * same call.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            try {
                imageView.setImageDrawable(
                    imageView.context.resources.getDrawable(
                        DrawableIds.ic_content_placeholder
                    )
                )
            } catch (exception: Resources.NotFoundException) {
                Utilities.Log(exception)
            }
        }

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
     * onErrorReturn callback. It writes the throwable's message into the TextView, then returns a
     * fixed string that MarkdownObserver renders next, replacing that message. When the message is
     * null, the !! throws, and RxJava sends that error to MarkdownObserver.onError instead.
     */
    private class MarkdownErrorHandler(private val markwon: Markwon,
                                       private val textView: TextView) :
        Function1<Throwable, String> {
        override fun invoke(it: Throwable): String {
            markwon.setMarkdown(textView, it.message!!)
            return "Error in Markdown"
        }
    }

    private class MarkdownObserver(private val markwon: Markwon,
                                   private val textView: TextView) :
        Observer<String> {
        override fun onComplete() {}

        override fun onSubscribe(d: Disposable) {}

        /**
         * Renders the message, then keeps only the first line if it wraps. Three characters before
         * the end of line 0 are replaced with an ellipsis. For example, a first line ending at 40
         * keeps characters 0 to 36 plus "…". The layout must already exist, or getLayout() is null
         * and the catch shows the message as plain text.
         */
        override fun onNext(markdown: String) {
            try {
                if (!TextUtils.isEmpty(markdown)) {
                    markwon?.setMarkdown(textView, markdown)
                }
                if (textView.getLineCount() > 1) {
                    val lineEnd: Int = textView.getLayout()
                        .getLineEnd(0)
                    // getText holds the rendered text with its Markdown syntax already removed.
                    // The shortened copy goes back through setMarkdown, so any Markdown characters
                    // left in it are parsed a second time.
                    val text: String = textView.getText()
                        .subSequence(0, (lineEnd - 3).coerceAtLeast(0))
                        .toString() + "\u2026"
                    if (!TextUtils.isEmpty(markdown)) {
                        markwon?.setMarkdown(textView, text)
                    }
                }
            } catch (exception: Exception) {
                // Fallback that shows the raw Markdown source, syntax characters included.
                textView.setText(markdown)
                exception.printStackTrace()
            }
        }

        override fun onError(throwable: Throwable) {
            Utilities.Log(throwable)
        }

    }

    /**
     * condition is not read. Non-empty messages are produced on the scheduler from Schedulers.io() and
     * delivered on the one from AndroidSchedulers.mainThread(). An empty message is rendered directly on the calling
     * thread.
     */
    fun renderMarkdown(chatMessage: String, tvMessage: TextView, markwon: Markwon, condition: Boolean) {
        // The outer try only covers building and subscribing the stream. Errors inside the stream
        // go to MarkdownErrorHandler or MarkdownObserver.onError.
        try {
            if (!TextUtils.isEmpty(chatMessage)) {
                // Only non-empty messages make the view visible; an empty message leaves its
                // visibility as it was.
                tvMessage.visibility = View.VISIBLE

                val mMarkdownObs: Observable<String> =
                    Observable.fromCallable {
                        // The mention pattern is compiled but not applied; the message passes through unchanged
                        val USER_TO_REPLACE = "(@\\{-?[\\d].*?\\})"
                        val pattern = Pattern.compile(USER_TO_REPLACE)
                        chatMessage
                    }

                val errorHandler = MarkdownErrorHandler(markwon, tvMessage)
                mMarkdownObs.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(errorHandler)
                    .subscribe(MarkdownObserver(markwon, tvMessage))
            } else {
                markwon.setMarkdown(tvMessage, chatMessage)
            }
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

}
