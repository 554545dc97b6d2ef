/*
 * Collects one answer that the client submits for a question: chosen answer, user, location and
 * department ids, free text, a media id, and the question and section ids. Alongside these it
 * keeps the locally picked album, audio and document files and a file name. The @Expose fields are
 * the ones Gson writes when it is configured to exclude fields without that annotation; the public
 * file fields carry no @Expose. Everything, files included, also round-trips through a Parcel,
 * where nullable Integer ids use a presence byte and the id lists use untyped writeList.
 */
package com.cybenex.interactions.NewInteraction.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.DocFile;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer payload sent for one question; the SerializedName fields are serialized, while fileName and the
 * media file lists hold files picked locally.
 */
public class AnswerSubmissionModel implements Parcelable {



    /**
     * The id lists start as null, not empty, and the parcel keeps that: writeList(null) writes -1
     * and readArrayList returns null for it.
     */
    @Expose
    @SerializedName("answerIds")
    private List<Integer> answerIds = null;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("departmentIds")
    private List<Integer> departmentIds = null;
    @Expose
    @SerializedName("locationIds")
    private List<Integer> locationIds = null;
    /**
     * Unlike the other Integer ids, mediaId starts at 0 rather than null, so a fresh model writes
     * presence byte 1 followed by 0 and reads back 0; it reads back null only after
     * setMediaId(null).
     */
    @Expose
    @SerializedName("mediaId")
    private Integer mediaId = 0;
    @Expose
    @SerializedName("other")
    private String other;
    @Expose
    @SerializedName("questionId")
    private Integer questionId;
    @Expose
    @SerializedName("sectionId")
    private Integer sectionId;
    @Expose
    @SerializedName("userIds")
    private List<Integer> userIds = null;
    @Expose
    @SerializedName("value")
    private String value;


    public String fileName;
    public ArrayList<AlbumFile> albumFiles;
    public ArrayList<AudioFile> audioFiles;
    public ArrayList<DocFile> docFiles;
    public ArrayList<AlbumFile> selectedAlbumFiles;


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUserIds(List<Integer> userIds) {
        this.userIds = userIds;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAlbumFiles(ArrayList<AlbumFile> albumFiles) {
        this.albumFiles = albumFiles;
    }

    public List<Integer> getAnswerIds() {
        return answerIds;
    }

    public String getComment() {
        return comment;
    }

    public List<Integer> getDepartmentIds() {
        return departmentIds;
    }

    public List<Integer> getLocationIds() {
        return locationIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public String getOther() {
        return other;
    }

    public String getFileName() {
        return fileName;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public String getValue() {
        return value;
    }

    public void setAnswerIds(List<Integer> answerIds) {
        this.answerIds = answerIds;
    }

    public void setAudioFiles(ArrayList<AudioFile> audioFiles) {
        this.audioFiles = audioFiles;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDepartmentIds(List<Integer> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setDocFiles(ArrayList<DocFile> docFiles) {
        this.docFiles = docFiles;
    }

    public void setSelectedAlbumFiles(ArrayList<AlbumFile> allAlbumFiles) {
        this.selectedAlbumFiles = allAlbumFiles;
    }

    public void setLocationIds(List<Integer> locationIds) {
        this.locationIds = locationIds;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }


    public static final Parcelable.Creator<AnswerSubmissionModel> CREATOR = new Parcelable.Creator<AnswerSubmissionModel>() {
        @Override
        public AnswerSubmissionModel createFromParcel(Parcel source) {
            return new AnswerSubmissionModel(source);
        }

        @Override
        public AnswerSubmissionModel[] newArray(int size) {
            return new AnswerSubmissionModel[size];
        }
    };

    public AnswerSubmissionModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read contract for the Parcel constructor, which reads the same fields
        // in this sequence. That sequence differs from the declaration order, so follow this
        // method, not the field list, when adding a field.
        dest.writeString(this.comment);
        // An Integer may be null, which writeInt cannot carry, so a flag byte comes first: null
        // writes just 0, while a questionId of 42 writes 1 and then 42.
        if (this.mediaId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mediaId);
        }
        dest.writeString(this.other);
        if (this.questionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.questionId);
        }
        if (this.sectionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.sectionId);
        }
        dest.writeString(this.value);
        // A typed list holds only the elements' own data, so the reader must name the matching
        // CREATOR for each list; albumFiles and selectedAlbumFiles both use AlbumFile's.
        dest.writeTypedList(this.albumFiles);
        dest.writeTypedList(this.audioFiles);
        dest.writeTypedList(this.docFiles);
        dest.writeTypedList(this.selectedAlbumFiles);
        dest.writeString(this.fileName);
        // writeList tags each element with its type, which readArrayList uses to rebuild the
        // Integers; the result is an untyped ArrayList assigned to a List<Integer> field.
        dest.writeList(this.answerIds);
        dest.writeList(this.departmentIds);
        dest.writeList(this.locationIds);
        dest.writeList(this.userIds);
    }

    public AnswerSubmissionModel(Parcel in) {
        this.comment = in.readString();
        // A 0 flag means the writer saw null and wrote no int, so none may be read here; reading
        // one would shift every later field.
        if (in.readByte() == 0) {
            this.mediaId = null;
        } else {
            this.mediaId = in.readInt();
        }
        this.other = in.readString();
        if (in.readByte() == 0) {
            this.questionId = null;
        } else {
            this.questionId = in.readInt();
        }
        if (in.readByte() == 0) {
            this.sectionId = null;
        } else {
            this.sectionId = in.readInt();
        }
        this.value = in.readString();
        this.albumFiles = in.createTypedArrayList(AlbumFile.CREATOR);
        this.audioFiles = in.createTypedArrayList(AudioFile.CREATOR);
        this.docFiles = in.createTypedArrayList(DocFile.CREATOR);
        this.selectedAlbumFiles = in.createTypedArrayList(AlbumFile.CREATOR);
        this.fileName = in.readString();
        this.answerIds = in.readArrayList(Integer.class.getClassLoader());
        this.departmentIds = in.readArrayList(Integer.class.getClassLoader());
        this.locationIds = in.readArrayList(Integer.class.getClassLoader());
        this.userIds = in.readArrayList(Integer.class.getClassLoader());
    }
}
