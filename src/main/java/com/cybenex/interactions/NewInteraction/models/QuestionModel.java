/*
 * Holds one survey question as Gson parses it from JSON, along with view visibility flags derived
 * from that data, and carries both across Android Parcels. postProcess runs the update methods,
 * which turn the content fields (text, hint, image, video, audio, document) into View.VISIBLE or
 * View.GONE values and shown flags that views then read through the getters. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, including the
 * derived visibility fields, so a copy restored from a Parcel keeps its computed state without
 * another postProcess call. The answer list, the submitted and correct answers and a nested
 * AnswerSubmissionModel travel with the question.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.cybenex.content.new_models.Attachment;
import com.cybenex.content.new_models.AudioFileData;
import com.cybenex.network.processapi.PostProcessable;
import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QuestionModel implements Parcelable, PostProcessable {

    @SerializedName("id")
    private int questionId;
    @SerializedName("questionText")
    private String questionText;
    @SerializedName("hint")
    private String hint;
    @SerializedName("questionType")
    private int questionType;
    @SerializedName("position")
    private int position;
    @SerializedName("mandatory")
    private boolean mandatory;
    @SerializedName("includeOther")
    private boolean includeOther;
    @SerializedName("includeComment")
    private boolean includeComment;
    @SerializedName("totalNumberOfItemPick")
    private int totalNumberOfItemPick;
    @SerializedName("numberOfItemsPick")
    private int numberOfItemsPick;
    @SerializedName("questionSubType")
    private int questionSubType;
    @SerializedName("scaleMax")
    private int scaleMax;
    @SerializedName("scaleMin")
    private int scaleMin;
    @SerializedName("minLabel")
    private String minLabel;
    @SerializedName("maxLabel")
    private String maxLabel;
    @SerializedName("image")
    private MediaData image;
    @SerializedName("video")
    private MediaData video;
    @SerializedName("audio")
    private AudioFileData audio;
    @SerializedName("document")
    private Attachment document;
    @SerializedName("answers")
    private ArrayList<AnswerModel> answers;
    @SerializedName("questionNumber")
    private int questionNumber;
    public AnswerSubmissionModel answerSubmission;
    @SerializedName("isCorrect")
    private boolean isCorrect;
    @SerializedName("submittedAnswers")
    private ArrayList<AnswerModel> submittedAnswers;
    @SerializedName("correctAnswers")
    private ArrayList<AnswerModel> correctAnswers;
    /**
     * The visibility fields hold android.view.View constants and start as View.GONE, so a question
     * whose postProcess never ran shows none of these areas; postProcess and the Parcel
     * constructor overwrite them.
     */
    public int imageVisibility = View.GONE;
    public int mediaVisibility = View.GONE;
    public int questionTextVisibility = View.GONE;
    public int audioVisibility = View.GONE;
    public int documentVisibility = View.GONE;
    public int hintVisibility = View.GONE;
    public int videoVisibility = View.GONE;
    /**
     * imageShown and videoShown record whether updateImageVisibility and updateVideoVisibility
     * found content; both default to false.
     */
    public boolean  imageShown;
    public boolean  videoShown;


    /**
     * Reads every field in the same order writeToParcel writes it, so adding, removing or
     * reordering a field in one method but not the other shifts every later read. Each boolean
     * comes back from one byte, and any non-zero byte means true.
     */
    public QuestionModel(Parcel in) {
        questionId = in.readInt();
        questionText = in.readString();
        hint = in.readString();
        questionType = in.readInt();
        position = in.readInt();
        mandatory = in.readByte() != 0;
        includeOther = in.readByte() != 0;
        includeComment = in.readByte() != 0;
        totalNumberOfItemPick = in.readInt();
        numberOfItemsPick = in.readInt();
        questionSubType = in.readInt();
        scaleMax = in.readInt();
        scaleMin = in.readInt();
        minLabel = in.readString();
        maxLabel = in.readString();
        image = in.readParcelable(MediaData.class.getClassLoader());
        video = in.readParcelable(MediaData.class.getClassLoader());
        audio = in.readParcelable(AudioFileData.class.getClassLoader());
        document = in.readParcelable(Attachment.class.getClassLoader());
        // createTypedArrayList returns null when the writer stored a null list, so answers,
        // submittedAnswers and correctAnswers may be null after unparceling, just as they may be
        // after parsing.
        answers = in.createTypedArrayList(AnswerModel.CREATOR);
        questionNumber = in.readInt();
        answerSubmission = in.readParcelable(AnswerSubmissionModel.class.getClassLoader());
        isCorrect = in.readByte() != 0;
        submittedAnswers = in.createTypedArrayList(AnswerModel.CREATOR);
        correctAnswers = in.createTypedArrayList(AnswerModel.CREATOR);
        // The derived visibility values are restored as they were stored, not recomputed from the
        // content fields.
        imageVisibility = in.readInt();
        mediaVisibility = in.readInt();
        questionTextVisibility = in.readInt();
        audioVisibility = in.readInt();
        documentVisibility = in.readInt();
        hintVisibility = in.readInt();
        videoVisibility = in.readInt();
        imageShown = in.readByte() != 0;
        videoShown = in.readByte() != 0;
    }

    /**
     * Parcel readers use this to rebuild questions, including the createTypedArrayList calls in
     * ResultModel, SectionModel and SubmissionModel.
     */
    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };

    public int getScaleMin() {
        return scaleMin;
    }
    public AnswerSubmissionModel getAnswerSubmission() {
        return answerSubmission;
    }
    public ArrayList<AnswerModel> getSubmittedAnswers() {
        return submittedAnswers;
    }
    public int getTotalNumberOfItemPick() {
        return totalNumberOfItemPick;
    }
    public int getQuestionType() {
        return questionType;
    }
    public MediaData getVideo() {
        return video;
    }
    public int getVideoVisibility() {
        return videoVisibility;
    }
    public boolean isCorrect() {
        return isCorrect;
    }
    public boolean isImageShown() {
        return imageShown;
    }
    public boolean isIncludeComment() {
        return includeComment;
    }
    public boolean isIncludeOther() {
        return includeOther;
    }
    public boolean isMandatory() {
        return mandatory;
    }
    public boolean isVideoShown() {
        return videoShown;
    }
    public void setDocumentVisibility(int documentVisibility) {
        this.documentVisibility = documentVisibility;
    }
    public void setAudioVisibility(int audioVisibility) {
        this.audioVisibility = audioVisibility;
    }
    public void setHintVisibility(int hintVisibility) {
        this.hintVisibility = hintVisibility;
    }
    public void setMediaVisibility(int mediaVisibility) {
        this.mediaVisibility = mediaVisibility;
    }
    public void setImageShown(boolean imageShown) {
        this.imageShown = imageShown;
    }
    public void setImageVisibility(int imageVisibility) {
        this.imageVisibility = imageVisibility;
    }
    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }
    public ArrayList<AnswerModel> getAnswers() {
        return answers;
    }
    public void setQuestionTextVisibility(int questionTextVisibility) {
        this.questionTextVisibility = questionTextVisibility;
    }

    /**
     * Order matters here. updateVideoVisibility forces mediaVisibility to GONE, and
     * updateMediaVisibility reads the image and video results, so it must run after both; moving
     * it earlier would leave media hidden by the video step. Example: an image whose getType() is
     * 0 plus a video with an empty URL gives image VISIBLE and video GONE, and then media VISIBLE.
     */
    @Override
    public void postProcess() {
        updateQuestionTextVisibility();
        updateHintVisibility();
        updateVideoVisibility();
        updateImageVisibility();
        updateAudioVisibility();
        updateDocumentVisibility();
        updateMediaVisibility();
    }
    public void setAnswerSubmission(AnswerSubmissionModel answerSubmission) {
        this.answerSubmission = answerSubmission;
    }
    public AudioFileData getAudio() {
        return audio;
    }
    public ArrayList<AnswerModel> getCorrectAnswers() {
        return correctAnswers;
    }
    /**
     * Visible only when a document exists and its URL is non-empty; TextUtils.isEmpty treats null
     * and "" alike, so a document with a null URL stays hidden.
     */
    public final void updateDocumentVisibility() {
        if (getDocument() != null && !TextUtils.isEmpty(getDocument().getUrl())){
            setDocumentVisibility(View.VISIBLE);
        }
        else setDocumentVisibility(View.GONE);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public Attachment getDocument() {
        return document;
    }
    public String getHint() {
        return hint;
    }
    /**
     * Applies the same rule as updateDocumentVisibility to the audio URL.
     */
    public final void updateAudioVisibility() {
        if (getAudio() != null && !TextUtils.isEmpty(getAudio().getUrl())){
            setAudioVisibility(View.VISIBLE);
        }
        else setAudioVisibility(View.GONE);
    }
    public int getHintVisibility() {
        return hintVisibility;
    }
    /**
     * A null or empty hint hides the hint area.
     */
    public final void updateHintVisibility() {
        if (!TextUtils.isEmpty(getHint())){
            setHintVisibility(View.VISIBLE);
        }
        else setHintVisibility(View.GONE);
    }
    public int getQuestionId() {
        return questionId;
    }
    // The media area is shown only for an image without a video.
    public final void updateMediaVisibility() {
        // The both-visible case is checked first because the second branch alone would also match
        // it; with image and video both VISIBLE, media ends up GONE.
        if(getImageVisibility() == View.VISIBLE &&
                getVideoVisibility() == View.VISIBLE){
            setMediaVisibility(View.GONE);
        } else if(getImageVisibility() == View.VISIBLE){
            setMediaVisibility(View.VISIBLE);
        } else {
            setMediaVisibility(View.GONE);
        }
    }
    public MediaData getImage() {
        return image;
    }
    public int getMediaVisibility() {
        return mediaVisibility;
    }
    /**
     * A null or empty question text hides the text area.
     */
    public final void updateQuestionTextVisibility() {
        if(!TextUtils.isEmpty(getQuestionText())){
            setQuestionTextVisibility(View.VISIBLE);
        } else {
            setQuestionTextVisibility(View.GONE);
        }
    }
    public int getImageVisibility() {
        return imageVisibility;
    }
    public final void updateVideoVisibility() {
        // Tests getVideoUrl rather than getUrl. Both branches set mediaVisibility to GONE, so the
        // media value only means something after updateMediaVisibility runs afterwards.
        if (getVideo() != null && !TextUtils.isEmpty(getVideo().getVideoUrl())) {
            setVideoVisibility(View.VISIBLE);
            setMediaVisibility(View.GONE);
            setVideoShown(true);
        }
        else {
            setVideoVisibility(View.GONE);
            setMediaVisibility(View.GONE);
            setVideoShown(false);
        }
    }
    /**
     * Unlike the other update methods, this one is private, so it runs only through postProcess.
     * The image counts as present only when getType() returns 0, and no URL is checked.
     */
    private void updateImageVisibility() {
        if (getImage() != null && getImage().getType() == 0){
            setImageVisibility(View.VISIBLE);
            setImageShown(true);
        }
        else {
            setImageVisibility(View.GONE);
            setImageShown(false);
        }
    }
    public String getMaxLabel() {
        return maxLabel;
    }
    public void setVideoShown(boolean videoShown) {
        this.videoShown = videoShown;
    }
    public String getMinLabel() {
        return minLabel;
    }
    public void setVideoVisibility(int videoVisibility) {
        this.videoVisibility = videoVisibility;
    }
    public int getNumberOfItemsPick() {
        return numberOfItemsPick;
    }
    public String getQuestionText() {
        return questionText;
    }
    public int getQuestionNumber() {
        return questionNumber;
    }
    public int getQuestionSubType() {
        return questionSubType;
    }
    public int getQuestionTextVisibility() {
        return questionTextVisibility;
    }
    public int getScaleMax() {
        return scaleMax;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so keep both lists in
     * step. Booleans go out as a byte of 1 or 0, and Parcel encodes null strings, parcelables and
     * lists so that they read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(questionId);
        parcel.writeString(questionText);
        parcel.writeString(hint);
        parcel.writeInt(questionType);
        parcel.writeInt(position);
        parcel.writeByte((byte) (mandatory ? 1 : 0));
        parcel.writeByte((byte) (includeOther ? 1 : 0));
        parcel.writeByte((byte) (includeComment ? 1 : 0));
        parcel.writeInt(totalNumberOfItemPick);
        parcel.writeInt(numberOfItemsPick);
        parcel.writeInt(questionSubType);
        parcel.writeInt(scaleMax);
        parcel.writeInt(scaleMin);
        parcel.writeString(minLabel);
        parcel.writeString(maxLabel);
        // writeParcelable records the concrete class name, which the constructor resolves with the
        // matching class loader.
        parcel.writeParcelable(image, flags);
        parcel.writeParcelable(video, flags);
        parcel.writeParcelable(audio, flags);
        parcel.writeParcelable(document, flags);
        parcel.writeTypedList(answers);
        parcel.writeInt(questionNumber);
        parcel.writeParcelable(answerSubmission, flags);
        parcel.writeByte((byte) (isCorrect ? 1 : 0));
        parcel.writeTypedList(submittedAnswers);
        parcel.writeTypedList(correctAnswers);
        parcel.writeInt(imageVisibility);
        parcel.writeInt(mediaVisibility);
        parcel.writeInt(questionTextVisibility);
        parcel.writeInt(audioVisibility);
        parcel.writeInt(documentVisibility);
        parcel.writeInt(hintVisibility);
        parcel.writeInt(videoVisibility);
        parcel.writeByte((byte) (imageShown ? 1 : 0));
        parcel.writeByte((byte) (videoShown ? 1 : 0));
    }
}
