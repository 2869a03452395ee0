package com.letv.adlib.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the closed Letv ad SDK helper: values kept in the private SharedPreferences file
 * named by the second argument, under the key named by the third. Unset values read as null or 0.
 */
public class SharedPreferencedUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static long getLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
