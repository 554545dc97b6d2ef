/*
 * Callbacks through which a content list hands user actions on a Content item back to its host,
 * plus accessors that give the host's Activity and Context. Almost every action callback takes the
 * affected Content and declares throws Exception, so each caller has to catch or pass on checked
 * exceptions. onTranslationLoaded, onRefresh and onCommentChanged carry data or an index instead
 * of a Content item, and declare no checked exceptions.
 */
package app.content.callbacks;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.socialfeed.models.Translation;

public interface ContentActions {

	void onCopyLink(Content uiPostModel) throws Exception ;

	void onReport(Content uiPostModel) throws Exception ;

	void onDelete(Content uiPostModel) throws Exception;

	void onEdit(Content uiPostModel) throws Exception;

	void onArchive(Content uiPostModel) throws Exception;

	void onRestore(Content uiPostModel) throws Exception;

	/**
	 * The int position is passed with the translation result, so the implementation can match it
	 * to an item by index without a Content reference.
	 */
	void onTranslationLoaded(BaseModel<Translation> translation, int position);

	void onRefresh();

	void onCommentChanged(Comment comment, int position);

	void onLike(Content uiPostModel) throws Exception;

	void onDismiss(Content uiPostModel) throws Exception;

	void onSave(Content uiPostModel) throws Exception;

	/**
	 * Returns AppCompatActivity from androidx.appcompat.app; getCurrentContext and getCurrentActivity give the
	 * host in other types.
	 */
	AppCompatActivity getActivityContext();

	Context getCurrentContext();

	Activity getCurrentActivity();

	void onReply(Content uiPostModel) throws Exception;

	void onMention(Content uiPostModel) throws Exception;

	void onAttach(Content uiPostModel) throws Exception;

	void onDetach(Content uiPostModel) throws Exception;

	void onFlag(Content uiPostModel) throws Exception;

	void onUnflag(Content uiPostModel) throws Exception;

	void onHide(Content uiPostModel) throws Exception;

	/**
	 * onShare is the only Content callback without a throws clause, so an implementation has to
	 * handle any checked exception inside the method.
	 */
	void onShare(Content uiPostModel);

	void onPin(Content uiPostModel) throws Exception;

	void onFollow(Content uiPostModel) throws Exception;

	void onUnfollow(Content uiPostModel) throws Exception;

	void onMute(Content uiPostModel) throws Exception;

	void onBlock(Content uiPostModel) throws Exception;

	void onReactionAdded(Content uiPostModel) throws Exception;

	void onReactionRemoved(Content uiPostModel) throws Exception;

	void onUnlike(Content uiPostModel) throws Exception;

	void onUnpin(Content uiPostModel) throws Exception;
}
