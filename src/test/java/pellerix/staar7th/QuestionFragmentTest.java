/*
 * Tests QuestionFragment hosted in a QuizActivity that is opened for the "pt-integers" part. Each
 * test adds a fragment with a question token and an optional review flag, runs the main looper,
 * and then inspects the answer list. Each answer row is a ViewGroup whose first child is a
 * RadioButton and whose second child is the answer's TextView, and the radio and text helpers rely
 * on that layout. The tests cover single selection, review mode refusing changes, removal before
 * the answers load, and the typed-answer input.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pellerix.staar7th.fragments.QuestionFragment;

public class QuestionFragmentTest extends AppTest {

    /**
     * Set by add so a test can reach the host's fragment manager after the fragment exists; it is
     * static, so it only holds the activity from the latest add.
     */
    private static QuizActivity quiz;

    /** Shows the question in a QuestionFragment on the quiz screen, its declared host; returns the answer rows. */
    private static ViewGroup show(String token, boolean review) {
        QuestionFragment fragment = add(token, review);
        settle();
        return fragment.getView().findViewById(R.id.llAnswersList);
    }

    private static QuestionFragment add(String token, boolean review) {
        // The quiz activity must exist first because the fragment is committed into its content
        // view; the part token gives it a question set.
        quiz = start(QuizActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("partToken", "pt-integers"));
        Bundle args = new Bundle();
        args.putString("token", token);
        // The key is only put when review is true, so a normal fragment has no "review" entry at
        // all.
        if (review) args.putBoolean("review", true);
        QuestionFragment fragment = QuestionFragment.newInstance();
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as add
        // returns, before settle loads any answers.
        quiz.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RadioButton radio(ViewGroup rows, int i) {
        return (RadioButton) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
    }

    private static String text(ViewGroup rows, int i) {
        return ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void answersAreSingleSelectRadioRows() {
        ViewGroup rows = show("q-int-1", false);
        View root = (View) rows.getParent();
        assertEquals("Question: What is -7 + 12?", ((TextView) root.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.inputContainer).getVisibility());
        String[] answers = {"A: 5", "B: -5", "C: 19", "D: -19"};
        assertEquals(answers.length, rows.getChildCount());
        for (int i = 0; i < answers.length; i++) {
            assertEquals(answers[i], text(rows, i));
            assertFalse(radio(rows, i).isChecked());
        }
        // Clicking the row, its text or its radio selects that row and clears the previous one:
        // first row 1, then row 3 through its text, then row 0.
        rows.getChildAt(1).performClick();
        assertTrue(radio(rows, 1).isChecked());
        ((ViewGroup) rows.getChildAt(3)).getChildAt(1).performClick();
        assertTrue(radio(rows, 3).isChecked());
        assertFalse(radio(rows, 1).isChecked());
        radio(rows, 0).performClick();
        assertTrue(radio(rows, 0).isChecked());
        assertFalse(radio(rows, 3).isChecked());
    }

    @Test
    public void reviewShowsTheCorrectAnswerAndRefusesChanges() {
        ViewGroup rows = show("q-int-1", true);
        // In review the correct answer, row 0 ("A: 5"), is checked as soon as the rows load.
        assertTrue(radio(rows, 0).isChecked());
        radio(rows, 2).performClick();
        assertFalse(radio(rows, 2).isChecked());
        assertTrue(radio(rows, 0).isChecked());
        assertEquals("Not able to change the answer in review mode.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leftBeforeTheAnswersArriveBuildsNoRows() {
        QuestionFragment fragment = add("q-int-1", false);
        ViewGroup rows = fragment.getView().findViewById(R.id.llAnswersList);
        // The fragment is removed after its view exists but before settle lets the answers load,
        // so answers arriving later must add no rows to the detached list.
        quiz.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        settle();
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void typedQuestionShowsTheInput() {
        // This token belongs to a question with no choices, so the input container is visible
        // instead of answer rows.
        ViewGroup rows = show("YOUR_API_TOKEN", false);
        assertEquals(View.VISIBLE, ((View) rows.getParent()).findViewById(R.id.inputContainer).getVisibility());
    }
}
