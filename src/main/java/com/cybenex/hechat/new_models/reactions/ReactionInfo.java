package com.cybenex.hechat.new_models.reactions;

import com.google.gson.annotations.SerializedName;

/**
 * One user's reaction to a message. Only id and reaction are exposed; messageId and userId are
 * filled in but have no getters.
 */
public class ReactionInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("messageId")
    private String messageId;
    @SerializedName("userId")
    private String userId;
    @SerializedName("reaction")
    private String reaction;

    public ReactionInfo() {
    }

    public String getId() {
        return id;
    }

    public String getReaction() {
        return reaction;
    }
}
