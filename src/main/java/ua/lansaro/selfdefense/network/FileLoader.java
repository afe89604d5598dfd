/*
 * Queues a video download with the system DownloadManager into the app's external files folder and
 * returns its id.
 */
package ua.lansaro.selfdefense.network;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.model.Video;

/**
 * Hands a video's file to the system DownloadManager.
 */
public class FileLoader {

    private static final String MEDIA_HOST = "http://media-host.example";

    /**
     * Returns the DownloadManager id of the download, which VideoLoadedReceiver is told of when it
     * ends.
     */
    public long downloadVideo(Video video, Context context) {
        // The source is MEDIA_HOST with the video's URL appended as it stands, with no separator
        // added.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(MEDIA_HOST + video.getVideoUrl()));
        request.setTitle(video.getName());
        // Saved under getPath in App.getFolder, the name ApiClient also copies into currentPath
        // for later deletion.
        request.setDestinationUri(Uri.fromFile(new File(App.getFolder(), video.getPath())));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
