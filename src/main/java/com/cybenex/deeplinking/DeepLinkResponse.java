/*
 * Response model that Gson fills from the "uuid" and "type" fields of a deep link lookup;
 * getTypeName turns the numeric type into the keyword string that the fragment and handler compare
 * against.
 */
package com.cybenex.deeplinking;

import com.google.gson.annotations.SerializedName;

public class DeepLinkResponse {

    /**
     * Both fields keep their defaults when the JSON lacks them; the view model drops any response
     * whose uuid is empty or whose type is not positive.
     */
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Checks the type against each ContentCategory value in turn and returns the matching
     * DeepLinkKeyword; Post maps to the News keyword. A number with no match returns an empty
     * string.
     */
    public String getTypeName() {
        if (type == DeepLinkHandler.ContentCategory.Event.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Event.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.PRODUCT.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Product.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.Post.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.News.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.RECOGNITION.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Recognition.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.SOCIAL.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Social.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.FORM.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Form.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.FEEDBACK.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Feedback.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.QUIZ.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Quiz.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.WHATAMI.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.What_Am_I.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.REWARD.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.Reward.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.USER.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.User.getValue();
        } else if (type == DeepLinkHandler.ContentCategory.NOMINATIONS.getValue()) {
            return DeepLinkHandler.DeepLinkKeyword.NOMINATIONS.getValue();
        }
        return "";
    }
}
