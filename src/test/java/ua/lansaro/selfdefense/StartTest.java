/*
 * Runs the app from the launcher. On a first start, with no language stored, the splash leads to
 * LangActivity; choosing a language saves it and opens MenuActivity, and the next start goes
 * straight to the menu. A second test leaves the splash with back and checks that a late tap
 * starts nothing.
 */
package ua.lansaro.selfdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;
import ua.lansaro.selfdefense.activity.LangActivity;
import ua.lansaro.selfdefense.activity.MenuActivity;
import ua.lansaro.selfdefense.activity.SplashActivity;
import ua.lansaro.selfdefense.util.Prefs;

/** The start, the language screen, and the menu on later starts. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        TestSupport.closeAll();
        server.stop();
    }

    @Test
    public void firstStartShowsLanguagesThenChoiceOpensMenuAndIsKept() throws Exception {
        // Robolectric gives each test empty preferences, so no language is stored yet.
        Intent next = TestSupport.startPastSplash();
        assertEquals(LangActivity.class.getName(), next.getComponent().getClassName());
        LangActivity lang = TestSupport.launch(LangActivity.class, next);
        ListView list = (ListView) lang.findViewById(R.id.lang_list);
        System.out.println("Screen shown after the splash: LangActivity, languages " + list.getCount());
        assertEquals(2, list.getCount());

        // getView builds a new row for position 1 to pass as the clicked view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The choice is saved before the menu opens.
        assertEquals("uk", Prefs.getLanguage(lang));
        assertEquals(MenuActivity.class.getName(), shadowOf(lang).getNextStartedActivity().getComponent().getClassName());

        // With a language stored, the splash skips the language screen.
        assertEquals(MenuActivity.class.getName(), TestSupport.startPastSplash().getComponent().getClassName());
    }

    @Test
    public void splashLeftWithBackOpensNothing() throws Exception {
        // setup takes the splash through create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final View title = splash.get().findViewById(R.id.trainer_title);
        // Waits for the trainer title, the point at which the splash accepts a tap.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.getVisibility() == View.VISIBLE;
            }
        });
        splash.get().onBackPressed();
        // The splash is destroyed before the tap below.
        splash.pause().stop().destroy();
        // A tap on the trainer ends the wait at once.
        splash.get().findViewById(R.id.splash).performClick();
        // Gives any delayed start time to happen before checking that none did.
        Thread.sleep(200);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
