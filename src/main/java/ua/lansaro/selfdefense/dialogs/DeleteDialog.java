/*
 * Asks the user to confirm deleting either a video or a subcategory, chosen by the integer stored
 * under DIALOG_MESSAGE_TAG. onCreateDialog copies the arguments set by DialogFactory into fields,
 * and onClick later uses those fields to post the matching delete event on the app bus. The dialog
 * itself removes nothing.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.events.DeleteSubcategoryEvent;
import ua.lansaro.selfdefense.events.DeleteVideoEvent;
import ua.lansaro.selfdefense.model.SubCategory;
import ua.lansaro.selfdefense.model.Video;

public class DeleteDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final int DELETE_VIDEO = 2;
    public static final int DELETE_SUBCATEGORY = 1;
    public static final String DIALOG_MESSAGE_TAG = "dialog_message";
    public static final String CATEGORY_TAG = "category";
    public static final String VIDEO_TAG = "video";

    private SubCategory mSubCategory;
    private Video mVideo;
    private int msgTag;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.yes, this);
        builder.setNegativeButton(R.string.no, this);
        Bundle bundle = getArguments();
        // These fields are filled here, which runs before any button can be tapped, so onClick can
        // read them without going back to the arguments.
        mSubCategory = (SubCategory) bundle.getSerializable(CATEGORY_TAG);
        mVideo = (Video) bundle.getSerializable(VIDEO_TAG);
        msgTag = bundle.getInt(DIALOG_MESSAGE_TAG);

        // Only the subcategory message names the item. A tag other than 1 or 2 leaves the dialog
        // with its two buttons but no message.
        if (msgTag == DELETE_SUBCATEGORY) {
            builder.setMessage(getResources().getString(R.string.delete_subcat_msg) + " '" + mSubCategory.getTitle() + "' ?");
        } else if (msgTag == DELETE_VIDEO) {
            builder.setMessage(R.string.delete_video_msg);
        }
        return builder.create();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both buttons share this listener, so which tells them apart. AlertDialog closes itself
        // after either button, so the positive branch needs no dismiss call.
        if (which == Dialog.BUTTON_NEGATIVE) {
            dialog.dismiss();

        } else if (which == Dialog.BUTTON_POSITIVE) {
            if (msgTag == DeleteDialog.DELETE_VIDEO){
                App.getBus().post(new DeleteVideoEvent(mVideo));
            } else if (msgTag == DeleteDialog.DELETE_SUBCATEGORY){
                App.getBus().post(new DeleteSubcategoryEvent(mSubCategory));
            }
        }
    }
}
