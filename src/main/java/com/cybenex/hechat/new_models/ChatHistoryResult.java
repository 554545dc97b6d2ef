/*
 * Holds one chat-history response parsed by Gson. It carries the messages under "data", the pinned
 * messages under "pinnedMessage", a page, a permission object and an error list. isSuccessful and
 * isPermitted reduce these to the two checks callers make on the result.
 */
package com.cybenex.hechat.new_models;

import com.google.gson.annotations.SerializedName;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryResult  {
    @SerializedName("permission")
    private ChatPermission permission;

    @SerializedName("data")
    private List<MessageHistory> messages;

    @SerializedName("page")
    private Pagination page;

    @SerializedName("pinnedMessage")
    private List<PinnedMessages>pinnedMessages;

    @SerializedName("errors")
    private ArrayList<String> errors;

    public ChatHistoryResult() {

    }


    public List<PinnedMessages> getPinnedMessages() {
        return pinnedMessages;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    /**
     * Precondition: call only when errors is non-null and non-empty; otherwise the null list or
     * get(0) throws.
     */
    public String getFirstError() {
        return getErrors().get(0);
    }

    public List<MessageHistory> getMessages() {
        return messages;
    }

    /**
     * A missing permission object counts as permitted.
     */
    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * Errors must be absent or empty. If errors was null, at least one message is also required,
     * while an empty error list passes even with no messages; e.g. errors null and messages []
     * gives false.
     */
    public boolean isSuccessful() {
        return (errors == null || errors.size() <= 0)
                && (errors != null || getMessages() != null && (getMessages() != null && !getMessages().isEmpty()));
    }

}
