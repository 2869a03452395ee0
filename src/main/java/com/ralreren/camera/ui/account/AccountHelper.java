/*
 * Keeps the logged-in account in one private preferences file, with the profile also cached in a
 * static User. Every profile write goes through saveUser, which updates the cache and stores the
 * whole User as Gson JSON, so memory and storage stay in step; the save helpers read the cached
 * profile, change one field and save it back. Login flow: a screen sets a LoginCallback,
 * onUserLogin runs it, then refreshUser fetches the profile and broadcasts
 * ACTION_USERINFO_CHANGED.
 */
package com.ralreren.camera.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.CurrentUserRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.LoginUserUtil;

/**
 * The one store of the logged-in account: the token (sent as access_token and as the chat
 * sso_tk), the sign-in user name and the user's profile, each under one key of the "account"
 * preferences. Logged out, the getters return "" and an empty User, never null.
 */
public class AccountHelper {

    /**
     * Broadcast after the profile is refreshed from the server and after logout, so screens
     * showing account data can reload.
     */
    public static final String ACTION_USERINFO_CHANGED = "com.ralreren.camera.ACTION_USERINFO_CHANGED";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USER = "user";

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }

    private static User user;
    private static LoginCallback loginCallback;

    /**
     * Goes through the application context so every caller, whatever Context it passes, reaches
     * the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /**
     * apply writes to disk in the background, but a read right after already sees the new value
     * through the same preferences object.
     */
    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /** True when a token is stored. */
    public static boolean isLogin() {
        // Uses the application instance, so it needs no Context argument; an absent or empty token
        // counts as logged out.
        return !TextUtils.isEmpty(getToken(GeneCamera.getInstance()));
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_USERNAME, "");
    }

    public static void saveUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    public static User getUser(Context context) {
        if (user == null) {
            // Loaded once and then served from memory; with nothing stored, "{}" gives a User
            // whose strings are null, which the nonNull wrappers below turn into "".
            user = new Gson().fromJson(prefs(context).getString(KEY_USER, "{}"), User.class);
        }
        return user;
    }

    private static void saveUser(Context context, User newUser) {
        // The cache is set before the write so getUser returns the new profile at once.
        user = newUser;
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(newUser)).apply();
    }

    public static String getUserId(Context context) {
        return nonNull(getUser(context).getId());
    }

    public static String getNickName(Context context) {
        return nonNull(getUser(context).getNickName());
    }

    public static String getHeadImageUrl(Context context) {
        return nonNull(getUser(context).getHeadImageUrl());
    }

    public static boolean isForbidden(Context context) {
        return getUser(context).isForbidden();
    }

    public static void saveUid(Context context, String uid) {
        // Edits the cached instance in place, so anyone holding that same object sees the change
        // even before it is saved.
        User u = getUser(context);
        u.setId(uid);
        saveUser(context, u);
    }

    public static void saveNickname(Context context, String nickname) {
        User u = getUser(context);
        u.setNickName(nickname);
        saveUser(context, u);
    }

    public static void saveAvatarUrl(Context context, String url) {
        User u = getUser(context);
        u.setHeadImageUrl(url);
        saveUser(context, u);
    }

    public static void saveProfile(Context context, String profile) {
        User u = getUser(context);
        u.setDesc(profile);
        saveUser(context, u);
    }

    /** Fetches the logged-in user from the server, stores it and tells the account screens. */
    public static void refreshUser(Context context) {
        if (!isLogin()) {
            return;
        }
        // The application context is kept for the callback so the pending request holds no
        // reference to the caller, such as an Activity.
        final Context app = context.getApplicationContext();
        new CurrentUserRequest().setListener(new BaseResponseListener<User>() {
            @Override
            protected void onData(User data) {
                // A null profile is ignored, leaving the stored one untouched and sending no
                // broadcast.
                if (data != null) {
                    saveUser(app, data);
                    app.sendBroadcast(new Intent(ACTION_USERINFO_CHANGED));
                }
            }
        }).execute();
    }

    /** Drops the user held in memory; the next read loads it from the preferences. */
    public static void clearCache(Context context) {
        user = null;
    }

    public static void clearLoginInfo(Context context) {
        user = null;
        // Clears every key in the file, token, user name and profile alike, so isLogin turns
        // false.
        prefs(context).edit().clear().apply();
    }

    public static void login(Activity activity) {
        LoginUserUtil.loginAndStart(activity, null);
    }

    /** Called once the sign-in is saved: runs the pending login callback once, then loads the user. */
    public static void onUserLogin(Context context) {
        // The field is cleared before the callback runs, so it fires at most once and may register
        // a new callback without that one being wiped.
        LoginCallback callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.onLoginSuccess();
        }
        // Runs after the callback, so the fresh profile arrives later through the broadcast, never
        // before onLoginSuccess.
        refreshUser(context);
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static void clearLoginCallback() {
        loginCallback = null;
    }

    public static void onLeadFinished(Context context) {
        AppPreferences.setFirstLaunchDone();
    }

    public static void logout(Context context) {
        LoginUserUtil.logout(context);
        // Sent after LoginUserUtil.logout has returned, so listeners react to the state it leaves.
        context.sendBroadcast(new Intent(ACTION_USERINFO_CHANGED));
    }
}
