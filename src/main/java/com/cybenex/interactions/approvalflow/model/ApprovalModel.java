/*
 * Holds one approval item, with its fields filled by Gson from the JSON keys named in the
 * annotations, and can travel between components as a Parcelable. writeToParcel and the Parcel
 * constructor read and write the fields in the same fixed order. getSubmissionsUrl derives a link
 * from the redirect URL by adding page=submissions to its query string.
 */
package com.cybenex.interactions.approvalflow.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cybenex.base.model.UserData;
import com.cybenex.socialfeed.models.FeedImageItem;
import com.cybenex.socialfeed.models.MediaData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApprovalModel implements Parcelable {

    @SerializedName("id")
    private int approvalId;

    @SerializedName("relatedId")
    private int relatedId;

    @SerializedName("type")
    private int type;

    @SerializedName("title")
    private String title;

    @SerializedName("submittedBy")
    private UserData submittedBy;

    @SerializedName("reviewedBy")
    @Expose
    private UserData reviewedBy;

    @SerializedName("image")
    private FeedImageItem image;

    @SerializedName("submittedOn")
    private String submittedOn;

    @SerializedName("status")
    private int status;

    @SerializedName("webViewRedirectUrl")
    private String webViewRedirectUrl;

    public int getApprovalId() {
        return approvalId;
    }

    public FeedImageItem getImage() {
        return image;
    }

    public int getRelatedId() {
        return relatedId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UserData getReviewedBy() {
        return reviewedBy;
    }
    // Appends the page=submissions query param to the redirect URL
    public String getSubmissionsUrl() {
        // A null or empty redirect URL yields "" rather than null, so callers can test the result
        // with isEmpty.
        String redirectUrl = "";
        if(!TextUtils.isEmpty(webViewRedirectUrl)) {
            redirectUrl = appendQueryParam(webViewRedirectUrl, "page", "submissions");
        }
        return redirectUrl;
    }

    /**
     * The existing encoded query is read back and the pair is appended with '&', or set alone when
     * there is none. For example, a query of a=1 becomes a=1&page=submissions. Key and value are
     * inserted unencoded, so they must already be URL-safe. An existing parameter with the same
     * key is not replaced; a second one is added.
     */
    public static String appendQueryParam(String originalUrl, String key, String value) {
        Uri uri = Uri.parse(originalUrl);
        Uri.Builder builder = uri.buildUpon();
        String query = builder.build().getEncodedQuery();
        if (query == null || query.isEmpty()) {
            builder.encodedQuery(key + "=" + value);
        } else {
            builder.encodedQuery(query + "&" + key + "=" + value);
        }
        return builder.build().toString();
    }


    public UserData getSubmittedBy() {
        return submittedBy;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getWebViewRedirectUrl() {
        return webViewRedirectUrl;
    }

    /**
     * The field order here must match the read order in the Parcel constructor exactly; reordering
     * either side shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(approvalId);
        parcel.writeInt(relatedId);
        parcel.writeInt(type);
        parcel.writeString(title);
        parcel.writeParcelable(submittedBy, flags);
        parcel.writeParcelable(reviewedBy, flags);
        parcel.writeParcelable(image, flags);
        parcel.writeString(submittedOn);
        parcel.writeInt(status);
        parcel.writeString(webViewRedirectUrl);
    }

    public static final Parcelable.Creator<ApprovalModel> CREATOR =
            new Parcelable.Creator<ApprovalModel>() {
                @Override
                public ApprovalModel createFromParcel(Parcel parcel) {
                    return new ApprovalModel(parcel);
                }

                @Override
                public ApprovalModel[] newArray(int size) {
                    return new ApprovalModel[size];
                }
            };

    /**
     * No-argument constructor, leaving every field at its default until Gson or a caller fills it.
     */
    public ApprovalModel() {

    }

    /**
     * Reads the values in the same sequence writeToParcel wrote them.
     */
    public ApprovalModel(Parcel parcel) {
        approvalId = parcel.readInt();
        relatedId = parcel.readInt();
        type = parcel.readInt();
        title = parcel.readString();
        submittedBy = parcel.readParcelable(UserData.class.getClassLoader());
        reviewedBy = parcel.readParcelable(UserData.class.getClassLoader());
        image = parcel.readParcelable(MediaData.class.getClassLoader());
        submittedOn = parcel.readString();
        status = parcel.readInt();
        webViewRedirectUrl = parcel.readString();
    }

}
