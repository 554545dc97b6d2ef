package com.cybenex.hechat.new_models;

import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;

import java.util.ArrayList;

import oe.c_2;

/**
 * Holds the reply to sending a chat message: the message data, any error strings, paging and the
 * chat permission.
 */
public class SendMessageResponse {


    @c_2("data")
    private SendMessage data;

    @c_2("errors")
    private ArrayList<String> errors;

    @c_2("page")
    private Pagination page;

    @c_2("permission")
    private ChatPermission permission;

    @c_2("should_remove_message")
    private boolean shouldRemoveMessage;

    public SendMessageResponse() {
    }

    public ArrayList<String> getErrors() {

        return errors;
    }

    /**
     * Call only when hasNoErrors() is false. A null or empty error list makes this throw.
     */
    public String getError() {
        ArrayList<String> errors = getErrors();
        return errors.get(0);
    }

    public SendMessage getData() {
        return data;
    }

    /**
     * A missing permission block counts as permitted.
     */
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
