/*
 * Lets the user page through picked attachments, edit each one's caption and mentions, delete
 * items, and return the list to the caller. onCreate reads every input from the launching intent,
 * builds the caption controller and pager, then selects position 0. The CaptionListener callbacks
 * keep docFiles in step with the caption input as pages change. Each DocFile keeps the displayed
 * caption in its title and the raw caption, used together with the mentions, in its data path.
 * Finishing returns RESULT_OK with code 101 and the list, while back returns code 102.
 */
package com.cybenex.hechat.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.cybenex.content.new_models.MentionedUser
import com.cybenex.hechat.new_models.GroupDetails
import com.cybenex.hemediapicker.album.DocFile
import com.cybenex.hemediapicker.album.api.widget.Widget
import com.cybenex.hemediapicker.album.widget.HeightWrappingViewPager
import com.cybenex.util.Utilities
import album.gallery.AlbumEditView
import album.gallery.DocFileAdapter
import app.mediapicker.CaptionListener
import app.presenter.BaseActivity
import app.resources3.LayoutRes
import app.resources3.ViewIds
import app.helpers.AppConstants

class AttachmentCaptionActivity : BaseActivity(), CaptionListener {

    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onCaptureResult(result)
    }

    private fun onCaptureResult(result: ActivityResult) {
        try {
            // A successful result is treated like a back press, so it ends in the callback from
            // registerBackCallback and finishes with code 102.
            if (result.resultCode == Activity.RESULT_OK) {
                onBackPressedDispatcher.onBackPressed()
            }
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    private fun registerBackCallback() {
        // Enabled from creation, so back presses, including those dispatched by onNavigateBack,
        // delete and onCaptureResult, close the screen with RESULT_OK and code 102 on the
        // launching intent, without the edited list.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                intent.putExtra("activity_result_request_code", 102)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private var viewPager: HeightWrappingViewPager? = null
    private var captionPagerAdapter: DocFileAdapter? = null
    private var captionController: AlbumEditView<*>? = null
    private var currentPosition = 0
    private var function = 0
    private var choiceMode = 0
    private var inputPosition = 0
    private var inputWidget: Widget? = null
    private var allowCaption = false
    private var allowEdit = false
    private var allowCompression = false
    private var editMode = false
    private var limitCount = 0
    private var docFiles: ArrayList<DocFile> = ArrayList<DocFile>()
    private var captionText = ""
    private var mentionedUsers = arrayListOf<MentionedUser>()
    fun readIntentExtras() {
        val bundle = intent.extras
        // Throws if the intent has no extras; the mention list and the checked list must also be
        // present, since both are unwrapped with !!.
        inputWidget = bundle!!.getParcelable<Widget>("KEY_INPUT_WIDGET")
        function = bundle.getInt("KEY_INPUT_FUNCTION")
        choiceMode = bundle.getInt("KEY_INPUT_CHOICE_MODE")
        inputPosition = bundle.getInt("KEY_INPUT_CURRENT_POSITION")
        allowCaption = bundle.getBoolean("KEY_INPUT_ALLOW_CAPTION")
        // The string template turns a missing caption into the text "null" rather than null.
        captionText = "${bundle.getString("KEY_INPUT_CAPTION_TEXT")}"
        mentionedUsers =
            bundle.getParcelableArrayList<MentionedUser>("KEY_INPUT_CAPTION_MENTION_USER")!!
        allowEdit = bundle.getBoolean("KEY_INPUT_ALLOW_EDIT")
        allowCompression = bundle.getBoolean("KEY_INPUT_ALLOW_COMPRESSION")
        editMode = bundle.getBoolean("KEY_INPUT_EDIT_MODE")
        limitCount = bundle.getInt("KEY_INPUT_LIMIT_COUNT")
        val groupInfo =
            bundle.getParcelable<GroupDetails>("extra_group_info")
        captionController = AlbumEditView<GroupDetails>(this, inputWidget, this)
        captionController!!.setupViews(allowCaption, allowEdit)
        captionController!!.setTitle(inputWidget!!.getTitle())
        captionController!!.setSubtitle(inputWidget!!.getTitle())
        captionController!!.setLoadingDisplay(true)
        captionController!!.setGroupDetails(groupInfo)
        viewPager = findViewById(ViewIds.view_pager)
        // The caption input and its length counter are shown only when captions are allowed; the
        // scrolling movement method lets a long caption scroll inside the input.
        if (allowCaption) {
            captionController!!.captionInput.setVisibility(View.VISIBLE)
            captionController!!.captionInput.setMovementMethod(ScrollingMovementMethod())
            captionController!!.lengthText.setVisibility(View.VISIBLE)
        } else {
            captionController!!.captionInput.setVisibility(View.GONE)
            captionController!!.lengthText.setVisibility(View.GONE)
        }
        docFiles = intent.getParcelableArrayListExtra<DocFile>("KEY_INPUT_CHECKED_LIST")!!
        // The incoming caption and mentions apply only to the first file; the caption goes into
        // both title and data path so that updateFileInfo can restore it with its mentions.
        if (docFiles.size > 0) {
            val docFile = docFiles[0]
            docFile.title = captionText
            docFile.setDataPath(captionText)
            docFile.mentionedUsers = mentionedUsers
            docFiles[0] = docFile
        }
        captionPagerAdapter = DocFileAdapter(this, docFiles)
        viewPager!!.setAdapter(captionPagerAdapter)
        captionController!!.setLoadingDisplay(false)
        updateCaptionTitle()
    }

    fun updateCaptionTitle() {
        // Mode 1 shows a 1-based counter, e.g. position 1 of 5 files gives "2 / 5"; mode 2 clears
        // it; any other mode leaves the subtitle as readIntentExtras set it.
        if (choiceMode == 1) {
            captionController!!.setSubtitle("${currentPosition + 1} / ${docFiles.size}")
        } else if (choiceMode == 2) {
            captionController!!.setSubtitle("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConstants.applyTheme(this)
        setContentView(LayoutRes.activity_attachment_caption)
        registerBackCallback()
        readIntentExtras()
        // Requires a non-empty docFiles, since onCurrentChanged indexes position 0.
        onCurrentChanged(currentPosition)
    }

    override fun onNavigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCropClick() {
    }

    override fun onCurrentChanged(position: Int) {
        // Marks the shown file checked and records the position before the subtitle, controller
        // and caption input are synced to it.
        docFiles[position].checked = true
        currentPosition = position
        updateCaptionTitle()
        captionController!!.setCurrentItem(currentPosition)
        updateFileInfo(currentPosition)
        AppConstants.refreshWindow(this)
    }

    override fun onUpdateCounter() {
        updateCaptionTitle()
    }

    override fun refreshItem(position: Int) {
        try {
            // Out-of-range positions are ignored; the controller saves its caption into the item
            // first, then the item's title takes the input text and the pager redraws.
            if (position < docFiles.size) {
                captionController!!.saveCaptionForItem(position, docFiles[position])
                val docFile = docFiles[position]
                docFile.title = "${captionController!!.captionInput.getText()}"
                viewPager!!.getAdapter()!!.notifyDataSetChanged()
                onDescriptionChanged(position, "${captionController!!.captionInput.getText()}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTrimClick() {}
    override fun onThumbnailClick(position: Int) {
        captionController!!.setCurrentItem(position)
    }

    override fun onDescriptionChanged(position: Int, caption: String?) {
        docFiles[position].title = caption
    }

    override fun updateFileInfo(position: Int) {
        // A non-empty title means a caption exists, so the raw data path is reloaded with its
        // mentions and the cursor is placed at the title's length; otherwise the input is cleared
        // so the previous page's caption does not carry over.
        if (!TextUtils.isEmpty(docFiles[position].getTitle())) {
            captionController!!.captionInput
                .setTextWithMentions(docFiles[position].getDataPath(), docFiles[position].mentionedUsers)
            captionController!!.captionInput
                .setSelection(docFiles[position].getTitle().length)
        } else {
            captionController!!.captionInput.setText("")
        }
    }

    /**
     * Removes the current file and closes the gap in orientation values: with orientations 0, 1, 2
     * and the file at 1 removed, the remaining 0 and 2 become 0 and 1.
     */
    override fun delete() {
        val position = currentPosition
        val orientation = docFiles[position].getOrientation()
        docFiles.removeAt(position)
        val count = docFiles.size
        for (i in 0 until count) {
            if (docFiles[i].getOrientation() > orientation) {
                docFiles[i].setOrientation(docFiles[i].getOrientation() - 1)
            }
        }
        // Steps back only when the removed file was the last one, e.g. deleting index 2 of 3
        // leaves size 2 and moves the position to 1.
        if (currentPosition > 0 && currentPosition >= docFiles.size) {
            currentPosition--
        }
        // An empty list leaves through the back callback with code 102; otherwise a new adapter
        // makes the pager rebuild its pages from the shorter list.
        if (docFiles.size == 0) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            captionPagerAdapter = DocFileAdapter(this, docFiles)

            viewPager!!.adapter = captionPagerAdapter
            captionPagerAdapter!!.notifyDataSetChanged()
            onCurrentChanged(currentPosition)
            updateCaptionTitle()
        }
    }

    override fun toggleChecked() {}
    override fun onComplete() {
        val intent = Intent()
        // Code 101 and the edited list set this exit apart from the back path, which returns 102
        // without the list.
        intent.putExtra("activity_result_request_code", 101)
        intent.putExtra("attachment_doc_list", docFiles)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    override fun onMentionsChanged(position: Int, mentionedUsers: ArrayList<MentionedUser>?) {
        // Replaces the file's mentions in place; a null list throws after the old mentions have
        // already been cleared.
        docFiles.get(position).mentionedUsers.clear()
        docFiles.get(position).mentionedUsers.addAll(mentionedUsers!!)
    }

    override fun onCaptionChanged(position: Int, rawCaption: String?) {
        // The raw caption is kept in the data path, which updateFileInfo reads back with the
        // mentions; it is logged only when non-empty.
        docFiles[position].setDataPath(rawCaption)
        if (!TextUtils.isEmpty(rawCaption)) {
            Utilities.e("RawCaption", rawCaption)
        }
    }

}
