package app.interaction2;

/**
 * The user actions that count towards showing the in-app review prompt (see InAppReview).
 */
public enum ReviewTrigger {
    LAUNCH,
    LIKE,
    COMMENT,
    SOCIAL_POST
}
