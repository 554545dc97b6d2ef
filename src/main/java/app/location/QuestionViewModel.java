/*
 * Holds one question and its first and last position flags for a question screen, read once from
 * the creation Bundle under "QUESTION_DETAILS", "IS_FIRST" and "IS_LAST".
 */
package app.location;

import android.app.Application;
import android.os.Bundle;

import com.cybenex.interactions.NewInteraction.models.QuestionModel;

import app.interaction2.InteractionDetailsViewModel;

public class QuestionViewModel extends InteractionDetailsViewModel {

    public QuestionModel question;
    public boolean isFirst;
    public boolean isLast;

    public QuestionViewModel(Application application, Bundle args) {
        super(application);
        // A null Bundle leaves question null and both flags false; a missing key likewise yields
        // null or false.
        if (args != null) {
            question = args.getParcelable("QUESTION_DETAILS");
            isFirst = args.getBoolean("IS_FIRST", false);
            isLast = args.getBoolean("IS_LAST", false);
        }
    }

    public QuestionModel getQuestion() {
        return question;
    }

    /**
     * Reads the number from the stored question, so a question must have been supplied in the
     * Bundle.
     */
    public int getQuestionOrder() {
        return this.question.getQuestionNumber();
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isLast() {
        return isLast;
    }
}
