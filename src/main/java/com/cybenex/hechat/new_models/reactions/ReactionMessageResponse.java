package com.cybenex.hechat.new_models.reactions;

import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.newmodels.unifiedfeed.Pagination;
import com.cybenex.hechat.new_models.ChatPermission;

import java.util.ArrayList;

import oe.c_2;

public class ReactionMessageResponse {

    @c_2("data")
    private ReactionMessage data;

    @c_2("errors")
    private ArrayList<String> errors;

    @c_2("page")
    private Pagination page;

    @c_2("permission")
    private ChatPermission permission;


    public ReactionMessageResponse() {
    }

    /**
     * Returns the raw "data" object, which may be null.
     */
    public ReactionMessage getReactionMessage() {
        return data;
    }

    /**
     * Throws if data is null. Check getReactionMessage() first.
     */
    public UserData getUser() {
        ReactionMessage data = getReactionMessage();
        return data.getUserReacted();
    }

    public boolean isPermitted() {
        return permission == null || permission.getCanSendAndReceive();
    }

    /**
     * True only when there are no errors and either the error list exists (empty) or data is
     * present with a non-null id. For example, errors=null with data missing gives false.
     */
    public boolean isInvalid() {
        return (errors == null || errors.size() <= 0) && (errors != null ||
                (getReactionMessage() != null && (getReactionMessage() == null || getReactionMessage().getId() != null)));
    }
}
