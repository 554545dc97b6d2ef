/*
 * Generic response envelope that Gson fills from JSON keys such as data, errors, errorMessage,
 * page and sortOptions, and that can be passed between Android components as a Parcelable.
 * postProcess runs joinErrors, which folds the errors list into the single errorText string.
 * isValid then weighs errorMessage, errors and data to decide whether the response can be used.
 */
package com.cybenex.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class BaseModel<T> implements Parcelable, PostProcessable {

    @SerializedName(value = "data")
    private T data;

    @SerializedName(value = "errors")
    private ArrayList<String> errors;

    @SerializedName(value = "errorMessage")
    private String errorMessage;

    @SerializedName(value = "errorCode")
    private int errorCode;

    @SerializedName(value = "canSubmit")
    private boolean canSubmit;

    /**
     * Starts as an empty string rather than null, so the first concatenation in joinErrors does
     * not put the text "null" in front of the errors.
     */
    public String errorText = "";

    @SerializedName(value = "sort")
    private int sort = -1; //Base sort type

    @SerializedName(value = "page")
    private Pagination page;

    @SerializedName(value = "sortOptions")
    private ArrayList<Sort> sortOptions;

    @SerializedName("message")
    private String message;

    public BaseModel() {

    }

    public int getErrorCode() {
        return errorCode;
    }

    // Appends every entry of errors to errorText, one per line.
    public final void joinErrors() {
        if (errors != null && !errors.isEmpty()) {
            for (int i = 0; i < errors.size(); i++) {
                // The newline is added only once errorText already holds text, so errors ["A",
                // "B"] on an empty errorText give "A\nB" with no leading line break.
                if (!TextUtils.isEmpty(errorText)) errorText += "\n";
                errorText += errors.get(i);
            }
        }
    }

    @Override
    public void postProcess() {
        joinErrors();
    }

    public T getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getErrorText() {
        return errorText;
    }


    public ArrayList<String> getErrors() {
        return errors;
    }


    public String getErrorMessage() {
        return errorMessage;
    }


    public String getMessage() {
        return message;
    }

    public Pagination getPage() {
        return page;
    }


    public ArrayList<Sort> getSortOptions() {
        return sortOptions;
    }

    public boolean isValid() {
        // True when the error side is clear (errorMessage empty, or errors null or empty) and
        // something is present (errors non-null or data non-null). Example: errorMessage "x" with
        // errors ["e"] gives false, while errorMessage "x" with an empty errors list and null data
        // gives true, because the empty list satisfies both halves.
        return (TextUtils.isEmpty(errorMessage) || errors == null || errors.size() <= 0) && (errors != null || getData() != null);
    }

    public boolean isCanSubmit() {
        return canSubmit;
    }

    public boolean isErrorMessageEmpty() {
        return TextUtils.isEmpty(errorMessage);
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }

    public void setPage(Pagination page) {
        this.page = page;
    }

    public static final Parcelable.Creator<BaseModel> CREATOR = new Parcelable.Creator<BaseModel>() {
        public BaseModel createFromParcel(Parcel in) {
            return new BaseModel(in);
        }
        public BaseModel[] newArray (int size) {
            return new BaseModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position in BaseModel(Parcel); changing the
        // order on one side alone shifts every later field.
        dest.writeParcelable(this.page, flags);
        dest.writeStringList(this.errors);
        dest.writeString(this.errorMessage);
        dest.writeInt(this.errorCode);
        dest.writeByte(this.canSubmit ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorText);
        dest.writeInt(this.sort);
        dest.writeTypedList(this.sortOptions);
        dest.writeString(this.message);
    }

    public BaseModel(Parcel in) {
        this.page = in.readParcelable(Pagination.class.getClassLoader());
        this.errors = in.createStringArrayList();
        this.errorMessage = in.readString();
        this.errorCode = in.readInt();
        this.canSubmit = in.readByte() != 0;
        this.errorText = in.readString();
        this.sort = in.readInt();
        this.sortOptions = in.createTypedArrayList(Sort.CREATOR);
        this.message = in.readString();
    }
}
