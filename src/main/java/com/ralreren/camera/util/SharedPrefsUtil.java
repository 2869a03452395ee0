/*
 * Reads and writes string, boolean and int values in one private preferences file named after the
 * app package. Each method lazily opens that file on first use and caches it in a static field
 * shared by all calls. Writes use commit, which writes to disk synchronously on the calling
 * thread.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单本地数据存储helper
 */
public class SharedPrefsUtil {

    /**
     * Set once from whichever Context calls in first. Later calls reuse it and ignore their own
     * Context.
     */
    private static SharedPreferences preferences;

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // The boolean result of commit is dropped, so a failed write goes unreported.
        preferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Returns defaultValue when the key is absent. A key stored under another type makes
        // getString throw ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defaultValue);
    }

	public static void putBoolean(Context context, String key, boolean value) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
		preferences.edit().putBoolean(key, value).commit();
	}

    public static int getInt(Context context, String key, int defaultValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Returns defaultValue for a missing key, as the other getters do.
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        preferences.edit().putInt(key, value).commit();
    }


}
