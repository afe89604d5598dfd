/*
 * Bus message that DeleteDialog posts once deleting this video is confirmed.
 */
package ua.lansaro.selfdefense.events;

import ua.lansaro.selfdefense.model.Video;

public class DeleteVideoEvent {

    public Video video;

    public DeleteVideoEvent(Video video) {
        this.video = video;
    }
}
