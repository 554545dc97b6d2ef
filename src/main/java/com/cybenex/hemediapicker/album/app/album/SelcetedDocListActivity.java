/*
 * Pages through the picked documents, writes what the user types back into the document list and
 * hands that list on at the end. readIntentExtras builds the AlbumEditView, swaps the empty
 * docFiles for the list in the intent, seeds the first document and attaches the pager, all before
 * onCurrentChanged shows position 0. Afterwards the controller drives the screen through the
 * CaptionListener callbacks, which all index docFiles by position. Each document keeps its caption
 * twice: getTitle decides whether one exists, and getDataPath with getMentionedUsers is what the
 * input shows. getOrientation serves as the document's selection number, kept gapless on delete.
 */
package com.cybenex.hemediapicker.album.app.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.cybenex.app.R;
import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.widget.HeightWrappingViewPager;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import album.gallery.AlbumEditView;
import album.gallery.DocFileAdapter;

import app.mediapicker.CaptionListener;
import app.presenter.BaseActivity;
import app.util2.AppConstants;

import callback.ResultCallback;

/**
 * Caption screen for the documents picked in DocActivity (layout album_activity_selceted_list,
 * drawn by AlbumEditView): pages through the documents, lets the user caption them, mention people
 * and remove some. The caller's caption text and mentions go on the first document. The list goes
 * out through resultCallback, a back press through cancelCallback; DocActivity hands both over and
 * finish() clears them.
 */
public class SelcetedDocListActivity extends BaseActivity implements CaptionListener {

    /**
     * Static so the launching screen can set them before the start; finish() nulls them, so each
     * launch needs them set again.
     */
    public static ResultCallback<ArrayList<DocFile>> resultCallback;
    public static ResultCallback<String> cancelCallback;

    public AlbumEditView<DocFile> captionController;
    public HeightWrappingViewPager viewPager;
    public Widget widget;
    public int choiceMode;
    public int currentPosition;
    public boolean allowCaption;
    public String captionText;
    public ArrayList<MentionedUser> mentionedUsers;
    /**
     * Replaced by the intent's list in readIntentExtras; the empty list only covers the time
     * before that.
     */
    public ArrayList<DocFile> docFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.setAppLocale(this);
        setContentView(R.layout.album_activity_selceted_list);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                cancelAndFinish();
            }
        });
        // Must come before onCurrentChanged, which reads docFiles and the controller this creates;
        // currentPosition is still 0 here, so the first document is shown.
        readIntentExtras();
        onCurrentChanged(currentPosition);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        widget = bundle.getParcelable("KEY_INPUT_WIDGET");
        choiceMode = bundle.getInt("KEY_INPUT_CHOICE_MODE");
        allowCaption = bundle.getBoolean("KEY_INPUT_ALLOW_CAPTION");
        captionText = bundle.getString("KEY_INPUT_CAPTION_TEXT");
        mentionedUsers = bundle.getParcelableArrayList("KEY_INPUT_CAPTION_MENTION_USER");
        GroupDetails groupInfo = bundle.getParcelable("extra_group_info");

        captionController = new AlbumEditView<>(this, widget, this);
        captionController.setupViews(allowCaption, false);
        captionController.setTitle(widget.getTitle());
        captionController.setTitleBarColor(widget.getToolBarColor());
        captionController.setStatusBarColor(widget.getToolBarColor());
        captionController.setLoadingDisplay(true);
        captionController.setGroupDetails(groupInfo);
        // Without caption input the length text is hidden too.
        if (allowCaption) {
            captionController.captionInput.setVisibility(View.VISIBLE);
            captionController.captionInput.setMovementMethod(new ScrollingMovementMethod());
            captionController.lengthText.setVisibility(View.VISIBLE);
        } else {
            captionController.captionInput.setVisibility(View.GONE);
            captionController.lengthText.setVisibility(View.GONE);
        }

        docFiles = getIntent().getParcelableArrayListExtra("KEY_INPUT_CHECKED_LIST");
        // The caption and mentions the picker was given go on the first document only.
        if (!docFiles.isEmpty()) {
            DocFile docFile = docFiles.get(0);
            // Title and data path get the same text: the title is what updateFileInfo tests for
            // emptiness, the data path what it puts into the input.
            docFile.setTitle(captionText);
            docFile.setDataPath(captionText);
            if (mentionedUsers != null) {
                docFile.setMentionedUsers(mentionedUsers);
            }
        }
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new DocFileAdapter(this, docFiles));
        captionController.setLoadingDisplay(false);
        updateCounter();
    }

    /**
     * Mode 1 shows the 1-based position, e.g. "1 / 3"; mode 2 shows none.
     */
    private void updateCounter() {
        // A choice mode other than 1 or 2 leaves the subtitle as it was.
        if (choiceMode == 1) {
            captionController.setSubtitle((currentPosition + 1) + " / " + docFiles.size());
        } else if (choiceMode == 2) {
            captionController.setSubtitle("");
        }
    }

    @Override
    public void onCurrentChanged(int position) {
        // Every document that has been shown stays marked as checked.
        docFiles.get(position).setChecked(true);
        currentPosition = position;
        updateCounter();
        captionController.setCurrentItem(position);
        updateFileInfo(position);
    }

    @Override
    public void onUpdateCounter() {
        updateCounter();
    }

    @Override
    public void refreshItem(int position) {
        if (position < docFiles.size()) {
            // Stores the input through the controller first, then copies its text into the title
            // and redraws the pages.
            captionController.saveCaptionForItem(position, docFiles.get(position));
            String caption = String.valueOf(captionController.captionInput.getText());
            docFiles.get(position).setTitle(caption);
            viewPager.getAdapter().notifyDataSetChanged();
            onDescriptionChanged(position, caption);
        }
    }

    @Override
    public void onDescriptionChanged(int position, String description) {
        docFiles.get(position).setTitle(description);
    }

    @Override
    public void onCaptionChanged(int position, String caption) {
        docFiles.get(position).setDataPath(caption);
        if (!TextUtils.isEmpty(caption)) {
            Utilities.e("RawCaption", caption);
        }
    }

    @Override
    public void onMentionsChanged(int position, ArrayList<MentionedUser> users) {
        // Refills the document's own mention list in place rather than replacing it.
        docFiles.get(position).getMentionedUsers().clear();
        docFiles.get(position).getMentionedUsers().addAll(users);
    }

    /**
     * Shows the caption of the document at position (its raw text with mentions), or clears the
     * input.
     */
    @Override
    public void updateFileInfo(int position) {
        DocFile docFile = docFiles.get(position);
        // Only the title decides; a document with a data path but an empty title still gets an
        // empty input.
        if (!TextUtils.isEmpty(docFile.getTitle())) {
            captionController.captionInput.setTextWithMentions(docFile.getDataPath(), docFile.getMentionedUsers());
            captionController.captionInput.setSelection(captionController.captionInput.length());
        } else {
            captionController.captionInput.setText("");
        }
    }

    /**
     * Removes the shown document; the documents numbered after it move up one. Removing the last
     * one leaves the screen as a back press does.
     */
    @Override
    public void delete() {
        // The selection number of the removed document; every higher number drops by one. Example:
        // numbers 1, 2, 3 and removing 2 leaves 1 and 2.
        int number = docFiles.get(currentPosition).getOrientation();
        docFiles.remove(currentPosition);
        for (DocFile docFile : docFiles) {
            if (docFile.getOrientation() > number) {
                docFile.setOrientation(docFile.getOrientation() - 1);
            }
        }
        // Keeps the position in range after removing the last page: with 3 documents at position
        // 2, the size becomes 2 and the position 1. Position 0 is never lowered.
        if (currentPosition > 0 && currentPosition >= docFiles.size()) {
            currentPosition--;
        }
        if (docFiles.isEmpty()) {
            // Goes through the dispatcher, so the registered callback runs cancelAndFinish and the
            // caller is told of a cancel, not a result.
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            // A new adapter because the list shrank; onCurrentChanged then syncs the counter,
            // controller and caption input.
            viewPager.setAdapter(new DocFileAdapter(this, docFiles));
            onCurrentChanged(currentPosition);
        }
    }

    /**
     * Only moves the controller; the counter and caption are left as they are here.
     */
    @Override
    public void onThumbnailClick(int position) {
        captionController.setCurrentItem(position);
    }

    @Override
    public void onComplete() {
        // The callback has to run before finish(), which clears it.
        if (resultCallback != null) {
            resultCallback.onResult(docFiles);
        }
        finish();
    }

    /**
     * Cropping, trimming and toggling have no effect on documents.
     */
    @Override
    public void onCropClick() {
    }

    @Override
    public void onTrimClick() {
    }

    @Override
    public void toggleChecked() {
    }

    @Override
    public void onNavigateBack() {
        cancelAndFinish();
    }

    private void cancelAndFinish() {
        if (cancelCallback != null) {
            cancelCallback.onResult("User canceled.");
        }
        finish();
    }

    /**
     * Clears both callbacks on every way out, completion and cancel alike.
     */
    @Override
    public void finish() {
        resultCallback = null;
        cancelCallback = null;
        super.finish();
    }
}
