/*
 * Declares what the screen of one social feed post implements. The bind methods each take the
 * whole SocialFeedDataModel and render one part of it. Loading hooks sit alongside result
 * callbacks for likes, bookmarks, translations, deletions and errors. The like and bookmark
 * callbacks receive the server's BaseModel together with the requested state and a position.
 */
package views;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

/**
 * The view of one social feed post, as SocialFeedPresenter drives it: the binds of each part of
 * the post, and the results of the actions taken on it.
 */
public interface FeedView {

    void bindHeader(SocialFeedDataModel feed);

    void bindContent(SocialFeedDataModel feed);

    void bindLikes(SocialFeedDataModel feed);

    void bindComments(SocialFeedDataModel feed);

    void bindMedia(SocialFeedDataModel feed);

    void bindFooter(SocialFeedDataModel feed);

    void bindTags(SocialFeedDataModel feed);

    void bindLocation(SocialFeedDataModel feed);

    void bindTitle(SocialFeedDataModel feed);

    void bindDescription(SocialFeedDataModel feed);

    void bindPoll(SocialFeedDataModel feed);

    void clearView();

    void bindBookmark(SocialFeedDataModel feed);

    void bindReactions(SocialFeedDataModel feed);

    /** Called only for posts of type 5. */
    void showMilestone(SocialFeedDataModel feed);

    void showLoading();

    void hideLoading();

    void updateFeedData(BaseModel<SocialFeedDataModel> model);

    void removeFeed(BaseModel<SocialFeedDataModel> model);

    void removeComment(DeletedComment deletedComment);

    void removeReply(DeletedComment deletedComment);

    void onLikeStarted();

    /**
     * On success the callback gets the feed id as well as the position. onLikeFailed gets no feed
     * id.
     */
    void onLikeUpdated(BaseModel<SocialFeedDataModel> model, boolean liked, int feedId, int position);

    void onLikeFailed(BaseModel<SocialFeedDataModel> model, boolean liked, int position);

    void showTranslationLoading();

    void showTranslation(BaseModel<Translation> model, int position);

    void onCommentTranslationFailed(Comment comment, int position);

    void showError(Throwable throwable);

    /**
     * Mirrors onLikeUpdated: the requested bookmark state, the feed id and the position come with
     * the server answer.
     */
    void onBookmarkUpdated(BaseModel<SocialFeedDataModel> model, boolean bookmarked, int feedId, int position);

    void onBookmarkFailed(BaseModel<SocialFeedDataModel> model, boolean bookmark, int position);

    AppCompatActivity getActivityContext();

    /**
     * Unlike getActivityContext, this is declared to throw a checked Exception, so every caller
     * must catch it or declare it.
     */
    Activity getCurrentActivity() throws Exception;
}
