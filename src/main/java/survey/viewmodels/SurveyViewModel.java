/*
 * Holds a submitted survey's result and its details, both taken from the arguments, and tallies
 * correct and incorrect answers. countAnswers walks the result's questions and adds to the two
 * counters that the getters read.
 */
package survey.viewmodels;

import android.app.Application;
import android.os.Bundle;

import app.interaction2.InteractionDetailsViewModel;

import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;
import com.cybenex.interactions.NewInteraction.models.SurveyResultModel;

public class SurveyViewModel extends InteractionDetailsViewModel {

    public SurveyResultModel result;
    public InteractionDetailsModel details;
    /**
     * Totals built up by countAnswers; they start at 0.
     */
    public int correctCount = 0;
    public int incorrectCount = 0;

    public SurveyViewModel(Application application, Bundle arguments) {
        super(application);
        if (arguments != null) {
            result = arguments.getParcelable("submission_result");
            details = arguments.getParcelable("SURVEY_DATA_RESULT");
        }
    }

    /**
     * Nothing is counted when the result, its inner result or the question list is missing or
     * empty. Each call adds to the existing totals without resetting them. Example: questions
     * correct, wrong, correct give 2 and 1 after one call and 4 and 2 after a second.
     */
    public void countAnswers() {
        if (getSubmitResponse() != null && getSubmitResponse().getResult() != null && getSubmitResponse().getResult().getQuestions() != null
                && !getSubmitResponse().getResult().getQuestions().isEmpty()) {
            for (int i = 0; i < getSubmitResponse().getResult().getQuestions().size(); i++) {
                if (getSubmitResponse().getResult().getQuestions().get(i).isCorrect()) {
                    correctCount++;
                } else {
                    incorrectCount++;
                }
            }
        }
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public SurveyResultModel getSubmitResponse() {
        return result;
    }

    public InteractionDetailsModel getSurveyDetails() {
        return details;
    }

    public int getIncorrectCount() {
        return incorrectCount;
    }
}
