/*
 * Gson model of the reply to sending a message: the sent message, error strings, paging, a
 * permission block and a flag telling the caller to remove the message. Callers check
 * hasNoErrors() and isPermitted() before they read data or the first error.
 */
package com.cybenex.hechat.new_models;

import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SendMessageResponse {


    @SerializedName("data")
    private SendMessage data;

    @SerializedName("errors")
    private ArrayList<String> errors;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("permission")
    private ChatPermission permission;

    @SerializedName("should_remove_message")
    private boolean shouldRemoveMessage;

    public SendMessageResponse() {
    }

    public ArrayList<String> getErrors() {

        return errors;
    }

    /**
     * Reads the first entry, so a null or empty error list makes this throw; call it only after
     * hasNoErrors() returns false.
     */
    public String getError() {
        ArrayList<String> errors = getErrors();
        return errors.get(0);
    }

    public SendMessage getData() {
        return data;
    }

    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    public boolean hasNoErrors() {
        return errors == null || errors.size() <= 0;
    }

    public boolean isShouldRemoveMessage() {
        return shouldRemoveMessage;
    }

}
