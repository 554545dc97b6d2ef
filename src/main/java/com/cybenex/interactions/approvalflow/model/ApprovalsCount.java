/*
 * Holds the pending-approval counters, as a total and per category for forms, recognitions and
 * posts, read from JSON keys and passed between components as a Parcelable. The four ints are
 * written and read back in the same fixed order. Nothing here checks that the total equals the sum
 * of the category counts.
 */
package com.cybenex.interactions.approvalflow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApprovalsCount implements Parcelable {

    @SerializedName("totalPendingApprovalCount")
    private int totalPendingApprovalCount;

    @SerializedName("pendingFormsApprovalCount")
    private int pendingFormsApprovalCount;

    @SerializedName("pendingRecognitionsApprovalCount")
    private int pendingRecognitionsApprovalCount;

    @SerializedName("pendingPostsApprovalCount")
    private int pendingPostsApprovalCount;

    public int getPendingFormsApprovalCount() {
        return pendingFormsApprovalCount;
    }

    public int getPendingPostsApprovalCount() {
        return pendingPostsApprovalCount;
    }

    public int getPendingRecognitionsApprovalCount() {
        return pendingRecognitionsApprovalCount;
    }

    public int getTotalPendingApprovalCount() {
        return totalPendingApprovalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is total, forms, recognitions, posts, and it must match the constructor below.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(totalPendingApprovalCount);
        parcel.writeInt(pendingFormsApprovalCount);
        parcel.writeInt(pendingRecognitionsApprovalCount);
        parcel.writeInt(pendingPostsApprovalCount);
    }

    public static final Parcelable.Creator<ApprovalsCount> CREATOR =
            new Parcelable.Creator<ApprovalsCount>() {
                @Override
                public ApprovalsCount createFromParcel(Parcel parcel) {
                    return new ApprovalsCount(parcel);
                }

                @Override
                public ApprovalsCount[] newArray(int size) {
                    return new ApprovalsCount[size];
                }
            };

    /**
     * Reads the four ints in the order writeToParcel wrote them; a mismatch would silently swap
     * counts.
     */
    public ApprovalsCount(Parcel parcel) {
        totalPendingApprovalCount = parcel.readInt();
        pendingFormsApprovalCount = parcel.readInt();
        pendingRecognitionsApprovalCount = parcel.readInt();
        pendingPostsApprovalCount = parcel.readInt();
    }

}
