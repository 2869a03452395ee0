/*
 * Static wrappers for reading and writing one private preference file, named by
 * Constants.SHAREDPREFERENCES_NAME and opened through GeneCamera.getAppContext() on every call. A
 * missing key reads as "", false, 0, or a boolean the caller supplies. Each write uses commit,
 * which writes to disk synchronously on the calling thread; its result is ignored.
 */
package com.norveto.aerialphotography.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreren.camera.GeneCamera;

public class MySharedPreferences {
    // 得到sharedPreferences数据 String
    public static String getString(String key) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // A value stored under this key with a different type makes getString throw
        // ClassCastException instead of returning the default.
        return mSharedPreferences.getString(key, "");
    }

    // 得到sharedPreferences数据 boolean
    public static boolean getBoolean(String key) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                        Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key, false);
    }

    // 得到sharedPreferences数据 int
    public static int getInt(String key) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key, 0);
    }
    // 得到sharedPreferences数据 boolean  带默认值
    public static boolean getBoolean(String key,boolean deafaulValue) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                        Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key, deafaulValue);
    }

    // put数据到sharedPreferences里面 String
    public static void putString(String key, String string) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // Each put opens its own editor and commits at once, so two puts in a row cause two
        // separate disk writes rather than one batch.
        mSharedPreferences.edit().putString(key, string).commit();
    }

    // put数据到sharedPreferences里面 int
    public static void putInt(String key, int value) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    // put数据到sharedPreferences里面 boolean
    public static void putBoolean(String key, boolean bool) {
        SharedPreferences mSharedPreferences = GeneCamera.getAppContext().
                getSharedPreferences(Constants.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(key, bool).commit();
    }

}
