/*
 * Holds a page of Message objects with its Pagination and an error list from a JSON response.
 */
package com.cybenex.hechat.new_models;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;

import java.util.ArrayList;
import java.util.List;

public class MessageListResult  {
    @SerializedName("data")
    private List<Message> data;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("errors")
    private ArrayList<String> errors;



    public List<Message> getData() {
        return data;
    }


    public Pagination getPage() {
        return page;
    }

    /**
     * Null errors plus a null or empty data list yields false. An empty error list yields true
     * even without data.
     */
    public boolean isSuccessful() {
        return (errors == null || errors.size() <= 0)
                && (errors != null || getData() != null && (getData() != null && !getData().isEmpty()));

    }
}
