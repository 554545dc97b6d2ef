/*
 * Builds one survey of fifteen questions from {type, subType} pairs, parsed by Gson into
 * QuestionModel objects, and hands it to InteractionPagerAdapter. The test checks page by page
 * which fragment class getItem returns. It then reads the IS_FIRST and IS_LAST arguments of the
 * pages, and the question numbers found afterwards on the same QuestionModel objects.
 */
package app.interaction.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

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
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The survey screen's pages: each question type (and a text question's date sub types) gets the
 * page that answers it, the first and last pages are marked, and only questions, not info pages,
 * are numbered.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest {

    /**
     * Only the id, type and sub type are set. The id is 100 plus the type, so type 7 gives 107.
     */
    private static QuestionModel question(int type, int subType) {
        return new Gson().fromJson("{\"id\":" + (100 + type) + ",\"questionType\":" + type
                + ",\"questionSubType\":" + subType + "}", QuestionModel.class);
    }

    @Test
    public void eachQuestionTypeGetsItsPage() {
        // Rows pair with pages by index. Type 0 is the info page; type 1 with sub type 0 is a text
        // page, and with sub types 1 and 3 a date-time page. Types 3 and 4 share the selectable
        // page, and types 10 to 12 share the pick page.
        int[][] types = {{0, 0}, {1, 0}, {1, 1}, {1, 3}, {2, 0}, {3, 0}, {4, 0}, {7, 0}, {8, 0}, {9, 0},
                {10, 0}, {11, 0}, {12, 0}, {13, 0}, {14, 0}};
        List<Class<?>> pages = List.of(QuestionInfoFragment.class, TextQuestionFragment.class,
                DateTimeQuestionFragment.class, DateTimeQuestionFragment.class, TextQuestionFragment.class,
                SelectableQuestionFragment.class, SelectableQuestionFragment.class, DropdownQuestionFragment.class,
                UploadQuestionFragment.class, SliderQuestionFragment.class, QuestionPickFragment.class,
                QuestionPickFragment.class, QuestionPickFragment.class, SignatureQuestionFragment.class,
                YesNoQuestionFragment.class);
        ArrayList<QuestionModel> questions = new ArrayList<>();
        for (int[] type : types) {
            questions.add(question(type[0], type[1]));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // The adapter receives the very list the test later reads the question numbers from.
        InteractionPagerAdapter adapter = new InteractionPagerAdapter(activity.getSupportFragmentManager(), questions);

        for (int i = 0; i < types.length; i++) {
            // The message names the type and sub type, so a failure points at the pair that got
            // the wrong page.
            assertEquals("question type " + types[i][0] + "/" + types[i][1], pages.get(i), adapter.getItem(i).getClass());
        }
        // requireArguments throws if a page was built without arguments, which fails the test
        // instead of silently reading a default.
        assertTrue(adapter.getItem(0).requireArguments().getBoolean("IS_FIRST"));
        // A page in the middle must not carry IS_LAST.
        assertFalse(adapter.getItem(1).requireArguments().getBoolean("IS_LAST"));
        assertTrue(adapter.getItem(types.length - 1).requireArguments().getBoolean("IS_LAST"));
        // The info page is not numbered; the questions after it count from 1.
        assertEquals(0, questions.get(0).getQuestionNumber());
        assertEquals(1, questions.get(1).getQuestionNumber());
        // Fifteen entries minus the unnumbered info page leave fourteen questions, so the last one
        // is number 14, which is types.length - 1.
        assertEquals(types.length - 1, questions.get(types.length - 1).getQuestionNumber());
    }
}
