package ua.lansaro.selfdefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;
import ua.lansaro.selfdefense.activity.VideoActivity;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.receivers.VideoLoadedReceiver;
import ua.lansaro.selfdefense.util.IabHelper;

/** The video screen plays, downloads and buys. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoScreenTest.ShownSurface.class)
public class VideoScreenTest {

    /** A shown surface view has a valid surface; Robolectric's gives none. */
    @Implements(SurfaceView.class)
    public static class ShownSurface extends ShadowSurfaceView {
        /**
         * Each call builds a new holder whose Surface wraps a fresh SurfaceTexture, so the
         * screen's player code gets a surface it can use.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return new FakeSurfaceHolder() {
                public Surface getSurface() {
                    return new Surface(new SurfaceTexture(0));
                }
            };
        }
    }

    private StubServer server;
    /**
     * Every test must set this, through open or directly, because tearDown dereferences it.
     */
    private ActivityController<VideoActivity> controller;
    private VideoActivity a;
    /** On a phone, an exception on any thread of the app ends the app. */
    private static volatile Throwable crash;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        TestSupport.resetDatabase();
        // The field is static, so it is cleared here or an earlier test's crash would fail this
        // one.
        crash = null;
        // A thread that throws would otherwise just die while the test passes; recording the
        // exception lets tearDown fail it. Only the latest is kept.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crash = e;
            }
        });
    }

    @After
    public void tearDown() {
        // These switches are static and outlive the test; 11 is the SKU the purchase test marks
        // paid.
        IabHelper.setSetupSucceeds(true);
        IabHelper.setPaid("11", false);
        // A screen that finishes in onCreate goes straight to onDestroy.
        if (!controller.get().isFinishing()) {
            controller.pause().stop();
        }
        controller.destroy();
        server.stop();
        // Checked last, so the server is stopped and the screen destroyed even when a thread
        // crashed.
        assertNull(crash);
    }

    @Test
    public void screenWithoutVideoCloses() {
        // The intent carries no video id, so the screen is expected to finish.
        controller = Robolectric.buildActivity(VideoActivity.class).create();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Stores video 101 in category 11 with the given flags, then builds but does not create its
     * screen. The URLs are paths StubServer serves from its stubs folder; path is the file name
     * the tests expect under App.getFolder().
     */
    private void open(boolean bought, boolean downloaded) {
        Video v = new Video();
        v.setId(101);
        v.setCategory(11);
        v.setName("Straight punch");
        v.setDescription("Jab and cross");
        v.setVideoUrl("/media/kick.mp4");
        v.setPath("video_101.mp4");
        v.setPreview("/media/kick.png");
        v.setBought(bought);
        v.setDownloaded(downloaded);
        DBManager.getInstance().addVideo(v);
        controller = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("video", 101));
        a = controller.get();
    }

    private void tap() {
        // Clicks the last child of the preview container, the one drawn on top, then runs the work
        // the click posted.
        ViewGroup box = (ViewGroup) a.findViewById(R.id.preview_container);
        box.getChildAt(box.getChildCount() - 1).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toast(int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private Video stored() {
        return DBManager.getInstance().getVideoById(101);
    }

    private ShadowDownloadManager downloads() {
        // The shadow only records enqueued requests; tests read and change their status and sizes
        // through it.
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadedVideoShowsAndPlays() throws Exception {
        // Gives ShadowMediaPlayer media info for the downloaded file's Uri: 3000 ms long, no
        // preparation delay. Without it the shadow has no data for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(App.getFolder(),
                "video_101.mp4"))), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
                player[0] = p;
            }
        });
        // Drops any cached copy of the preview so the screen must fetch it, which the wait below
        // sees in the server's request log.
        Picasso.with(RuntimeEnvironment.getApplication()).invalidate("http://media-host.example/media/kick.png");
        open(true, true);
        controller.setup();
        assertEquals("Straight punch", ((TextView) a.findViewById(R.id.video_title)).getText().toString());
        assertEquals("Jab and cross", ((TextView) a.findViewById(R.id.video_description)).getText().toString());
        // Picasso loads off the main thread, so the test polls instead of asserting at once.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests().contains("GET /media/kick.png");
            }
        });
        View preview = a.findViewById(R.id.preview_image);
        SeekBar seekBar = (SeekBar) a.findViewById(R.id.seekBar);
        tap();
        assertTrue(player[0].isPlaying());
        assertEquals(View.GONE, preview.getVisibility());
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        // A seek bar's default key step is a twentieth of its max, so with a max of 3000 one press
        // moves 150.
        assertTrue(player[0].getCurrentPosition() >= 150);
        a.findViewById(R.id.surfView).performClick();
        assertFalse(player[0].isPlaying());
        tap();
        // Three seconds of looper time is the whole duration, more than remains after the seek, so
        // playback runs to its end and the preview comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, seekBar.getVisibility());
    }

    private void yes() {
        tap();
        assertNotNull(a.getFragmentManager().findFragmentByTag("download_dialog"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void boughtVideoDownloads() throws Exception {
        // 100 total, free and available blocks: room enough, unlike the zero free blocks of the
        // next test.
        ShadowStatFs.registerStats(App.getFolder(), 100, 100, 100);
        open(true, false);
        controller.setup();
        yes();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloads().getRequestCount() == 1;
            }
        });
        // The id DownloadManager returned is saved in the video's row; it finds the shadow request
        // and keys the completion broadcast.
        long id = stored().getVideoDownloaderId();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals("http://media-host.example/media/kick.mp4", request.getUri().toString());
        assertEquals(Uri.fromFile(new File(App.getFolder(), "video_101.mp4")), request.getDestination());
        assertEquals(1, DBManager.getInstance().getAllDownloads().size());
        ComponentName receiver = new ComponentName(a, VideoLoadedReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, a.getPackageManager().getComponentEnabledSetting(receiver));
        final ProgressBar progress = (ProgressBar) a.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // 25,000,000 of 50,000,000 bytes is half, so the bar should reach 50; it updates on its
        // own schedule, hence the polling.
        request.setTotalSize(50000000);
        request.setBytesSoFar(25000000);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progress.getProgress() == 50;
            }
        });
        tap();
        toast(R.string.video_downloading_atthemoment);

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Does DownloadManager's part: marks the request successful and sends the completion
        // broadcast with its id, delivered by idling the main looper.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertTrue(stored().isDownloaded());
        assertFalse(stored().isDownloading());
        assertEquals("video_101.mp4", stored().getCurrentPath());
        assertTrue(DBManager.getInstance().getAllDownloads().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, a.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(View.GONE, progress.getVisibility());
        // java.util.Timer names its threads Timer-N by default, so this waits until every timer
        // thread has ended once the download finished.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("Timer-")) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void downloadWaitsForNetworkAndSpace() throws Exception {
        // No free or available blocks, so the space check must refuse the download.
        ShadowStatFs.registerStats(App.getFolder(), 100, 0, 0);
        open(true, false);
        controller.setup();
        ConnectivityManager manager = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // With no active network the screen must answer yes with the no-network dialog.
        network.setActiveNetworkInfo(null);
        yes();
        assertEquals(a.getString(R.string.no_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        network.setActiveNetworkInfo(on);
        // The server is down: the size request fails as it would with no network.
        int port = server.port();
        server.stop();
        // server.stop cleared the proxy settings, so they are set again to the now closed port and
        // connections are refused.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        yes();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getString(R.string.no_network).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            }
        });
        server = StubServer.start();
        // The size request now succeeds but there is no free space: a fragment tagged k appears
        // and nothing is enqueued.
        yes();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.getFragmentManager().findFragmentByTag("k") != null;
            }
        });
        assertEquals(0, downloads().getRequestCount());
        // Space freed, a second try on the same screen checks the size again and downloads.
        ShadowStatFs.registerStats(App.getFolder(), 100, 100, 100);
        yes();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return downloads().getRequestCount() == 1;
            }
        });
        // The user cancels the download: the progress has nothing more to show.
        ((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).remove(stored().getVideoDownloaderId());
        Thread.sleep(100);
    }

    @Test
    public void unboughtVideoWaitsForShopAndIsBoughtOnlyWhenPaid() {
        open(false, false);
        // IabHelper posts its set-up to the main looper, and these calls leave it queued, so the
        // first tap comes before set-up has finished.
        controller.create().start().resume();
        tap();
        toast(R.string.shop_init_in_progress);
        buy();
        toast(R.string.purchase_error);
        assertFalse(stored().isBought());
        IabHelper.setPaid("11", true);
        buy();
        // Once paid, the purchase marks the row bought and enqueues the download with no yes
        // dialog.
        assertTrue(stored().isBought());
        assertEquals(1, downloads().getRequestCount());
    }

    private void buy() {
        tap();
        Dialog dialog = ((DialogFragment) a.getFragmentManager().findFragmentByTag("buy_dialog")).getDialog();
        TextView price = (TextView) dialog.findViewById(R.id.video_cost);
        // IabHelper's queryInventory gives every asked SKU STAND_IN_PRICE.
        assertTrue(price.getText().toString().endsWith(" " + IabHelper.STAND_IN_PRICE));
        dialog.findViewById(R.id.buy_dialog_button_buy).performClick();
        idle();
    }

    @Test
    public void failedShopSetUpToasts() {
        // tearDown restores success for the following tests.
        IabHelper.setSetupSucceeds(false);
        open(false, false);
        controller.setup();
        tap();
        toast(R.string.sho_init_failed);
    }
}
