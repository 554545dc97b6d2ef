/*
 * Carries the result of deleting a comment: the comment's id, a comment count, a wished flag and
 * the parent. Gson reads it from JSON and it travels as a Parcelable. Callers can only read it,
 * because values arrive only through Gson or the Parcel constructor, which reads fields in
 * writeToParcel's order.
 */
package com.cybenex.content.new_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeletedComment implements Parcelable {

    /**
     * The JSON key id is stored as commentId. It stays 0 when the key is absent.
     */
    @SerializedName(value = "id")
    private int commentId;
    @SerializedName(value = "commentCount")
    private int commentCount;
    @SerializedName(value = "wished")
    private boolean wished;
    @Expose
    @SerializedName("parent")
    private Parent parent;

    public DeletedComment() {
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getCommentId() {
        return commentId;
    }

    public Parent getParent() {
        return parent;
    }

    public boolean isWished() {
        return wished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentId);
        dest.writeInt(this.commentCount);
        // The flag is stored as a single byte, and the Parcel constructor's readByte() != 0 turns
        // it back into a boolean.
        dest.writeByte(this.wished ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.parent, flags);
    }

    /**
     * Reads in writeToParcel's order: id, count, the wished byte, then parent. Parent's class
     * loader lets readParcelable resolve its creator, and a null parent comes back null.
     */
    public DeletedComment(Parcel in) {
        this.commentId = in.readInt();
        this.commentCount = in.readInt();
        this.wished = in.readByte() != 0;
        this.parent = in.readParcelable(Parent.class.getClassLoader());
    }

    public static final Creator<DeletedComment> CREATOR = new Creator<DeletedComment>() {
        @Override
        public DeletedComment createFromParcel(Parcel source) {
            return new DeletedComment(source);
        }

        @Override
        public DeletedComment[] newArray(int size) {
            return new DeletedComment[size];
        }
    };
}
