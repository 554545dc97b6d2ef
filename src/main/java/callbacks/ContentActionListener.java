/*
 * Callbacks through which a host learns of user actions on a comment, on a list item by position
 * and action code, or on a content item.
 */
package callbacks;

import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;

/**
 * Callback for content actions performed by the user.
 */
public interface ContentActionListener {
    void onCommentAction(Comment comment, String text, Object content, int position);
    void onItemAction(int position, Object content, int action);
    void onContentOpened(Content content);
    void onContentAction(Content content);
}
