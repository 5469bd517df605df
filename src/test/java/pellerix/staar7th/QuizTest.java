/*
 * Drives QuizActivity end to end for three kinds of quiz: a part quiz opened with "partToken", a
 * test opened with "testToken", and a builder quiz opened with "testBuilderId" plus a question
 * count. The helpers wait for the ViewPager adapter, click views and run the looper, and read
 * dialog titles, drawer text and the resource ids behind drawables. Each finished quiz is checked
 * through the StatsActivity intent's "stats" map and through the DAOs reached by query. The quiz
 * id from that intent then reopens the same quiz in review.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.models.Guess;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.views.MathView;
import pellerix.staar7th.views.SlidingDrawer;

public class QuizTest extends AppTest {

    /**
     * Answer row ids and radio icon ids, both in A to D order, so index i in one array matches
     * index i in the other.
     */
    static final int[] ROWS = {R.id.answerAll, R.id.answerBll, R.id.answerCll, R.id.answerDll};
    static final int[] RADIOS = {R.id.answerAIv, R.id.answerBIv, R.id.answerCIv, R.id.answerDIv};

    static Intent quizIntent(String key, Object value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class);
        // Picks the putExtra overload by runtime type; a value that is neither a String nor an
        // Integer fails the cast.
        return value instanceof String ? i.putExtra(key, (String) value) : i.putExtra(key, (Integer) value);
    }

    static QuizActivity open(QuizActivity q) {
        // The adapter is only set after the questions load, so the test waits for it and then
        // settles once more so the first page can bind.
        settleUntil(() -> ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter() != null);
        settle();
        return q;
    }

    static int at(QuizActivity q) {
        return ((ViewPager) q.findViewById(R.id.viewPager)).getCurrentItem();
    }

    static void click(QuizActivity q, int id) {
        q.findViewById(id).performClick();
        settle();
    }

    static AlertDialog dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        settle();
    }

    static String drawer(QuizActivity q, int container) {
        LinearLayout l = q.findViewById(container);
        // The drawer's last child holds the text just shown; it must be a MathView or the cast
        // fails.
        return ((MathView) l.getChildAt(l.getChildCount() - 1)).text;
    }

    static int radio(QuizActivity q, int i) {
        // Returns the drawable resource id the radio image was created from, so tests can compare
        // it with R.drawable ids.
        return shadowOf(((ImageView) q.findViewById(RADIOS[i])).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Integer> stats(Intent toStats) {
        assertEquals(StatsActivity.class.getName(), toStats.getComponent().getClassName());
        // The cast is unchecked, so the class check comes first and a wrong intent fails with a
        // clear message.
        return (HashMap<String, Integer>) toStats.getSerializableExtra("stats");
    }

    @Test
    public void partQuizAnswersSkipsHintsAndScores() {
        startApp();
        QuizActivity q = open(start(QuizActivity.class, quizIntent("partToken", "pt-integers")));
        assertEquals(3, ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, q.findViewById(R.id.bookmarkIv).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.quizTimer).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.explainTv).getVisibility());
        assertEquals("-5", ((TextView) q.findViewById(R.id.answerBTv)).getText().toString());

        // hint drawer with the question's own hint; the fab closes it first
        click(q, R.id.hintTv);
        SlidingDrawer hint = q.findViewById(R.id.hintSlidingdrawer);
        // Drawer status 1 means open and 0 means closed; the fab press that follows only closes
        // the drawer, and the page stays at 0.
        assertEquals(1, hint.getStatus());
        assertEquals("Subtract 7 from 12.", drawer(q, R.id.hintContainer));
        click(q, R.id.nextFab);
        assertEquals(0, hint.getStatus());
        assertEquals(0, at(q));

        // one answer selected at a time; skip asks first when an answer is given
        click(q, ROWS[1]);
        click(q, ROWS[0]);
        assertEquals(R.drawable.ic_selected_answer_blue, radio(q, 0));
        assertEquals(R.drawable.ic_no_answer_gray, radio(q, 1));
        // Skipping while an answer is selected asks whether to remove it; the negative button
        // keeps both the answer and the page.
        click(q, R.id.skipTv);
        press(dialog(q.getString(R.string.do_you_want_to_remove_answer)), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, at(q));
        click(q, R.id.nextFab);

        // typed answers, spaces ignored; previous shows the guess again and next updates it
        assertEquals(1, at(q));
        TextView input = q.findViewById(R.id.answerInput);
        input.setText(" - 3 1");
        click(q, R.id.nextFab);
        assertEquals(2, at(q));
        q.onBackPressed();
        settle();
        assertEquals(1, at(q));
        // The guess shows as "-31" after going back, so spaces were stripped from " - 3 1" before
        // it was kept.
        assertEquals("-31", input.getText().toString());
        input.setText(" - 1 3 ");
        click(q, R.id.skipTv);
        press(dialog(q.getString(R.string.do_you_want_to_remove_answer)), AlertDialog.BUTTON_NEGATIVE);
        click(q, R.id.nextFab);
        // On the last page the fab shows the check icon instead of the next arrow.
        assertEquals(R.drawable.ic_icon_check_white, shadowOf(((ImageView) q.findViewById(R.id.nextFab)).getDrawable()).getCreatedFromResId());

        // no hint of its own: the part's hints
        click(q, R.id.hintTv);
        assertTrue(drawer(q, R.id.hintContainer).startsWith("Same signs"));
        click(q, R.id.nextFab);
        click(q, ROWS[2]);
        click(q, R.id.skipTv);
        // Confirming removal skips the last question, and confirming the end dialog that follows
        // finishes the quiz.
        press(dialog(q.getString(R.string.do_you_want_to_remove_answer)), AlertDialog.BUTTON_POSITIVE);
        press(dialog(q.getString(R.string.do_you_want_end_test)), AlertDialog.BUTTON_POSITIVE);

        Intent toStats = nextStarted();
        HashMap<String, Integer> s = stats(toStats);
        // Two of three questions are correct, which is 66.7, shown as a score of 67.
        assertEquals(67, (int) s.get("score"));
        assertEquals(2, (int) s.get("countCorrectAnswered"));
        assertEquals(0, (int) s.get("countWrongAnswered"));
        assertEquals(1, (int) s.get("countNotAnswered"));
        assertEquals(2, (int) s.get("countPoints"));
        assertEquals("pt-integers", toStats.getStringExtra("partToken"));
        int quizId = (int) toStats.getLongExtra("quizId", 0);
        settle();
        // Only answered questions get a guess row, so the skipped third question leaves two rows;
        // the typed answer is stored as "-13" and earns 1 point.
        List<Guess> guesses = query(db -> db.getGuessDao().getGuessesByQuizId(quizId));
        assertEquals(2, guesses.size());
        assertEquals("q-int-1-a1", guesses.get(0).getAnswer());
        assertEquals("-13", guesses.get(1).getAnswer());
        assertEquals(1, guesses.get(1).getPoint());
        assertTrue(guesses.get(1).getPart_id() > 0);
        assertEquals(67, (int) query(db -> db.getQuizDao().getQuizById(quizId).get(0).getScore()));

        // explanations only for premium users (in the review)
        Intent review = quizIntent("quizId", quizId);
        // Before the premium flag is set, the review hides the explain button.
        assertEquals(View.GONE, open(start(QuizActivity.class, review)).findViewById(R.id.explainTv).getVisibility());
        // The flag is written through the earlier activity's context; the review opened afterwards
        // reads it and opens the explanation drawer.
        new OurPreferences(q).makeUserPremium();
        settle();
        q = open(start(QuizActivity.class, review));
        click(q, R.id.explainTv);
        assertEquals(1, ((SlidingDrawer) q.findViewById(R.id.explainSlidingdrawer)).getStatus());
        assertTrue(drawer(q, R.id.explainContainer).startsWith("12 - 7 = 5"));
    }

    @Test
    public void testQuizHasCheatSheetNoStarAndEndTestDialog() {
        startApp();
        QuizActivity q = open(start(QuizActivity.class, quizIntent("testToken", "test-free")));
        // Tests have no bookmark star, and their hint button shows a cheat sheet instead of a
        // question hint.
        assertEquals(View.GONE, q.findViewById(R.id.bookmarkIv).getVisibility());
        click(q, R.id.hintTv);
        assertTrue(drawer(q, R.id.hintContainer).startsWith("Integers: a negative"));
        click(q, R.id.nextFab);
        click(q, ROWS[1]);
        click(q, R.id.nextFab);

        click(q, R.id.endQuizNowTv);
        AlertDialog end = dialog(q.getString(R.string.do_you_want_end_test));
        // terminateTest leaves with the "tests" fragment extra and no stats; the dialog is then
        // opened again, and endTestNormally leads to stats.
        end.findViewById(R.id.terminateTest).performClick();
        assertEquals("tests", nextStarted().getStringExtra("fragment"));
        click(q, R.id.endQuizNowTv);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.endTestNormally).performClick();
        Intent toStats = nextStarted();
        HashMap<String, Integer> s = stats(toStats);
        // One wrong answer and four untouched questions out of five give a score of 0.
        assertEquals(0, (int) s.get("score"));
        assertEquals(1, (int) s.get("countWrongAnswered"));
        assertEquals(4, (int) s.get("countNotAnswered"));
        assertEquals("test-free", toStats.getStringExtra("testToken"));
    }

    @Test
    public void builderQuizBookmarksAndItsCountdownEndsIt() throws Exception {
        startApp();
        // The question count is passed as a float; 3 gives three pages.
        Intent intent = quizIntent("testBuilderId", 0).putExtra("questionCount", 3f);
        ActivityController<QuizActivity> c = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        QuizActivity q = open(c.get());
        assertEquals(3, ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, q.findViewById(R.id.quizTimer).getVisibility());
        // The countdown text starts with "1:5", in line with the 115 minutes noted below.
        assertTrue(((TextView) q.findViewById(R.id.quizTimer)).getText().toString().startsWith("1:5"));

        Question first = ((pellerix.staar7th.adapters.QuestionPagerAdapter) ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter()).getDataAt(0);
        click(q, R.id.bookmarkIv);
        assertEquals(q.getString(R.string.question_is_now_bookmarked), ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) query(db -> db.getQuestionDao().getQuestionById(first.getId()).get(0).getBookmarked()));

        // the quiz comes back after its 115 minutes are over: it ends by itself
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        c.pause().stop().destroy();
        // The start date is overwritten to two hours earlier (7,200,000 ms), so the restored
        // activity finds its 115 minutes already used up.
        saved.putString("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7200_000)));
        Robolectric.buildActivity(QuizActivity.class, intent).setup(saved);
        settle();
        // The real sleep gives the countdown time to fire; nothing has started yet because the
        // quiz is ended on the main thread, and the stats intent is then taken from nextStarted.
        Thread.sleep(3000);
        assertNull("the countdown ends the quiz on the main thread", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        HashMap<String, Integer> s = stats(nextStarted());
        // None of the three questions was answered, and the stored quiz row is marked done.
        assertEquals(3, (int) s.get("countNotAnswered"));
        int quizId = saved.getInt("quizId");
        settle();
        assertEquals(1, (int) query(db -> db.getQuizDao().getQuizById(quizId).get(0).getDone()));
    }
}
