/*
 * Carries a MessageId response with a permission object, page and errors, and checks success on
 * the ids it holds.
 */
package com.cybenex.hechat.new_models;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;

import java.util.ArrayList;

public class MessageIdResult {
    @SerializedName("permission")
    private ChatPermission permission;

    @SerializedName("data")
    private MessageId data;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public MessageId getData() {
        return data;
    }

    /**
     * No permission object means permitted.
     */
    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * With errors null, success needs data whose ids list is non-null and non-empty. An empty
     * errors list succeeds regardless of data.
     */
    public boolean isSuccessful() {
        return (errors == null || errors.size() <= 0)
                && (errors != null || getData() != null && (getData() != null && getData().getIds() != null && !getData().getIds().isEmpty()));

    }
}
