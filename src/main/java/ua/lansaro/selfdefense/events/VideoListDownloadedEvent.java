/*
 * Bus message holding a downloaded list of videos; getVideos returns the same list that was passed
 * in.
 */
package ua.lansaro.selfdefense.events;

import java.util.List;

import ua.lansaro.selfdefense.model.Video;

public class VideoListDownloadedEvent {

    private List<Video> mVideos;

    public VideoListDownloadedEvent(List<Video> videos) {
        mVideos = videos;
    }

    public List<Video> getVideos() {
        return mVideos;
    }
}
