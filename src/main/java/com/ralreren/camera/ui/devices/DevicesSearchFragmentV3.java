/*
 * Runs the camera search screen: it plays a radar frame animation, reads the camera Wi-Fi networks
 * from WifiHelper, and then animates either a no-device screen or a network list, auto-connecting
 * when exactly one network is found. Joining a network goes through connectToSsid, which tries the
 * saved password, then the default, then asks the user; results come back through the Handler as
 * 0x100 (open the password dialog) or 0x101 (open the system Wi-Fi settings). Once on the network,
 * connectCamera opens the camera screen for an already-connected API server, or starts a LAN scan
 * with a ten-second timeout. A broadcast receiver, registered between onResume and onPause, also
 * opens the camera screen when a connected broadcast arrives for the SSID being joined. wifiList,
 * connectingSsid, retryCount and the viewDestroyed flag are shared by all these callbacks.
 */
package com.ralreren.camera.ui.devices;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ralreren.camera.bean.WifiBean;
import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.FrameAnimationLoader;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View fields are public because the generated ViewBinder assigns them directly from outside the
 * class.
 */
public class DevicesSearchFragmentV3 extends BaseFragment {

    private static final String TAG = "DevicesSearchFragmentV3";
    /**
     * Tried when WifiHistory has no password for the SSID or the saved one is rejected; it is
     * written back to WifiHistory only after it succeeds.
     */
    private static final String DEFAULT_PASSWORD = "acmecam";
    @Bind(R.id.search_rotate_img)
    public ImageView mRadarView;
    @Bind(R.id.search_count_down)
    public TextView mTimeView;
    @Bind(R.id.search_text_searching)
    public TextView mSerchTextView;
    @Bind(R.id.search_scale_circle)
    public ImageView mScaleCircle;
    @Bind(R.id.search_blue_bg)
    public FrameLayout mBlueBg;
    @Bind(R.id.search_connect_icon)
    public ImageView mConnectIcon;
    @Bind(R.id.search_research)
    public TextView mResearch;
    @Bind(R.id.search_parent)
    public FrameLayout mParent;
    @Bind(R.id.search_no_device)
    public TextView mNoDevice;
    @Bind(R.id.search_check)
    public TextView mDeviceCheck;
    @Bind(R.id.search_no_icon)
    public View mNoDeviceIcon;
    @Bind(R.id.search_eye_fl)
    public FrameLayout mEyeLayout;
    @Bind(R.id.search_eye)
    public View mEyeView;
    @Bind(R.id.search_one_connect_device)
    public View mOneDevice;
    @Bind(R.id.search_one_connect)
    public TextView mOneConnect;
    @Bind(R.id.search_one_icon)
    public ImageView mOneConnectIcon;
    @Bind(R.id.search_one_connect_name)
    public TextView mOneConnectText;
    @Bind(R.id.search_one_progress)
    public ProgressBar mOneProgress;
    @Bind(R.id.search_list_layout)
    public LinearLayout mListLayout;
    @Bind(R.id.search_list_text)
    public TextView mListTitle;
    @Bind(R.id.search_list_list)
    public ListView mListView;
    /**
     * Bound with an id from a different R class than the other views.
     */
    @Bind(com.letv.loginsdk.R.id.bottom)
    public FrameLayout bottom;
    /**
     * Created lazily in connectCamera and set back to null by stopScan. While it is non-null,
     * connectCamera starts neither a second scan nor a second timeout.
     */
    private LMLanScanner lmDeviceScanner;
    private WifiHelper wifiConnector;
    /**
     * The adapter reads the wifiList field on every call, so it sees a reassigned list only after
     * notifyDataSetChanged.
     */
    private WifiListAdapter wifiAdapter = new WifiListAdapter();
    private String deviceType;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Connect callbacks post here, so the password dialog and the settings screen are opened from
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x100 carries the SSID and list position in its data bundle. It clears every row's
            // spinner before reopening the password dialog; a missing position falls back to 0.
            if (msg.what == 0x100) {
                resetConnectState();
                String ssid = msg.getData().getString("ssid");
                int pos = msg.getData().getInt("position", 0);
                showPasswordDialog(ssid,pos);
            } else if (msg.what == 0x101) {
                resetConnectState();
                if (getActivity() != null) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    Toast.makeText(getContext(), R.string.device_search_fail_to_sys, Toast
                            .LENGTH_LONG).show();
                }
            }
        }
    };
    private List<WifiBean> wifiList = new ArrayList<>();
    /**
     * Counts wrong passwords typed into the dialog. Automatic attempts reset it to 0 and each
     * rejected typed password adds one; above 0 the dialog shows the error hint, and above 2 it
     * also shows the forgot-password link.
     */
    private int retryCount;
    /**
     * Toggled by onResume and onPause; the scan timeout shows its toast and failure dialog only
     * while this is true.
     */
    private boolean isResumed = true;
    /**
     * Holds the SSID being joined, wrapped in double quotes, so it can be compared directly with
     * WifiInfo.getSSID, which returns the name quoted.
     */
    String connectingSsid=null;
    /**
     * Reposts itself every 1000 ms until the view is destroyed or the callback is removed in
     * reSearch or onDestroyView; each run plays one 800 ms blink.
     */
    private Runnable eyeBlinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewDestroyed) {
                return;
            }
            blinkEye();
            handler.postDelayed(this, 1000);
        }
    };
    private InputMethodManager inputMethodManager;
    private Timer timer;
    /**
     * Set in onDestroyView; delayed animation and frame callbacks check it so they don't touch
     * views after the view is gone.
     */
    private boolean viewDestroyed;
    private ScanCountDownTimer countDownTimer;
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context
                    .WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            String connectedWifi = connectionInfo.getSSID();

            // Broadcasts are ignored unless the phone is currently on the network this screen is
            // joining. For example, connectingSsid "\"CAM_1\"" with the phone on "\"Home\""
            // returns here.
            if (!TextUtils.equals(connectingSsid,connectedWifi)){
                Log.d(TAG, "onReceive: return");
                return;
            }
            // The connected broadcast carries the device as a parcelable extra; it is handed to
            // the camera screen and this activity is closed.
            if (TextUtils.equals(action,"com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED")){
                Log.d(TAG, "连接成功————");
                LMDevice lmDevice = intent.getParcelableExtra("device");
                CameraControlActivityV2.start(getActivity(), lmDevice);
                getActivity().finish();
            }else if (TextUtils.equals(action,"com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED")){
                Log.d(TAG, "断开连接————");
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v3_devices_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        if (this.wifiConnector == null) {
            this.wifiConnector = new WifiHelper(getActivity());
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        mListView.setAdapter(wifiAdapter);
        startSearch();
        deviceType=getArguments().getString("type");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        handler.removeCallbacks(eyeBlinkRunnable);
    }

    /**
     * The first Runnable sets the title, shows the radar, countdown and searching text, and starts
     * the 30-second countdown. The second reads the camera networks from WifiHelper and picks a
     * result branch. A null or empty list goes to showNoDevice.
     */
    private void startSearch() {
        FrameAnimationLoader.playFrames(R.drawable.anim, mRadarView, new Runnable() {
            @Override
            public void run() {
                getActivity().setTitle(R.string.device_search_camera);
                mRadarView.setVisibility(View.VISIBLE);
                mTimeView.setVisibility(View.VISIBLE);
                mSerchTextView.setVisibility(View.VISIBLE);
                startCountDown();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                wifiList = wifiConnector.getLivemanWifiList();
                if (wifiList != null && wifiList.size() > 0) {
                    showDeviceList();
                } else {
                    showNoDevice();
                }
            }
        });
    }


    /**
     * After the third frame set, the circle scales from 0 to 30 times its size over 800 ms. When
     * it ends, the search views are hidden and the blue background is halved in height and lifted
     * 167 dp. The eye then fades in over 1 s and starts blinking, while the bottom bar rises 159
     * dp and the icon rises 288 dp.
     */
    private void showNoDevice() {
        FrameAnimationLoader.playFrames(R.drawable.anim3, mRadarView, new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (viewDestroyed) {
                            return;
                        }
                        mScaleCircle.setVisibility(View.VISIBLE);
                        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mScaleCircle, "scaleX", 0.0f,
                                30.0f);
                        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mScaleCircle, "scaleY", 0.0f,
                                30.0f);
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(800);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.playTogether(xAnim, yAnim);
                        set.addListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (viewDestroyed) {
                                    return;
                                }
                                getActivity().setTitle(R.string.device_connect_camera);
                                cancelCountDown();
                                mRadarView.setVisibility(View.INVISIBLE);
                                mTimeView.setVisibility(View.INVISIBLE);
                                mSerchTextView.setVisibility(View.INVISIBLE);
                                mScaleCircle.setVisibility(View.GONE);

                                mBlueBg.setVisibility(View.VISIBLE);
                                mBlueBg.animate().scaleY(0.5f).translationY(-DimenUtil.dp2px
                                        (getContext(), 167f)).setListener(new AnimatorEndListener
                                        () {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mEyeLayout.setVisibility(View.VISIBLE);
                                        mEyeLayout.setAlpha(0);
                                        mEyeLayout.animate().alpha(1).setDuration(1000).setListener
                                                (new AnimatorEndListener() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        handler.post(eyeBlinkRunnable);
                                                    }
                                                });
                                    }
                                });

                                mNoDevice.setVisibility(View.VISIBLE);
                                mDeviceCheck.setVisibility(View.VISIBLE);
                                mResearch.setVisibility(View.VISIBLE);
                                bottom.setVisibility(View.VISIBLE);
                                bottom.animate().translationY(-DimenUtil.dp2px(getContext(), 159f));

                                mNoDeviceIcon.setVisibility(View.VISIBLE);
                                // The infographic depends on the "type" argument; any other value
                                // keeps the icon's background from the layout.
                                if (TextUtils.equals(deviceType, "device_m1")){
                                    mNoDeviceIcon.setBackgroundResource(R.drawable
                                        .icon_infographic_m1);
                                }else if (TextUtils.equals(deviceType, "device_c1")){
                                    mNoDeviceIcon.setBackgroundResource(R.drawable
                                            .icon_infographic_c1);
                                }
                                mNoDeviceIcon.animate().translationY(-DimenUtil.dp2px(getContext(),
                                        288f));
                            }
                        });
                        set.start();
                    }
                });
    }

    /**
     * Runs only when wifiList has at least one entry. After the same circle animation, more than
     * one network shows a selectable list, and exactly one is joined automatically without a list.
     */
    private void showDeviceList() {
        FrameAnimationLoader.playFrames(R.drawable.anim2, mRadarView, new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (viewDestroyed) {
                            return;
                        }
                        mScaleCircle.setVisibility(View.VISIBLE);
                        ObjectAnimator xAnim = ObjectAnimator.ofFloat(mScaleCircle, "scaleX", 0.0f,
                                30.0f);
                        ObjectAnimator yAnim = ObjectAnimator.ofFloat(mScaleCircle, "scaleY", 0.0f,
                                30.0f);
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(800);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.playTogether(xAnim, yAnim);
                        set.addListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (viewDestroyed) {
                                    return;
                                }
                                getActivity().setTitle(R.string.device_connect_camera);
                                // With several networks, the countdown and search views go away,
                                // and the blue background, connect icon and bottom bar slide into
                                // their result positions.
                                if (wifiList.size() > 1) {
                                    cancelCountDown();
                                    mRadarView.setVisibility(View.INVISIBLE);
                                    mTimeView.setVisibility(View.INVISIBLE);
                                    mSerchTextView.setVisibility(View.INVISIBLE);
                                    mScaleCircle.setVisibility(View.GONE);

                                    mBlueBg.setVisibility(View.VISIBLE);
                                    mConnectIcon.setVisibility(View.VISIBLE);
                                    mBlueBg.animate().scaleY(0.5f).translationY(-DimenUtil.dp2px
                                            (getContext(), 167f));
                                    mConnectIcon.animate().translationY(-DimenUtil.dp2px(getContext
                                            (), 159f));
                                    bottom.setVisibility(View.VISIBLE);
                                    mResearch.setVisibility(View.VISIBLE);
                                    bottom.animate().translationY(-DimenUtil.dp2px(getContext(),
                                            159f)).setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            mListLayout.setVisibility(View.VISIBLE);
                                            wifiAdapter.notifyDataSetChanged();
                                            mListTitle.setText(String.format(getResources()
                                                    .getString(R.string.device_find),
                                                    String.valueOf(wifiList
                                                            .size())));
                                            mListLayout.animate().translationY(-DimenUtil.dp2px
                                                    (getContext(), 192f));
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    });
                                    getActivity().setTitle(R.string.device_connect_camera);
                                } else if (wifiList.size() == 1) {
                                    mOneConnect.setVisibility(View.VISIBLE);
                                    mOneProgress.setVisibility(View.VISIBLE);
                                    mOneConnectText.setVisibility(View.VISIBLE);
                                    mOneDevice.setVisibility(View.VISIBLE);
                                    mOneConnectText.setText(wifiList.get(0).SSID);
                                    connectingSsid = "\"" + wifiList.get(0).SSID + "\"";
                                    connectToSsid(wifiList.get(0).SSID,0);
                                }
                            }
                        });
                        set.start();
                    }
                });
    }

    @OnClick(R.id.search_research)
    public void reSearch() {
        int count = mParent.getChildCount();
        View child = mParent.getChildAt(0);
        for (int i = 0; i < count; i++) {
            mParent.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        mBlueBg.setScaleY(2);
        mBlueBg.setTranslationY(0);
        mNoDeviceIcon.setTranslationY(0);
        mConnectIcon.setTranslationY(0);
        bottom.setTranslationY(0);
        mListLayout.setTranslationY(0);
        handler.removeCallbacks(eyeBlinkRunnable);
        startSearch();
    }

    @OnClick(R.id.search_check)
    public void checkDevice() {
        Intent intent=new Intent(getActivity(),DevicesConnectHelpActivityV3.class);
        intent.putExtra("type",deviceType);
        startActivity(intent);
    }

    @OnItemClick(R.id.search_list_list)
    public void connectWifi(int position) {
        Log.d(TAG, "connectWifi: ");
        if (wifiList.get(position).isConnect){
            return;
        }
        for (WifiBean bean : wifiList) {
            bean.isConnect =false;
        }
        wifiList.get(position).isConnect=true;
        wifiAdapter.notifyDataSetChanged();
        connectingSsid ="\"" + wifiList.get(position).SSID+ "\"";
        connectToSsid(wifiList.get(position).SSID,position);
    }


    /**
     * Cancels any earlier timer first so only one timer updates mTimeView: 30,000 ms total,
     * ticking every 1,000 ms.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new ScanCountDownTimer(30000, 1000);
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * One blink grows the eye to 1.2 times its size about its centre over 200 ms and holds that
     * size. When that ends, it shrinks back to 1.0 over 600 ms. The 800 ms total fits inside the 1
     * s repost interval of eyeBlinkRunnable.
     */
    private void blinkEye() {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.setDuration(200);
        set.setInterpolator(new AccelerateInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet setEnd = new AnimationSet(true);
                setEnd.addAnimation(new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                setEnd.setDuration(600);
                setEnd.setInterpolator(new DecelerateInterpolator());
                setEnd.setFillAfter(false);
                mEyeView.startAnimation(setEnd);
            }
        });
        mEyeView.startAnimation(set);
    }

    /**
     * The close button cancels the dialog, and cancelling finishes the whole activity. Retry marks
     * the row as connecting, reconnects and then dismisses; dismiss does not fire the cancel
     * listener, so the activity stays open. The width is 72.5% of the screen, e.g. 783 px on a
     * 1080 px screen. Content is set after show() so it replaces the layout the AlertDialog
     * installs when shown.
     */
    private AlertDialog showConnectFailDialog(final String ssid, final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomProgressDialog).create();
        View dialogView = View.inflate(getActivity(), R.layout.dialog_connect_fail, null);
        View icon = dialogView.findViewById(R.id.dialog_fail_icon);
        dialogView.findViewById(R.id.dialog_fail_close).setOnClickListener(new View.OnClickListener
                () {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        dialogView.findViewById(R.id.dialog_fail_retry).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                for (WifiBean bean : wifiList) {
                    bean.isConnect = false;
                }
                wifiList.get(position).isConnect = true;
                wifiAdapter.notifyDataSetChanged();
                connectToSsid(ssid,position);
                dialog.dismiss();
            }
        });
        if (TextUtils.equals(deviceType, "device_c1")){
            icon.setBackgroundResource(R.drawable.icon_fail_c1);
        }else if (TextUtils.equals(deviceType, "device_m1")){
            icon.setBackgroundResource(R.drawable.icon_fail_m1);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.alpha = 1.0f;
        params.width = (int) (0.725f * DisplayUtil.screenWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.setContentView(dialogView, params);
        return dialog;
    }


    /**
     * If the phone is already on the quoted SSID, it goes straight to connectCamera. Otherwise it
     * joins with the saved password, falls back to the default, and finally asks the user through
     * message 0x100. Each rejected automatic attempt resets retryCount to 0 before the dialog
     * opens.
     */
    private void connectToSsid(final String ssid, final int position) {
        String connectedWifi = wifiConnector.getConnectedSsid();
        Log.d(TAG, "connectedWifi: " + connectedWifi);
        Log.d(TAG, "ssid: " + ssid);
        if (TextUtils.equals(connectedWifi, "\"" + ssid + "\"")) {
            connectCamera(ssid);
        } else {
            // 先查找历史
            final String historyPassword = WifiHistory.findPassword(ssid);
            // No saved password, or an empty one, goes straight to the default password.
            if (TextUtils.isEmpty(historyPassword)) {
                //无法找到历史密码，先尝试默认密码
                Log.d(TAG, "autoConnect: useracmecam:");
                this.wifiConnector.connectWithListener(ssid, DEFAULT_PASSWORD, new WifiHelper
                        .ConnectCallback() {
                    @Override
                    public void onStateChanged(int state) {
                        // 2: connected, 4: wrong password, 3: system error
                        if (state == 2) {
                            // 重新保存
                            WifiHistory.addOrUpdate(ssid, DEFAULT_PASSWORD);
                            // Only this default-password path saves the password; the history path
                            // below keeps its entry as it is when it succeeds.
                            connectCamera(ssid);
                        } else if (state == 4) {
                            Log.v(TAG, "autoConnect:STATE_PW_ERROR");

                            //show dialog
                            retryCount = 0;
                            Message msg = handler.obtainMessage();
                            msg.what = 0x100;
                            Bundle bundle=new Bundle();
                            bundle.putString("ssid",ssid);
                            bundle.putInt("position",position);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else if (state == 3) {
                            Log.v(TAG, "autoConnect:STATE_SYS_ERROR");
                            handler.sendEmptyMessage(0x101);
                        }
                    }
                });
            } else {
                Log.d(TAG, "autoConnect: usehistory");
                this.wifiConnector.connectWithListener(ssid, historyPassword, new WifiHelper
                        .ConnectCallback() {
                    @Override
                    public void onStateChanged(int state) {
                        // 尝试通过历史密码连接
                        if (state == 2) {
                            connectCamera(ssid);
                        } else if (state == 4) {
                            Log.d(TAG, "onConnectStateChanged: reuseacmecam");
                            // A saved password that already equals the default has just been
                            // rejected, so trying the default again would repeat the same attempt;
                            // the user is asked instead.
                            if (TextUtils.equals(historyPassword,DEFAULT_PASSWORD)){
                                //show dialog
                                retryCount = 0;
                                Message msg = handler.obtainMessage();
                                msg.what = 0x100;
                                Bundle bundle=new Bundle();
                                bundle.putString("ssid",ssid);
                                bundle.putInt("position",position);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }else {
                                //使用默认密码重试
                                wifiConnector.connectWithListener(ssid, DEFAULT_PASSWORD, new WifiHelper
                                        .ConnectCallback() {
                                    @Override
                                    public void onStateChanged(int state) {
                                        if (state == 2) {
                                            // 重新保存
                                            WifiHistory.addOrUpdate(ssid, DEFAULT_PASSWORD);
                                            connectCamera(ssid);
                                        } else if (state == 4) {
                                            //show dialog
                                            retryCount = 0;
                                            Message msg = handler.obtainMessage();
                                            msg.what = 0x100;
                                            Bundle bundle=new Bundle();
                                            bundle.putString("ssid",ssid);
                                            bundle.putInt("position",position);
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        } else if (state == 3) {
                                            Log.v(TAG, "autoConnect:STATE_SYS_ERROR");
                                            handler.sendEmptyMessage(0x101);
                                        }
                                    }
                                });
                            }
                        } else if (state == 3) {
                            Log.v(TAG, "autoConnect:STATE_SYS_ERROR");
                            handler.sendEmptyMessage(0x101);
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the API server list in two passes. A single connected server with a device is opened
     * whatever its name. Otherwise the first connected server whose device name equals the
     * unquoted SSID is opened. If neither matches, a LAN scan with auto-connect starts, and
     * wifiReceiver opens the camera screen when the connected broadcast arrives.
     */
    private void connectCamera(String ssid) {
        List<WifiApiConnection> list = LivemanWifiManager.getInstance().getApiServers();

        if (list!=null){
            if (list.size()==1 && list.get(0).isConnected()&& list.get(0).getDevice()!=null ){
                if (isAdded() && getActivity()!=null){
                    CameraControlActivityV2.start(getActivity(), list.get(0).getDevice());
                    getActivity().finish();
                }
                return ;
            }
            for (WifiApiConnection connection :list ){
                if (connection.isConnected() && connection.getDevice()!=null){
                    Log.d(TAG, "connectCamera-ssid: " + ssid);
                    Log.d(TAG, "connectCamera-name: " + connection.getDevice().getName());
                    if (TextUtils.equals(ssid,connection.getDevice().getName())) {
                        if (isAdded() && getActivity()!=null){
                            CameraControlActivityV2.start(getActivity(), connection.getDevice());
                            getActivity().finish();
                        }
                        return;
                    }
                }
            }
        }

        if (lmDeviceScanner == null) {
            Log.d(TAG, "connectCamera: ");
            if (isAdded() && getActivity() != null) {
                // start scan
                lmDeviceScanner = new LMLanScanner(getActivity(), new LMLanScanner.ScanListener() {
                    @Override
                    public void onDevicesFound(List<LMDevice> devices) {
                        for (LMDevice device : devices) {
                        }
                    }

                    @Override
                    public void onScanFinished() {
                        Log.v(TAG, "onComplete..");
                    }
                });
                this.lmDeviceScanner.setAutoConnect(true);
                this.lmDeviceScanner.startScan();
            }
            // The timeout is armed only when no scanner existed at entry, so repeated calls during
            // a scan add no further timeouts.
            scheduleScanTimeout();
        }
    }

    /**
     * After 10,000 ms it stops the scan and clears the spinners. While resumed, it shows a timeout
     * toast; with exactly one network it also opens the failure dialog for it, while with several
     * the user can pick another row.
     */
    private void scheduleScanTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "stopScanDelay.. stop");
                stopScan();
                resetConnectState();
                if (isResumed) {
                    Toast.makeText(getContext(), R.string.device_time_out, Toast.LENGTH_SHORT)
                            .show();
                    if (wifiList.size() == 1) {
                        showConnectFailDialog(wifiList.get(0).SSID,0);
                    }
                }
            }
        }, 10 * 1000);
    }

    /**
     * Clears every row's connecting flag so the adapter hides all spinners and shows the state
     * icons again.
     */
    private void resetConnectState() {
        for (WifiBean bean : wifiList) {
            bean.isConnect = false;
        }
        wifiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        registerWifiReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        unregisterWifiReceiver();
    }

    private void registerWifiReceiver(){

        Log.d(TAG, "register Receiver: ");
        IntentFilter intentFilter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        intentFilter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        getActivity().registerReceiver(wifiReceiver,intentFilter);
    }

    private void unregisterWifiReceiver(){
        Log.d(TAG, "unregisterReceiver: ");
        if (wifiReceiver != null) {
            getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * Nulls the scanner so the next connectCamera can start a fresh scan and timeout.
     */
    private void stopScan() {
        if (lmDeviceScanner != null) {
            lmDeviceScanner.stopScan();
            lmDeviceScanner = null;
        }
    }

    /**
     * Returns when detached. The width is the display width minus 30 dp, e.g. 1080 px at density 3
     * gives 1080 - 90 = 990 px. The title text from the layout is used as a format string with the
     * SSID.
     */
    private void showPasswordDialog(final String ssid,final int position) {
        if (getActivity()==null){
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - DimenUtil.dp2px
                (getActivity(), 30.0f);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);

        final View view = View.inflate(getActivity(), R.layout.dialog_devices_edit, null);
        view.setBackgroundResource(R.drawable.shape_devices_dialog);
        TextView title = (TextView) view.findViewById(R.id.dialog_edit_title);
        final EditText password = (EditText) view.findViewById(R.id.dialog_edit_password);
        final TextView hint = (TextView) view.findViewById(R.id.dialog_edit_hint);
        final ImageButton hide = (ImageButton) view.findViewById(R.id.dialog_hide_password);
        final TextView hint2 = (TextView) view.findViewById(R.id.dialog_edit_hint2);
        title.setText(String.format(title.getText().toString(), ssid));
        showKeyboard(password);
        view.findViewById(R.id.dialog_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Only the exact hidden-password input type switches to visible; any other type, visible
        // included, switches back to hidden. The cursor is moved to the end because changing the
        // input type does not keep its place.
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (password.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT)) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hide.setImageResource(R.drawable.icon_pass_show);
                    password.setSelection(password.getText().length());
                } else {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType
                            .TYPE_CLASS_TEXT);
                    hide.setImageResource(R.drawable.icon_pass_hide);
                    password.setSelection(password.getText().length());
                }

            }
        });
        
        // Dismissal hides the keyboard only if some view has focus. Cancelling, through the close
        // button or back, opens the failure dialog; the OK path dismisses instead, so it does not.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (getActivity().getCurrentFocus()!=null){
                    hideKeyboard();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
               showConnectFailDialog(ssid,position);
            }
        });

        Log.d(TAG, "retryTime: " + retryCount);

        // The forgot-password link works only once retryCount exceeds 2, i.e. after three wrongly
        // typed passwords in a row.
        hint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryCount > 2) {
                    Intent intent = new Intent(getActivity(), DevicesForgetPassActivity.class);
                    intent.putExtra("type",deviceType);
                    startActivity(intent);
                }

            }
        });
        if (retryCount > 2) {

            hint2.setVisibility(View.VISIBLE);
            hint2.setTextColor(Color.parseColor("#45b7ff"));
            hint2.setText(R.string.device_forget_password);
        }
        if (retryCount > 0) {
            hint.setText(R.string.device_enter_error);
            hint.setVisibility(View.VISIBLE);
        }
        // The typed password is trimmed. Empty input or fewer than 8 characters shows a hint and
        // keeps the dialog open. Otherwise the dialog closes at once and the row shows its spinner
        // while the result is awaited; a wrong password reopens the dialog through message 0x100
        // with retryCount increased.
        view.findViewById(R.id.dialog_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String pw = password.getText().toString().trim();
                if (TextUtils.isEmpty(pw)) {
                    hint.setText(R.string.device_enter_empty);
                    hint.setVisibility(View.VISIBLE);
                } else if (pw.length() < 8) {
                    hint.setText(R.string.device_enter_less);
                    hint.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "length: " + pw.length());
                    wifiConnector.connectWithListener(ssid, pw, new WifiHelper.ConnectCallback() {
                        @Override
                        public void onStateChanged(int state) {
                            if (state == 2) {
                                Log.d(TAG, "state:STATE_CONNECTED");
                                WifiHistory.addOrUpdate(ssid, pw);
                                connectCamera(ssid);
                            } else if (state == 4) {
                                Log.d(TAG, "state:STATE_PW_ERROR");
                                //show dialog
                                retryCount++;
                                Message msg = handler.obtainMessage();
                                msg.what = 0x100;
                                Bundle bundle=new Bundle();
                                bundle.putString("ssid",ssid);
                                bundle.putInt("position",position);
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } else if (state == 3) {
                                Log.v(TAG, "autoConnect:STATE_SYS_ERROR");
                                handler.sendEmptyMessage(0x101);
                            }
                        }
                    });
                    dialog.dismiss();
                    wifiList.get(position).isConnect=true;
                    wifiAdapter.notifyDataSetChanged();
                }
            }
        });
        // Any edit hides the hint, so a previous error disappears as soon as the user types.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                hint.setVisibility(View.INVISIBLE);
            }
        });
        // An AlertDialog without a text-input view sets a window flag that keeps the soft keyboard
        // away. The placeholder EditText prevents that, and setContentView after show() then
        // replaces it with the real layout.
        dialog.setView(new EditText(getActivity()));
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * The hide request runs 100 ms later on a java.util.Timer thread, not on the UI thread.
     */
    private void hideKeyboard() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        if (timer != null) {
            timer.schedule(timerTask, 100);
        }
    }
    /**
     * It is scheduled before showPasswordDialog calls show(), so the 200 ms delay separates the
     * keyboard request from that call.
     */
    private void showKeyboard(final EditText editText) {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        };
        if (timer != null) {
            timer.schedule(timerTask, 200);
        }
    }


    /**
     * Backed by the fragment's live wifiList. Recycled rows are reused when given, and each row
     * shows either a progress spinner (connecting) or the state icon, never both.
     */
    private class WifiListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wifiList.size();
        }

        @Override
        public Object getItem(int i) {
            return wifiList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable across list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            WifiBean wifiBean = wifiList.get(i);
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.view_wifi_item, null);
            }
            TextView name = (TextView) view.findViewById(R.id.wifi_item_name);
            ImageView state = (ImageView) view.findViewById(R.id.wifi_item_state);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.wifi_item_progress);

            if (wifiBean != null) {
                name.setText(wifiBean.SSID);
                progress.setVisibility(wifiBean.isConnect ? View.VISIBLE : View.INVISIBLE);
                state.setVisibility(wifiBean.isConnect ? View.INVISIBLE : View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Shows elapsed seconds rather than remaining ones. For example, millisUntilFinished 27,400
     * gives 27 whole seconds left, and 30 - 27 shows "3s". onFinish does nothing, so the last
     * tick's text stays on screen.
     */
    private class ScanCountDownTimer extends CountDownTimer {
        ScanCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTimeView.setText(30 - (millisUntilFinished / 1000) + "s");
        }
    }

    /**
     * No-op implementation of all four callbacks; callers override only onAnimationEnd.
     */
    class AnimatorEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

}
