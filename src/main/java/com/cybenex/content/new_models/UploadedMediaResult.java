package com.cybenex.content.new_models;

import com.cybenex.socialfeed.models.ErrorDataModel;

import java.util.ArrayList;

/**
 * Outcome of one upload: the uploaded media, or the errors the server gave. It succeeded when no
 * error is set.
 */
public class UploadedMediaResult {

    private ArrayList<UploadedMedia> data;
    private ArrayList<ErrorDataModel> errors;

    public ArrayList<UploadedMedia> getData() {
        return data;
    }

    public void setData(ArrayList<UploadedMedia> data) {
        this.data = data;
    }

    public void setErrors(ArrayList<ErrorDataModel> errors) {
        this.errors = errors;
    }

    public boolean isSuccess() {
        return errors == null || errors.isEmpty();
    }

    /**
     * The first error's detail, or null when there is none.
     */
    public String getErrorMessage() {
        return isSuccess() ? null : errors.get(0).getDetail();
    }
}
