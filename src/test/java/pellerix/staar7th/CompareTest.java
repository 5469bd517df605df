/*
 * Tests score comparison on StatsActivity against an HTTP score server. Before the class runs, it
 * probes Config's URL with a TCP connect and starts the Python stub there if nothing accepts;
 * afterwards it stops only a server it started itself. The tests check several things: registering
 * once and reusing the token, how the takers count grows, which dialogs appear with no network or
 * no server, and the percentage text that showCompareStats builds.
 */
package pellerix.staar7th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pellerix.staar7th.StatsTest.stats;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.OurPreferences;

/** Uses the score server at Config's URL, and starts stubs/score-server there when none answers. */
public class CompareTest extends AppTest {

    /**
     * Stays null when a server was already listening, so stopScoreServer leaves that server alone.
     */
    private static Process server;

    @BeforeClass
    public static void startScoreServer() throws Exception {
        URI url = URI.create(new Config().getUrl());
        if (answers(url)) return;
        // Needs python3 on the PATH. The stub's output is thrown away, and it is given the port
        // from the configured URL.
        server = new ProcessBuilder("python3", "stubs/score-server/score_server.py", String.valueOf(url.getPort()))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waits up to 500 × 20 ms = 10 s. If the port is still silent, the class goes on, and the
        // compare tests fail later.
        for (int i = 0; i < 500 && !answers(url); i++) Thread.sleep(20);
    }

    @AfterClass
    public static void stopScoreServer() throws InterruptedException {
        if (server == null) return;
        server.destroy();
        server.waitFor();
    }

    /**
     * Only a TCP connect is tried, with no HTTP request. The socket is closed at once by
     * try-with-resources.
     */
    private static boolean answers(URI url) {
        try (Socket socket = new Socket(url.getHost(), url.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Group 1 is the ranking, group 2 the number of takers and group 3 the percentage. matches()
     * requires the whole text to fit.
     */
    private static final Pattern SHOWN = Pattern.compile("Your ranking is (\\d+) from (\\d+) test takers\\.\\s+You are better than (\\d+)% of test takers\\.");

    private StatsActivity premiumStats() {
        // The premium flag is written through the MainActivity that startApp returns, and settle
        // finishes its background work before stats opens.
        new OurPreferences(startApp()).makeUserPremium();
        settle();
        return stats("test", "test-free", 60, 3, 5);
    }

    /** Presses "compare my score" and returns the takers count shown. */
    private static int compare(StatsActivity stats) {
        stats.findViewById(R.id.compareMyScoreBtn).performClick();
        // The button turns GONE only after a successful compare, so this wait also waits for the
        // result line.
        settleUntil(() -> stats.findViewById(R.id.compareMyScoreBtn).getVisibility() == View.GONE);
        LinearLayout ll = stats.findViewById(R.id.compareLl);
        // The newest result is the last child added to compareLl.
        Matcher m = SHOWN.matcher(((TextView) ll.getChildAt(ll.getChildCount() - 1)).getText());
        assertTrue(m.matches());
        return Integer.parseInt(m.group(2));
    }

    private static void expectDialog(String title) {
        settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The reset clears the latest dialog, so the next expectDialog waits for a new one instead
        // of finding this one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void premiumUserRegistersOnceAndComparesHisScore() {
        StatsActivity stats = premiumStats();
        OurPreferences prefs = new OurPreferences(stats);
        // An empty token means the user has not registered yet.
        assertEquals("", prefs.getRegisterToken());
        int takers = compare(stats);
        String user = prefs.getRegisterToken();
        assertFalse(user.isEmpty());
        // A successful compare marks the first saved quiz as synced.
        assertTrue(query(db -> db.getQuizDao().getAllQuizzes().get(0).getSynced()));

        // Reopening the same stats screen compares the same result and adds no taker. A new quiz
        // with another score adds exactly one, and the register token stays the same throughout.
        assertEquals(takers, compare(start(StatsActivity.class, stats.getIntent())));
        assertEquals(takers + 1, compare(stats("test", "test-free", 40, 2, 5)));
        assertEquals(user, prefs.getRegisterToken());
    }

    @Test
    public void compareWithoutNetworkOrServerShowsTheDialogs() {
        StatsActivity stats = premiumStats();
        ConnectivityManager cm = (ConnectivityManager) stats.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, isNetworkConnected is false, so the no-internet dialog is
        // expected and no request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        stats.findViewById(R.id.compareMyScoreBtn).performClick();
        expectDialog("No internet connection");

        shadowOf(cm).setActiveNetworkInfo(online);
        // This property points the app at a local port expected to refuse the connection. The
        // finally block clears it, so later calls use the real server again.
        System.setProperty("staar7th.server.url", "http://127.0.0.1:9");
        try {
            stats.findViewById(R.id.compareMyScoreBtn).performClick();
            expectDialog("Connection problem");
        } finally {
            System.clearProperty("staar7th.server.url");
        }
        // A register token the server does not know also ends in the connection-problem dialog.
        // The button stays visible and the quiz stays unsynced.
        new OurPreferences(stats).setRegisterToken("unknown-user");
        stats.findViewById(R.id.compareMyScoreBtn).performClick();
        expectDialog("Connection problem");
        settle();
        assertEquals(View.VISIBLE, stats.findViewById(R.id.compareMyScoreBtn).getVisibility());
        assertFalse(query(db -> db.getQuizDao().getAllQuizzes().get(0).getSynced()));
    }

    @Test
    public void betterThanPercentOfTakers() throws Exception {
        startApp();
        StatsActivity stats = stats("test", "test-free", 60, 3, 5);
        // Called through reflection because showCompareStats is private.
        Method show = StatsActivity.class.getDeclaredMethod("showCompareStats", int.class, int.class);
        show.setAccessible(true);
        LinearLayout ll = stats.findViewById(R.id.compareLl);
        // Each row holds the two arguments passed to showCompareStats and the percentage expected
        // in the shown text.
        int[][] cases = {{10, 1, 100}, {10, 10, 0}, {10, 3, 70}, {3, 2, 33}};
        for (int[] c : cases) {
            show.invoke(stats, c[0], c[1]);
            Matcher m = SHOWN.matcher(((TextView) ll.getChildAt(ll.getChildCount() - 1)).getText());
            assertTrue(m.matches());
            assertEquals(c[2], Integer.parseInt(m.group(3)));
        }
    }
}
