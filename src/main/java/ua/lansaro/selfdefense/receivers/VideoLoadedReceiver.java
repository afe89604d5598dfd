/*
 * Marks the videos of a finished DownloadManager download as downloaded or failed, and tells the
 * rest of the app. onReceive finds the rows by download id and reads the status and local file
 * from DownloadManager. It then saves each video, drops its pending-download record and posts a
 * VideoDownloadedEvent on the app bus. enableReceiver must run before a download is queued, and
 * onReceive turns the receiver off again once the download table is empty.
 */
package ua.lansaro.selfdefense.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.events.VideoDownloadedEvent;
import ua.lansaro.selfdefense.model.Video;

/**
 * Hears the end of a video download. It is off in the manifest, turned on while downloads are
 * pending and off again when none is left.
 */
public class VideoLoadedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is -1 when the extra is missing; the lookup below then finds no video and
        // the method returns.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // init comes before getInstance so that a broadcast arriving with no screen open still has
        // a manager.
        DBManager.init(context);
        DBManager dbManager = DBManager.getInstance();
        List<Video> videos = dbManager.getVideoByVideoDownloadId(downloadId);
        // A download that belongs to none of these videos is ignored, and the receiver stays
        // enabled because the pending check at the end is skipped.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        boolean success = false;
        String fileName = null;
        // moveToFirst is false when DownloadManager no longer knows the id; success then stays
        // false and fileName stays null.
        if (cursor.moveToFirst()) {
            success = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Only the last segment is kept, so a local URI ending in /video_101.mp4 stores
            // "video_101.mp4", a name inside the app's video folder.
            fileName = localUri == null ? null : Uri.parse(localUri).getLastPathSegment();
        }
        cursor.close();
        for (Video video : videos) {
            video.setDownloading(false);
            video.setDownloaded(success);
            // A failed download keeps the video's earlier path.
            if (success) {
                video.setCurrentPath(fileName);
            }
            dbManager.addVideo(video);
            // The pending record is keyed by video id, not by download id.
            dbManager.deleteDownload(video.getId());
            App.getBus().post(new VideoDownloadedEvent(video.getId(), success));
        }
        List<?> pending = dbManager.getAllDownloads();
        // A null list leaves the receiver on.
        if (pending != null && pending.isEmpty()) {
            setEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }
    }

    /**
     * Must run before a download is queued, or its completion broadcast finds the receiver off.
     */
    public static void enableReceiver(Context context) {
        setEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private static void setEnabled(Context context, int state) {
        // DONT_KILL_APP keeps the running process alive when the setting changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, VideoLoadedReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }
}
