package app.mediapicker;

import com.cybenex.content.new_models.MentionedUser;

import java.util.ArrayList;

import app.presenter.LifecycleNavigator;

/**
 * Callbacks from the chat screen. Most of them identify the affected message by its list position.
 */
public interface CaptionListener extends LifecycleNavigator {
    void onSelected(int position);

    void onTextChanged(int position, String text);

    void onCopied();

    void onLikeChanged(int position);

    void onMentionsChanged(int position, ArrayList<MentionedUser> mentionedUser);

    void onEditRequested();

    void delete();

    void onPinned(int position);

    void onReactionAdded(int position, String emoji);

    void onReplyCleared();

    void onTyping();

    /**
     * pageNum is the page to fetch next.
     */
    void onLoadMore(int pageNum);

    void onScrollToBottom();

}
