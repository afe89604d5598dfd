/*
 * Gives every screen toast helpers; the resource form looks up the text, and both go through
 * Write.toast.
 */
package ua.lansaro.selfdefense.activity.abstract_activity;

import android.support.v4.app.FragmentActivity;

import ua.lansaro.selfdefense.util.Write;

/**
 * Base of the app's screens: a support FragmentActivity under the framework action bar.
 */
public abstract class AbstractActivity extends FragmentActivity {

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Write.toast(this, message);
    }
}
