/*
 * Bus message wrapping the tapped video, which can only be read back through getVideo.
 */
package ua.lansaro.selfdefense.events;

import ua.lansaro.selfdefense.model.Video;

public class VideoClickEvent {

    private Video mVideo;

    public VideoClickEvent(Video video) {
        mVideo = video;
    }

    public Video getVideo() {
        return mVideo;
    }
}
