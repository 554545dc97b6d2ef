/*
 * Wraps one MessageHistory returned under "data", together with a page and an error list; success
 * here depends on the errors alone.
 */
package com.cybenex.hechat.new_models;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.network.processapi.PostProcessable;

import java.util.ArrayList;

public class MessageHistoryResult implements PostProcessable {
    @SerializedName("data")
    private MessageHistory data;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("errors")
    private ArrayList<String> errors;



    public MessageHistory getData() {
        return data;
    }

    @Override
    public void postProcess() {

    }

    /**
     * Null or empty errors count as success, even when data is null.
     */
    public boolean isSuccessful() {
        return errors == null || errors.size() <= 0;
    }
}
