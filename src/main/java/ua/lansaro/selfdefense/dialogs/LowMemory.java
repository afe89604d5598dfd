/*
 * Shows a fixed low-memory message with an OK button that only closes it; no arguments are read.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import ua.lansaro.selfdefense.R;

/**
 * Says that the video does not fit in the free space.
 */
public class LowMemory extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.low_memory)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
