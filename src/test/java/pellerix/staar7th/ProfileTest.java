/*
 * Checks the profile tab built from stored quizzes and guesses. It covers the score chart, the
 * list of finished tests, the recommended weak part, and the free or premium offer. Tests insert
 * rows through quiz and guesses, then reopen the profile with openProfile so that it reads the new
 * data. Tapping a chart point or a list row shows a confirm dialog. Its yes button starts
 * QuizActivity with that quiz's id, which confirmReview checks.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lecho.lib.hellocharts.view.LineChartView;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.models.Guess;
import pellerix.staar7th.models.Quiz;

public class ProfileTest extends AppTest {

    private MainActivity main;

    /**
     * Builds a quiz with the given origin, done flag, score and start date; the other constructor
     * fields are left empty or zero.
     */
    private static Quiz quiz(String origin, int done, int score, String date) {
        Quiz quiz = new Quiz(origin, "", "", 0, date);
        quiz.setDone(done);
        quiz.setScore(score);
        return quiz;
    }

    /** Wrong (point 0) or right guesses of a part, given by token ("" for none). */
    private static void guesses(String partToken, int point, int count) {
        query(db -> {
            // An empty token stores the guesses with part id 0 instead of a part's id.
            int part = partToken.isEmpty() ? 0 : db.getPartDao().getPartByToken(partToken).get(0).getId();
            List<Guess> list = new ArrayList<>();
            // Every guess uses quiz 0 and question 1, so only the point and the part differ
            // between calls.
            for (int i = 0; i < count; i++) list.add(new Guess(0, 1, "q", point > 0 ? "a1" : "a2", point, part));
            db.getGuessDao().insertAll(list);
            return null;
        });
    }

    private void openProfile() {
        main.findViewById(R.id.profileFab).performClick();
        settle();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private static void confirmReview(String date, int quizId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to review this test?", shadowOf(dialog).getTitle().toString());
        assertEquals("This test started in: " + date, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent review = nextStarted();
        assertEquals(QuizActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(quizId, review.getIntExtra("quizId", -1));
    }

    @Test
    public void chartAndListOfFinishedTestsOpenTheirReview() {
        main = startApp();
        // Insertion order fixes the returned ids, which are used below to check which quiz each
        // review opens.
        List<Long> ids = query(db -> db.getQuizDao().insertAll(Arrays.asList(quiz("test", 1, 80, "2024-01-01 10:00:00"),
                quiz("part", 1, 100, "2024-01-02 10:00:00"), quiz("test_builder", 1, 40, "2024-01-03 10:00:00"),
                quiz("test", 0, 0, "2024-01-04 10:00:00"))));
        // A single guess is enough for the profile to draw the chart instead of the explanation
        // text.
        guesses("", 1, 1);
        openProfile();
        LineChartView chart = main.findViewById(R.id.takenTestsPercentChart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, visibility(R.id.graphExplainTv));
        float[] scores = new float[3];
        for (int i = 0; i < 3; i++) scores[i] = chart.getLineChartData().getLines().get(0).getValues().get(i).getY();
        // Three points are plotted, and none of them is 100, so the part quiz's score is left out.
        assertEquals("[40.0, 80.0, 0.0]", Arrays.toString(scores));

        // Chart values x 2 and y 80 are converted to pixel positions, so the down and up events
        // land on the 80% point.
        float x = chart.getChartComputator().computeRawX(2), y = chart.getChartComputator().computeRawY(80);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertEquals("Score: 80%", ShadowToast.getTextOfLatestToast());
        // That point belongs to the first inserted quiz, so its id must reach QuizActivity.
        confirmReview("2024-01-01 10:00:00", ids.get(0).intValue());

        main.findViewById(R.id.showOldQuizzes).performClick();
        ListView list = main.findViewById(R.id.oldTestsLv);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only two of the three finished quizzes are listed, and the newer builder quiz comes
        // first.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The origin is shown with its underscore turned into a space.
        assertEquals("test builder", ((TextView) row.findViewById(R.id.oldQuizOriginTv)).getText().toString());
        assertEquals("40%", ((TextView) row.findViewById(R.id.oldQuizScoreTv)).getText().toString());
        list.performItemClick(row, 0, 0);
        confirmReview("2024-01-03 10:00:00", ids.get(2).intValue());
    }

    @Test
    public void recommendsThePartWithMostWrongAnswers() {
        main = startApp();
        // Unit Rates must win with 3 wrong guesses against 2 for pt-integers. The 5 right guesses
        // for pt-integers are not counted, and the 4 wrong guesses without a part do not win
        // either.
        guesses("pt-integers", 0, 2);
        guesses("pt-integers", 1, 5);
        guesses("pt-rates", 0, 3);
        guesses("", 0, 4);
        openProfile();
        // With no finished quizzes, the button that shows old quizzes stays hidden.
        assertEquals(View.GONE, visibility(R.id.showOldQuizzes));
        assertEquals("You should read more about topic Unit Rates",
                ((TextView) main.findViewById(R.id.profileRecommendationTv)).getText().toString());
        TextView start = main.findViewById(R.id.profileRecommendationBtn);
        assertEquals("Start Unit Rates", start.getText().toString());
        start.performClick();
        Intent quiz = nextStarted();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("pt-rates", quiz.getStringExtra("partToken"));
    }

    @Test
    public void noGuessesExplainsTheChartAndOnlyFreeUsersGetTheOffer() {
        main = startApp();
        // With no guesses, the chart is hidden and its explanation text is shown instead.
        assertEquals(View.VISIBLE, visibility(R.id.graphExplainTv));
        assertEquals(View.GONE, visibility(R.id.takenTestsPercentChart));
        assertEquals(View.VISIBLE, visibility(R.id.recommendationFree));
        assertEquals(View.GONE, visibility(R.id.recommendationPremium));
        assertEquals("Go Premium (Unlock 9+ Questions)", ((TextView) main.findViewById(R.id.buyPremiumBtn)).getText().toString());
        // For a free user, the recommendation button opens the practices tab instead of a part
        // quiz.
        main.findViewById(R.id.profileRecommendationBtn).performClick();
        assertEquals("practices", nextStarted().getStringExtra("fragment"));
        main.findViewById(R.id.graphExplainTv).performClick();
        assertEquals("tests", nextStarted().getStringExtra("fragment"));

        // Making the user premium and reopening the profile swaps the free offer for the premium
        // recommendation.
        new OurPreferences(main).makeUserPremium();
        openProfile();
        assertEquals(View.VISIBLE, visibility(R.id.recommendationPremium));
        assertEquals(View.GONE, visibility(R.id.recommendationFree));
    }
}
