/*
 * Drives account login and logout through the login SDK and mirrors the outcome into local storage
 * through AccountHelper. A login request opens the SDK screen. Only a LOGINSUCCESS callback saves
 * the returned user, broadcasts LOGIN_ACTION, notifies AccountHelper and then may start a
 * follow-up Intent. Login state is judged only by whether a stored token is non-empty, so
 * saveUserInfo and logout are what change the result of isLoggedIn.
 */
package com.ralreren.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralreren.camera.Model.Devices.OneKeyStore;
import com.ralreren.camera.ui.FirstLaunchActivity;
import com.ralreren.camera.ui.account.AccountHelper;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkLogout;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class LoginUserUtil {
    public static final String TAG = "LoginUserUtil";
    /**
     * Action of the broadcast sent once a successful login's fields have been saved, so receivers
     * can read the new account values.
     */
    public static final String LOGIN_ACTION = "com.letv.component.ACTION_LOGIN";

    public static void loginAndStart(final Activity activity, final Intent intent) {
        loginAndStartWithMessage(activity, intent, null);
    }

    public static void loginAndStartWithMessage(final Activity activity, final Intent intent, String message) {

        final LoginSdk loginSdk = new LoginSdk();
        // The callback runs only when the SDK reports back. States other than LOGINSUCCESS are
        // ignored, so a cancelled or failed login neither saves anything nor starts the intent.
        loginSdk.onlyLogin(activity, false, false, new LoginSuccessCallBack() {
            @Override
            public void loginSuccessCallBack(LoginSuccessState loginSuccessState, LetvBaseBean letvBaseBean) {
                if (loginSuccessState == LoginSuccessState.LOGINSUCCESS) {
                    UserBean userBean = (UserBean) letvBaseBean;
                    if (userBean != null) {
                        Log.v(FirstLaunchActivity.class.getName(), "mUserBean:" + userBean.toString());
                        saveUserInfo(activity, userBean);
                    }
                    // The intent is started whenever the SDK reports success, even when the
                    // returned bean is null and nothing was saved.
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        });
        // The toast appears right after the login screen is requested, not after login finishes. A
        // null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存用户相关信息
     */
    public static void saveUserInfo(Context mContext, UserBean userBean) {
        // Stored login info is cleared before the new fields are written. The broadcast and
        // onUserLogin run only after all five saves, so listeners see the complete new account.
        AccountHelper.clearLoginInfo(mContext);
        //	记得给昵称转码
        String nickname = userBean.getNickname();
        try {
            // Encodes the nickname to UTF-8 bytes and decodes them with the platform default
            // charset. The catch would keep the unchanged nickname, but UTF-8 is always supported
            // in Java.
            nickname = new String(nickname.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AccountHelper.saveUid(mContext, userBean.getUid());
        AccountHelper.saveUsername(mContext, userBean.getUsername());
        AccountHelper.saveNickname(mContext, nickname);
        AccountHelper.saveToken(mContext, userBean.getSsoTK());
        AccountHelper.saveAvatarUrl(mContext, userBean.getPicture70x70());

        sendLoginBroadcast(mContext);
        AccountHelper.onUserLogin(mContext);
    }

    public static void sendLoginBroadcast(Context context) {
        context.sendBroadcast(new Intent(LOGIN_ACTION));
    }

    public static boolean ensureLoggedIn(Context context) {
        boolean isLogin = true;
        if (!isLoggedIn(context)) {
            // Precondition: the context must be an Activity, or the cast throws
            // ClassCastException. Returns false as soon as login is launched, before the user has
            // finished it.
            startLogin((Activity) context);
            isLogin = false;
        }
        return isLogin;
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(AccountHelper.getToken(context));
    }

    public static void startLogin(Activity activity) {
        loginAndStart(activity, null);
    }

    public static void loginWithMessage(Activity activity, String message) {
        loginAndStartWithMessage(activity, null, message);
    }

    /**
     * 判断是否安装某些应用
     *
     * @param pckageName 需要对比的包名
     */
    public static boolean isPackageInstalled(Context context, String pckageName) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed application for an exact package-name match. A null list gives
        // false.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        if (null != apps) {
            for (int i = 0, size = apps.size(); i < size; i++) {
                if (pckageName.equals(apps.get(i).packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void logout(Context context) {
        // Local info is cleared before the SDK logout, and the OneKeyStore state is reset last.
        AccountHelper.clearLoginInfo(context);
        LoginSdkLogout mLoginSdkLogout = new LoginSdkLogout();
        mLoginSdkLogout.logout(context);
        OneKeyStore.reset();
    }

}
