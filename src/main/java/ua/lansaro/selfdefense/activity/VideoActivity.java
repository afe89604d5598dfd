/*
 * Shows one video picked by the "video" intent extra and takes the user through buying,
 * downloading and playing it. A tap on the overlay icon or the video surface drives everything
 * from onClick. An unbought video opens the in-app billing flow, a bought but missing video starts
 * a free-space check and a DownloadManager download, and a downloaded video plays with MediaPlayer
 * on a SurfaceView. Bus events reach the @Subscribe methods only between onStart and onStop. Each
 * orientation change recomputes the layout so the surface keeps a fixed width-to-height ratio.
 */
package ua.lansaro.selfdefense.activity;

import android.app.ActionBar;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.AbstractActivity;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.dialogs.DialogFactory;
import ua.lansaro.selfdefense.events.BuyVideoEvent;
import ua.lansaro.selfdefense.events.StartVideoDownloading;
import ua.lansaro.selfdefense.events.VideoDownloadedEvent;
import ua.lansaro.selfdefense.model.PendingDownload;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.network.FileLoader;
import ua.lansaro.selfdefense.receivers.VideoLoadedReceiver;
import ua.lansaro.selfdefense.util.Base64PublicKeyConstruct;
import ua.lansaro.selfdefense.util.FileUtils;
import ua.lansaro.selfdefense.util.IabException;
import ua.lansaro.selfdefense.util.IabHelper;
import ua.lansaro.selfdefense.util.IabResult;
import ua.lansaro.selfdefense.util.Inventory;
import ua.lansaro.selfdefense.util.NetworkUtil;
import ua.lansaro.selfdefense.util.ProgressDialogManager;
import ua.lansaro.selfdefense.util.Purchase;
import ua.lansaro.selfdefense.util.SkuDetails;
import ua.lansaro.selfdefense.util.Write;

public class VideoActivity extends AbstractActivity implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Passed to launchPurchaseFlow. onActivityResult lets the billing helper claim results first,
     * and that is how mPurchaseFinishedListener gets called.
     */
    private static final int PURCHASE_REQUEST_CODE = 1234;
    private Video mVideo;
    private IabHelper mIabHelper;
    private boolean mIabHelperSetup;
    /**
     * Raised before billing setup starts and cleared by the setup callback. Together with
     * mIabHelperSetup it gives onClick three states: still waiting, finished but failed, or ready.
     * It is volatile, so a write from the callback is seen by the UI thread.
     */
    private volatile boolean mIabHelperWait;
    /**
     * Set when a purchase or a finished download has changed the video, so that onBackPressed
     * returns RESULT_OK to the caller.
     */
    private boolean videoUpdated;
    private TextView mVideoDescription;
    private TextView mVideoTitle;
    private ImageView mVideoPreview;
    private SurfaceView vidSurface;
    private SeekBar seekBar;
    private ImageView previewIcon;
    private SurfaceHolder vidHolder;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private ActionBar toolbar;
    /**
     * Runs the once-a-second seek bar update loop. Clearing all its callbacks stops that loop.
     */
    private Handler mHandler = new Handler();
    /**
     * Polls the download's progress. showProgress creates a new Timer on each call, and
     * hideProgress cancels the current one.
     */
    private Timer progressTimer;
    /**
     * Preview sizes for each orientation, computed once in onCreate from the display metrics at
     * that moment.
     */
    private int portW;
    private int portH;
    private int landW;
    private int landH;
    private boolean paused = true;
    /**
     * True until the player is first built, and true again after playback completes, so onClick
     * creates a new player instead of toggling pause.
     */
    private boolean firstStart = true;

    /**
     * Checks on a background thread that the video fits in free storage before downloading it.
     * doInBackground opens a connection to the media host plus the video's URL path and reads only
     * the content-length header. onPostExecute runs on the UI thread and picks one outcome: the
     * no-network dialog, the low-memory dialog, or downloadVideo.
     */
    private class MemoryChecker extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            URLConnection urlConnection = null;
            String contentLengthStr = null;
            try {
                URL url = new URL("http://media-host.example" + mVideo.getVideoUrl());
                urlConnection = url.openConnection();
                urlConnection.connect();
                contentLengthStr = urlConnection.getHeaderField("content-length");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // No length: the request failed (getHeaderField hides a failure after connect).
            return contentLengthStr == null ? null : Long.valueOf(contentLengthStr);
        }

        @Override
        protected void onPostExecute(Long contentLength) {
            super.onPostExecute(contentLength);

            if (contentLength == null) {
                DialogFactory.getNoNetworkDialog().show(getFragmentManager(), "");
            } else if(contentLength > FileUtils.getFreeMemory(getParent())) {
                DialogFactory.getLowMemoryDialog().show(getFragmentManager(), "k");
            } else {
                downloadVideo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        mIabHelper = new IabHelper(this, Base64PublicKeyConstruct.construct());
        // Set before startSetup so that a tap arriving before the asynchronous setup callback
        // shows the in-progress message, not the failure message.
        mIabHelperWait = true;
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    mIabHelperSetup = true;
                }
                Write.log(getClass(), result.getMessage());
                mIabHelperWait = false;
            }
        });
        // -1 means the extra is missing. The activity then finishes and returns before any view is
        // set up.
        int videoId = getIntent().getIntExtra("video", -1);
        if (videoId != -1) {
            DBManager.init(this);
            DBManager dbManager = DBManager.getInstance();
            mVideo = dbManager.getVideoById(videoId);
        } else {
            finish();
            return;
        }
        // Preview sizes use a 1.7 width-to-height ratio. On a 1080 by 1920 portrait screen, portW
        // is 1080, portH 635, landW 3264 and landH 1920.
        portW = (int) getDisplayWidth();
        portH = (int) (getDisplayWidth() / 1.7);
        landW = (int) (getDisplayHeight() * 1.7);
        landH = (int) getDisplayHeight();
        initViews();
        setUpViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while visible, so events posted while the activity is stopped are not
        // delivered here.
        App.getBus().register(this);
        // The downloading flag comes from the stored record, so a download started on an earlier
        // visit shows its progress bar again.
        if (mVideo.isDownloading()) {
            showProgress();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getBus().unregister(this);
        // Also cancels the polling timer, so no download polling runs while the activity is
        // stopped.
        hideProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIabHelper != null) {
            mIabHelper.dispose();
        }
        mIabHelper = null;
        // Stops the self-reposting seek bar runnable so it does not keep running after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void initViews() {
        mVideoDescription = (TextView) findViewById(R.id.video_description);
        mVideoTitle = (TextView) findViewById(R.id.video_title);
        mVideoPreview = (ImageView) findViewById(R.id.preview_image);
        RelativeLayout previewContainer = (RelativeLayout) findViewById(R.id.preview_container);
        previewIcon = new ImageView(this);
        // The centered overlay icon is play for bought videos and buy otherwise. The purchase
        // listener later switches it to play.
        if (mVideo.isBought()) {
            previewIcon.setImageResource(R.drawable.button_play);
        } else {
            previewIcon.setImageResource(R.drawable.button_buy);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        previewIcon.setLayoutParams(lp);
        previewContainer.addView(previewIcon);
        previewIcon.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        toolbar = getActionBar();
        vidSurface = (SurfaceView) findViewById(R.id.surfView);
        // Both the icon and the surface send taps to onClick, so tapping a playing video pauses
        // it.
        vidSurface.setOnClickListener(this);
        vidHolder = vidSurface.getHolder();
        vidHolder.addCallback(this);
        // Sizes the surface, preview and side frames for the starting orientation. It needs
        // toolbar, vidSurface and mVideoTitle to be assigned first, as they are above.
        adaptScreen(getResources().getConfiguration().orientation, getDisplayWidth(), getDisplayHeight());
    }

    private void setUpViews() {
        mVideoDescription.setText(mVideo.getDescription());
        mVideoTitle.setText(mVideo.getName());
        mVideoPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the preview image an exact w by h size. Picasso then fetches the preview from the
     * media host, scaled and center-cropped to fill that box without distortion.
     */
    private void setUpPreview(int w, int h) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        mVideoPreview.setLayoutParams(lp);
        mVideoPreview.invalidate();
        Picasso
                .with(this)
                .load("http://media-host.example" + mVideo.getPreview())
                .resize(w, h)
                .centerCrop()
                .into(mVideoPreview);
    }

    /**
     * From the timer's background thread, polls DownloadManager for the download id stored on
     * mVideo. It starts at once, repeats every 10 ms, and posts the percentage to the bar on the
     * UI thread.
     */
    private void showProgress() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            public void run() {
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(mVideo.getVideoDownloaderId());
                Cursor cursor = downloadManager.query(q);
                if (cursor != null && !cursor.moveToFirst()) {
                    // The download is gone, cancelled by the user: there is no progress to show.
                    cursor.close();
                } else if (cursor != null) {
                    long bytes_downloaded = cursor.getLong(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    cursor.close();
                    // The total is unknown (0 or -1) until the download has started.
                    final int dl_progress = bytes_total > 0 ? (int) (bytes_downloaded * 100 / bytes_total) : 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(dl_progress);
                        }
                    });
                }
            }
        }, 0, 10);
    }

    /**
     * Both fields may still be null if showProgress never ran, hence the checks.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Picks the action from the video's state. Bought and downloaded toggles playback, bought but
     * not downloaded offers or reports the download, and not bought goes to the shop.
     */
    @Override
    public void onClick(View v) {
        if (mVideo.isBought()) {
            if (mVideo.isDownloaded()) {
                // The first tap only builds the player. prepareAsync returns at once, and playback
                // begins later in onPrepared.
                if (firstStart) {
                    previewIcon.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                    if (vidSurface != null) vidSurface.invalidate();
                    mediaPlayer = initPlayer();
                    paused = false;
                    firstStart = false;
                } else {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            previewIcon.setVisibility(View.VISIBLE);
                            seekBar.setVisibility(View.GONE);
                            mediaPlayer.pause();
                            paused = true;
                        } else {
                            seekBar.setVisibility(View.VISIBLE);
                            // Drops any earlier update loop so that resuming never leaves two
                            // loops running.
                            mHandler.removeCallbacksAndMessages(null);
                            // Runs now on the UI thread, then reposts itself every 1000 ms to move
                            // the seek bar to the player's position in milliseconds.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null) {
                                        int currentPosition = mediaPlayer.getCurrentPosition();
                                        seekBar.setProgress(currentPosition);
                                    }
                                    mHandler.postDelayed(this, 1000);
                                }
                            });
                            mediaPlayer.start();
                            previewIcon.setVisibility(View.GONE);
                            paused = false;
                        }
                    }
                }
            } else {
                if (mVideo.isDownloading()) {
                    Write.toast(this, getResources().getString(R.string.video_downloading_atthemoment));
                } else {
                    DialogFactory.getDownloadDialog().show(getFragmentManager(), "download_dialog");
                }
            }
        } else {
            // Billing setup state: still running, finished without success, or ready.
            if (mIabHelperWait) {
                showToast(getString(R.string.shop_init_in_progress));
            } else if (!mIabHelperWait && !mIabHelperSetup) {
                showToast(getString(R.string.sho_init_failed));
            } else if (mIabHelperSetup) {
                ProgressDialogManager progressDialogManager = ProgressDialogManager.init(this);
                progressDialogManager.open();
                Inventory inventory = null;
                List<String> skuList = new ArrayList<>();
                // The product id is the video's category number as text, so one purchase covers a
                // whole category.
                skuList.add(String.valueOf(mVideo.getCategory()));
                try {
                    // Queried synchronously. A failure leaves inventory null, and it is only
                    // logged.
                    inventory = mIabHelper.queryInventory(true, skuList);
                } catch (IabException e) {
                    e.printStackTrace();
                }
                progressDialogManager.hide();
                if (inventory == null) {
                    Log.e("VideoActivity", "inventory is null");
                } else {
                    SkuDetails skuDetails = inventory.getSkuDetails(String.valueOf(mVideo.getCategory()));
                    if (skuDetails == null) {
                        Log.e("VideoActivity", "skudetails is null");
                    } else {
                        String price = skuDetails.getPrice();
                        DialogFactory.getBuyDialog(price).show(getFragmentManager(), "buy_dialog");
                    }
                }
            }
        }
    }

    /**
     * Handles the billing result. On success for this category's product, it marks every video of
     * the category as bought in the database, updates this video and its icon, and starts
     * downloading it at once.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            Write.log(getClass(), result.getMessage());
            if (result.isFailure()) {
                showToast(getString(R.string.purchase_error));
            } else if (purchase.getSku().equals(String.valueOf(mVideo.getCategory()))) {
                DBManager.init(getParent());
                DBManager dbManager = DBManager.getInstance();
                List<Video> boughtList = dbManager.getVideoByCategory(mVideo.getCategory());
                for (Video v : boughtList) {
                    v.setBought(true);
                }
                dbManager.addAll(boughtList);
                mVideo.setBought(true);
                previewIcon.setImageResource(R.drawable.button_play);
                videoUpdated = true;
                showToast(getString(R.string.pending_video_download));
                downloadVideo();
            }
        }
    };

    /**
     * Starts the store purchase for this video's category. The result comes back through
     * onActivityResult to mPurchaseFinishedListener.
     */
    @Subscribe
    public void buyVideo(BuyVideoEvent event) {
        mIabHelper.launchPurchaseFlow(VideoActivity.this, String.valueOf(mVideo.getCategory()), PURCHASE_REQUEST_CODE,
                mPurchaseFinishedListener);
    }

    /**
     * Checks the network first, then runs the asynchronous free-space check, which calls
     * downloadVideo only if the file fits.
     */
    @Subscribe
    public void startVideoDownloading(StartVideoDownloading event) {
        if (!NetworkUtil.isOn(this)) {
            DialogFactory.getNoNetworkDialog().show(getFragmentManager(), "");
        } else {
            new MemoryChecker().execute();
        }
    }

    /**
     * Records a pending download, starts it, and stores its DownloadManager id and downloading
     * flag in the database so that later visits can pick it up.
     */
    private void downloadVideo() {
        if (!NetworkUtil.isOn(this)) {
            DialogFactory.getNoNetworkDialog().show(getFragmentManager(), "");
        } else {
            DBManager.init(this);
            DBManager dbManager = DBManager.getInstance();
            List<Video> allFromCategory = dbManager.getVideoByCategory(mVideo.getCategory());
            List<PendingDownload> pendingVideo = new ArrayList<>(allFromCategory.size());
            // Only this video qualifies, and only if it is not yet downloaded, so the list holds
            // zero or one entry.
            for (Video v : allFromCategory) {
                if (!v.isDownloaded() && v.getId() == mVideo.getId()) {
                    PendingDownload pd = new PendingDownload(v.getId());
                    pendingVideo.add(pd);
                }
            }

            dbManager.addAllDownloads(pendingVideo);
            mVideo.setDownloading(true);
            VideoLoadedReceiver.enableReceiver(this);
            FileLoader fileLoader = new FileLoader();
            long videoId = fileLoader.downloadVideo(mVideo, this);
            // showProgress queries by this id, so it is stored before showProgress runs.
            mVideo.setVideoDownloaderId(videoId);
            dbManager.updateVideoDownloaderId(mVideo.getId(), videoId);
            dbManager.updateVideoDownloading(mVideo.getId(), true);
            showProgress();
        }
    }

    /**
     * Ignores events for other videos. A failed download clears the downloading flag but leaves
     * the video not downloaded, so the next tap offers the download again.
     */
    @Subscribe
    public void videoDownloaded(final VideoDownloadedEvent event) {
        if (event.getId() == mVideo.getId()) {
            mVideo.setDownloading(false);
            mVideo.setDownloaded(event.isSuccess());
            hideProgress();
            videoUpdated = true;
        }
    }

    private int getResourceId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * A changed video returns RESULT_OK so the caller can react. In both branches the player is
     * paused afterwards.
     */
    @Override
    public void onBackPressed() {
        if (videoUpdated) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * The billing helper consumes the purchase flow's result. Anything it does not handle goes to
     * the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * If the player already exists when the surface becomes valid, playback starts here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        if (surface != null && surface.isValid()) {
            if (mediaPlayer != null) {
                startPlayer(holder);
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Attaches the player to the surface, starts it, hides the still preview and starts the seek
     * bar update loop, replacing any loop already running.
     */
    private void startPlayer(SurfaceHolder holder) {
        seekBar.setVisibility(View.VISIBLE);
        mVideoPreview.setVisibility(View.GONE);
        mediaPlayer.setDisplay(holder);
        mediaPlayer.start();
        mHandler.removeCallbacksAndMessages(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                }
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Creates a player for the downloaded file under App.getFolder(), prepared asynchronously so
     * that onPrepared starts it later. Returns null if the file cannot be set as the source.
     */
    private MediaPlayer initPlayer() {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.reset();
            player.setOnPreparedListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnCompletionListener(this);
            player.setDataSource(this, Uri.fromFile(new File(App.getFolder(),
                    mVideo.getPath())));
            player.prepareAsync();
            paused = false;
            return player;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A player that could not be given the file is of no use.
        player.release();
        return null;
    }


    /**
     * Starts playback only when the surface is usable, and sets the seek bar range to the duration
     * in milliseconds, matching the positions the update loop writes.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        if (vidSurface.getHolder().getSurface().isValid()) {
            startPlayer(vidSurface.getHolder());
            seekBar.setMax(mediaPlayer.getDuration());
        }
    }

    /**
     * Handles orientation changes in place: hides the progress bar and recomputes the layout for
     * the new display size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideProgress();
        adaptScreen(newConfig.orientation, getDisplayWidth(), getDisplayHeight());
    }

    /**
     * Landscape hides the action bar and title and fits the surface to the full height, with width
     * equal to h times the ratio: a height of 1080 gives a width of 1836. Portrait keeps the full
     * width and derives the height: 1080 wide gives 635 high.
     */
    private void adaptScreen(int orientation, float w, float h) {
        // This width holds in portrait only; landscape overwrites it below.
        vidSurface.getLayoutParams().width = (int) w;
        final double SIDE_RATIO = 1.7;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.hide();
            mVideoTitle.setVisibility(View.GONE);
            vidSurface.getLayoutParams().height = (int) h;
            vidSurface.getLayoutParams().width = (int) (h * SIDE_RATIO);
            setUpPreview(landW, landH);
        } else {
            toolbar.show();
            mVideoTitle.setVisibility(View.VISIBLE);
            vidSurface.getLayoutParams().height = (int) (w / SIDE_RATIO);
            setUpPreview(portW, portH);
        }
        changeFrame();
    }

    /**
     * Sizes the two frames beside the surface to its height, and each to half the unused width
     * plus 6 times the display density. A 1920-pixel display with an 1836-pixel surface at density
     * 3 gives 42 + 18 = 60 pixels each.
     */
    private void changeFrame() {
        final LinearLayout[] frame = {(LinearLayout) findViewById(R.id.frame_left),
                (LinearLayout) findViewById(R.id.frame_right)};
        for (LinearLayout f : frame) {
            // Reads the surface size just set by adaptScreen, so it must run after that sizing.
            f.getLayoutParams().height = vidSurface.getLayoutParams().height;
            f.getLayoutParams().width = (int) (getDisplayWidth() - vidSurface.getLayoutParams().width) / 2 +
                    (int) (6 * getResources().getDisplayMetrics().density);
        }
    }

    private float getDisplayWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private float getDisplayHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Releases the player at the end and resets firstStart, so the next tap builds a fresh player
     * from the file. The icon, still preview and a reset, hidden seek bar return to their idle
     * state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        vidSurface.invalidate();
        previewIcon.setVisibility(View.VISIBLE);
        firstStart = true;
        seekBar.setProgress(0);
        seekBar.setVisibility(View.GONE);
        mVideoPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null && fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
