/*
 * Gson model of a single-reaction reply that wraps a ReactionMessage with error strings, paging
 * and a permission block.
 */
package com.cybenex.hechat.new_models.reactions;

import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.hechat.new_models.ChatPermission;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ReactionMessageResponse {

    @SerializedName("data")
    private ReactionMessage data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("permission")
    private ChatPermission permission;


    public ReactionMessageResponse() {
    }

    public ReactionMessage getData() {
        return data;
    }

    /**
     * Throws if data is null. Check getData() first.
     */
    public UserData getUser() {
        ReactionMessage data = getData();
        return data.getUserReacted();
    }

    public boolean isPermitted() {
        // A reply without a permission block counts as permitted.
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * True when errors is an empty list, or when errors is absent and data carries a non-null id.
     * Any error entry gives false; for example, errors null with data null also gives false.
     */
    public boolean isInvalid() {
        return (errors == null || errors.size() <= 0) && (errors != null ||
                (getData() != null && (getData() == null || getData().getId() != null)));
    }
}
