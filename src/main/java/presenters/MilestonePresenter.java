package presenters;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.Translation;

import java.util.HashMap;
import java.util.Map;

import app.upload.HubApi;
import callbacks.ContentActionListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import listeners.NextStepListener;
import translation.TranslationListener;

/**
 * Drives a milestone card. The small birthday and anniversary cards only show the milestone's
 * title and users and open the milestone when tapped. The feed card passes its taps on to the
 * host through the content listener (celebrate, wish, open the lists of celebrations and
 * comments, and the actions on its first comment) and loads the translation of that comment.
 */
public class MilestonePresenter {

    /** Actions passed to ContentActionListener.onItemAction. */
    public static final int ACTION_CELEBRATE = 1;
    public static final int ACTION_WISH = 2;
    public static final int ACTION_OPEN_COMMENTS = 6;
    public static final int ACTION_OPEN_CELEBRATIONS = 7;

    public boolean isExpanded;
    public NextStepListener view;
    public TranslationListener milestoneView;
    public ContentActionListener listener;
    public Content content;
    public int position;

    public MilestonePresenter(boolean isExpanded, NextStepListener view, ContentActionListener listener, Content content) {
        this.isExpanded = isExpanded;
        this.view = view;
        this.listener = listener;
        this.content = content;
    }

    public MilestonePresenter(ContentActionListener listener, Content content, int position, TranslationListener milestoneView) {
        this.listener = listener;
        this.content = content;
        this.position = position;
        this.milestoneView = milestoneView;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Shows the title and the users of the content's milestone; a content without milestone
     * shows nothing.
     */
    public void start() throws Exception {
        if (content != null && content.getMilestone() != null) {
            view.showTitle(content.getMilestone());
            view.showUsers(content.getMilestone());
        }
    }

    /**
     * Opens the milestone content.
     */
    public void reload() throws Exception {
        listener.onContentOpened(content);
    }

    public void onHeaderClicked() {
        listener.onContentOpened(content);
    }

    public void showCelebrationDialog() {
        listener.onItemAction(position, content, ACTION_CELEBRATE);
    }

    public void openLikes(int position, Content content) {
        listener.onItemAction(position, content, ACTION_OPEN_CELEBRATIONS);
    }

    public void onCommentClicked(int position, Content content) {
        listener.onItemAction(position, content, ACTION_WISH);
    }

    public void onReplyClicked(int position, Content content) {
        listener.onCommentAction(firstComment(content), "onReplyParentComment", content, position);
    }

    public void onLikeCountClicked(int position, Content content) {
        listener.onCommentAction(firstComment(content), "onLikeCountComment", content, position);
    }

    public void onLikeClicked(int position, Content content) {
        listener.onCommentAction(firstComment(content), "onLikeParentComment", content, position);
    }

    public void onCommentMenuClicked(int position, Content content) {
        listener.onCommentAction(firstComment(content), "onMenuParentComment", content, position);
    }

    public void onCommentedUserClicked(int position, Content content) {
        listener.onCommentAction(firstComment(content), "onCommentProfileClick", content, position);
    }

    /**
     * Opens the comment list of the milestone; count is the number of comments the card asks
     * for.
     */
    public void loadMoreComments(int count) {
        listener.onItemAction(position, content, ACTION_OPEN_COMMENTS);
    }

    /**
     * Loads the translation of a comment into the user's language and hands it to the card; on
     * failure the card shows the untranslated comment again.
     */
    public void loadComments(final int position, int commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("langCode", NewPreferenceHelper.userLocale);
        HubApi.getInstance()
                .fetchTranslationFor(content.getContentId(), commentId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<Translation>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<Translation> translation) {
                        milestoneView.onTranslationLoaded(translation, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        milestoneView.bindCommentSection(content);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final Comment firstComment(Content content) {
        return content.getComments().get(0);
    }
}
