/*
 * Reads and writes boolean settings in a private SharedPreferences file named after the app's
 * package; each getInstance call wraps that same file in a new object.
 */
package app.fendetia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class NaraePreference {

    private final SharedPreferences preferences;

    private NaraePreference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static NaraePreference getInstance(Context context) {
        return new NaraePreference(context.getApplicationContext());
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        // apply saves to disk in the background, but the new value can be read back at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
