/*
 * Carries the parameters of a product search as a mutable bean: callers create it with the
 * no-argument constructor and fill it through setters, and Gson reads and writes it through the
 * field annotations. It also declares the Parcelable hooks that Android uses to pass such objects
 * between components.
 */
package com.cybenex.content.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Search request payload. Each field carries a SerializedName annotation holding its own name as a string.
 * limit, sort, source and type are boxed, so they can be left unset as null. offset is a primitive
 * and so is never null.
 */
public class ProductSearchRequestModel implements Parcelable {


    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel; newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Creator<ProductSearchRequestModel> CREATOR = new Creator<ProductSearchRequestModel>() {
        @Override
        public ProductSearchRequestModel createFromParcel(Parcel in) {
            return new ProductSearchRequestModel(in);
        }

        @Override
        public ProductSearchRequestModel[] newArray(int size) {
            return new ProductSearchRequestModel[size];
        }
    };
    @SerializedName("search")
    private String search;
    @SerializedName("limit")
    private Integer limit;
    /**
     * As a primitive it starts at 0 and, unlike a null boxed field, is still written out by Gson
     * under its default settings.
     */
    @SerializedName("offset")
    private int offset;
    @SerializedName("sort")
    private Integer sort;
    @SerializedName("source")
    private Integer source;
    @SerializedName("type")
    private Integer type;

    public ProductSearchRequestModel() {
    }

    public ProductSearchRequestModel(Parcel in) {

    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
