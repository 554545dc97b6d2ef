package listeners;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Comment;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

/**
 * Reports changes made from a feed item (like, bookmark, pin, translation, comment) back to the
 * screen that holds the list, so it can update its copy of the item at the position.
 */
public interface ContentListener {

    void onFeedUpdate(int position, int action, BaseModel<SocialFeedDataModel> data);

    void onCommentUpdate(int position, int action, BaseModel<Comment> comment);

    void onFeedStateChanged(int position, int action, boolean value, boolean enabled);

    void onFeedFlagChanged(int position, int action, boolean value, SocialFeedDataModel model);
}
