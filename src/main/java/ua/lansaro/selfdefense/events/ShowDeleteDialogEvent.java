/*
 * Bus message naming either a video or a subcategory to delete. Each constructor sets one field
 * and leaves the other null.
 */
package ua.lansaro.selfdefense.events;

import ua.lansaro.selfdefense.model.SubCategory;
import ua.lansaro.selfdefense.model.Video;

public class ShowDeleteDialogEvent {

    public Video mVideo;
    public SubCategory mSubCategory;

    public ShowDeleteDialogEvent(Video mVideo) {
        this.mVideo = mVideo;
    }

    public ShowDeleteDialogEvent(SubCategory mSubCategory) {
        this.mSubCategory = mSubCategory;
    }
}
