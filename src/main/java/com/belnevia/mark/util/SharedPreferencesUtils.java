/*
 * Keeps the mark module's username, password and score in the private "mark_config" preferences
 * file. Each method opens that file on first use and caches it in a static field shared by all
 * calls. Writes use commit, so each one finishes before the method returns. Getters return an
 * empty string or 0 when nothing has been stored.
 */
package com.belnevia.mark.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Filled by whichever method runs first, using that caller's context, and reused for the rest
     * of the process.
     */
    private static SharedPreferences mSharedPreferences = null;

    public static void saveUsername(Context context, String username) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        // commit writes synchronously; the returned success flag is ignored.
        mSharedPreferences.edit().putString("mark_username", username).commit();
    }

    public static String getUsername(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("mark_username", "");
    }

    public static void savePassword(Context context, String password) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString("mark_password", password).commit();
    }

    public static String getPassword(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        return mSharedPreferences.getString("mark_password", "");
    }

    public static void saveScores(Context context, float scores) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        mSharedPreferences.edit().putFloat("mark_scores", scores).commit();
    }

    public static float getScores(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        return mSharedPreferences.getFloat("mark_scores", 0f);
    }

    public static void clear(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = context.getSharedPreferences("mark_config", Context.MODE_PRIVATE);
        // Removes every key in the file, so the username, password and scores all fall back to
        // their defaults.
        mSharedPreferences.edit().clear().commit();
    }
}
