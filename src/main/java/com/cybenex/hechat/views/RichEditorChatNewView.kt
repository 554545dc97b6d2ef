/*
 * Builds a chat message composer. It is a LinearLayout that inflates the editor layout and holds a
 * mention-aware RichEditText, a row of media icons with tappable labels, an edit-message banner,
 * and a non-modal ListPopupWindow anchored to itself that shows mention suggestions. This view is
 * registered as the edit text's query token receiver and suggestions visibility manager. Query
 * tokens go through onQueryTokenReceived to the host receiver, and the strings it returns are
 * recorded in the shared SuggestionAdapter. Results come back through onReceiveSuggestionsResult
 * and are applied on the UI thread via post. setQueryTokenReceiver must be called before the first
 * token arrives, since the host receiver is lateinit, and most setters act on the inner edit text
 * rather than on this layout.
 */
package com.cybenex.hechat.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import app.mention.storage.MentionsStorage
import app.mention.text.MentionConfig
import app.mention.text.MentionTokenizer
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.suggestions.SuggestionAdapter
import app.suggestions.MentionSuggestionAdapter
import app.suggestions.ui.SuggestionsListBuilder
import app.suggestions.ui.SuggestionsResultListener
import app.suggestions.ui.SuggestionsVisibilityManager
import app.tokenization.QueryTokenReceiver
import app.tokenization.Tokenizer
import com.cybenex.app.R
import com.cybenex.customview.AspectRatioImageView
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.socialfeed.customview.views.RichEditText
import com.cybenex.socialfeed.mentions.MentionSpan
import com.cybenex.socialfeed.mentions.Mentionable
import com.cybenex.socialfeed.mentions.MentionsEditable
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.util.Utilities

/**
 * Implements the three suggestion interfaces itself, so both the edit text and the adapter call
 * back into this view rather than into the host.
 */
class RichEditorChatNewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), QueryTokenReceiver, SuggestionsVisibilityManager,
    SuggestionsResultListener {

    /**
     * The inner editor; tokenizing, mention insertion and most setters of this view all act on it.
     */
    lateinit var mMentionsEditText: RichEditText
    lateinit var mSuggestionsList: ListView
    /**
     * Shows the suggestions and shares mSuggestionsAdapter with mSuggestionsList;
     * setSuggestionsVisible always sets that inline list to GONE, so the popup is what the user
     * sees.
     */
    private lateinit var listPopupWindow: ListPopupWindow
    /**
     * Set only by setQueryTokenReceiver; reading it earlier, as onQueryTokenReceived does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHostQueryTokenReceiver: QueryTokenReceiver
    private lateinit var mSuggestionsAdapter: SuggestionAdapter
    private var editTextWrapContent = true
    /**
     * When true, the next posted suggestions result scrolls both lists back to the first row and
     * then clears this flag.
     */
    private var resetSelectionPending = false
    private var editTextPaddingBottom = 0
    /**
     * The edit text's layout params as they stood at the latest setEditTextShouldWrapContent call,
     * read before any replacement.
     */
    private lateinit var mPrevEditTextParams: ViewGroup.LayoutParams
    lateinit var llEditorActions: LinearLayout
    lateinit var llEditMessage: LinearLayout
    lateinit var tvEditMessageTitle: TextView
    lateinit var tvCancelEditMessage: TextView
    lateinit var ivEditPreviewImage: AspectRatioImageView
    lateinit var ivAddMedia: ImageView
    lateinit var ivGif: ImageView
    lateinit var ivMic: ImageView
    lateinit var ivAttachment: ImageView
    lateinit var ivVideoCall: ImageView
    /** The words beside the media and video call icons, which take the icons' taps. */
    lateinit var tvAddMedia: TextView
    lateinit var tvVideoCall: TextView
    lateinit var tvGif: TextView
    lateinit var tvAttachment: TextView
    lateinit var tvMic: TextView
    lateinit var progressBarVideoCall: ProgressBar
    /**
     * Holds the editor's input type while suggestions are showing; it starts as TYPE_CLASS_TEXT,
     * so a restore with nothing saved yields plain text.
     */
    private var savedInputType = InputType.TYPE_CLASS_TEXT

    init {
        initViews(context)
    }

    /**
     * Counts as visible when either the inline list is VISIBLE or the popup is showing.
     */
    override fun isSuggestionsVisible(): Boolean {
        return mSuggestionsList.visibility == VISIBLE || listPopupWindow.isShowing
    }

    override fun setSuggestionsVisible(isVisible: Boolean) {
        // Acts only on a change, so repeated calls neither reshow the popup nor overwrite
        // savedInputType with the flag-only type. For example, after a first call with true, a
        // second call with true finds the popup showing and takes the else branch.
        if (isVisible != isSuggestionsVisible()) {
            if (isVisible) {
                // Keyboard suggestions are turned off while the popup is up, and the inline list
                // is hidden so only the popup displays results.
                setNoSuggestionsInputType(true)
                mSuggestionsList.visibility = GONE
                Utilities.e("Chat mention - Dialog", "displayed $isVisible")
                if (!listPopupWindow.isShowing)
                    listPopupWindow.show()
                mMentionsEditText.getLayout()?.getLineTop(currentCursorLine)
            } else {
                setNoSuggestionsInputType(false)
                mSuggestionsList.visibility = GONE
                Utilities.e("Chat mention - Dialog", "dismissed not displayed$isVisible")
                listPopupWindow.dismiss()
                mMentionsEditText.isVerticalScrollBarEnabled = true
            }
            requestLayout()
            invalidate()
        } else {
            Utilities.e("Chat mention - Dialog", "displayed suggestions and returned")
        }
    }

    override fun onReceiveSuggestionsResult(result: MentionSuggestionAdapter, bucket: String) {
        // post queues the update on the view's UI thread, so a result delivered from another
        // thread still touches the adapter and both lists on the main thread.
        post {
            mSuggestionsAdapter.addSuggestions(result, bucket, mMentionsEditText)
            Utilities.e("Chat mention - Dialog", "changed search string in adapter")
            if (resetSelectionPending) {
                listPopupWindow.setSelection(0)
                mSuggestionsList.setSelection(0)
                resetSelectionPending = false
                Utilities.e("Chat mention - Dialog", "changed search string")
            }
        }
    }

    /**
     * Needs a selection: with selectionStart or selectionEnd at -1 it returns before touching the
     * input type, so nothing is saved or changed.
     */
    fun setNoSuggestionsInputType(noSuggestions: Boolean) {
        val selectionStart = mMentionsEditText.selectionStart
        val selectionEnd = mMentionsEditText.selectionEnd
        if (selectionStart == -1 || selectionEnd == -1) {
            return
        }
        // Only the true case saves, so a later false restores the type that was in place before
        // suggestions turned on.
        if (noSuggestions) {
            savedInputType = mMentionsEditText.inputType
        }
        // With true, the raw type becomes the TYPE_TEXT_FLAG_NO_SUGGESTIONS flag alone, replacing
        // the whole previous type rather than adding the flag to it.
        mMentionsEditText.setRawInputType(if (noSuggestions) InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS else savedInputType)
        // Reapplies the selection captured above so the cursor and any highlighted range stay
        // where they were after the type change.
        mMentionsEditText.setSelection(selectionStart, selectionEnd)
    }

    /**
     * Line index of the selection start in the editor's layout, or -1 when no layout exists yet or
     * there is no selection; an offset on the second line gives 1.
     */
    private val currentCursorLine: Int
        get() {
            val selectionStart = mMentionsEditText.selectionStart
            val layout = mMentionsEditText.getLayout()
            return if (layout != null && selectionStart != -1) layout.getLineForOffset(selectionStart) else -1
        }
    val mentionSpans: List<MentionSpan>
        get() = mMentionsEditText.getMentionsText().getMentionSpans()
    /**
     * Casts the editor's text, so it throws ClassCastException if that text is not a
     * MentionsEditable.
     */
    val text: MentionsEditable
        get() = mMentionsEditText.text as MentionsEditable
    val textView: TextView
        get() = mMentionsEditText

    // true hides the media buttons, false shows them again
    fun setMediaButtonsVisible(isVisible: Boolean) {
        if (isVisible) {
            ivAddMedia.visibility = View.GONE
            ivGif.visibility = View.GONE
            ivMic.visibility = View.GONE
            ivVideoCall.visibility = View.GONE
            ivAttachment.visibility = View.GONE
            progressBarVideoCall.visibility = View.GONE
        } else {
            ivAddMedia.visibility = View.VISIBLE
            ivGif.visibility = View.VISIBLE
            ivMic.visibility = View.VISIBLE
            ivVideoCall.visibility = View.VISIBLE
            ivAttachment.visibility = View.VISIBLE
        }
        tvAddMedia.visibility = ivAddMedia.visibility
        tvVideoCall.visibility = ivVideoCall.visibility
        tvGif.visibility = ivGif.visibility
        tvAttachment.visibility = ivAttachment.visibility
        tvMic.visibility = ivMic.visibility
    }

    /**
     * Showing the edit banner passes true to setMediaButtonsVisible, which hides the media icons;
     * hiding the banner shows them again. Showing leaves ivEditPreviewImage as it is, while hiding
     * also hides it and drops its drawable.
     */
    fun setEditMessageVisible(isVisible: Boolean, history: MessageHistory?) {
        setMediaButtonsVisible(isVisible)
        if (isVisible) {
            llEditMessage.visibility = View.VISIBLE
            tvEditMessageTitle.visibility = View.VISIBLE
            tvCancelEditMessage.visibility = View.VISIBLE
        } else {
            ivEditPreviewImage.visibility = View.GONE
            ivEditPreviewImage.setImageDrawable(null)
            llEditMessage.visibility = View.GONE
            tvEditMessageTitle.visibility = View.GONE
            tvCancelEditMessage.visibility = View.GONE
        }
    }

    // true hides the editor and its actions, false shows them again
    fun setEditorActionsVisible(isVisible: Boolean) {
        // Hiding also hides the inline suggestions list; showing does not bring it back, since
        // setSuggestionsVisible keeps it GONE anyway.
        if (isVisible) {
            mSuggestionsList.visibility = View.GONE
            mMentionsEditText.visibility = View.GONE
            llEditorActions.visibility = View.GONE
        } else {
            mMentionsEditText.visibility = View.VISIBLE
            llEditorActions.visibility = View.VISIBLE
        }
    }

    /**
     * Forwards the token to the host receiver, stores the returned strings in the adapter under
     * that token, and hands the same list back to the caller.
     */
    override fun onQueryTokenReceived(queryToken: QueryToken): List<String> {
        val suggestions = mHostQueryTokenReceiver.onQueryTokenReceived(queryToken)
        mSuggestionsAdapter.putTokenSuggestions(queryToken, suggestions)
        return suggestions
    }

    @SuppressLint("RestrictedApi")
    private fun initViews(context: Context) {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's children become direct children of this
        // LinearLayout and the findViewById calls below find them.
        inflater.inflate(LayoutRes.layout_chat_new_richeditor, this, true)
        mMentionsEditText = findViewById<View>(ViewIds.etComment) as RichEditText
        mSuggestionsList = findViewById<View>(ViewIds.suggestions_list) as ListView
        llEditorActions = findViewById<View>(ViewIds.llEditorActions) as LinearLayout
        llEditMessage = findViewById<View>(ViewIds.llEditMessage) as LinearLayout
        ivEditPreviewImage = findViewById<View>(ViewIds.ivEditPreviewImage) as AspectRatioImageView
        tvEditMessageTitle = findViewById<View>(ViewIds.tvEditMessage) as TextView
        tvCancelEditMessage = findViewById<View>(ViewIds.tvEditCancel) as TextView
        ivAddMedia = findViewById<View>(ViewIds.ivAddMedia) as ImageView
        ivGif = findViewById<View>(ViewIds.ivGif) as ImageView
        ivAttachment = findViewById<View>(ViewIds.ivAttachment) as ImageView
        ivVideoCall = findViewById<View>(ViewIds.ivVideoCall) as ImageView
        progressBarVideoCall = findViewById<View>(ViewIds.progressBarVideoCall) as ProgressBar
        ivMic = findViewById<View>(ViewIds.ivMic) as ImageView
        tvAddMedia = findViewById(R.id.tvAddMedia)
        // Each label forwards its tap to its icon through performClick, so a click listener set on
        // the icon serves both.
        tvAddMedia.setOnClickListener { ivAddMedia.performClick() }
        tvVideoCall = findViewById(R.id.tvVideoCall)
        tvVideoCall.setOnClickListener { ivVideoCall.performClick() }
        tvGif = findViewById(R.id.tvGif)
        tvGif.setOnClickListener { ivGif.performClick() }
        tvAttachment = findViewById(R.id.tvAttachment)
        tvAttachment.setOnClickListener { ivAttachment.performClick() }
        tvMic = findViewById(R.id.tvMic)
        tvMic.setOnClickListener { ivMic.performClick() }

        val mentionConfig = MentionConfig.Builder()
            .build()
        mentionConfig.minQueryLength = 1
        val mentionTokenizer: Tokenizer = MentionTokenizer(mentionConfig)
        mMentionsEditText.setTokenizer(mentionTokenizer)
        mMentionsEditText.setSuggestionsVisibilityManager(this)
        mMentionsEditText.setQueryTokenReceiver(this)
        mMentionsEditText.setAvoidPrefixOnTap(true)

        // One adapter feeds both the inline list and the popup, so clearing it empties both.
        mSuggestionsAdapter = SuggestionAdapter(context, this, MentionsStorage())
        mSuggestionsList.adapter = mSuggestionsAdapter
        listPopupWindow = ListPopupWindow(context)
        listPopupWindow.animationStyle = android.R.style.Animation
        listPopupWindow.width = Utilities.getWidth(context)
        // Anchored to this whole view rather than to the edit text, with the prompt above and TOP
        // drop-down gravity.
        listPopupWindow.anchorView = this
        listPopupWindow.setAdapter(mSuggestionsAdapter)
        listPopupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE)
        // Non-modal, so the popup does not take all key and touch input and the user can keep
        // typing in the edit text while it shows.
        listPopupWindow.isModal = false
        listPopupWindow.setDropDownGravity(Gravity.TOP)
        // The cast assumes every adapter item is a Mentionable and throws otherwise; a pick
        // inserts the mention and clears the adapter.
        mSuggestionsList.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val mentionable =
                mSuggestionsAdapter.getItem(position) as Mentionable
            mMentionsEditText.insertMention(mentionable)
            mSuggestionsAdapter.clearSuggestions()
        }
        listPopupWindow.setOnItemClickListener { parent, view, position, id ->
            val mentionable =
                mSuggestionsAdapter.getItem(position) as Mentionable
            mMentionsEditText.insertMention(mentionable)
            mSuggestionsAdapter.clearSuggestions()
            // Unlike the inline list, the popup closes itself after a pick.
            listPopupWindow.dismiss()
        }
        // Applies the default wrap-content height from editTextWrapContent, then records the
        // editor's bottom padding.
        setEditTextShouldWrapContent(editTextWrapContent)
        editTextPaddingBottom = mMentionsEditText.paddingBottom
    }

    /**
     * Overridden to style the inner edit text, so this layout itself gets no background through
     * this call or through setBackgroundColor.
     */
    override fun setBackground(background: Drawable?) {
        mMentionsEditText.background = background
    }

    override fun setBackgroundColor(color: Int) {
        mMentionsEditText.setBackgroundColor(color)
    }

    fun setEditTextShouldWrapContent(shouldWrapContent: Boolean) {
        editTextWrapContent = shouldWrapContent
        mPrevEditTextParams = mMentionsEditText.layoutParams
        val heightParam = if (shouldWrapContent) ViewGroup.LayoutParams.WRAP_CONTENT
        else ViewGroup.LayoutParams.MATCH_PARENT
        // Returns early when the height already matches, for example an inflated WRAP_CONTENT
        // height with true, leaving the inflated params untouched.
        if (mPrevEditTextParams.height == heightParam) {
            return
        }
        // Fresh LinearLayout params replace the old ones entirely, so any margins, gravity or
        // weight they held are not carried over, and the width becomes MATCH_PARENT.
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightParam
        )
        mMentionsEditText.layoutParams = layoutParams
        requestLayout()
        invalidate()
    }

    /**
     * Only the edit text's focusability changes; this layout's own is left as is.
     */
    override fun setFocusable(focusable: Boolean) {
        mMentionsEditText.isFocusable = focusable
    }

    fun setHint(hint: CharSequence) {
        mMentionsEditText.hint = hint
    }

    fun setHorizontalScroll(horizontalScroll: Boolean) {
        mMentionsEditText.setHorizontallyScrolling(horizontalScroll)
    }

    fun setImeOption(imeOption: Int) {
        mMentionsEditText.imeOptions = imeOption
    }

    /**
     * An overload taking LinearLayout.LayoutParams, not an override: calls whose argument is
     * statically typed as that class reach the edit text, while ViewGroup.LayoutParams arguments
     * still set this view's own params.
     */
    fun setLayoutParams(layoutParams: LayoutParams?) {
        mMentionsEditText.layoutParams = layoutParams
    }

    fun setLines(lines: Int) {
        mMentionsEditText.setLines(lines)
    }

    fun setMaxLength(maxLength: Int) {
        // Replaces every existing input filter with a single length filter.
        mMentionsEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    fun setMaxLines(maxLines: Int) {
        mMentionsEditText.setMaxLines(maxLines)
    }

    /**
     * Applies one value to all four sides of the edit text; the four-argument View.setPadding
     * still pads this layout.
     */
    fun setPadding(padding: Int) {
        mMentionsEditText.setPadding(padding, padding, padding, padding)
    }

    /**
     * Must be called before the editor emits its first query token, because onQueryTokenReceived
     * reads the lateinit receiver.
     */
    fun setQueryTokenReceiver(client: QueryTokenReceiver) {
        mHostQueryTokenReceiver = client
    }

    /**
     * EditText throws IndexOutOfBoundsException when the position is outside the current text.
     */
    fun setSelection(position: Int) {
        mMentionsEditText.setSelection(position)
    }

    /**
     * Goes to the adapter that both lists share, so it affects the popup and the inline list
     * alike.
     */
    fun setSuggestionsListBuilder(suggestionsListBuilder: SuggestionsListBuilder) {
        mSuggestionsAdapter.setProvider(suggestionsListBuilder)
    }

    fun setText(text: CharSequence) {
        mMentionsEditText.setText(text)
    }

    fun setTextColor(color: Int) {
        mMentionsEditText.setTextColor(color)
    }

    fun setTextHintColor(color: Int) {
        mMentionsEditText.setHintTextColor(color)
    }

    /**
     * Replaces the MentionTokenizer installed in initViews.
     */
    fun setTokenizer(tokenizer: Tokenizer) {
        mMentionsEditText.setTokenizer(tokenizer)
    }
}
