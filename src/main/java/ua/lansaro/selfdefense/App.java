/*
 * Keeps one Otto event bus for the whole process and a static reference to the application, which
 * getFolder needs to find the external files directory.
 */
package ua.lansaro.selfdefense;

import android.app.Application;

import com.squareup.otto.Bus;

import java.io.File;

/**
 * Holds the event bus shared by the screens and the folder downloaded videos are kept in.
 */
public class App extends Application {

    private static final Bus sBus = new Bus();
    private static App sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static Bus getBus() {
        return sBus;
    }

    public static File getFolder() {
        // Works only once onCreate has set sInstance; Android returns null here when shared
        // storage is unavailable.
        return sInstance.getExternalFilesDir(null);
    }
}
