/*
 * Drives the browse screens through Robolectric the way a user taps them: from MenuActivity's
 * buttons to the category grid, the subcategory list and a category's video list. Each test starts
 * with an empty database, English stored and a new StubServer that supplies the category and video
 * data. Helpers build a screen, click a view and return the intent it started, so most checks read
 * intents and database rows. tearDown closes every screen opened through TestSupport and then
 * stops the server.
 */
package ua.lansaro.selfdefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.*;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rebus.permissionutils.PermissionManager;
import server.StubServer;
import ua.lansaro.selfdefense.activity.*;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.util.Prefs;

/** The menu, the category grid, the subcategory list and the video list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The database is emptied and a language stored before any screen is built.
        TestSupport.resetDatabase();
        Prefs.setLanguage(RuntimeEnvironment.getApplication(), "en");
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        // Screens are closed first, then the server they fetch from is stopped.
        TestSupport.closeAll();
        server.stop();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return TestSupport.start(type, intent);
    }

    /**
     * Runs the tasks posted to the main looper, such as fragment transactions and dialogs shown
     * after a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes and returns the next started activity's intent, and returns null once none
     * is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each call builds a new MenuActivity, so intents from earlier clicks do not mix in.
     */
    private Intent menu(int button) {
        MenuActivity menu = start(MenuActivity.class, new Intent()).get();
        menu.findViewById(button).performClick();
        return next(menu);
    }

    /**
     * getChildAt counts only laid-out children, so i must be a visible cell.
     */
    private Intent tapCell(CategoryActivity grid, int i) {
        ((RecyclerView) grid.findViewById(R.id.recyclerview)).getChildAt(i).performClick();
        return next(grid);
    }

    @Test
    public void menuOpensCategoriesAndDialogs() {
        // Each category button passes its menu constant; -1 here would mean the extra is missing.
        assertEquals(Const.MENU_MAN, menu(R.id.menu_man).getIntExtra(CategoryActivity.MENU_NAME_KEY, -1));
        assertEquals(Const.MENU_WOMAN, menu(R.id.menu_woman).getIntExtra(CategoryActivity.MENU_NAME_KEY, -1));
        Intent weapon = menu(R.id.menu_weapon);
        assertEquals(CategoryActivity.class.getName(), weapon.getComponent().getClassName());
        assertEquals(Const.MENU_WEAPON, weapon.getIntExtra(CategoryActivity.MENU_NAME_KEY, -1));
        MenuActivity menu = start(MenuActivity.class, new Intent()).get();
        String[] tags = {"feedback", "contact_devs", "purchase"};
        int[] ids = {R.id.menu_feedback, R.id.menu_contact, R.id.menu_buy};
        // The other three buttons show dialog fragments, and idle lets each fragment transaction
        // run before the fragment is looked up by tag.
        for (int i = 0; i < 3; i++) {
            menu.findViewById(ids[i]).performClick();
            idle();
            assertTrue(tags[i], ((DialogFragment) menu.getFragmentManager().findFragmentByTag(tags[i])).getDialog().isShowing());
        }
    }

    @Test
    public void gridOpensSubcategoriesOrVideosAndAsksStorage() throws Exception {
        CategoryActivity grid = start(CategoryActivity.class, menu(R.id.menu_man)).get();
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.recyclerview);
        // The men's menu gives three cells, the first titled Strikes.
        assertEquals(3, cells.getChildCount());
        assertEquals("Strikes", ((TextView) cells.getChildAt(0).findViewById(R.id.category_title)).getText());
        // A cell with subcategories opens the list screen and passes them in sub_list, here two of
        // them.
        Intent subs = tapCell(grid, 0);
        assertEquals(SubCategoryActivity.class.getName(), subs.getComponent().getClassName());
        assertEquals(2, ((List<?>) subs.getSerializableExtra("sub_list")).size());
        // A cell without subcategories opens the videos of its own category id, here 2.
        Intent videos = tapCell(grid, 1);
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(2, videos.getIntExtra("category", -1));

        // The storage request reaches the permission helper, and so does the answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(grid).getLastRequestedPermission();
        // The two permissions are requested together.
        assertEquals(2, asked.requestedPermissions.length);
        // PermissionManager keeps the waiting request in a private static field, which is read
        // here by reflection.
        Field pending = PermissionManager.class.getDeclaredField("pending");
        pending.setAccessible(true);
        assertNotNull(pending.get(null));
        // -1 is PackageManager.PERMISSION_DENIED for both permissions; a denial still clears the
        // waiting request.
        grid.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertNull(pending.get(null));

        // No menu given: an empty grid.
        assertEquals(0, ((RecyclerView) start(CategoryActivity.class, new Intent()).get().findViewById(R.id.recyclerview)).getChildCount());
    }

    /**
     * Saves a bought video with the given flags and creates its empty file in the app folder;
     * createNewFile returns false, failing the test, if the file already exists.
     */
    private static void store(int id, int category, boolean downloaded) throws Exception {
        Video v = new Video();
        v.setId(id);
        v.setCategory(category);
        v.setBought(true);
        v.setDownloaded(downloaded);
        v.setCurrentPath("video_" + id + ".mp4");
        DBManager.getInstance().addVideo(v);
        assertTrue(new File(App.getFolder(), v.getCurrentPath()).createNewFile());
    }

    @Test
    public void subcategoryOpensVideosHintsAndDeletes() throws Exception {
        // Both videos are in category 11, the first subcategory row.
        store(101, 11, true);
        store(102, 11, true);
        Intent intent = tapCell(start(CategoryActivity.class, menu(R.id.menu_man)).get(), 0);
        ActivityController<SubCategoryActivity> c = start(SubCategoryActivity.class, intent);
        SubCategoryActivity subs = c.get();
        // The hint toast shows on the first start and on three restarts; the counter kept in Prefs
        // then stops it, so the fifth showing has none.
        for (int i = 0; i < 4; i++) {
            assertEquals(subs.getString(R.string.delete_subcat_msg_hint), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            c.pause().stop().restart().resume();
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) subs.findViewById(R.id.swipe_lv);
        // Row 1 is Kicks, category 12; the position and id arguments are both 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent videos = next(subs);
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(12, videos.getIntExtra("category", -1));

        // Kicks (12) has no stored videos: nothing happens.
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Row 0, category 11, deletes both stored videos, clearing their downloaded flags and
        // removing their files.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(subs.getString(R.string.all_videos_deleted), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{101, 102}) {
            assertFalse(DBManager.getInstance().getVideoById(id).isDownloaded());
            assertFalse(new File(App.getFolder(), "video_" + id + ".mp4").exists());
        }
    }

    /**
     * idle comes first so the list has laid out its rows; the video list is the view of the
     * activity's first support fragment.
     */
    private static View row(VideoListActivity activity, int i) {
        idle();
        return ((RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(i);
    }

    @Test
    public void videoListOpensDeletesAndRefreshes() throws Exception {
        // 105 is stored as downloaded and 106 is not, both in category 2, which the second grid
        // cell opens.
        store(105, 2, true);
        store(106, 2, false);
        // A slow network: the server's answer is held until the list is stopped under the video screen.
        ServerSocket network = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept below fails after 10 s instead of blocking the test.
        network.setSoTimeout(10000);
        // The proxy port now names this socket, so the list's HTTP request lands here and waits
        // for an answer.
        System.setProperty("http.proxyPort", String.valueOf(network.getLocalPort()));
        ActivityController<VideoListActivity> c = start(VideoListActivity.class,
                tapCell(start(CategoryActivity.class, menu(R.id.menu_man)).get(), 1));
        final VideoListActivity list = c.get();
        // Row 1 is 106, the video that is not yet downloaded.
        row(list, 1).performClick();
        Intent video = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(106, video.getIntExtra("video", -1));
        // The list is stopped while its request still waits for the answer.
        c.pause().stop();
        Socket call = network.accept();
        BufferedReader request = new BufferedReader(new InputStreamReader(call.getInputStream()));
        // Through a proxy the request line carries the full URL, so the URL is the second word.
        String url = request.readLine().split(" ")[1];
        // Headers are read up to the blank line that ends them.
        while (!request.readLine().isEmpty()) {
        }
        // The proxy port is set back to the server's port, so the relayed fetch reaches
        // StubServer.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // With HTTP/1.0 and no length header, the body ends when the socket closes.
        call.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
        call.getOutputStream().write(new URL(url).openStream().readAllBytes());
        call.close();
        network.close();
        // The stopped list still stores the answer: seven videos for category 2.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBManager.getInstance().getVideoByCategory(2).size() == 7;
            }
        });

        // Back from the video screen, downloaded there: the merged list of two pages shows it.
        c.restart().resume();
        // Acts as the video screen marking 106 downloaded before it returns OK.
        DBManager.getInstance().updateVideoDownloaded(106, true);
        // After the result, row 1 shows a delete button, so the list has reread 106 as downloaded.
        shadowOf(list).receiveResult(video, Activity.RESULT_OK, null);
        assertEquals("Hip throw", ((TextView) row(list, 0).findViewById(R.id.video_title)).getText().toString());
        assertNotNull(row(list, 1).findViewById(R.id.delete_video));

        File file = new File(App.getFolder(), "video_105.mp4");
        // Cancel comes first and leaves the file; confirm then deletes it.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            row(list, 0).findViewById(R.id.delete_video).performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, file.exists());
        }
        // After the deletion row 0 loses its delete button and its database flag is cleared.
        assertNull(row(list, 0).findViewById(R.id.delete_video));
        assertFalse(DBManager.getInstance().getVideoById(105).isDownloaded());
    }

    @Test
    public void emptyServerAnswerShowsNoVideoDialog() throws Exception {
        // 99 is a category for which the server returns no videos.
        final VideoListActivity list = start(VideoListActivity.class, new Intent().putExtra("category", 99)).get();
        // The request runs off the main thread, so the test polls until the no_video dialog
        // fragment is added.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getFragmentManager().findFragmentByTag("no_video") != null;
            }
        });
    }
}
