/*
 * Shows one of two fixed messages with an OK button, chosen by an int argument.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ua.lansaro.selfdefense.R;

/**
 * A message with an OK button: "dialog_message" 1 says there is no network, 2 that there are no
 * videos.
 */
public class SimpleDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any value other than 1, including a missing one read as 0, shows the no-video text;
        // arguments must have been set.
        int message = getArguments().getInt(DeleteDialog.DIALOG_MESSAGE_TAG) == 1 ? R.string.no_network : R.string.no_video;
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
