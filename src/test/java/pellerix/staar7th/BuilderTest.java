/*
 * Robolectric tests that build quizzes through the builder tab as a user would. Each build drags
 * the slider to one end and may tick bookmarked-only. It then starts the QuizActivity the fragment
 * asks for, waits for the new quiz row, and reads back its questions by id. The tests check the
 * count, that no question repeats, and which pool the questions come from: free, free plus
 * premium, or bookmarked.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.models.Quiz;

public class BuilderTest extends AppTest {

    /** Opens the builder tab, drags the slider to the left (x 0) or right end, ticks bookmarked-only if asked,
     *  builds and returns the questions of the builder quiz QuizActivity saved and shows. */
    static List<Question> build(MainActivity main, boolean right, boolean bookmarked) {
        main.findViewById(R.id.navigation_practices).performClick();
        main.findViewById(R.id.navigation_builder).performClick();
        // Lets the fragment's background bookmarked count finish, so the checkbox's enabled state
        // can be checked below.
        settle();
        View slider = main.findViewById(R.id.questionsSlider);
        // A zero width would mean the slider was never laid out, and the touch positions below
        // would pick no real value.
        assertTrue(slider.getWidth() > 0);
        float x = right ? slider.getWidth() : 0;
        // A down and an up at the same x set the slider to that end. In these tests, x 0 gives 10
        // questions and the full width gives the whole pool.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        CheckBox onlyBookmarked = main.findViewById(R.id.bookmarkedCb);
        // The checkbox is enabled only when bookmarked questions exist, so the caller's flag is
        // also the expected state.
        assertEquals(bookmarked, onlyBookmarked.isEnabled());
        if (bookmarked) onlyBookmarked.performClick();
        main.findViewById(R.id.buildTestBtn).performClick();
        Intent intent = nextStarted();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        // The row count before start lets the new quiz be found at that index, assuming
        // getAllQuizzes lists it last.
        int before = query(db -> db.getQuizDao().getAllQuizzes().size());
        QuizActivity quizActivity = start(QuizActivity.class, intent);
        settleUntil(() -> query(db -> db.getQuizDao().getAllQuizzes().size()) > before);
        Quiz quiz = query(db -> db.getQuizDao().getAllQuizzes()).get(before);
        assertEquals("test_builder", quiz.getOrigin());
        // The quiz stores its questions as comma-separated ids. Each id is looked up, and its
        // first row is taken.
        List<Question> questions = Arrays.stream(quiz.getQuestions().split(","))
                .map(id -> query(db -> db.getQuestionDao().getQuestionById(Integer.parseInt(id)).get(0)))
                .collect(Collectors.toList());
        ViewPager pager = quizActivity.findViewById(R.id.viewPager);
        // Waiting until the pager shows as many cards as the saved quiz holds ties the saved quiz
        // to what QuizActivity displays.
        settleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == questions.size());
        return questions;
    }

    /**
     * Counts distinct tokens among questions with the given premium flag. A repeated question
     * makes this smaller than the list size.
     */
    static long distinct(List<Question> questions, int premium) {
        return questions.stream().filter(q -> q.getPremium() == premium).map(Question::getToken).distinct().count();
    }

    @Test
    public void sliderCountBuildsARandomQuizOfThatManyQuestions() {
        MainActivity main = startApp();
        List<Question> questions = build(main, false, false);
        // The slider's left end gives 10 free questions, and each is different.
        assertEquals(10, questions.size());
        assertEquals(10, distinct(questions, 0));
    }

    @Test
    public void bookmarkedOnlyAndPremiumChooseThePool() {
        MainActivity main = startApp();
        // Without premium, the right end takes the whole free pool of 23, with no repeats.
        List<Question> free = build(main, true, false);
        assertEquals(23, free.size());
        assertEquals(23, distinct(free, 0));

        new OurPreferences(main).makeUserPremium();
        // After makeUserPremium, the pool grows to 32: the 23 free questions plus 9 premium ones.
        List<Question> all = build(main, true, false);
        assertEquals(32, all.size());
        assertEquals(9, distinct(all, 1));
        // Three questions are bookmarked by token with raw SQL, on the query thread as Room
        // requires.
        query(db -> {
            db.getOpenHelper().getWritableDatabase().execSQL(
                    "UPDATE question SET bookmarked = 1 WHERE token IN (?, ?, ?)", new Object[] {"q-int-1", "q-frac-2", "q-t1-1"});
            return null;
        });
        List<Question> marked = build(main, true, true);
        // Even at the slider's right end, bookmarked-only returns exactly those three. The tokens
        // are sorted because the quiz order is random.
        assertEquals(Arrays.asList("q-frac-2", "q-int-1", "q-t1-1"),
                marked.stream().map(Question::getToken).sorted().collect(Collectors.toList()));
    }
}
