/*
 * Wraps a list of MessageStatus entries with a page and errors.
 */
package com.cybenex.hechat.new_models;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;

import java.util.ArrayList;

public class MessageStatusResult  {
    @SerializedName("data")
    private ArrayList<MessageStatus> data;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public ArrayList<MessageStatus> getData() {
        return data;
    }

    /**
     * Depends on errors only, so a null data list still counts as success.
     */
    public boolean isSuccessful() {
        return errors == null || errors.size() <= 0;
    }


}
