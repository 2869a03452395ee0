/*
 * Hosts the main screen: a bottom bar of home, rank, device and personal tabs that swap fragments
 * in one container, plus a live button that starts a broadcast. Every tab change goes through
 * switchTab, which asks getFragmentForTab for an existing or new fragment, saves the outgoing
 * fragment's state into savedStates and detaches it. That map is also written to and read back
 * from the instance-state bundle, so tabs keep their state across recreation. The device and
 * personal tabs need a login token, which is checked on click and again in onResume. On creation
 * the activity also registers for push, starts a city lookup, offers to resume an interrupted live
 * and checks for an app upgrade, and onText records a connected MiFi device.
 */
package com.ralreren.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.Model.Devices.MiFiBean;
import com.ralreren.camera.Model.Devices.MiFiDeviceManager;
import com.ralreren.camera.Model.Devices.OneKeyStore;
import com.ralreren.camera.presenter.MiFiPresenter;
import com.ralreren.camera.api.InterruptedLivesRequest;
import com.ralreren.camera.api.LiveDetailRequest;
import com.ralreren.camera.api.LiveEndRequest;
import com.ralreren.camera.api.MifiListRequest;
import com.ralreren.camera.api.XingeBindRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.VersionBean;
import com.ralreren.camera.session.ActivityHolder;
import com.ralreren.camera.listener.ToggleListener;
import com.ralreren.camera.ui.Home.HomeFragmentV2;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.account.PersonalUserInfoFragment;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.devices.DeviceQRFragmentV3;
import com.ralreren.camera.ui.live.ProducerExitActivity;
import com.ralreren.camera.ui.live.ProducerPhoneLiveActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveFragment;
import com.ralreren.camera.ui.rank.RankFragment;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.camera.upgrade.AppUpgradeManager;
import com.ralreren.camera.upgrade.UpgradeDialog;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.CommonUtil;
import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.PreferenceUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;

import io.teldalio.common.http.HttpException;

import java.util.HashMap;
import java.util.List;

public class MainActivityV2 extends BaseActivity implements TabHost.OnTabChangeListener,
        ToggleListener {
    /**
     * Preference key for the current Wi-Fi SSID; onResume writes it and onDestroy resets it to an
     * empty string.
     */
    public static final String WIFI_SSID_KEY = "wifiSsid";
    private static final String TAG_HOME = "home";
    private static final String TAG_PERSONAL = "personal";
    private static final String TAG_RANK = "rank";
    private static final String TAG_DEVICE = "device";
    private static final String TAG_LIVE = "live";
    private static final int[] TAB_ICONS = new int[]{R.drawable.ic_v2_home, R.drawable.ic_v2_video, R.drawable.ic_v2_personal};

    private static final Class<? extends Fragment>[] TAB_FRAGMENTS = new Class[]{
            HomeFragmentV2.class,
            ProducerPrepareLiveFragment.class,
            PersonalUserInfoFragment.class
    };
    private static final String LOG_TAG = "MainActivityV2";
    private static final String FIRST_START_KEY = "firstStart";
    /**
     * Preference key under which initLocation stores the located city name.
     */
    public static final String LOCATION_CITY_KEY = "locationCity";

    private Fragment homeFragment;
    private Fragment deviceFragment;
    private Fragment personalFragment;
    private Fragment rankFragment;
    /**
     * Fragment now in the container; switchTab compares against it to skip redundant switches and
     * detaches it on the next switch.
     */
    private Fragment currentFragment;
    @Bind(R.id.main_v2_device)
    TextView device;
    @Bind(R.id.main_v2_rank)
    TextView rank;

    @Bind(R.id.main_v2_personal)
    TextView personal;

    @Bind(R.id.main_v2_live)
    TextView live;

    @Bind(R.id.main_v2_home)
    TextView home;
    /**
     * Tag of the selected tab, saved as selectTab so that recreation can restore the highlight and
     * find the fragment.
     */
    private String currentTab;
    /**
     * Last intent delivered to onNewIntent, held until takePendingIntent hands it out once.
     */
    private Intent pendingIntent;

    private Fragment placeholderFragment;
    private MiFiPresenter deviceStatusManager;
    private String currentSsid;
    /**
     * Fragment states keyed by tab tag, filled when a tab is left and used to seed a fresh
     * instance of that tab's fragment.
     */
    private HashMap<String, Fragment.SavedState> savedStates = new HashMap<>();

    /**
     * Set only when the upgrade check in onCreate shows a dialog.
     */
    UpgradeDialog updateDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the Tencent push service; on success the returned token is sent to the
        // server through XingeBindRequest, and a failure is only logged.
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                String token = (String) data;
                Log.i(LOG_TAG, "xingetag registerPush success!token=" + token);
                new XingeBindRequest(token).setListener(new BaseResponseListener() {
                    @Override
                    protected void onData(Object response) {
                        String result = (String) response;
                        onBindSuccess(result);
                    }

                    protected void onBindSuccess(String response) {
                        Log.i(LOG_TAG, "xingetag BIND XINGE SUCCESS");
                    }

                    @Override
                    public void onError(HttpException he) {
                        Log.i(LOG_TAG, "xingetag BIND XINGE fail!");
                        super.onError(he);
                    }
                }).execute();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.v(LOG_TAG, "xingetag registerPush fail! " + msg);
            }
        });
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_main_v3);
        DisplayUtil.initDisplayMetrics(this);
        initLocation();
        // initPresenter creates deviceStatusManager, which onText later uses, so it has to run
        // during creation.
        initPresenter();
        if (PreferenceUtil.getBoolean(FIRST_START_KEY, true, this)) {
        }
        // Home is highlighted up front; on a restore, updateTabSelection below replaces this with
        // the saved tab.
        home.setSelected(true);
        if (savedInstanceState == null) {
            // Fresh start: home becomes both the first fragment and currentFragment.
            switchTab(TAG_HOME);
        } else {
            // Recreation: the FragmentManager restores the fragments itself, so only the tab, the
            // per-tab saved states and the currentFragment reference are restored here, with no
            // new transaction.
            currentTab = savedInstanceState.getString("selectTab");
            savedStates.put("home", savedInstanceState.getParcelable("home"));
            savedStates.put("personal", savedInstanceState.getParcelable("personal"));
            savedStates.put("device", savedInstanceState.getParcelable("device"));
            savedStates.put("rank", savedInstanceState.getParcelable("rank"));
            updateTabSelection(currentTab);

            // Without this, currentFragment would stay null and the next switchTab would add a
            // fragment without detaching the restored one.
            findLastFragment(currentTab);
        }
        // Asks the server for lives left running; the first is offered to the user and any others
        // are ended.
        new InterruptedLivesRequest().setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object response) {
                List<Live> result = (List<Live>) response;
                showInterruptedLives(result);
            }

            protected void showInterruptedLives(List<Live> result) {
                // Nothing is shown once the activity is finishing or when the forbidden check
                // returns true.
                if (isFinishing() || CommonUtil.checkForbiddenAndToast(MainActivityV2.this, false)) {
                    return;
                }
                Log.d(LOG_TAG, "GetInterruptLivesApi: " + result);
                // For example, with three results the first gets the continue dialog and
                // subList(1, 3) passes the other two to closeOtherLives; an empty list does
                // nothing.
                if (result.size() > 0) {
                    showContinueLiveDialog(result.get(0));
                    if (result.size() > 1) {
                        List<Live> needClose = result.subList(1, result.size());
                        closeOtherLives(needClose);
                    }
                }
            }

        }).execute();

        // A dialog appears only when the server's version code is above the stored one and the
        // update type is 2 or 3; any other type is ignored.
        AppUpgradeManager.checkUpgrade(this, new AppUpgradeManager.UpgradeCallback() {

            @Override
            public void onUpgradeAvailable(VersionBean versionBean) {
                if (versionBean != null && versionBean.getVersionCode() > AppPreferences.getAppVersionCode(MainActivityV2.this)) {
                    if (versionBean.getUpdateType() == 3 || versionBean.getUpdateType() == 2) {
                        updateDialog = new UpgradeDialog(MainActivityV2.this, versionBean);
                        updateDialog.show();
                    }
                }
            }

            @Override
            public void onNoUpgrade() {
            }
        });

        // Publishes this activity through ActivityHolder; onDestroy sets it back to null.
        ActivityHolder.currentActivity=this;
    }

    /**
     * Creates the MiFi presenter from this activity and the application context, then starts its
     * IMEI load.
     */
    private void initPresenter() {
        deviceStatusManager = new MiFiPresenter(this, getApplicationContext());
        deviceStatusManager.loadImei();
    }

    /**
     * Writes the selected tab and each tab's saved fragment state under the same keys onCreate
     * reads back; a tab with no saved state is written as null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectTab", currentTab);
        outState.putParcelable("home", savedStates.get(TAG_HOME));
        outState.putParcelable("personal", savedStates.get(TAG_PERSONAL));
        outState.putParcelable("rank", savedStates.get(TAG_RANK));
        outState.putParcelable("device", savedStates.get(TAG_DEVICE));
    }

    /**
     * Sends one end request per given live; the responses are not used.
     */
    private void closeOtherLives(List<Live> result) {
        Log.d(LOG_TAG, "closeOtherLive: " + result);
        for (Live live : result) {
            new LiveEndRequest(live.getId()).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object response) {
                    String result = (String) response;
                    onClosed(result);
                }

                protected void onClosed(String response) {

                }
            }).execute();
        }
    }

    /**
     * Fetches the live's details and shows one of two dialogs by live type: type 1 may be resumed
     * or ended, and any other type can only be ended, after which the exit screen opens. The try
     * covers only building and sending the request.
     */
    private void showContinueLiveDialog(final Live live) {
        try {
            new LiveDetailRequest(live.getId()).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object response) {
                    Content result = (Content) response;
                    handleLiveContent(result);
                }

                protected void handleLiveContent(Content result) {
                    // For type 1, the positive button reopens ProducerPhoneLiveActivity with the
                    // same live, and the negative button ends the live on the server.
                    if (result.getLiveType() == 1) {
                        new MaterialDialog.Builder(MainActivityV2.this)
                                .theme(Theme.DARK)
                                .title(R.string.keep_live)
                                .content(R.string.keep_live_content)
                                .positiveText(R.string.keep_live_ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        Intent intent = ActivityLauncher.createIntent(MainActivityV2.this, ProducerPhoneLiveActivity.class);
                                        intent.putExtra("live", live);
                                        startActivity(intent);
                                    }
                                })
                                .negativeText(R.string.keep_live_cancle).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                                new LiveEndRequest(live.getId()).setListener(new BaseResponseListener() {
                                            @Override
                                            protected void onData(Object response) {
                                                String result = (String) response;
                                                onLiveEnded(result);
                                            }

                                            protected void onLiveEnded(String response) {

                                            }
                                        }

                                ).execute();
                            }
                        })
                                .show();
                    } else {
                        // For any other type, touching outside does not cancel the dialog, and
                        // confirming ends the live.
                        new MaterialDialog.Builder(MainActivityV2.this)
                                .content(R.string.live_end_create_new_live)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.live_stop_sure)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        new LiveEndRequest(live.getId()).setListener(new BaseResponseListener() {
                                                    @Override
                                                    protected void onData(Object response) {
                                                        String result = (String) response;
                                                        onLiveStopped(result);
                                                    }

                                                    // Runs only after the end request returns data;
                                                    // liveTime is passed as 0.
                                                    protected void onLiveStopped(String response) {
                                                        Intent intent = ActivityLauncher.createIntent(MainActivityV2.this, ProducerExitActivity.class);
                                                        intent.putExtra("live", live);
                                                        intent.putExtra("liveTime", 0L);
                                                        startActivity(intent);
                                                    }

                                                }

                                        ).execute();
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            Log.e(LOG_TAG, "showContinueLiveDialog: " + e);
        }
    }

    /**
     * Teardown hides the one-key float, clears the account cache, blanks the stored SSID and drops
     * the ActivityHolder reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OneKeyFloatManager.getInstance().hide();
        AccountHelper.clearCache(getApplicationContext());
        PreferenceUtil.putString(WIFI_SSID_KEY, "", MainActivityV2.this);
        ActivityHolder.currentActivity=null;
    }

    /**
     * Maps the clicked view to a tab tag. Home and rank open for anyone; device and personal need
     * a non-empty token, and without one the login flow starts and tag stays null.
     */
    @OnClick({R.id.main_v2_home, R.id.main_v2_rank, R.id.main_v2_device, R.id.main_v2_personal})
    void onClickTab(View v) {
        String tag = null;
        boolean loginValid = true;
        switch (v.getId()) {
            case R.id.main_v2_home:
                tag = TAG_HOME;
                break;
            case R.id.main_v2_rank:
                tag = TAG_RANK;
                break;
            case R.id.main_v2_device:
                loginValid = !TextUtils.isEmpty(AccountHelper.getToken(this));
                if (loginValid) {
                    tag = TAG_DEVICE;
                }
                break;
            case R.id.main_v2_personal:
                loginValid = !TextUtils.isEmpty(AccountHelper.getToken(this));
                if (loginValid) {
                    tag = TAG_PERSONAL;
                }
        }
        if (!loginValid) {
            LoginUserUtil.loginAndStart(this, null);
        }
        // A null tag, from a missing login or an unmatched id, makes getFragmentForTab return
        // null, so switchTab leaves the screen unchanged.
        switchTab(tag);
    }

    /**
     * Without a token, the login flow gets an intent back to this activity with
     * FLAG_ACTIVITY_CLEAR_TASK. With a token, the user is refreshed and the prepare screen opens
     * unless the forbidden check returns true.
     */
    @OnClick(R.id.main_v2_live)
    void live() {
        boolean isLogin = !TextUtils.isEmpty(AccountHelper.getToken(this));
        if (!isLogin) {
            Intent intent = new Intent(this, MainActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LoginUserUtil.loginAndStart(this, intent);
        } else {
            AccountHelper.refreshUser(getApplication());
            if (!CommonUtil.checkForbiddenAndToast(this, true)) {
                ActivityLauncher.startActivity(this, ProducerPrepareLiveActivity.class);
            }
        }
    }

    /**
     * Saves the current fragment's state from the FragmentManager under the tag of the fragment
     * passed in; switchTab passes currentFragment, so both refer to the outgoing fragment.
     */
    private void saveFragmentState(FragmentManager fm, Fragment fragment) {
        Fragment.SavedState savedState = fm.saveFragmentInstanceState(currentFragment);
        savedStates.put(fragment.getTag(), savedState);
    }

    /**
     * Does nothing when the tag has no fragment or that fragment is already shown. Otherwise it
     * saves and detaches the outgoing fragment, adds and attaches the new one under its tag in one
     * transaction, then updates currentFragment, the highlight and currentTab.
     */
    private void switchTab(String tag) {
        Fragment fragment = getFragmentForTab(tag);
        if (fragment != null && currentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (currentFragment != null) {
                saveFragmentState(fm, currentFragment);
                // Detach currently selected fragment
                fragmentTransaction.detach(currentFragment);
            }
            fragmentTransaction.add(R.id.main_v2_container, fragment, tag);
            fragmentTransaction.attach(fragment);
            // commit schedules the transaction, but currentFragment changes at once, so a second
            // call before the transaction runs compares against the new fragment.
            fragmentTransaction.commit();
            currentFragment = fragment;

            updateTabSelection(tag);
            currentTab = tag;
        }
    }

    /**
     * Exactly one of the four views is selected for a known tag; for null or the live tag none is.
     */
    private void updateTabSelection(String tag) {
        home.setSelected(TAG_HOME.equals(tag));
        personal.setSelected(TAG_PERSONAL.equals(tag));
        rank.setSelected(TAG_RANK.equals(tag));
        device.setSelected(TAG_DEVICE.equals(tag));
    }

    /**
     * Reuses a fragment the FragmentManager already holds under the tag; otherwise it creates one
     * and seeds it with the state saved for that tag, which is null if none was saved. Each branch
     * also stores the result in that tab's field, which onResume compares with currentFragment.
     * Any other tag, TAG_LIVE included, returns null.
     */
    private Fragment getFragmentForTab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = null;
        if (TAG_HOME.equals(tag)) {
            homeFragment = manager.findFragmentByTag(TAG_HOME);
            if (homeFragment == null) {
                homeFragment = Fragment.instantiate(this, HomeFragmentV2.class.getName());
                homeFragment.setInitialSavedState(savedStates.get(tag));
            }
            fragment = homeFragment;
        } else if (TAG_PERSONAL.equals(tag)) {
            personalFragment = manager.findFragmentByTag(TAG_PERSONAL);
            if (personalFragment == null) {
                personalFragment = Fragment.instantiate(this, PersonalUserInfoFragment.class.getName());
                // A new personal fragment also triggers a user refresh and gets an empty arguments
                // bundle.
                AccountHelper.refreshUser(this);
                Bundle args = new Bundle();
                personalFragment.setArguments(args);
                personalFragment.setInitialSavedState(savedStates.get(tag));
            }
            fragment = personalFragment;
        } else if (TAG_DEVICE.equals(tag)) {
            deviceFragment = manager.findFragmentByTag(tag);
            if (deviceFragment == null) {
                deviceFragment = Fragment.instantiate(this, DeviceQRFragmentV3.class.getName());
                deviceFragment.setInitialSavedState(savedStates.get(tag));
            }
            fragment = deviceFragment;
        } else if (TAG_RANK.equals(tag)) {
            rankFragment = manager.findFragmentByTag(TAG_RANK);
            if (rankFragment == null) {
                rankFragment = Fragment.instantiate(this, RankFragment.class.getName());
                rankFragment.setInitialSavedState(savedStates.get(tag));
            }
            fragment = rankFragment;
        }
        return fragment;
    }

    /**
     * After recreation, points currentFragment at the restored fragment for the saved tab; a null
     * tag or a missing fragment leaves it null.
     */
    private void findLastFragment(String tag){
        FragmentManager manager = getSupportFragmentManager();
        currentFragment=manager.findFragmentByTag(tag);
        Log.d(LOG_TAG,"findLastFragment: "+currentFragment);
    }

    /**
     * Keeps the intent for takePendingIntent and switches to its tab extra when one is present.
     * This path has no login check, but onResume, which follows onNewIntent, sends a logged-out
     * user on device or personal back to home.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.pendingIntent = intent;
        String tab = intent.getStringExtra("tab");
        if (tab != null) {
            switchTab(tab);
        }
    }

    /**
     * One-shot: the first call returns the stored intent and clears it, so a second call returns
     * null.
     */
    public Intent takePendingIntent() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a logout while the activity was away: device and personal need a token, so home
        // is shown instead.
        if (TextUtils.isEmpty(AccountHelper.getToken(this)) &&
                (currentFragment == deviceFragment || currentFragment == personalFragment)) {
            switchTab(TAG_HOME);
        }
        AccountHelper.refreshUser(getApplication());
        String wifiSsid = new WifiHelper(this).getSsid();
        // Stores the SSID without its first and last characters when it has more than two, so a
        // seven-character value keeps its middle five; a null, empty or shorter value is stored
        // unchanged.
        if (!TextUtils.isEmpty(wifiSsid) && wifiSsid.length() > 2) {
            PreferenceUtil.putString(WIFI_SSID_KEY, wifiSsid.substring(1, wifiSsid.length() - 1), this);
        } else {
            PreferenceUtil.putString(WIFI_SSID_KEY, wifiSsid, this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private View createTabView(int index) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.layout_v2_tab, null);
        ImageView imgTab = (ImageView) tabView.findViewById(R.id.tab_icon);
        imgTab.setImageResource(TAB_ICONS[index]);
        return tabView;
    }

    @Override
    public void onTabChanged(String s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult: ");
        // Passes the result on to the UMeng share API.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getFragmentForTab(TAG_LIVE);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends tab=device to this activity; the extra is read only by onNewIntent, not by onCreate.
     */
    public static void launchDeviceTab(Context context) {
        Intent intent = new Intent(context, MainActivityV2.class);
        intent.putExtra("tab", "device");
        context.startActivity(intent);
    }

    /**
     * Starts an AMap location client in high-accuracy mode with address lookup, so the result
     * carries a city.
     */
    private void initLocation() {
        //初始化client
        final AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // On the first non-null location, its city is stored under LOCATION_CITY_KEY and the
        // client is stopped and destroyed. The client is final so the listener can reach it.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    PreferenceUtil.putString(LOCATION_CITY_KEY, aMapLocation.getCity(), MainActivityV2.this);
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
            }
        });
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // Continuous updates are requested, but the listener stops and destroys the client after
        // the first non-null fix.
        locationOption.setOnceLocation(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {

    }

    @Override
    public void setMuted(boolean isMute) {
    }

    /**
     * ToggleListener callback with a device name. A null text only clears currentSsid. Otherwise
     * the connected Wi-Fi SSID, minus the quotes WifiInfo.getSSID wraps around a UTF-8 name,
     * becomes the MiFi device id with text as its name, and the presenter gets the current token.
     */
    @Override
    public void onText(String text) {
        currentSsid = text;
        if (text != null) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiSsid = wifiInfo.getSSID();
            // For example, a quoted seven-character SSID such as "Cam01" yields Cam01 as the
            // device id; two characters or fewer skip the notify.
            if (wifiSsid != null && wifiSsid.length() > 2) {
                String replacedSsid = wifiSsid.substring(1, wifiSsid.length() - 1);
                MiFiBean miFiBean = new MiFiBean();
                miFiBean.setDeviceId(replacedSsid);
                miFiBean.setDeviceName(text);
                MiFiDeviceManager.notifyConnected(getApplicationContext(), miFiBean);
            }
            // deviceStatusManager comes from initPresenter in onCreate, so this callback depends
            // on creation having run.
            deviceStatusManager.setToken(AccountHelper.getToken(GeneCamera.getInstance()));
            if (!TextUtils.isEmpty(AccountHelper.getToken(this))) {
                // The user's running MiFi live, if any, becomes the one-key live and its float button shows.
                new MifiListRequest().setListener(new BaseResponseListener<List<Content>>() {
                    @Override
                    protected void onData(List<Content> lives) {
                        if (lives != null && !lives.isEmpty()) {
                            OneKeyStore.save(lives.get(0).getId(), OneKeyStore.STATE_ACTIVE);
                            OneKeyFloatManager.getInstance().show(getApplicationContext());
                        }
                    }
                }).execute();
            }
        }
    }
}
