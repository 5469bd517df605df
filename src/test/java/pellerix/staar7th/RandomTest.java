/*
 * Tests the random-question screen of MainActivity for a free user. only rewrites the question
 * table so that every question except one is premium, which makes the random draw pick that one;
 * open and refresh then wait for it to load. check presses the check button and waits until the
 * guess table reaches the expected count. The tests cover choice and typed answers, bookmarking,
 * test questions that have no part, and a question with a missing answer row.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pellerix.staar7th.models.Guess;
import pellerix.staar7th.views.MathView;

public class RandomTest extends AppTest {

    private MainActivity main;

    /** Leaves only this question free, so the random draw of a free user is that one. */
    static void only(String token) {
        query(db -> {
            // premium is set to the result of the comparison, so it is 1 for every other token and
            // 0 for the given one.
            db.getOpenHelper().getWritableDatabase().execSQL("UPDATE question SET premium = (token != ?)", new Object[] {token});
            return null;
        });
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for a loaded question: a choice question once its answers are tagged, a typed one once its input shows. */
    private void loaded() {
        // A choice question is ready once the A icon has a tag; typed questions set no tags, so
        // the visible input serves as the ready signal instead.
        settleUntil(() -> view(R.id.checkAnswerBtn).getVisibility() == View.VISIBLE
                && (view(R.id.answerAIv).getTag() != null || view(R.id.inputContainer).getVisibility() == View.VISIBLE));
    }

    private Guess check(int guesses) {
        view(R.id.checkAnswerBtn).performClick();
        // Waits for both the new guess row and the hidden check button so the review views are
        // final; guesses accumulate over the whole test, so the n-th check returns row n.
        settleUntil(() -> query(db -> db.getGuessDao().getAllGuesses().size()) == guesses
                && view(R.id.checkAnswerBtn).getVisibility() == View.GONE);
        List<Guess> all = query(db -> db.getGuessDao().getAllGuesses());
        return all.get(guesses - 1);
    }

    private void refresh(String token) {
        only(token);
        view(R.id.refreshRandomQuestion).performClick();
        loaded();
    }

    private void open(String token) {
        main = startApp();
        only(token);
        view(R.id.navigation_random).performClick();
        loaded();
    }

    @Test
    public void randomQuestionAnsweredCheckedBookmarkedAndRefreshed() {
        open("q-frac-1");
        assertTrue(((MathView) view(R.id.titleMathView)).text.contains("Which decimal equals 3/4?"));
        assertEquals("0.34", text(R.id.answerBTv));
        view(R.id.answerBll).performClick();
        assertEquals(R.drawable.ic_selected_answer_white, icon(R.id.answerBIv));
        // Picking B ("0.34") is wrong: the guess stores the answer's token, 0 points, and the id
        // of part pt-fractions.
        Guess guess = check(1);
        assertEquals("q-frac-1-a2", guess.getAnswer());
        assertEquals(0, guess.getPoint());
        assertEquals((int) query(db -> db.getPartDao().getPartByToken("pt-fractions").get(0).getId()), guess.getPart_id());
        assertEquals("Your answer was wrong.", text(R.id.yourAnswerReviewTv));
        assertEquals(R.drawable.ic_correct_green, icon(R.id.answerAIv));
        assertEquals(R.drawable.ic_wrong_red, icon(R.id.answerBIv));

        view(R.id.bookmarkIv).performClick();
        // The bookmark is written in the background, so the test waits for the bookmarked count to
        // reach 1 before reading the toast and the icon.
        settleUntil(() -> query(db -> db.getQuestionDao().getBookmarkedQuestionsCount()) == 1);
        settle();
        assertEquals("Question is now bookmarked.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_filled_yellow, icon(R.id.bookmarkIv));
        assertEquals(1, (int) query(db -> db.getQuestionDao().getQuestionByToken("q-frac-1").get(0).getBookmarked()));

        refresh("q-frac-2");
        assertEquals("Question: What is 1/2 + 1/4? Write it as a fraction.", text(R.id.questionTitleTv));
        assertEquals(View.GONE, view(R.id.yourAnswerReviewContainer).getVisibility());
        assertEquals(R.drawable.ic_star_filled_white, icon(R.id.bookmarkIv));
        ((EditText) view(R.id.answerInput)).setText("3 / 4");
        guess = check(2);
        // "3 / 4" is stored as "3/4" with spaces removed, and it matches the correct answer.
        assertEquals("3/4", guess.getAnswer());
        assertEquals(1, guess.getPoint());
        assertEquals("Your answer was correct!", text(R.id.yourAnswerReviewTv));
        assertEquals("Correct answer is: 3/4", text(R.id.correctAnswerTv));
    }

    @Test
    public void emptyRightAndWrongAnswersOfTestQuestionsWithoutPartOrStar() {
        open("q-t1-1");
        assertEquals(View.GONE, view(R.id.bookmarkIv).getVisibility());
        // Checking without a choice stores an empty answer; test questions have no part, so the
        // part id is 0.
        Guess guess = check(1);
        assertEquals("", guess.getAnswer());
        assertEquals(0, guess.getPart_id());
        assertEquals(0, guess.getPoint());
        assertEquals("You didn't answer this question.", text(R.id.yourAnswerReviewTv));
        assertEquals(R.drawable.ic_correct_green, icon(R.id.answerAIv));
        assertEquals(R.drawable.ic_no_answer_red, icon(R.id.answerDIv));

        refresh("q-t1-1");
        view(R.id.answerAll).performClick();
        assertEquals(1, check(2).getPoint());
        assertEquals("Your answer was correct!", text(R.id.yourAnswerReviewTv));
        // After a correct answer, the untouched D icon is white rather than red.
        assertEquals(R.drawable.ic_no_answer_white, icon(R.id.answerDIv));

        refresh("q-t1-2");
        ((EditText) view(R.id.answerInput)).setText("5");
        assertEquals(0, check(3).getPoint());
        assertEquals("Your answer was wrong.", text(R.id.yourAnswerReviewTv));
        assertEquals("Correct answer is: -5", text(R.id.correctAnswerTv));

        query(db -> {
            // Deleting q-frac-1's D answer leaves three choices; after reloading, A carries its
            // token and the D slot has no tag.
            db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM answer WHERE token = ?", new Object[] {"q-frac-1-a4"});
            return null;
        });
        refresh("q-frac-1");
        settleUntil(() -> "q-frac-1-a1".equals(view(R.id.answerAIv).getTag()));
        assertNull(view(R.id.answerDIv).getTag());
    }
}
