/*
 * Callbacks through which a host reacts to start, stop, submit, skip, retry and close of a
 * QuestionModel, and supplies its Activity.
 */
package app.interactions.callbacks;

import android.app.Activity;

import com.cybenex.interactions.NewInteraction.models.QuestionModel;

public interface QuestionActions {
	void onStart(QuestionModel questionModel);

	void onStop(QuestionModel questionModel);

	void onSubmit(QuestionModel questionModel);

	void onSkip(QuestionModel questionModel);

	void onRetry(QuestionModel questionModel);

	void onClose(QuestionModel questionModel);

	Activity getCurrentActivity();
}
