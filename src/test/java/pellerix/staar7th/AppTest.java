package pellerix.staar7th;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pellerix.staar7th.adapters.DatabaseAdapter;

/**
 * Base of the tests: a fresh database per test, and the app started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshDatabase() throws Exception {
        // Resets the adapter's static "instance" field so each test opens a new database; the
        // field name has to match.
        Field field = DatabaseAdapter.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseAdapter old = (DatabaseAdapter) field.get(null);
        // Closes the previous database before dropping it, so it does not stay open across tests.
        if (old != null) old.close();
        field.set(null, null);
    }

    /** Runs the main looper until the background tasks have all finished (at most 10 s). */
    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Needs three quiet passes in a row, because a finished task can post to the main looper
        // and start another. 500 × 20 ms caps this at 10 s, and the loop gives up without failing.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? quiet + 1 : 0;
            sleep(20);
        }
        // Runs whatever the last finished task posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and background tasks until the condition holds (at most 10 s). */
    public static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The next activity started from the app, waited for. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // A one-slot array carries the value out of the lambda. getNextStartedActivity removes the
        // intent it returns, so each call yields a later start.
        settleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches SplashActivity, which seeds the database, and returns MainActivity once it is started. */
    public static MainActivity startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertNotNull(main);
        // MainActivity is built from the very intent the splash screen started, so it gets its
        // extras.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs a query on the database off the main thread, as Room requires. */
    public static <T> T query(Function<DatabaseAdapter, T> query) {
        try {
            // get() blocks the caller until the query is done; any failure comes back unchecked.
            return Executors.newSingleThreadExecutor()
                    .submit(() -> query.apply(DatabaseAdapter.getInstance(RuntimeEnvironment.getApplication())))
                    .get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
