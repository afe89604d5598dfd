/*
 * Wraps one ProgressDialog built for a context with the app's please-wait text. Callers create it
 * with init and then pair open with hide on the same manager.
 */
package ua.lansaro.selfdefense.util;

import android.app.ProgressDialog;
import android.content.Context;

import ua.lansaro.selfdefense.R;

/**
 * A "please wait" dialog that can be opened and hidden again.
 */
public class ProgressDialogManager {

    /**
     * Built once per manager and reused by open and hide.
     */
    private ProgressDialog mDialog;

    private ProgressDialogManager(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(context.getString(R.string.please_wait));
        // Back presses and outside taps cannot dismiss it, so only hide closes it.
        mDialog.setCancelable(false);
    }

    /**
     * Each call builds a new dialog, so the context must be one a dialog can attach to, such as an
     * activity.
     */
    public static ProgressDialogManager init(Context context) {
        return new ProgressDialogManager(context);
    }

    public void open() {
        mDialog.show();
    }

    public void hide() {
        mDialog.dismiss();
    }
}
