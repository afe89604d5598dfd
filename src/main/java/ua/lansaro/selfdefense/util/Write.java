/*
 * Thin wrappers over Toast with the short duration and over Log at debug level.
 */
package ua.lansaro.selfdefense.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short messages: toasts for the user, log lines for the developer.
 */
public class Write {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void log(Class<?> cls, String message) {
        // The tag is the class's simple name; String.valueOf turns a null message into the text
        // "null".
        Log.d(cls.getSimpleName(), String.valueOf(message));
    }
}
