package com.cybenex.content.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import oe.c_2;

/**
 * Search request payload. Each field carries a c_2 annotation holding its own name as a string.
 * limit, sort, source and type are boxed, so they can be left unset as null. offset is a primitive
 * and so is never null.
 */
public class ProductSearchRequestModel implements Parcelable {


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
    @c_2("search")
    private String search;
    @c_2("limit")
    private Integer limit;
    @c_2("offset")
    private int offset;
    @c_2("sort")
    private Integer sort;
    @c_2("source")
    private Integer source;
    @c_2("type")
    private Integer type;

    /**
     * Leaves every boxed field null and offset at 0 until the setters are called.
     */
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
