/*
 * Runs each Get* task against the seeded database and checks what its JSON filter keys return. get
 * stores whatever the callback receives in a one-element array and waits until that slot changes.
 * This keeps a null answer distinct from no answer yet. tokens reads getToken from each listed
 * model by reflection, so one helper serves every model type. The expected tokens and counts
 * assume the seeded data: 32 questions, 7 parts, 3 chapters and 2 tests.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import pellerix.staar7th.asyncs.GetAnswers;
import pellerix.staar7th.asyncs.GetChapters;
import pellerix.staar7th.asyncs.GetGuesses;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.asyncs.GetQuizzes;
import pellerix.staar7th.asyncs.GetTests;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.WaitingLoader;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Guess;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Quiz;

/** The filter keys of the Get* tasks, run as the screens run them: from an activity, result in the callback. */
public class QueriesTest extends AppTest {

    /**
     * Matches the constructors of the Get* tasks, so a test can pass GetQuestions::new and the
     * like.
     */
    interface Task {
        AsyncTask<Void, Void, Void> make(Activity activity, AsyncResponse response, JSONObject filters, Boolean loader);
    }

    /**
     * Marks that no callback has arrived yet; null cannot serve as the marker because some filters
     * answer null.
     */
    private static final Object NONE = new Object();
    private MainActivity main;

    @Before
    public void seeded() {
        main = startApp();
    }

    private Object get(Task task, String filters) throws Exception {
        Object[] out = {NONE};
        task.make(main, o -> out[0] = o, new JSONObject(filters), false).execute();
        settleUntil(() -> out[0] != NONE);
        return out[0];
    }

    /** Tokens of the listed models, comma separated, in the order received. */
    private String tokens(Task task, String filters) throws Exception {
        List<String> tokens = new ArrayList<>();
        // Throws if a listed model has no public getToken method; the order of the received list
        // is kept.
        for (Object o : (List<?>) get(task, filters)) tokens.add((String) o.getClass().getMethod("getToken").invoke(o));
        return String.join(",", tokens);
    }

    private int size(Task task, String filters) throws Exception {
        return ((List<?>) get(task, filters)).size();
    }

    @Test
    public void questionFiltersAndCounts() throws Exception {
        // With no filter every question is listed, and the tokens are used below by position.
        String[] all = tokens(GetQuestions::new, "{}").split(",");
        assertEquals(32, all.length);
        // Id 7 gives the seventh token, so question ids follow the listed order starting from 1.
        assertEquals(all[6], tokens(GetQuestions::new, "{id: 7}"));
        // idSet keeps the order and repeated ids and skips empty entries, so "3,7,,3," gives the
        // third, seventh and third questions.
        assertEquals(String.join(",", all[2], all[6], all[2]), tokens(GetQuestions::new, "{idSet: '3,7,,3,'}"));
        // An id with no question, such as 9999, is dropped without an error.
        assertEquals(all[2], tokens(GetQuestions::new, "{idSet: '3,9999'}"));
        assertEquals("q-int-1", tokens(GetQuestions::new, "{token: 'q-int-1'}"));
        // A free user gets three of the four pt-integers questions and none of the premium test;
        // the count keys report 4 in all and 1 premium.
        assertEquals("q-int-1,q-int-2,q-int-3", tokens(GetQuestions::new, "{partToken: 'pt-integers'}"));
        assertEquals("", tokens(GetQuestions::new, "{testToken: 'test-premium'}"));
        assertEquals(0, get(GetQuestions::new, "{getBookmarkedCount: 1}"));
        assertEquals(4, get(GetQuestions::new, "{getPartCount: 'pt-integers'}"));
        assertEquals(1, get(GetQuestions::new, "{getPartPremiumCount: 'pt-integers'}"));
        // An unknown key answers null instead of a list.
        assertNull(get(GetQuestions::new, "{unknown: 1}"));

        new OurPreferences(main).makeUserPremium();
        assertEquals("q-int-1,q-int-2,q-int-3,q-int-4", tokens(GetQuestions::new, "{partToken: 'pt-integers'}"));
        assertEquals("q-t2-1,q-t2-2,q-t2-3,q-t2-4", tokens(GetQuestions::new, "{testToken: 'test-premium'}"));
    }

    @Test
    public void partChapterTestAndAnswerFilters() throws Exception {
        assertEquals("pt-integers,pt-fractions,pt-order", tokens(GetParts::new, "{parentToken: 'ch-numbers'}"));
        Part first = (Part) ((List<?>) get(GetParts::new, "{token: 'pt-integers'}")).get(0);
        assertEquals("pt-integers", tokens(GetParts::new, "{id: " + first.getId() + "}"));
        String next = "{chapterToCheck: 'ch-numbers', nextPart: " + first.getId() + "}";
        // nextPart with chapterToCheck gives the part after pt-integers in ch-numbers.
        assertEquals("pt-fractions", tokens(GetParts::new, next));
        query(db -> {
            db.getOpenHelper().getWritableDatabase().execSQL("UPDATE part SET completed = 1 WHERE token = ?", new Object[] {"pt-fractions"});
            return null;
        });
        // Marking pt-fractions completed does not change nextPart, while nextUndonePart skips that
        // part and returns pt-order.
        assertEquals("pt-fractions", tokens(GetParts::new, next));
        assertEquals("pt-order", tokens(GetParts::new, next.replace("nextPart", "nextUndonePart")));
        // Without chapterToCheck, nextPart answers null.
        assertNull(get(GetParts::new, "{nextPart: " + first.getId() + "}"));
        assertEquals(7, size(GetParts::new, "{}"));
        // getRandom returns as many rows as asked for, here fewer than the seven parts.
        assertEquals(2, size(GetParts::new, "{getRandom: 2}"));

        assertEquals("ch-numbers,ch-ratios,ch-geometry", tokens(GetChapters::new, "{parentToken: 'practice-grade7'}"));
        assertEquals("ch-ratios", tokens(GetChapters::new, "{token: 'ch-ratios'}"));
        assertEquals(2, size(GetChapters::new, "{getRandom: 2}"));
        assertEquals(3, size(GetChapters::new, "{}"));

        assertEquals("test-free,test-premium", tokens(GetTests::new, "{}"));
        assertEquals("test-premium", tokens(GetTests::new, "{token: 'test-premium'}"));
        assertEquals(1, size(GetTests::new, "{getRandom: 1}"));

        assertEquals("q-int-1-a1,q-int-1-a2,q-int-1-a3,q-int-1-a4", tokens(GetAnswers::new, "{parentToken: 'q-int-1'}"));
        assertEquals("q-int-1-a3", tokens(GetAnswers::new, "{token: 'q-int-1-a3'}"));
        assertEquals(3, size(GetAnswers::new, "{getRandom: 3}"));
    }

    @Test
    public void loaderHiddenAtOnceAndShownAgain() {
        // Hiding right after display must keep the dialog from showing once queued work runs, and
        // a later display must show it again.
        WaitingLoader loader = new WaitingLoader(main, "Get Parts...");
        loader.display();
        loader.hide();
        settle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        loader.display();
        settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void guessAndQuizFilters() throws Exception {
        // On the seeded database, countGuess answers the string "0", and mostWrongPart answers
        // null while there are no guesses.
        assertEquals("0", get(GetGuesses::new, "{countGuess: 1}"));
        assertNull(get(GetGuesses::new, "{mostWrongPart: 1}"));
        query(db -> {
            // Quiz 5 gets two guesses and quiz 6 gets one, and both quizzes touch question 9.
            db.getGuessDao().insertAll(Arrays.asList(new Guess(5, 9, "q-a", "x", 0, 0), new Guess(5, 10, "q-b", "y", 1, 0),
                    new Guess(6, 9, "q-a", "z", 0, 0)));
            return db.getQuizDao().insertAll(Arrays.asList(new Quiz("test", "test-free", "", 0, "2024-01-01 10:00:00"),
                    new Quiz("part", "pt-rates", "", 0, "2024-01-02 10:00:00")));
        });
        assertEquals("3", get(GetGuesses::new, "{countGuess: 1}"));
        assertEquals(3, size(GetGuesses::new, "{}"));
        assertEquals(2, size(GetGuesses::new, "{quizId: 5}"));
        // Giving quizId and questionId together narrows the result to the single guess with answer
        // "z".
        List<?> one = (List<?>) get(GetGuesses::new, "{quizId: 6, questionId: 9}");
        assertEquals("z", ((Guess) one.get(0)).getAnswer());
        assertEquals("z", ((Guess) ((List<?>) get(GetGuesses::new, "{id: " + ((Guess) one.get(0)).getId() + "}")).get(0)).getAnswer());

        List<?> quizzes = (List<?>) get(GetQuizzes::new, "{}");
        assertEquals(2, quizzes.size());
        // The list keeps insertion order here, so index 1 is the pt-rates quiz.
        long id = ((Quiz) quizzes.get(1)).getId();
        assertEquals("pt-rates", ((Quiz) ((List<?>) get(GetQuizzes::new, "{id: " + id + "}")).get(0)).getOrigin_token());
    }
}
