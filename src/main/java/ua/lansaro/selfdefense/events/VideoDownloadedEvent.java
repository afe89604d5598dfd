/*
 * Immutable message with the downloaded video's id and whether its download succeeded, both fixed
 * at construction.
 */
package ua.lansaro.selfdefense.events;

/**
 * Posted when the download of a video has ended, successfully or not.
 */
public class VideoDownloadedEvent {

    private int mId;
    private boolean mSuccess;

    public VideoDownloadedEvent(int id, boolean success) {
        mId = id;
        mSuccess = success;
    }

    public int getId() {
        return mId;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
