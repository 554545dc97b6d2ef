/*
 * Holds the recognition settings parsed by Gson: eight permission and activation flags, three
 * limits, and a profile display flag. writeToParcel mixes byte-valued booleans with ints. The
 * Parcel constructor must read the same types in the same order, because reading an int where a
 * byte was written, or the reverse, would misalign every later field. Absent JSON keys leave the
 * flags false and the limits 0.
 */
package com.cybenex.dashboard.newmodels.appoptionmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentRecognitionOptions implements Parcelable {

    @SerializedName("applyOnlySegmentsOfSubmittedUserAndRecognizedUser")
    private boolean applyOnlySegmentsOfSubmittedUserAndRecognizedUser;
    /**
     * The key is matched exactly as spelled in the annotation. The field name plays no part in
     * JSON parsing.
     */
    @SerializedName("autoActivavteUserSubmittedPost")
    private boolean autoActivateUserSubmittedPost;
    @SerializedName("canRecognizeAnyone")
    private boolean canRecognizeAnyone;
    @SerializedName("canRecognizePeers")
    private boolean canRecognizePeers;
    @SerializedName("canRecognizeTeam")
    private boolean canRecognizeTeam;
    @SerializedName("canSubmit")
    private boolean canSubmit;
    @SerializedName("canViewCommentsForOther")
    private boolean canViewCommentsForOther;
    @SerializedName("canViewCommentsForOwn")
    private boolean canViewCommentsForOwn;
    /**
     * Plain int with no range check. Whatever integer the JSON carries, including a negative one,
     * is stored and parcelled as is.
     */
    @SerializedName("maximumPointsPerMonth")
    private int maximumPointsPerMonth;
    @SerializedName("maximumRecognitionPerMonth")
    private int maximumRecognitionPerMonth;
    /**
     * As above, only the annotation's key string decides which JSON value lands here.
     */
    @SerializedName("maximumUsersPerRecogntion")
    private int maximumUsersPerRecognition;
    @SerializedName("showUsersRecognitionInProfile")
    private boolean showUsersRecognitionInProfile;

    public ContentRecognitionOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight flag values come first, then three ints, then the last flag. For example, with
        // every flag true and limits of 100, 5 and 3, the sequence is eight 1s, then 100, 5, 3,
        // then a final 1.
        dest.writeByte((byte) (this.applyOnlySegmentsOfSubmittedUserAndRecognizedUser ? 1 : 0));
        dest.writeByte((byte) (this.autoActivateUserSubmittedPost ? 1 : 0));
        dest.writeByte((byte) (this.canRecognizeAnyone ? 1 : 0));
        dest.writeByte((byte) (this.canRecognizePeers ? 1 : 0));
        dest.writeByte((byte) (this.canRecognizeTeam ? 1 : 0));
        dest.writeByte((byte) (this.canSubmit ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOther ? 1 : 0));
        dest.writeByte((byte) (this.canViewCommentsForOwn ? 1 : 0));
        dest.writeInt(this.maximumPointsPerMonth);
        dest.writeInt(this.maximumRecognitionPerMonth);
        dest.writeInt(this.maximumUsersPerRecognition);
        dest.writeByte((byte) (this.showUsersRecognitionInProfile ? 1 : 0));
    }

    public ContentRecognitionOptions(Parcel in) {
        this.applyOnlySegmentsOfSubmittedUserAndRecognizedUser = in.readByte() != 0;
        this.autoActivateUserSubmittedPost = in.readByte() != 0;
        this.canRecognizeAnyone = in.readByte() != 0;
        this.canRecognizePeers = in.readByte() != 0;
        this.canRecognizeTeam = in.readByte() != 0;
        this.canSubmit = in.readByte() != 0;
        this.canViewCommentsForOther = in.readByte() != 0;
        this.canViewCommentsForOwn = in.readByte() != 0;
        // Each limit is read with readInt at the same position it was written, after the eight
        // flag values.
        this.maximumPointsPerMonth = in.readInt();
        this.maximumRecognitionPerMonth = in.readInt();
        this.maximumUsersPerRecognition = in.readInt();
        // This flag is read last because it was written last, after the three ints.
        this.showUsersRecognitionInProfile = in.readByte() != 0;
    }

    public static final Creator<ContentRecognitionOptions> CREATOR = new Creator<ContentRecognitionOptions>() {
        @Override
        public ContentRecognitionOptions createFromParcel(Parcel source) {
            return new ContentRecognitionOptions(source);
        }

        @Override
        public ContentRecognitionOptions[] newArray(int size) {
            return new ContentRecognitionOptions[size];
        }
    };
}
