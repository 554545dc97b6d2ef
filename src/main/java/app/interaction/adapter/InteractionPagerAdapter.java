/*
 * Pages through a list of QuestionModel items, one fragment per question. The constructor numbers
 * every non-info question in list order and writes the number into the caller's model objects.
 * getItem then picks a fragment class by question type and subtype, passing the question and its
 * first/last flags in a Bundle. questionNumber is static, so all instances share it and each new
 * adapter resets it.
 */
package app.interaction.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cybenex.interactions.NewInteraction.fragments.DateTimeQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.DropdownQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.QuestionInfoFragment;
import com.cybenex.interactions.NewInteraction.fragments.QuestionPickFragment;
import com.cybenex.interactions.NewInteraction.fragments.SelectableQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.SignatureQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.SliderQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.TextQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.UploadQuestionFragment;
import com.cybenex.interactions.NewInteraction.fragments.YesNoQuestionFragment;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;

import java.util.ArrayList;

public class InteractionPagerAdapter extends FragmentStatePagerAdapter {

    public FragmentManager fragmentManager;
    /**
     * The caller's list itself is kept, and its models are renumbered in place, so getCount and
     * getItem read that same list.
     */
    public ArrayList<QuestionModel> questions;
    public static int questionNumber = 1;

    public InteractionPagerAdapter(FragmentManager fm, ArrayList<QuestionModel> questions) {
        super(fm);
        this.fragmentManager = fm;
        this.questions = questions;
        // Reset here so numbering restarts at 1 for each adapter. After the loop it holds the
        // count of numbered questions plus one.
        questionNumber = 1;

        // Info screens do not get a question number
        for (int i = 0; i < this.questions.size(); i++) {
            // For example, types INFO, TEXT, INFO, SLIDER give TEXT number 1 and SLIDER number 2,
            // leaving questionNumber at 3.
            if (this.questions.get(i).getQuestionType() != DateFormatPatterns.INFO) {
                this.questions.get(i).setQuestionNumber(questionNumber);
                questionNumber++;
            }
        }
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    /**
     * FragmentStatePagerAdapter calls this for a page that has no existing fragment, and a new
     * fragment is built on each call.
     */
    @Override
    public Fragment getItem(int position) {
        return createFragment(questions.get(position), position);
    }


    public Fragment createFragment(QuestionModel question, int position) {
        // With one question, position 0 is both first and last. With three questions, only
        // position 2 is last.
        boolean isFirst = (position == 0), isLast = (position == questions.size() - 1);

        Bundle args = new Bundle();
        args.putParcelable("QUESTION_DETAILS", question);
        args.putBoolean("IS_FIRST", isFirst);
        args.putBoolean("IS_LAST", isLast);

        if (question.getQuestionType() == DateFormatPatterns.INFO) {
            return QuestionInfoFragment.newInstance(args);
        }

        // This date/time check must run before the plain TEXT check below. Otherwise TEXT
        // questions with a DATE, TIME or DATE_TIME subtype would open TextQuestionFragment.
        if (question.getQuestionType() == DateFormatPatterns.TEXT &&
                (question.getQuestionSubType() == DateFormatPatterns.DATE ||
                        question.getQuestionSubType() == DateFormatPatterns.TIME ||
                        question.getQuestionSubType() == DateFormatPatterns.DATE_TIME)) {
            return DateTimeQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.TEXT ||
                question.getQuestionType() == DateFormatPatterns.TEXT_AREA) {
            return TextQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.SINGLE_CHOICE ||
                question.getQuestionType() == DateFormatPatterns.MULTIPLE_CHOICE ||
                question.getQuestionType() == DateFormatPatterns.IMAGE_CHOICE ||
                question.getQuestionType() == DateFormatPatterns.LIST_CHOICE) {
            return SelectableQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.DROPDOWN) {
            return DropdownQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.UPLOAD) {
            return UploadQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.SLIDER) {
            return SliderQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.PICKER ||
                question.getQuestionType() == DateFormatPatterns.PICKER_MULTIPLE ||
                question.getQuestionType() == DateFormatPatterns.PICKER_LIST) {
            return QuestionPickFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.SIGNATURE) {
            return SignatureQuestionFragment.newInstance(args);
        }

        if (question.getQuestionType() == DateFormatPatterns.YES_NO) {
            return YesNoQuestionFragment.newInstance(args);
        }

        // A type matched by none of the checks above falls back to the info screen.
        return QuestionInfoFragment.newInstance(args);
    }
}
