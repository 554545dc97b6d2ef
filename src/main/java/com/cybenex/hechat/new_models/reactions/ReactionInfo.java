package com.cybenex.hechat.new_models.reactions;

import oe.c_2;

/**
 * Only reaction is exposed. messageId and userId are filled in but have no getters.
 */
public class ReactionInfo {
    @c_2("messageId")
    private String messageId;
    @c_2("userId")
    private String userId;
    @c_2("reaction")
    private String reaction;

    public ReactionInfo() {
    }

    public String getReaction() {
        return reaction;
    }
}
