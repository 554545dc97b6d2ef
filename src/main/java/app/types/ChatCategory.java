/*
 * Categories sent as strings, each constant holding its text in value. CHAT and CHAT_MESSAGE both
 * hold "chat", so the string alone does not tell those two apart.
 */
package app.types;

public enum ChatCategory {
    CONTENT("content"),
    SOCIALFEED("socialfeed"),
    CONTENTCOMMENT("contentcomment"),
    SURVEY("survey"),
    SOCIALCHANNEL("socialchannel"),
    USER("user"),
    LOCATION("location"),
    DEPARTMENT("department"),
    REWARD("reward"),
    CHAT("chat"),
    CHAT_MESSAGE("chat"),
    IMAGE("display-image"),
    CHAT_MESSAGE_IMAGE("chat_message_image"),
    CHAT_MESSAGE_VIDEO("chat_message_video"),
    CHAT_MESSAGE_AUDIO("chat_message_audio"),
    CHAT_MESSAGE_DOCUMENT("chat_message_document"),
    VIDEO("display-video"),
    ATTACHMENT("attachment"),
    DESCRIPTION("description-image"),
    AUDIO("audio"),
    SURVEY_SUBMISSION_IMAGE("submission-image"),
    SURVEY_SUBMISSION_VIDEO("submission-video"),
    SURVEY_SUBMISSION_AUDIO("submission-audio"),
    SURVEY_SUBMISSION_FILE("submission-file"),
    SURVEY_SIGNATURE_IMAGE("signature-image"),
    MEDIA_GALLERY("media-gallery");


    public String value;

    ChatCategory(String value){
        this.value = value;
    }

    /**
     * Builds a new array on each call with all 26 constants in declaration order, so a caller may
     * change the array without affecting other callers.
     */
    public static ChatCategory[] allValues(){
        return new ChatCategory[]{CONTENT,SOCIALFEED,CONTENTCOMMENT,SURVEY,SOCIALCHANNEL,USER,
        LOCATION,DEPARTMENT,REWARD,CHAT,CHAT_MESSAGE,IMAGE,CHAT_MESSAGE_IMAGE,CHAT_MESSAGE_VIDEO,
                CHAT_MESSAGE_AUDIO,CHAT_MESSAGE_DOCUMENT,VIDEO,ATTACHMENT,DESCRIPTION,AUDIO,
        SURVEY_SUBMISSION_IMAGE,SURVEY_SUBMISSION_VIDEO,SURVEY_SUBMISSION_AUDIO,SURVEY_SUBMISSION_FILE,
                SURVEY_SIGNATURE_IMAGE,MEDIA_GALLERY};
    }

    /**
     * Returns the string given to the constructor, which is the same text as the public value
     * field.
     */
    public String getValue() {
        return value;
    }
}
