/*
 * Walks from the practices tab into a practice, one of its chapters and a part quiz, checking
 * pager arrows, the progress circle and the back dialogs on the way. Activities never start by
 * themselves here: each step captures the intent with nextStarted and starts it with start. The
 * checks depend on the seeded data: practice-grade7 has three chapters, and ch-numbers has three
 * parts, the third being pt-order.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PracticeFlowTest extends AppTest {

    /** Done / count shown by the progress circle (stand-in view), e.g. "1/3". */
    static String circle(Activity a) throws Exception {
        // getDeclaredField looks only at the view's own class, so this throws NoSuchFieldException
        // if that class does not declare both fields.
        View v = a.findViewById(R.id.circular_progress);
        String r = "";
        for (String name : new String[] {"currentProgress", "maxProgress"}) {
            Field f = v.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The slash goes only before the second value, and the cast drops the fraction, so 0.0
            // and 3.0 give "0/3".
            r += (r.isEmpty() ? "" : "/") + (int) f.getDouble(v);
        }
        return r;
    }

    /** The card of the pager whose text view shows the name. */
    static View card(ViewPager pager, int nameId, String name) {
        // Only the pager's attached children are searched, so the card must be laid out; if no
        // card has the name, the test fails.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((TextView) pager.getChildAt(i).findViewById(nameId)).getText().toString().equals(name)) return pager.getChildAt(i);
        throw new AssertionError("no card " + name);
    }

    static void backDialogYes(Activity a, String title) {
        // Back must raise a confirmation dialog, and its title is checked before yes is clicked.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void practicesTabToChapterToPartQuiz() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.navigation_practices).performClick();
        settle();
        ListView list = main.findViewById(R.id.practicesLv);
        assertEquals("Grade 7 Math", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toPractice = nextStarted();
        // Clicking the first practice row must pass that practice's token to the next screen.
        assertEquals("practice-grade7", toPractice.getStringExtra("token"));

        PracticeActivity practice = start(PracticeActivity.class, toPractice);
        ViewPager chapters = practice.findViewById(R.id.vpChapters);
        View left = practice.findViewById(R.id.viewPagerLeftControl), right = practice.findViewById(R.id.viewPagerRightControl);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("0/3", circle(practice));
        // Half alpha marks an arrow as inactive, as on the first of the chapters.
        assertEquals(0.5f, left.getAlpha(), 0);
        // The third click on a three-chapter pager cannot go past index 2, so it has no effect.
        right.performClick();
        right.performClick();
        right.performClick();
        assertEquals(2, chapters.getCurrentItem());
        assertEquals(0.5f, right.getAlpha(), 0);
        assertEquals(1f, left.getAlpha(), 0);
        // Pressing back away from the first card moves the pager one chapter left instead of
        // leaving the screen.
        practice.onBackPressed();
        assertEquals(1, chapters.getCurrentItem());

        // the last position comes back on the next visit, back at the first card asks for the main page
        practice = start(PracticeActivity.class, toPractice);
        chapters = practice.findViewById(R.id.vpChapters);
        assertEquals(1, chapters.getCurrentItem());
        // From index 1, one left click reaches the first card, and the left arrow dims again.
        practice.findViewById(R.id.viewPagerLeftControl).performClick();
        assertEquals(0.5f, practice.findViewById(R.id.viewPagerLeftControl).getAlpha(), 0);
        settle();
        backDialogYes(practice, practice.getString(R.string.show_main_page));
        assertEquals("practices", nextStarted().getStringExtra("fragment"));

        // The card's go button must start ChapterActivity with the chapter's token.
        card(chapters, R.id.chapterNameTv, "Numbers and Operations").findViewById(R.id.go).performClick();
        Intent toChapter = nextStarted();
        assertEquals("ch-numbers", toChapter.getStringExtra("token"));
        ChapterActivity chapter = start(ChapterActivity.class, toChapter);
        ViewPager parts = chapter.findViewById(R.id.viewPager);
        assertEquals(3, parts.getAdapter().getCount());
        assertEquals("0/3", circle(chapter));
        assertEquals("Chapter: Numbers and Operations", ((TextView) chapter.findViewById(R.id.tvChapterName)).getText().toString());
        // The header back button goes straight to the practice, while the back key asks for
        // confirmation first.
        chapter.findViewById(R.id.backToPracticeAct).performClick();
        assertEquals("practice-grade7", nextStarted().getStringExtra("token"));
        backDialogYes(chapter, chapter.getString(R.string.show_list_of_chapters));
        assertEquals(PracticeActivity.class.getName(), nextStarted().getComponent().getClassName());

        card(parts, R.id.partNameTv, "Adding Integers").findViewById(R.id.go).performClick();
        Intent toQuiz = nextStarted();
        assertEquals("pt-integers", toQuiz.getStringExtra("partToken"));
        QuizActivity quiz = start(QuizActivity.class, toQuiz);
        assertEquals("Adding Integers", ((TextView) quiz.findViewById(R.id.pageNameTv)).getText().toString());

        // A scrollTo extra naming pt-order opens the chapter on that part, index 2 of its three.
        toChapter.putExtra("scrollTo", "pt-order");
        chapter = start(ChapterActivity.class, toChapter);
        assertEquals(2, ((ViewPager) chapter.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
