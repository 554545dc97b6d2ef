package requests;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of a like or unlike of a social feed post.
 */
public class ContentLikeRequest {

    @SerializedName("like")
    private boolean like;

    public ContentLikeRequest() {
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
