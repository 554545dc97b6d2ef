/*
 * Gson model of a reaction-list reply: per-message reaction data, error strings, paging and a
 * permission block.
 */
package com.cybenex.hechat.new_models.reactions;

import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.hechat.new_models.ChatPermission;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ReactionListResponse {

    @SerializedName("data")
    private List<ReactionModel> data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("permission")
    private ChatPermission permission;

    public ArrayList<String> getErrors() {

        return errors;
    }

    public String getError() {
        ArrayList<String> errors = getErrors();
        return errors.get(0);
    }

    public List<ReactionModel> getData() {
        return data;
    }

    /**
     * True when errors is an empty list, or when errors is absent and data has at least one entry.
     * Any error entry gives false, and so does absent errors with data null or empty.
     */
    public boolean isInvalid() {
        return (errors == null || errors.size() <= 0) && (errors != null ||
                (getData() != null && (getData() == null || !getData().isEmpty())));
    }

}
