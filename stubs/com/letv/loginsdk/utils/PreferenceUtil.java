// Stand-in for the closed Letv login SDK's preference helper: values in one SharedPreferences file.
package com.letv.loginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private SharedPreferences file; putString saves through apply,
 * asynchronously.
 */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("letv_loginsdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }
}
