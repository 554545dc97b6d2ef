package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;
import com.cybenex.interactions.NewInteraction.customview.InteractionUploadMediaView;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.LayoutRes;
import app.toolbar.ToolbarTheme;

import java.util.ArrayList;

/**
 * Fragment to show upload view for media, audio and document questions.
 */
public class UploadQuestionFragment extends QuestionInfoFragment implements QuestionInfoFragment.ProgressListener {

  public InteractionUploadMediaView uploadView;
  /**
   * Cleared at each submit and filled only when a non-empty list is found, so only files present
   * at this submit count as a selection.
   */
  public ArrayList<Object> selectedFiles;


  /**
   * inflate upload view
   */
  private void inflateUploadView() {
    try {
      // add upload view
      LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Registered before the view exists; onProgressChanged checks uploadView for null.
      setProgressListener(this::onProgressChanged);
      uploadView = (InteractionUploadMediaView) inflater.inflate(LayoutRes.fragment_question_upload, null);
      uploadView.setSubType(viewModel.getQuestion().getQuestionSubType());
      uploadView.initView();
      // On near-white backgrounds the foreground colour is used, so the upload controls stay
      // visible.
      if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(requireContext()))) {
        uploadView.setStylingToView(ToolbarTheme.getButtonForegroundColor(requireContext()));
      } else {
        uploadView.setStylingToView(ToolbarTheme.getButtonBackgroundColor(requireContext()));
      }
      // set fragment for callback
      uploadView.setBaseFragment(this);
      contentLayout.addView(uploadView, 0);

      // set click listenrs
      skipButton.setOnClickListener(new DebouncedClickListener(v -> onCancelClicked(v)));
      nextButton.setOnClickListener(new DebouncedClickListener(v -> onSubmitClicked(v)));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }



  /**
   * handle click of cancel button
   * @param v : cancel button
   */
  private void onCancelClicked(View v) {
    if (navigationListener != null) {
      stopAudioPlayer();
      questionView.hideKeyboard();
      navigationListener.onSkip();
    }
  }

  /**
   * handle click of submit/next button
   * @param view : next button
   */
  private void onSubmitClicked(View view) {
    AnswerSubmissionModel answerModel = new AnswerSubmissionModel();
    selectedFiles = null;

    // set question id
    answerModel.setQuestionId(viewModel.getQuestion().getQuestionId());

    // set comment if available
    if (viewModel.getQuestion().isIncludeComment() &&
            !TextUtils.isEmpty(getCommentText())) {
      answerModel.setComment(getCommentText());
    }
    //add and select the media if submission is for Image or Video Upload
    if ((viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.IMAGE_UPLOAD) ||
        (viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.VIDEO_UPLOAD)) {
      ArrayList<AlbumFile> imagelist = uploadView.getMedia();

      //get first local media file, if its present
      if ((imagelist != null) && (imagelist.size() > 0)) {
        selectedFiles = new ArrayList<>(imagelist);
        answerModel.setAlbumFiles(imagelist);
        // Only the first file's path becomes the file name; the full list goes in the
        // type-specific field.
        answerModel.setFileName(imagelist.get(0).getKey());
      }

    }
    //add and select the media audio if submission is for Audio Upload
    else if (viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.AUDIO_UPLOAD ) {
      //get first local audio file, if its present
      ArrayList<AudioFile> audiolist = uploadView.getAudio();
      if ((audiolist != null) && (audiolist.size() > 0)) {
        selectedFiles = new ArrayList<>(audiolist);
        answerModel.setAudioFiles(audiolist);
        answerModel.setFileName(audiolist.get(0).getPath());

      }
    }
    else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DOCUMENT_UPLOAD) {
      ArrayList<DocFile> filelist = uploadView.getAttachment();
      if ((filelist != null) && (filelist.size() > 0)) {
        selectedFiles = new ArrayList<>(filelist);
        answerModel.setDocFiles(filelist);
        answerModel.setFileName(filelist.get(0).getDataPath());
      }
    }else {
      //add and select the media for any other upload type
      ArrayList<AlbumFile> selectedMedia = uploadView.getMedia();
      if ((selectedMedia != null) && (selectedMedia.size() > 0)) {
        selectedFiles = new ArrayList<>(selectedMedia);
        answerModel.setSelectedAlbumFiles(selectedMedia);
        answerModel.setFileName(selectedMedia.get(0).getKey());
      }
    }

    // check if a file is selected as answer, set to answer model
    if (selectedFiles != null && selectedFiles.size() > 0) {
      // add answer to the list
      viewModel.getQuestion().setAnswerSubmission(answerModel);
    } else if (!TextUtils.isEmpty(answerModel.getComment())) {
      // do nothing
    } else {
      // Only answers with neither file nor comment are discarded; a comment-only answer reaches
      // the mandatory check.
      answerModel = null;
    }

    // for mandatory question
    if (viewModel.getQuestion().isMandatory()) {
      if (answerModel != null) {
        viewModel.getQuestion().setAnswerSubmission(answerModel);
      } else {
        // show error message, to select a value!
        showSurveyMandatoryAlert();
        return;
      }
    } else {
      // add answer to the list
      if (answerModel != null) {
        viewModel.getQuestion().setAnswerSubmission(answerModel);
      }
    }

    // Playback stops before moving on, so audio does not keep playing after leaving the question.
    stopAudioPlayer();
    questionView.hideKeyboard();
    proceedToNext();
  }


  /**
   * Factory method to create new instance of the fragment
   */
  public static UploadQuestionFragment newInstance(final Bundle args) {
    UploadQuestionFragment fragment = new UploadQuestionFragment();
    // set arguments
    fragment.setArguments(args);
    // return final fragment
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The upload view is added during onCreateView, after the base class has built its layout, not
    // in onViewCreated as the other question types do.
    View root = super.onCreateView(inflater, container, savedInstanceState);
    try {
      inflateUploadView();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return root;
  }

  public final void stopAudioPlayer() {
    try {
      if (uploadView != null && uploadView.getAudioPlayer() != null) {
        uploadView.getAudioPlayer().stop();
      }
    }
    catch (Exception e) {
      Utilities.Log(e);
    }
  }

  @Override
  public void onDestroyView() {
    // Playback is stopped when the view is torn down, so leaving by navigation or back also ends
    // it.
    super.onDestroyView();

    try {
        // check if audio upload is in progress, stop it as well
        if (uploadView != null && uploadView.getAudioPlayer() != null) {
          uploadView.getAudioPlayer().stop();
        }

    } catch (Exception e) {
      Utilities.Log(e);
    }
  }

  @Override
  public void onProgressChanged(int progress) {
    if(uploadView != null) {
      uploadView.onPermissionResult(progress);
    }
  }


}
