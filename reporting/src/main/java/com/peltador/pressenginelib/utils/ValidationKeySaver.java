package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps the validation key handed out by the registration page in the default shared
 * preferences, so it is sent with every feed request, also after the app is restarted.
 */
public class ValidationKeySaver {

    private static final String VALIDATION_KEY_PREFERENCE = "user_validation_key";

    /**
     * Returns the saved key, or null when none has been saved.
     */
    public static String getUserValidationKey(Context ctx) {
        // This must be the same default preferences file the save below uses, or a saved key is
        // never found.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getString(VALIDATION_KEY_PREFERENCE, null);
    }

    public static void saveValidationKey(String key, Context ctx) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString(VALIDATION_KEY_PREFERENCE, key);
        // commit, unlike apply, stores the key before it returns, so a read right after saving
        // sees it.
        editor.commit();
    }
}
