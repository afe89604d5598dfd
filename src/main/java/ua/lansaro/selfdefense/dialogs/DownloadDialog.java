/*
 * Asks the user to confirm a video download; only the positive button acts, and No just closes the
 * dialog.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.events.StartVideoDownloading;

/**
 * Asks whether to download the video; Yes posts StartVideoDownloading.
 */
public class DownloadDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.download_video_msg)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event carries no data, so the subscriber must already know which
                        // video was asked about; a click handler runs on the main thread, as the
                        // bus expects.
                        App.getBus().post(new StartVideoDownloading());
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
