/*
 * Shows a bottom sheet with an emoji grid and reports the chosen emoji to a listener. The caller
 * sets the listener and an optional MessageHistory before the sheet is shown. onCreateView
 * inflates the layout, then bindViews finds the picker and close button and wires both. Picking an
 * emoji or tapping close dismisses the sheet.
 */
package audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Nullable
import androidx.emoji2.emojipicker.EmojiPickerView
import app.resources3.LayoutRes
import app.resources3.ResStyles
import app.resources3.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.util.Utilities

class EmojiPickerDialog : BottomSheetDialogFragment() {

    fun newInstance(bundle: Bundle?): EmojiPickerDialog {
        val fragment = EmojiPickerDialog()
        fragment.arguments = bundle
        return fragment
    }

    private lateinit var emojiPickerView: EmojiPickerView
    private var emojiPickedListener: EmojiPickedListener? = null
    private var messageHistory: MessageHistory? = null
    private lateinit var ivClose: ImageView

    interface EmojiPickedListener {
        fun onEmojiPicked(emoji: String, messageHistory: MessageHistory?)
    }

    /**
     * Starts from the fragment's view at construction time and is replaced in onCreateView by the
     * inflated layout, which bindViews then reads.
     */
    var rootView: View? = view
    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is created, so that it applies to it.
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle)
    }


    /**
     * Needs rootView inflated first; a missing view throws from the !! checks, which onCreateView
     * catches and logs, leaving the sheet without its handlers.
     */
    fun bindViews(){
        setEmojiPickerView(rootView!!.findViewById<EmojiPickerView>(ViewIds.emoji_picker)!!)
        setCloseButton(rootView!!.findViewById<ImageView>(ViewIds.ivClose)!!)

        // Configure the emoji picker
        emojiPickerView.emojiGridColumns = 9

        ivClose.setOnClickListener {
            dismiss()
        }

        // A pick is ignored when no listener is set; the picked emoji and
        // stored messageHistory are passed on.
        emojiPickerView.setOnEmojiPickedListener { emoji ->
            Utilities.e("emoji", "${emoji.emoji} ")
            // Handle the selected emoji
            emojiPickedListener?.onEmojiPicked(emoji.emoji, messageHistory)
            dismiss()
        }
    }

    fun setEmojiPickerView(emojiPickerView: EmojiPickerView) {
        this.emojiPickerView = emojiPickerView
    }


    fun setCloseButton(imageButton: ImageView) {
        this.ivClose = imageButton
    }

    /**
     * Set this before a pick happens, since the pick handler reads the field only at that moment.
     */
    fun setEmojiPickedListener(emojiPickedListener: EmojiPickedListener) {
        this.emojiPickedListener = emojiPickedListener
    }

    // Method to set the MessageHistory
    fun setMessageHistory(messageHistory: MessageHistory?) {
        this.messageHistory = messageHistory
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(LayoutRes.emoji_picker_dialog, container, false)
        try {
            bindViews()
        }catch (e: Exception){
            Utilities.Log(e)
        }
        return rootView
    }

}
