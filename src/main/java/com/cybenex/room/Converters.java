package com.cybenex.room;

import androidx.room.TypeConverter;

import com.cybenex.content.new_models.MentionedUser;
import com.cybenex.hechat.new_models.reactions.ReactionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Room type converters: lists and small objects that are stored in one TEXT column as JSON.
 */
public class Converters {

    private static final Gson GSON = new Gson();

    /**
     * Writes the mentioned users as a JSON array; a null list stays null.
     */
    @TypeConverter
    public static String fromMentionedUsers(ArrayList<MentionedUser> mentionedUsers) {
        if (mentionedUsers == null) {
            return null;
        }
        return GSON.toJson(mentionedUsers);
    }

    /**
     * Reads the mentioned users back from their JSON array; a null value stays null.
     */
    @TypeConverter
    public static ArrayList<MentionedUser> toMentionedUsers(String value) {
        if (value == null) {
            return null;
        }
        Type type = new TypeToken<ArrayList<MentionedUser>>() {
        }.getType();
        return GSON.fromJson(value, type);
    }

    /**
     * Writes the current user's reaction as a JSON object; null stays null.
     */
    @TypeConverter
    public static String fromReactionInfo(ReactionInfo reactionInfo) {
        if (reactionInfo == null) {
            return null;
        }
        return GSON.toJson(reactionInfo);
    }

    /**
     * Reads the current user's reaction back from its JSON object; a null value stays null.
     */
    @TypeConverter
    public static ReactionInfo toReactionInfo(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, ReactionInfo.class);
    }
}
