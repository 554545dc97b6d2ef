/*
 * Shows a message with a trailing clickable label, either cut short with "..." plus the collapsed
 * label or in full plus the expanded label. setText keeps the raw text in originalText. Every
 * redraw goes through updateDisplayText, which builds the shown form from isCollapsed and trimMode
 * and passes it to super.setText. In line mode the cut point comes from the laid-out text, so a
 * one-shot global layout listener measures trimOffset after each new text and redraws. The label
 * carries a ReadMoreSpan: when canExpand is set it toggles between the two forms, otherwise it
 * reports the click to viewMoreListener.
 */
package com.cybenex.hechat

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import app.chat2.TextHighlighter
import app.resources3.ColorIds
import app.resources3.StringResources
import app.resources3.StyleableIds
import com.cybenex.socialfeed.mentions.MentionSpan
import com.cybenex.util.Utilities
import androidx.core.content.ContextCompat
import callbacks.MediaHandler

class ChatReadMoreTextView : AppCompatTextView {
    /**
     * Full text as last given to setText; the shown text is always rebuilt from this.
     */
    private var originalText: CharSequence? = null

    private var bufferType: BufferType? = null
    var isCollapsed = true
    private var trimLength = 0
    lateinit var trimCollapsedText: CharSequence
    lateinit var trimExpandedText: CharSequence
    private var trimLines = 0
    private var colorClickableText = 0
    private var showTrimExpandedText = false
    private var trimMode = TRIM_MODE_CHARS

    /**
     * When true, the expanded label is empty, so the expanded form shows only the full text;
     * otherwise the label reads the read and more strings joined.
     */
    var canExpand = false
        set(value){
            field = value
            trimExpandedText = if (value) "" else context.getString(StringResources.read) + context.getString(StringResources.more)
        }

    /**
     * Words highlighted again after each redraw, because super.setText replaces the previous
     * spans.
     */
    private var linkifyText: String? = ""

    /**
     * One span instance is reused; it is set on each newly built text.
     */
    val readMoreSpan: ReadMoreSpan = ReadMoreSpan()
    private var viewMoreListener: MediaHandler? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val a: TypedArray = context.obtainStyledAttributes(
            attrs,
            StyleableIds.ReadMoreTextView
        )



        // obtain attributes and assign defaults
        trimLength = a.getInt(StyleableIds.ReadMoreTextView_trimLength, TRIM_LENGTH_DEFAULT)

        val trimCollapsedTextId = a.getResourceId(
            StyleableIds.ReadMoreTextView_trimCollapsedText,
            StringResources.read
        )
        val trimExpandedTextId = a.getResourceId(
            StyleableIds.ReadMoreTextView_trimExpandedText,
            StringResources.read
        )

        trimCollapsedText = resources.getString(trimCollapsedTextId)
        trimExpandedText = resources.getString(trimExpandedTextId)

        //add see more link


        val a_type = a.getInt(StyleableIds.ReadMoreTextView_details, 0)
        // A details value of 0 gives both labels the view-details string; any other value gives
        // both the read and more strings.
        if(a_type == 0){
            trimExpandedText = context.getString(StringResources.view_details)
            trimCollapsedText = context.getString(StringResources.view_details)
        }
        else{
            trimExpandedText = context.getString(StringResources.read) + context.getString(StringResources.more)

            trimCollapsedText = context.getString(StringResources.read) + context.getString(StringResources.more)
        }


        trimLines = a.getInt(StyleableIds.ReadMoreTextView_trimLines, TRIM_LINES_DEFAULT)
        colorClickableText = a.getColor(
            StyleableIds.ReadMoreTextView_colorClickableText,
            ContextCompat.getColor(context, ColorIds.mention_username_color)
        )

        showTrimExpandedText = a.getBoolean(
            StyleableIds.ReadMoreTextView_showTrimExpandedText,
            true
        )


        trimMode = a.getInt(StyleableIds.ReadMoreTextView_trimMode, TRIM_MODE_CHARS)
        a.recycle()


        // in line mode, measure the trim offset once the view is laid out
        addLayoutListener()

        // update text
        updateDisplayText()
    }

    private fun getDisplayableText(): CharSequence? {

        // An empty or null trimmed form falls back to the raw text. For example, in character mode
        // a text shorter than the cut makes getCollapsedText return null, so the text is shown
        // whole.
        return if (!TextUtils.isEmpty(trimText(originalText))) trimText(originalText) else originalText
    }

    fun trimText(text: CharSequence?): CharSequence? {
        if (trimMode == TRIM_MODE_CHARS && text != null) {
            return if (isCollapsed) getCollapsedText() else getExpandedText()
        }
        else if(trimMode == TRIM_MODE_LINES && text != null && trimOffset > 0) {
            if (isCollapsed) {
                if (trimOffset < text.length) {
                    return getCollapsedText()
                }
            } else {
                return getExpandedText()
            }
        }

        return text
    }

    fun setLinkifyText(text: String?){
        linkifyText = text
    }





    /**
     * Adds a one-shot global layout listener when trimming by lines.
     */
    private fun addLayoutListener() {
        if (trimMode == TRIM_MODE_LINES) {
            viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener is removed first so it runs only once. Each new text resets
                        // trimOffset and adds a fresh listener.
                        viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // Zero means not measured since the last setText, so an older layout pass
                        // cannot overwrite a newer measurement.
                        if (trimOffset == 0) {
                            calculateTrimOffset()
                            updateDisplayText()
                        }
                    }
                    catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Check if trimming is required. If yes, set the variables.
     */
    private fun calculateTrimOffset() {

        try {
            if (trimLines == 0) {
                // With trimLines 3 and five laid-out lines, the offset is the end of the third
                // line, getLineEnd(2). Fewer lines than trimLines gives -1, which makes trimText
                // return the raw text.
                trimOffset = layout.getLineEnd(0)
            } else if (trimLines > 0 && lineCount >= trimLines) {
                trimOffset = layout.getLineEnd(trimLines - 1)
            } else {
                trimOffset = -1
            }
        }
        catch (e: Exception){
            Utilities.Log(e)
        }
    }

    /**
     * Holds 0 when unmeasured, -1 when no cut is needed, or the character index where the allowed
     * lines end.
     */
    private var trimOffset = 0

    private fun updateDisplayText() {
        // Calls the superclass directly so that originalText and trimOffset keep their values
        // during a redraw.
        super.setText(getDisplayableText(), bufferType)
        movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps the label from tinting when tapped.
        highlightColor = Color.TRANSPARENT
        if(!TextUtils.isEmpty(linkifyText)){

            TextHighlighter.highlight(this, linkifyText!!)
        }
    }

    fun setExpanded(expanded: Boolean) {
        isCollapsed = !expanded
        updateDisplayText()
    }


    fun getCollapsedText(): CharSequence? {
        var  end = originalText!!.length

        when (trimMode) {
            TRIM_MODE_CHARS -> {
                if (originalText!!.length < trimLength) {
                    try
                    {

                        val lines = countLines(originalText.toString())
                        if (lines > 3) {
                            var startIndex = -1
                            while (originalText.toString().indexOf("\n", startIndex + 1).also({
                                    startIndex = it }) != -1) {
                                startIndex++
                            }

                        }

                    }
                    catch (e: Exception){
                        Utilities.Log(e)

                    }
                }
                // Character mode always cuts after trimLength + 1 characters; with 400, that is
                // the first 401 characters. A shorter text makes the substring below throw, and
                // the catch returns null.
                end = trimLength + 1

            }
            TRIM_MODE_LINES -> {
                // Leaves room for "... " and the label inside the measured lines. With trimOffset
                // 120 and a 9-character label, end is 120 - 14 = 106. A negative result falls back
                // to the character cut.
                end = trimOffset - (trimCollapsedText.length + 5)
                if (end < 0){
                    end = trimLength + 1
                }
            }
        }


        // no trim point: nothing to build
        if (end == -1) {
            return applyClickSpan(null, trimCollapsedText)
        }


        // build and return the "substring + ellipses + trimCollapsedText"

        try {

            val snb = SpannableStringBuilder(originalText)

            // Mention spans reaching past the cut are removed so that the copy below does not
            // carry a clipped part of a mention.
            val clickableSpans = snb.getSpans(end, snb.toString().length, MentionSpan::class.java)
            for (it in clickableSpans){
                snb.removeSpan(it)
            }
            val sequence = SpannableStringBuilder(snb, 0, end)
                    .append("...")
                    .append(" ").append(trimCollapsedText)
            return applyClickSpan(sequence, trimCollapsedText)
        }
        catch (e: Exception){
            return applyClickSpan(null, trimCollapsedText)
        }

    }

    fun getExpandedText(): CharSequence? {

        // When showTrimExpandedText is false, the full text is returned with no label and no click
        // span.
        if (showTrimExpandedText) {
            val end: Int = originalText!!.length
            val sequence = SpannableStringBuilder(originalText, 0, end)
                .append(trimExpandedText)

            return applyClickSpan(sequence, trimExpandedText)

        }else
        {
            return originalText
        }

    }

    /**
     * Stores the full text and redraws through super.setText, so this override is not re-entered.
     * A null text, such as a message without a body, is taken as TextView takes it.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        originalText = text
        bufferType = type
        // A new text needs a new line measurement, so the offset is reset and a fresh listener is
        // added.
        trimOffset = 0
        addLayoutListener()
        updateDisplayText()
    }

    fun setTrimLength(trimLength: Int) {
        this.trimLength = trimLength
        // Only the length setter redraws; the line, mode and color setters take effect on the next
        // redraw.
        updateDisplayText()
    }

    fun setTrimLines(trimLines: Int) {
        this.trimLines = trimLines
    }

    fun setTrimMode(trimMode: Int) {
        this.trimMode = trimMode
    }

    fun setColorClickableText(colorClickableText: Int) {
        this.colorClickableText = colorClickableText
    }

    fun setViewMoreClickListener(viewMoreListener: MediaHandler?) {
        this.viewMoreListener = viewMoreListener
    }


    /**
     * Sets the read-more span on the trailing [viewMore] part of [text].
     */
    fun applyClickSpan(text: SpannableStringBuilder?, viewMore: CharSequence): CharSequence? {

        var text = text

        if (text != null && !TextUtils.isEmpty(text)) {
            // The span covers only the last viewMore.length characters. For "Hi... Read more" with
            // a 9-character label, that is the range from length - 9 to length.
            text.setSpan(readMoreSpan, text.length - viewMore.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return text
    }

    /**
     * ReadMoreSpan: sets the text color and handles clicks on the read-more label.
     */
    inner class ReadMoreSpan : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            // Sets only the color and does not call super, so the label is drawn without
            // ClickableSpan's default underline.
            ds.color = colorClickableText
        }

        override fun onClick(widget: View) {
            if (canExpand){
                // Flipping isCollapsed and redrawing switches between the cut form and the full
                // form in place.
                isCollapsed = !isCollapsed
                updateDisplayText()
            }
            else
                viewMoreListener?.onViewMoreClicked(0, false)

        }

    }

    companion object {
        private const val TRIM_MODE_LINES = 0
        private const val TRIM_MODE_CHARS = 1
        private const val TRIM_LENGTH_DEFAULT = 110
        private const val TRIM_LINES_DEFAULT = 3

        fun countLines(text: String?): Int {
            var text = text
            if (text == null || text.isEmpty()) {
                return 0
            }
            // Trailing empty pieces are dropped: "a\nb\n\n" splits into a, b and two empty
            // strings, which counts as 2.
            val lines = text.split("\n".toRegex())
                .dropLastWhile { it.isEmpty() }
            return lines.size
        }
    }
}
