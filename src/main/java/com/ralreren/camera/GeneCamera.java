/*
 * Stores itself in a static field in onCreate, then starts the request queue, database,
 * downloaders, wifi manager, analytics context and font config before any screen runs. Screens
 * register in a list of weak references, so finishAllActivities can close every one still alive
 * without the list keeping closed ones in memory. The static share checks ask PackageManager
 * whether a package is installed. getInstance, getAppContext and the share checks all need
 * onCreate to have set instance first.
 */
package com.ralreren.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.activeandroid.ActiveAndroid;
import com.android.volley.toolbox.Volley;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.camera.api2.RequestQueueHolder;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import umeng.analytics.LiveEventTracker;

/**
 * The application. It sets up what the screens need before the first one opens, keeps the open
 * screens so an upgrade can close them all, and answers which share targets are installed.
 */
public class GeneCamera extends Application {
    private static GeneCamera instance;
    /**
     * Weak references let closed screens be garbage-collected; entries are removed only by
     * finishAllActivities.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static GeneCamera getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below, so getAppContext already works if any of them calls
        // it.
        instance = this;
        LiveEventTracker.setContext(this);
        // One Volley queue for the whole app, held by RequestQueueHolder.
        RequestQueueHolder.setRequestQueue(Volley.newRequestQueue(this));
        ActiveAndroid.initialize(this);
        FileDownloader.setup(this);
        LivemanWifiManager.init(this);
        DownloadManager3.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
    }

    public void registerActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void finishAllActivities() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            // Skips screens already collected or already finishing, so finish is not called on
            // them again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so a later call closes only screens registered since.
        activities.clear();
    }

    /** Opens the main screen over the given one and closes it. */
    public static void gotoMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivityV2.class);
        // CLEAR_TOP closes the screens above an existing main screen and SINGLE_TOP reuses it
        // instead of stacking a new one; the given screen then finishes too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isWeixinAvailable() {
        return isInstalled("com.tencent.mm");
    }

    public static boolean isWeiboAvailable() {
        return isInstalled("com.sina.weibo");
    }

    /**
     * The share checks add no condition beyond the install check.
     */
    public static boolean canShareToWeixin() {
        return isWeixinAvailable();
    }

    public static boolean canShareToWeibo() {
        return isWeiboAvailable();
    }

    private static boolean isInstalled(String packageName) {
        try {
            // Flags of 0 ask for no extra info, because only whether the lookup throws matters.
            instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
