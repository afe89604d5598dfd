/*
 * Reads and writes two keys in one private SharedPreferences file opened by name on every call, so
 * no instance is kept. The language key's presence marks the first-start choice as made, and the
 * counter is raised by one per call. Writes use apply, which updates memory at once and the disk
 * later.
 */
package ua.lansaro.selfdefense.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the chosen language and how often the subcategory list has shown its hint.
 */
public class Prefs {

    private static final String PREFS_NAME = "selfdefense";
    private static final String LANGUAGE = "language";
    private static final String CATEGORY_OPEN_TIMES = "category_open_times";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once a language has been chosen.
     */
    public static boolean isSetted(Context context) {
        // An unset key returns the null default, so this stays false until a language has been
        // stored.
        return getLanguage(context) != null;
    }

    public static String getLanguage(Context context) {
        return get(context).getString(LANGUAGE, null);
    }

    /**
     * Stored with apply, so a getLanguage call right after sees the value at once while the disk
     * write finishes later.
     */
    public static void setLanguage(Context context, String language) {
        get(context).edit().putString(LANGUAGE, language).apply();
    }

    /**
     * Gives 0 before the first count; setCategoryOpenTimes reads this value and stores it plus
     * one, so 3 becomes 4.
     */
    public static int getCategoryOpenTimes(Context context) {
        return get(context).getInt(CATEGORY_OPEN_TIMES, 0);
    }

    /**
     * Counts one more opening.
     */
    public static void setCategoryOpenTimes(Context context) {
        get(context).edit().putInt(CATEGORY_OPEN_TIMES, getCategoryOpenTimes(context) + 1).apply();
    }
}
