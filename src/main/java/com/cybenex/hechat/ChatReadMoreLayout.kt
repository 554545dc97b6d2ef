/*
 * Wraps a ChatReadMoreTextView, found by id after inflation, in a vertical LinearLayout that stays
 * hidden until it holds non-empty text. Attributes read during construction set animation values
 * and canExpand. Because the child is still null at that point, initViews copies canExpand to it
 * again after inflation. Taps on the child with no text selected, and clicks on its read-more
 * label, both reach viewMoreListener with expandPosition. The text setters dereference the child
 * with !!, so they must run only after onFinishInflate.
 */
package com.cybenex.hechat

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import app.chat2.TextHighlighter
import app.resources3.StringResources
import app.resources3.StyleableIds
import app.resources3.ViewIds
import callbacks.MediaHandler
import io.noties.markwon.Markwon

class ChatReadMoreLayout(private var context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {

    var readmoreTextView: ChatReadMoreTextView? = null
    var textSet = false
    var textChanged:Boolean = false
    var canExpand:Boolean = false
        set(value){
            field = value
            readmoreTextView?.canExpand = value
        }
    var animDuration : Int = 0
    var animAlphaStart: Float =  0f

    /**
     * Returned from onInterceptTouchEvent; when true, this layout takes every touch away from the
     * child, including link and label taps.
     */
    var interceptTouch = false

    /**
     * Position handed to viewMoreListener on every click path.
     */
    var expandPosition =  0

    var animateOnExpand = false

    var seeTranslationText: String? = null
    var seeOriginalText: String? = null
    var currentText: String? = null

    var viewMoreListener: MediaHandler? =  null
        set(value){
            field = value
        }

    companion object {
        val TAG = ChatReadMoreLayout::class.java.simpleName

        /**
         * Reports a label click from the child to this layout's listener, using the layout's
         * expandPosition and no animation.
         */
        private fun notifyViewMoreClick(layout: ChatReadMoreLayout, position: Int, animate: Boolean){
            layout.viewMoreListener?.onViewMoreClicked(layout.expandPosition, false)
        }
    }

    init {
        readAttributes(attrs)
    }

    private fun initViews() {
        // Children exist only after inflation, so this runs from onFinishInflate; the cast throws
        // if the id names another view type.
        readmoreTextView = findViewById<View>(ViewIds.expandable_text) as ChatReadMoreTextView

        readmoreTextView!!.canExpand = canExpand
        // Sets the child's character cut to 400, replacing any trimLength attribute the child
        // read.
        readmoreTextView!!.setTrimLength(400)
        readmoreTextView!!.setViewMoreClickListener(object : MediaHandler {
            override fun onViewMoreClicked(position: Int, animate: Boolean) {
                notifyViewMoreClick(this@ChatReadMoreLayout, position, animate)
            }
        })
        // Whole-view taps come to onClick, while the movement method lets ClickableSpans such as
        // the read-more label receive their own taps.
        readmoreTextView!!.setOnClickListener(this)
        readmoreTextView!!.movementMethod = LinkMovementMethod.getInstance()
        readmoreTextView!!.isClickable = true
    }

    fun setLinkText(text: String?){
        readmoreTextView!!.setLinkifyText(text)
        // Throws on null text because of the !!.
        TextHighlighter.highlight(readmoreTextView!!, text!!)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val a: TypedArray = context.obtainStyledAttributes(attrs, StyleableIds.ExpandableTextView)
        // Defaults apply when the attribute is absent: 300 for the duration and 0.7 for the
        // starting alpha.
        animDuration = a.getInt(StyleableIds.ExpandableTextView_animDuration, 300)
        animAlphaStart = a.getFloat(StyleableIds.ExpandableTextView_animAlphaStart, 0.7f)
        textChanged = a.getBoolean(StyleableIds.ExpandableTextView_isTextChanged, false)

        this.canExpand =  a.getBoolean(StyleableIds.ExpandableTextView_canExpand, false)
        a.recycle()

        orientation = VERTICAL
        // Hidden until a text setter finds non-empty text.
        visibility =  View.GONE

        seeTranslationText = context.getString(StringResources.see_translation)
        seeOriginalText = context.getString(StringResources.see_original)


    }

    fun setMarkdownText(text: CharSequence?, markwon: Markwon){
        // Clears the stored highlight text so the child's next redraw does not highlight words
        // from the previous message.
        currentText = ""
        readmoreTextView!!.setLinkifyText("")
        textSet = true

        if (!TextUtils.isEmpty(text)) {
            // Markwon renders into the child through its setText override, which stores the
            // rendered text as the child's full text.
            markwon.setMarkdown(readmoreTextView!!, text.toString())
        }

        visibility = if( TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        setVisibilityHint(GONE)

        // Each new markdown text starts collapsed.
        setExpanded(false)
    }

    fun setExpanded(isExpanded: Boolean) {
        readmoreTextView?.setExpanded(isExpanded)
    }

    var text: CharSequence?
        get() = if (readmoreTextView == null) "" else (readmoreTextView!!.text)
        set(value) {
            textSet = true
            readmoreTextView!!.text = value
            visibility = if( TextUtils.isEmpty(value)) View.GONE else View.VISIBLE
        }

    fun setTextSize(ns: Float){
        readmoreTextView!!.setTextSize(ns)
    }


    fun setVisibilityHint(visibility: Int) {
        // intentionally does nothing
    }

    override fun onClick(view: View) {

        if (view === readmoreTextView) {
            // Both selection ends are -1 only when no text is selected, so a tap that ends a
            // long-press selection does not open the message.
            if (readmoreTextView?.getSelectionStart() == -1 && readmoreTextView?.getSelectionEnd() == -1)
                viewMoreListener?.onViewMoreClicked(expandPosition, animateOnExpand)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initViews()

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return interceptTouch
    }

    override fun setOrientation(orientation: Int) {
        // The constructor sets VERTICAL, and any later attempt to switch to horizontal throws.
        if (HORIZONTAL == orientation) {
            throw IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.")
        }
        super.setOrientation(orientation)
    }


}
