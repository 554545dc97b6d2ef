/*
 * Gson model of one reaction event on a chat message: the room and message it touches, the latest
 * message and chat-list text, the reaction count and summary, who reacted, their reaction, and the
 * reaction reported as removed. Only Gson fills these fields, and there are no setters.
 */
package com.cybenex.hechat.new_models.reactions;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.new_models.MessageHistory;

import com.google.gson.annotations.SerializedName;

public class ReactionMessage {

    @SerializedName("chatlistMessage")
    private String chatlistMessage;
    @SerializedName("id")
    private String id;
    @SerializedName("lastMessage")
    private MessageHistory lastMessage;
    @SerializedName("message")
    private MessageHistory message;
    /**
     * A primitive, so it reads as 0 when the key is missing from the payload.
     */
    @SerializedName("reactionCount")
    private int reactionCount;
    /**
     * Unlike ReactionModel, where reactions is a list of counts, this arrives as a single string.
     */
    @SerializedName("reactions")
    private String reactions;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("title")
    private String title;
    @SerializedName("userReacted")
    private UserData userReacted;
    @SerializedName("userReaction")
    private ReactionInfo userReaction;
    /**
     * The reaction a remove-reaction payload reports as removed.
     */
    @SerializedName("removedReaction")
    private ReactionInfo removedReaction;

    public String getChatlistMessage() {
        return chatlistMessage;
    }

    public String getId() {
        return id;
    }

    public MessageHistory getLastMessage() {
        return lastMessage;
    }

    public MessageHistory getMessage() {
        return message;
    }

    public int getReactionCount() {
        return reactionCount;
    }

    public String getReactions() {
        return reactions;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public UserData getUserReacted() {
        return userReacted;
    }

    public ReactionInfo getUserReaction() {
        return userReaction;
    }

    public ReactionInfo getRemovedReaction() {
        return removedReaction;
    }
}
