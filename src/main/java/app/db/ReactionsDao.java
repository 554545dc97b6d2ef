package app.db;

/**
 * Access to the Reactions table: one row per reaction the server reports, with whether it is
 * still in place.
 */
public interface ReactionsDao {

    /**
     * Stores the reaction with the given id and type, marked active (added) or not (removed).
     */
    void updateReaction(String reactionId, String reactionType, boolean active);
}
