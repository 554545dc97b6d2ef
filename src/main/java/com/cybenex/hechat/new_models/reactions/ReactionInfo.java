package com.cybenex.hechat.new_models.reactions;

import com.google.gson.annotations.SerializedName;

/**
 * Only reaction is exposed. messageId and userId are filled in but have no getters.
 */
public class ReactionInfo {
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("userId")
    private String userId;
    @SerializedName("reaction")
    private String reaction;

    public ReactionInfo() {
    }

    public String getReaction() {
        return reaction;
    }
}
