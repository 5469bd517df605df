/*
 * Tests StatsActivity. One test plays the free test through QuizActivity and follows its stats
 * screen into retry, review and back. The stats helper stores a finished quiz row itself and
 * starts StatsActivity with a hand-built stats map, the way QuizActivity would. circle reads the
 * text a CircularProgressIndicator draws by reflecting on its private fields. Other tests cover
 * next-topic navigation after a perfect part and the premium scale-score table.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.models.Quiz;

public class StatsTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** StatsActivity as QuizActivity starts it after a stored, finished quiz. */
    static StatsActivity stats(String origin, String token, int score, int correct, int all) {
        // The quiz is stored as done so the activity finds a finished quiz; origin is "part" or
        // "test" and also builds the extra key, for example "partToken".
        Quiz quiz = new Quiz(origin, token, "", 0, "2020-01-01 10:00:00");
        quiz.setDone(1);
        long id = query(db -> db.getQuizDao().insertAll(Collections.singletonList(quiz)).get(0));
        HashMap<String, Integer> s = new HashMap<>();
        s.put("score", score);
        s.put("countCorrectAnswered", correct);
        // Every question that is not correct counts as wrong, and none as skipped.
        s.put("countWrongAnswered", all - correct);
        s.put("countNotAnswered", 0);
        s.put("allQuestionsCount", all);
        StatsActivity a = start(StatsActivity.class, new Intent().putExtra("stats", s)
                .putExtra(origin + "Token", token).putExtra("quizId", id));
        // The score text is filled in after a background load, so the test waits until it is
        // non-empty.
        settleUntil(() -> text(a, R.id.reviewScoreTv).length() > 0);
        return a;
    }

    private static String circle(StatsActivity stats, int id) throws Exception {
        CircularProgressIndicator c = stats.findViewById(id);
        // The private field names come from the indicator library; formatting currentProgress with
        // the stored adapter gives the drawn text, such as "1/5 correct".
        Field adapter = c.getClass().getDeclaredField("progressTextAdapter"), value = c.getClass().getDeclaredField("currentProgress");
        adapter.setAccessible(true);
        value.setAccessible(true);
        return ((CircularProgressIndicator.ProgressTextAdapter) adapter.get(c)).formatText(value.getDouble(c));
    }

    private static QuizActivity loaded(QuizActivity quiz) {
        settleUntil(() -> quiz.findViewById(R.id.answerAIv).getTag() != null);
        return quiz;
    }

    @Test
    public void statsAfterATestWithRetryReviewAndBack() throws Exception {
        startApp();
        // The free test: first answer right, the second typed wrong, then "End test".
        QuizActivity quiz = loaded(start(QuizActivity.class, new Intent().putExtra("testToken", "test-free")));
        quiz.findViewById(R.id.answerAll).performClick();
        quiz.findViewById(R.id.nextFab).performClick();
        settle();
        ((EditText) quiz.findViewById(R.id.answerInput)).setText("7");
        quiz.findViewById(R.id.nextFab).performClick();
        settle();
        quiz.findViewById(R.id.endQuizNowTv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.endTestNormally).performClick();
        Intent intent = nextStarted();
        assertEquals(StatsActivity.class.getName(), intent.getComponent().getClassName());

        StatsActivity stats = start(StatsActivity.class, intent);
        settleUntil(() -> text(stats, R.id.reviewScoreTv).length() > 0);
        // Five questions: A right, "7" typed wrong, three skipped, so 1 of 5 gives 20%.
        assertEquals("Your score: 20%", text(stats, R.id.reviewScoreTv));
        assertEquals("1/5 correct", circle(stats, R.id.reviewCorrectAnsweredCountCircle));
        assertEquals("1/5 wrong", circle(stats, R.id.reviewWrongAnsweredCountCircle));
        assertEquals("3/5 skipped", circle(stats, R.id.reviewNotAnsweredCountCircle));
        // A score of 20 shows one star; the perfect part below shows five.
        assertEquals(1, ((ViewGroup) stats.findViewById(R.id.animatedStarsContainer)).getChildCount());
        assertEquals(View.GONE, visibility(stats, R.id.pointLl));
        assertEquals(View.VISIBLE, visibility(stats, R.id.buyPremiumTestTextContainer));
        assertEquals(View.VISIBLE, visibility(stats, R.id.compareLl));
        assertEquals(View.GONE, visibility(stats, R.id.goToNextPartBtn));

        stats.findViewById(R.id.retryTestBtn).performClick();
        assertEquals("test-free", nextStarted().getStringExtra("testToken"));
        stats.findViewById(R.id.reviewTestTv).performClick();
        QuizActivity review = loaded(start(QuizActivity.class, nextStarted()));
        assertEquals("Your answer was correct!", text(review, R.id.yourAnswerReviewTv));
        // Clicking B in review changes nothing, and A keeps its green correct icon.
        review.findViewById(R.id.answerBll).performClick();
        assertEquals(R.drawable.ic_correct_green, shadowOf(((ImageView) review.findViewById(R.id.answerAIv)).getDrawable()).getCreatedFromResId());
        review.findViewById(R.id.nextFab).performClick();
        settle();
        assertEquals("Your answer was wrong.", text(review, R.id.yourAnswerReviewTv));
        assertEquals("Correct answer is: -5", text(review, R.id.correctAnswerTv));
        // In review the typed answer's field accepts no input.
        assertEquals(InputType.TYPE_NULL, ((EditText) review.findViewById(R.id.answerInput)).getInputType());
        assertEquals(View.VISIBLE, visibility(review, R.id.previousTv));

        // Back asks whether to review; the negative button goes to MainActivity.
        stats.onBackPressed();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to review your answers?", shadowOf(back).getTitle().toString());
        back.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Even with quiz id 999, which has no row, confirming review starts a quiz carrying that
        // id.
        StatsActivity unknown = start(StatsActivity.class, new Intent(intent).putExtra("quizId", 999L));
        unknown.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(999, nextStarted().getIntExtra("quizId", 0));
    }

    @Test
    public void perfectPartOffersTheNextTopicOrTheChapterList() {
        startApp();
        StatsActivity stats = stats("part", "pt-integers", 100, 3, 3);
        settleUntil(() -> text(stats, R.id.goToNextPartBtn).startsWith("Next Topic: "));
        assertEquals("Next Topic: Fractions and Decimals", text(stats, R.id.goToNextPartBtn));
        assertEquals(View.GONE, visibility(stats, R.id.retryTestBtn));
        assertEquals(5, ((ViewGroup) stats.findViewById(R.id.animatedStarsContainer)).getChildCount());
        assertEquals("Get 1 more questions about Adding Integers", text(stats, R.id.buyPremiumPartTitleTv));
        stats.findViewById(R.id.goToNextPartBtn).performClick();
        // The part after pt-integers is pt-fractions; the dashboard button returns to chapter
        // ch-numbers, scrolled to the finished part.
        assertEquals("pt-fractions", nextStarted().getStringExtra("partToken"));
        assertEquals("Back to the chapter", text(stats, R.id.goToDashboard));
        stats.findViewById(R.id.goToDashboard).performClick();
        Intent chapter = nextStarted();
        assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("ch-numbers", chapter.getStringExtra("token"));
        assertEquals("pt-integers", chapter.getStringExtra("scrollTo"));

        // pt-order has no next part, so the button offers the chapter list and opens
        // PracticeActivity for "practice-grade7".
        StatsActivity last = stats("part", "pt-order", 100, 3, 3);
        settleUntil(() -> text(last, R.id.goToNextPartBtn).equals("Show the list of chapters"));
        last.findViewById(R.id.goToNextPartBtn).performClick();
        Intent practice = nextStarted();
        assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("practice-grade7", practice.getStringExtra("token"));
    }

    @Test
    public void premiumTestShowsScaleScoreAbilityPercentileAndQuantile() {
        new OurPreferences(startApp()).makeUserPremium();
        settle();
        // Each row gives correct answers out of 40, the expected scale score out of 2190, the
        // percentile, the quantile and the level; for example 15 correct gives 1559, 30, 705Q and
        // Did Not Meet Grade Level.
        Object[][] rows = {
                {15, "1559", "30", "705Q", "Did Not Meet Grade Level"}, {16, "1575", "36", "730Q", "Approaches Grade Level"},
                {24, "1677", "62", "890Q", "Approaches Grade Level"}, {26, "1704", "69", "930Q", "Meets Grade Level"},
                {31, "1780", "83", "1050Q", "Meets Grade Level"}, {32, "1798", "87", "1080Q", "Masters Grade Level"}};
        for (Object[] row : rows) {
            int correct = (Integer) row[0];
            // The score uses integer division: 15 × 100 / 40 = 37, and 32 gives 80.
            StatsActivity stats = stats("test", "test-free", correct * 100 / 40, correct, 40);
            assertEquals(View.VISIBLE, visibility(stats, R.id.pointLl));
            assertEquals(row[1] + "/2190", text(stats, R.id.currentPoint) + text(stats, R.id.allPoints));
            assertEquals("Percentile: " + row[2], text(stats, R.id.pointPercentileTv));
            assertEquals("Quantile: " + row[3], text(stats, R.id.pointQuantileTv));
            assertEquals(row[4], text(stats, R.id.pointAbility));
            assertEquals(View.GONE, visibility(stats, R.id.buyPremiumAds));
        }
        // Part quizzes show no point block, even for a premium user.
        assertEquals(View.GONE, visibility(stats("part", "pt-rates", 50, 1, 2), R.id.pointLl));
    }
}
