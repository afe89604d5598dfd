/*
 * Shared helpers for the Robolectric tests: polling the main looper for background results,
 * getting past the splash, emptying the database and starting screens. Screens built through start
 * are kept in a static list so closeAll can pause, stop and destroy them. Tests call closeAll in
 * tearDown, or the list keeps growing across tests.
 */
package ua.lansaro.selfdefense;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ua.lansaro.selfdefense.activity.SplashActivity;
import ua.lansaro.selfdefense.database.DBManager;

/** Waits for the app's background work, and runs the start as a user sees it. */
public class TestSupport {

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, before the first round.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling each round runs the callbacks that background work posted to the main thread,
            // which the condition often depends on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause lets worker threads make progress between rounds.
            Thread.sleep(20);
        }
    }

    /** Starts the launcher, waits for the trainer screen, taps it and returns the next screen's intent. */
    public static Intent startPastSplash() throws Exception {
        // A new splash on each call, kept out of the opened list, so closeAll does not destroy it.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final View trainerTitle = splash.findViewById(R.id.trainer_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return trainerTitle.getVisibility() == View.VISIBLE;
            }
        });
        // The tap is made only after the title shows.
        splash.findViewById(R.id.splash).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The splash finishes right after starting the next screen.
                return splash.isFinishing();
            }
        });
        // The intent of the screen the splash started.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** A new, empty database: DBManager's instance outlives the Application of an earlier test. */
    public static void resetDatabase() throws Exception {
        // The singleton lives in the private static sInstance; setting it to null makes init build
        // a new manager for the current Application.
        Field instance = DBManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        DBManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Static, so it keeps controllers across tests until closeAll clears it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds the activity the intent names, as the system would start it. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setClass points the intent at type, so intents taken from other screens still build the
        // requested activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        // setup runs create, start and resume and makes the activity visible.
        opened.add(controller.setup());
        // Idle so that work posted during startup has run before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Same as start, but returns the activity.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Screens leave the shared bus as they would on leaving. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Screens are closed in the order they were opened.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }
}
