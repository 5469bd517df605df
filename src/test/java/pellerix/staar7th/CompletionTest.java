/*
 * Tests completion tracking across part, chapter and practice. Whole parts are answered through
 * QuizActivity, and each tree level's completed flags are then read from the database. The
 * screens' counters and done marks are checked against those flags. Two perfect parts complete the
 * chapter and count toward the practice. Repeating a perfect part changes nothing, and a failed
 * retry of the second part undoes that part, its chapter, and the practice's count.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pellerix.staar7th.adapters.QuestionPagerAdapter;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Part;

public class CompletionTest extends AppTest {

    /** Answers every question of the part, right (typed results, first choices) or the choices wrong. */
    static void runPart(String token, boolean perfect) {
        // open, quizIntent, click and the ROWS table come from QuizTest.
        QuizActivity q = QuizTest.open(start(QuizActivity.class, QuizTest.quizIntent("partToken", token)));
        QuestionPagerAdapter questions = (QuestionPagerAdapter) ((ViewPager) q.findViewById(R.id.viewPager)).getAdapter();
        for (int i = 0; i < questions.getCount(); i++) {
            String result = questions.getDataAt(i).getResult();
            // No stored result (null, empty, or the text "null") marks a choice question: the
            // first row is chosen for a perfect run and the second otherwise. Typed questions
            // always get their stored result, so even a failed run answers those right.
            if (result == null || result.isEmpty() || result.equals("null")) QuizTest.click(q, QuizTest.ROWS[perfect ? 0 : 1]);
            else ((TextView) q.findViewById(R.id.answerInput)).setText(result);
            QuizTest.click(q, R.id.nextFab);
        }
        // After the last question, the end dialog is confirmed. nextStarted then waits for the
        // activity launched after the quiz.
        QuizTest.press(QuizTest.dialog(q.getString(R.string.do_you_want_end_test)), AlertDialog.BUTTON_POSITIVE);
        nextStarted();
    }

    /** "part done, its children done | chapter's parts done, chapter done | practice's chapters done" */
    static String state(String partToken) {
        // Builds one string from three levels. For example, "1 2 | 1 0 | 0" means: the part is
        // done with 2 children done; its chapter has 1 part done and is not complete; its practice
        // has no chapter done.
        return query(db -> {
            Part p = db.getPartDao().getPartByToken(partToken).get(0);
            Chapter c = db.getChapterDao().getChapterByToken(p.getChapter_token()).get(0);
            return p.getCompleted() + " " + p.getChild_completed() + " | " + c.getChild_completed() + " " + c.getCompleted()
                    + " | " + db.getPracticeDao().getPracticeByToken(c.getPractice_token()).get(0).getChild_completed();
        });
    }

    static void expect(String want, String partToken) {
        try {
            // settleUntil throws AssertionError on timeout. Catching it and asserting equality
            // reports the actual state next to the wanted one.
            settleUntil(() -> want.equals(state(partToken)));
        } catch (AssertionError e) {
            assertEquals(want, state(partToken));
        }
    }

    @Test
    public void perfectPartsCompleteChapterAndPracticeAndFailedRetryUndoes() throws Exception {
        startApp();
        runPart("pt-angles", true);
        // After one perfect part, the chapter counts 1 done part but is not complete, and the
        // practice counts none.
        expect("1 2 | 1 0 | 0", "pt-angles");
        runPart("pt-area", true);
        // The second perfect part brings the chapter to 2 parts and marks it complete, so the
        // practice counts 1 chapter.
        expect("1 2 | 2 1 | 1", "pt-area");
        Intent toPractice = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class).putExtra("token", "practice-grade7");
        // The practice screen's counter, read through PracticeFlowTest.circle, should match 1
        // completed chapter out of 3.
        assertEquals("1/3", PracticeFlowTest.circle(start(PracticeActivity.class, toPractice)));

        // a second perfect run counts nothing twice; a failed retry undoes the part, chapter and practice
        runPart("pt-angles", true);
        runPart("pt-area", false);
        // The failed retry leaves the part undone with 1 child, the chapter back to 1 part and not
        // complete, and the practice at 0.
        expect("0 1 | 1 0 | 0", "pt-area");
        ChapterActivity chapter = start(ChapterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class).putExtra("token", "ch-geometry"));
        assertEquals("1/2", PracticeFlowTest.circle(chapter));
        ViewPager parts = chapter.findViewById(R.id.viewPager);
        // Card visibility is checked after reopening the chapter: the perfect part keeps its done
        // mark, and the failed part hides it.
        assertEquals(View.VISIBLE, PracticeFlowTest.card(parts, R.id.partNameTv, "Angles").findViewById(R.id.partDoneIv).getVisibility());
        assertEquals(View.INVISIBLE, PracticeFlowTest.card(parts, R.id.partNameTv, "Area and Circles").findViewById(R.id.partDoneIv).getVisibility());
    }
}
