/*
 * Checks how a premium purchase is handled. Without billing, each buy button shows an error toast
 * and the user stays free. When the "premium" product is reported to TestsFragment, the user must
 * become premium, progress on the part, chapter and practice must reset, and extra questions, quiz
 * explanations and the premium test must unlock. partQuizAndReview measures what a user sees
 * before and after by running a part quiz and then its review.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pellerix.staar7th.fragments.TestsFragment;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Practice;

public class PremiumTest extends AppTest {

    private static void noBilling(View buyButton) {
        // The reset ensures the toast read below can only come from this click.
        ShadowToast.reset();
        buyButton.performClick();
        settle();
        assertEquals("Google play is not available on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(new OurPreferences(buyButton.getContext()).checkIfPremium());
    }

    private static int questions(QuizActivity quiz) {
        ViewPager pager = quiz.findViewById(R.id.viewPager);
        // The quiz fills its pager only after loading, so this waits for the adapter before
        // counting pages.
        settleUntil(() -> pager.getAdapter() != null);
        return pager.getAdapter().getCount();
    }

    /** Questions of a part quiz, and whether the explanation button shows when that quiz is reviewed. */
    private static int[] partQuizAndReview() {
        int count = questions(start(QuizActivity.class, new Intent().putExtra("partToken", "pt-integers")));
        // The highest id picks the quiz that was just started; getAsInt throws if no quiz is
        // stored.
        int id = query(db -> db.getQuizDao().getAllQuizzes().stream().mapToInt(q -> q.getId()).max().getAsInt());
        QuizActivity review = start(QuizActivity.class, new Intent().putExtra("quizId", id));
        assertEquals(count, questions(review));
        // Returns the question count and the explanation visibility together, so one array
        // comparison checks both.
        return new int[]{count, review.findViewById(R.id.explainTv).getVisibility()};
    }

    @Test
    public void everyBuyPremiumButtonWithoutBillingSaysSoAndUnlocksNothing() {
        MainActivity main = startApp();
        noBilling(main.findViewById(R.id.buyPremiumBtn));
        noBilling(start(PracticeActivity.class, new Intent().putExtra("token", "practice-grade7")).findViewById(R.id.buyPremiumBtn));
        noBilling(start(ChapterActivity.class, new Intent().putExtra("token", "ch-numbers")).findViewById(R.id.buyPremiumBtn));
        StatsActivity stats = StatsTest.stats("test", "test-free", 60, 3, 5);
        noBilling(stats.findViewById(R.id.buyPremiumBtn));
        // The compare-score button on the stats screen is expected to need billing, just as the
        // buy buttons do.
        noBilling(stats.findViewById(R.id.compareMyScoreBtn));
    }

    @Test
    public void grantedPurchaseMakesThePremiumUserAndUnlocks() {
        MainActivity main = startApp();
        // A free user gets 3 questions of pt-integers and no explanation in the review.
        assertArrayEquals(new int[]{3, View.GONE}, partQuizAndReview());
        // Marks the part, chapter and practice as done, so the purchase can be seen to reset them.
        query(db -> {
            Part part = db.getPartDao().getPartByToken("pt-integers").get(0);
            part.setCompleted(1);
            db.getPartDao().update(part);
            Chapter chapter = db.getChapterDao().getChapterByToken("ch-numbers").get(0);
            chapter.setCompleted(1);
            chapter.setChild_completed(1);
            db.getChapterDao().update(chapter);
            Practice practice = db.getPracticeDao().getAllPractices().get(0);
            practice.setChild_completed(1);
            db.getPracticeDao().update(practice);
            return null;
        });

        main.findViewById(R.id.navigation_tests).performClick();
        TestsTabTest.testsTab(main);
        ((TestsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onProductPurchased("premium", null);
        assertEquals("This is a premium account.", ShadowToast.getTextOfLatestToast());
        Intent restart = nextStarted();
        assertEquals("tests", restart.getStringExtra("fragment"));
        assertTrue(new OurPreferences(main).checkIfPremium());
        settle();
        Part part = query(db -> db.getPartDao().getPartByToken("pt-integers").get(0));
        assertEquals(0, part.getCompleted());
        // A child count of 4 means the part now also counts its premium question, one more than
        // the 3 a free user saw.
        assertEquals(4, part.getChild_count());
        Chapter chapter = query(db -> db.getChapterDao().getChapterByToken("ch-numbers").get(0));
        assertEquals(0, chapter.getCompleted() + chapter.getChild_completed());
        assertEquals(0, (int) query(db -> db.getPracticeDao().getAllPractices().get(0).getChild_completed()));

        // After the purchase the same part quiz has 4 questions, and its review shows the
        // explanation.
        assertArrayEquals(new int[]{4, View.VISIBLE}, partQuizAndReview());
        ViewPager tests = TestsTabTest.testsTab(start(MainActivity.class, restart));
        // The second test card, at index 1, is test-premium, and it now opens.
        TestsTabTest.go(tests, 1);
        assertEquals("test-premium", nextStarted().getStringExtra("testToken"));
    }
}
