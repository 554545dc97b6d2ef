package com.cybenex.hechat.new_models.reactions;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.new_models.MessageHistory;

import oe.c_2;

/**
 * reactions is a plain string here, unlike the Reactions list in ReactionModel. Callers must
 * handle its format themselves.
 */
public class ReactionMessage {

    @c_2("chatlistMessage")
    private String chatlistMessage;
    @c_2("id")
    private String id;
    @c_2("lastMessage")
    private MessageHistory lastMessage;
    @c_2("message")
    private MessageHistory message;
    /**
     * Defaults to 0 when absent.
     */
    @c_2("reactionCount")
    private int reactionCount;
    @c_2("reactions")
    private String reactions;
    @c_2("roomId")
    private String roomId;
    @c_2("title")
    private String title;
    @c_2("userReacted")
    private UserData userReacted;
    @c_2("userReaction")
    private ReactionInfo userReaction;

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
}
