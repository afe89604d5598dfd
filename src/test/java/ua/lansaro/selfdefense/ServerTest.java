/*
 * Checks the app's HTTP exchanges with StubServer: the video list that a category screen fetches,
 * and the feedback and contact forms that the menu sends. setUp starts the server, stores English
 * and empties the database. Each test launches screens through TestSupport and polls with waitFor,
 * because the requests run off the main thread. The failure path comes from stopping the server
 * and pointing the proxy at its now closed port.
 */
package ua.lansaro.selfdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ua.lansaro.selfdefense.TestSupport.waitFor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import ua.lansaro.selfdefense.activity.MenuActivity;
import ua.lansaro.selfdefense.activity.VideoListActivity;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.util.Prefs;

/** The app's calls to its server, the video list and the feedback forms, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Prefs.setLanguage(RuntimeEnvironment.getApplication(), "en");
        TestSupport.resetDatabase();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.stop();
    }

    @Test
    public void videoListComesFromServerMergedWithStoredState() throws Exception {
        // final so that the anonymous Callable can read it.
        final DBManager db = DBManager.getInstance();
        // A row stored before the fetch, bought and downloaded but with no name.
        Video stored = new Video();
        stored.setId(102);
        stored.setCategory(11);
        stored.setBought(true);
        stored.setDownloaded(true);
        db.addVideo(stored);

        final VideoListActivity activity = TestSupport.launch(VideoListActivity.class,
                new Intent().putExtra("category", 11));
        // Category 11 holds two videos once the answer has been merged.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getVideoByCategory(11).size() == 2;
            }
        });
        // The fetch went to the videos endpoint.
        assertTrue(server.requests().contains("GET /api/videos/get"));
        // The name comes from the server, while bought and downloaded keep their stored values.
        Video merged = db.getVideoById(102);
        assertEquals("Hook punch", merged.getName());
        assertTrue(merged.isBought() && merged.isDownloaded());
        // 101 was unknown before the fetch and takes its path from the answer.
        assertEquals("video_101.mp4", db.getVideoById(101).getPath());
        // A free video stays free when parcelled to a page.
        Parcel parcel = Parcel.obtain();
        db.getVideoById(101).writeToParcel(parcel, 0);
        // Rewinds to the start, or reading would begin past the written data.
        parcel.setDataPosition(0);
        assertEquals(1, Video.CREATOR.createFromParcel(parcel).getFree());

        RecyclerView list = findList(activity);
        // One row per video; row 1 is the downloaded 102 and is the only row with a delete button.
        assertEquals(2, list.getChildCount());
        assertNotNull(list.getChildAt(1).findViewById(R.id.delete_video));
        assertEquals(null, list.getChildAt(0).findViewById(R.id.delete_video));
    }

    @Test
    public void feedbackFormsReachServerOrToastFailure() throws Exception {
        MenuActivity menu = TestSupport.launch(MenuActivity.class, new Intent());
        // Sending runs in the background, and its outcome shows as a toast.
        sendForm(menu, R.id.menu_feedback, "feedback");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The first form the server received, keyed by the field names in Const.
        Map<String, String> received = server.feedback().get(0);
        assertEquals("Ann", received.get(Const.URL_FIELD_NAME));
        assertEquals("ann@mail.example", received.get(Const.URL_FIELD_EMAIL));
        assertEquals("ann.skype", received.get(Const.URL_FIELD_SKYPE));
        // The ampersand arrives intact, so the message field is escaped on the way.
        assertEquals("Hello & thanks", received.get(Const.URL_FIELD_MSG));

        // The port is read before the stop and then used as the proxy, so the contact form reaches
        // a closed port and fails.
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        sendForm(menu, R.id.menu_contact, "contact_devs");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.feedback_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Fills the four fields of the form found under the tag and presses send.
     */
    private static void sendForm(MenuActivity menu, int button, String tag) throws Exception {
        menu.findViewById(button).performClick();
        // Runs the fragment transaction that the click queued, so the fragment and its dialog
        // exist before the lookup.
        menu.getFragmentManager().executePendingTransactions();
        DialogFragment form = (DialogFragment) menu.getFragmentManager().findFragmentByTag(tag);
        Dialog dialog = form.getDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Ann");
        ((EditText) dialog.findViewById(R.id.email)).setText("ann@mail.example");
        ((EditText) dialog.findViewById(R.id.skype)).setText("ann.skype");
        ((EditText) dialog.findViewById(R.id.message)).setText("Hello & thanks");
        dialog.findViewById(R.id.send).performClick();
    }

    private static RecyclerView findList(VideoListActivity activity) {
        // The list is the pager's first child, the page shown first.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
    }

}
