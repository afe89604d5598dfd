/*
 * Shows one category's videos in pages, first what the database holds, then the server's list once
 * it arrives, with each video's stored state carried over, saved and shown again. A row tap opens
 * the video screen for a result, and a delete request removes the file and marks the video not
 * downloaded. The bus stays registered from onCreate to onDestroy, so answers and taps reach this
 * screen even while it is stopped.
 */
package ua.lansaro.selfdefense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.AbstractActivity;
import ua.lansaro.selfdefense.adapter.VideoFragmentPagerAdapter;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.dialogs.DialogFactory;
import ua.lansaro.selfdefense.events.DeleteVideoEvent;
import ua.lansaro.selfdefense.events.ShowDeleteDialogEvent;
import ua.lansaro.selfdefense.events.VideoClickEvent;
import ua.lansaro.selfdefense.events.VideoListDownloadedEvent;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.network.ApiClient;
import ua.lansaro.selfdefense.util.Prefs;

/**
 * The videos of one category, in pages: the stored ones first, then the server's list merged with
 * their stored state.
 */
public class VideoListActivity extends AbstractActivity {

    /**
     * Passed to the pager adapter as the number of videos on one page.
     */
    private static final int ONE_PAGE_ITEMS = 6;
    private static final int VIDEO_REQUEST_CODE = 1;

    private ViewPager mPager;
    private VideoFragmentPagerAdapter mPagerAdapter;
    private DBManager mDbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Without a category extra the value is -1, which is then used as is for both the database
        // query and the request.
        int category = getIntent().getIntExtra("category", -1);
        // init must come before getInstance on the next line.
        DBManager.init(this);
        mDbManager = DBManager.getInstance();
        mPager = (ViewPager) findViewById(R.id.pager);
        // Stored videos appear at once, before the server call below is made.
        showVideos(mDbManager.getVideoByCategory(category));
        App.getBus().register(this);
        ApiClient.getVideos(Prefs.getLanguage(this), category);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getBus().unregister(this);
    }

    @Subscribe
    public void onVideoListDownloaded(VideoListDownloadedEvent event) {
        List<Video> videos = event.getVideos();
        // An empty answer only shows the no-video dialog; the stored list already on screen stays.
        if (videos.isEmpty()) {
            DialogFactory.getNoVideoDialog().show(getFragmentManager(), "no_video");
            return;
        }
        for (Video video : videos) {
            // A video that is already stored takes over its stored state through
            // updateFromExisting, so the new list does not lose what the database held.
            Video stored = mDbManager.getVideoById(video.getId());
            if (stored != null) {
                video.updateFromExisting(stored);
            }
        }
        // Saved before it is shown, so pages that reload from the database see the same values.
        mDbManager.addAll(videos);
        showVideos(videos);
    }

    private void showVideos(List<Video> videos) {
        // The pages of an earlier list are dropped, or the pager would show them again. The answer
        // may come while the list is stopped under the video screen; it shows when the user is back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment page : fragmentManager.getFragments()) {
            transaction.remove(page);
        }
        // Commits synchronously so the old pages are gone before the new adapter is set below.
        transaction.commitNowAllowingStateLoss();
        mPagerAdapter = new VideoFragmentPagerAdapter(fragmentManager, videos, ONE_PAGE_ITEMS);
        mPager.setAdapter(mPagerAdapter);
    }

    @Subscribe
    public void onVideoClick(VideoClickEvent event) {
        Intent intent = new Intent(this, VideoActivity.class);
        // Only the video's id goes into the intent, under "video".
        intent.putExtra("video", event.getVideo().getId());
        startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    @Subscribe
    public void showDeleteDialog(ShowDeleteDialogEvent event) {
        DialogFactory.getDeleteVideoDialog(event.mVideo).show(getFragmentManager(), "delete_dialog");
    }

    @Subscribe
    public void onDeleteVideo(DeleteVideoEvent event) {
        Video video = event.video;
        // The file is found by the name it was downloaded under in the app folder; the database is
        // marked not downloaded whether or not the file existed.
        new File(App.getFolder(), video.getCurrentPath()).delete();
        mDbManager.updateVideoDownloaded(video.getId(), false);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the video screen refreshes the pages.
        if (requestCode == VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }
}
