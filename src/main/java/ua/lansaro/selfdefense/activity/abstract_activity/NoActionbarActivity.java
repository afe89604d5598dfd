/*
 * Removes the title bar for every subclass by requesting FEATURE_NO_TITLE in onCreate.
 */
package ua.lansaro.selfdefense.activity.abstract_activity;

import android.os.Bundle;
import android.view.Window;

/**
 * A screen without the action bar.
 */
public abstract class NoActionbarActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
