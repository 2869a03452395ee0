/*
 * Waits for a camera to join Wi-Fi while a help video loops, a LAN scan runs and a countdown moves
 * toward a failure screen. onResume starts the scan and a per-second countdown on timerHandler,
 * where each message's what carries the seconds left. Found devices go into a scan dialog and
 * pause the countdown until the user taps connect, which resumes it. A broadcast with a true isSta
 * extra means success: the device is saved to history, the live preparation screen opens and
 * result 2 is set. Running out of time stops the scan and opens the failure screen with result 3,
 * or defers that to onResume while the activity is not in the foreground.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.List;

public class DeviceCheckCameraConnetionActivity extends BaseActivity implements ScanDeviceDialog.ConnectListener {

    @Bind(R.id.device_connection_wifi_tip)
    TextView wifiText;

    @Bind(R.id.connection_state)
    TextView stateText;

    @Bind(R.id.timerview)
    ImageView timer;

    @Bind(R.id.video_view)
    VideoViewWrap videoView;

    MediaController mediaController;

    LMDevice device;
    int timeoutSeconds = 90;
    /**
     * timedOut is set when the count reaches zero and cleared only by resetCountdown; connected
     * stops further ticks once the success broadcast arrives; resumed is true between onResume and
     * onPause.
     */
    boolean timedOut = false;
    boolean connected = false;
    boolean resumed = false;
    /**
     * Seconds left; resetCountdown sets it back to timeoutSeconds.
     */
    int remainingSeconds = timeoutSeconds;
    /**
     * Created in onCreate. A message's what is the number of seconds left when it was queued,
     * which lets showDevices and onConnectClicked pause and resume the count by that number.
     */
    Handler timerHandler = null;
    ScanDeviceDialog scanDialog;//搜索弹出框

    private LMLanScanner lanScanner;
    private int videoIndex = 0;
    /**
     * Registered in onResume and unregistered in onStop, so it reacts only while the activity is
     * started.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts of this action ignore a missing or false isSta extra.
            if ("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED".equals(intent.getAction()))
                if (intent.getBooleanExtra("isSta", false)) {
                    connected = true;
                    Log.i("camera connection check", "ok");
                    stateText.setText(R.string.device_connection_sucess);
                    timer.setImageResource(R.drawable.airkiss_connection_success);
                    // The device arrives as a Parcelable extra, and its MAC is passed as both
                    // arguments to the history.
                    LMDevice d = intent.getParcelableExtra("device");
                    //添加到历史
                    WifiHistory.addOrUpdate(d.getMac(), d.getMac());
                    //关闭弹出框
                    if (scanDialog != null)
                        scanDialog.dismissDialog();
                    ProducerPrepareLiveActivity.start(DeviceCheckCameraConnetionActivity.this, d);
                    // Result code 2 tells the caller that a camera connected; the activity sets 3
                    // when the connection fails and 4 when the user backs out.
                    DeviceCheckCameraConnetionActivity.this.setResult(2);
                    finish();
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        this.setContentView(R.layout.activity_check_camera_conection);
        ButterKnife.bind(this);
        mediaController = new MediaController(this);
        // Each finished clip starts the next of three resources in the order 0, 1, 2 and back to
        // 0, with videoIndex naming the clip just started, so the help video loops without end.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoIndex == 0) {
                    Uri uri = Uri.parse("android.resource://com.ralreren.geneliveman/2131165187");
                    videoView.setVideoURI(uri);
                    videoView.start();
                    videoIndex = 1;
                } else if (videoIndex == 1) {
                    Uri uri = Uri.parse("android.resource://com.ralreren.geneliveman/2131165188");
                    videoView.setVideoURI(uri);
                    videoView.start();
                    videoIndex = 2;
                } else if (videoIndex == 2) {
                    Uri uri = Uri.parse("android.resource://com.ralreren.geneliveman/2131165186");
                    videoView.setVideoURI(uri);
                    videoView.start();
                    videoIndex = 0;
                }
            }
        });
        // Only prepares the first clip; onResume starts playback.
        Uri uri = Uri.parse("android.resource://com.ralreren.geneliveman/2131165186");
        videoView.setVideoURI(uri);
        videoIndex = 0;
        // Countdown trace: startScan queues what 90 with 90 seconds left. Each tick decrements the
        // count and queues the new count a second later, so the message with what 1 leaves 0 and
        // queues what 0, which times out about 91 seconds after the start.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i("check scan", "," + msg.what);
                // Once connected, a tick does nothing and queues no successor, which ends the
                // countdown.
                if (!connected) {
                    if (msg.what <= 0) {// check timeout
                        timedOut = true;
                        stopScanAndFail();
                    } else {
                        remainingSeconds--;
                        sendEmptyMessageDelayed(remainingSeconds, 1000);
                    }
                }
            }
        };
        // The timer view's drawable must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) timer.getDrawable();
        animationDrawable.start();
        String ssid0 = getIntent().getStringExtra("ssid0");
        String pwd = getIntent().getStringExtra("pwd");
        wifiText.setText(String.format(getString(R.string.wifi_pwd_tip), ssid0, pwd));
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(DeviceCheckCameraConnetionActivity.class.getName(), "onresume " + timedOut + "," + timeoutSeconds);
        videoView.start();
        resumed = true;
        // If the timeout fired while paused, openConnectionFailScreen skipped the failure screen,
        // so the failure flow runs here instead.
        if (!timedOut) {
            startScan();
        }
        if (timedOut) {
            stopScanAndFail();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        registerReceiver(connectionReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onResume. stopScan also nulls lanScanner, so the next
        // onResume builds a new scanner and restarts the countdown.
        unregisterReceiver(connectionReceiver);
        stopScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startScan() {
        // Scan settings come from the launching intent. ip and port default to 0 when absent, and
        // the ip extra is passed on as the airkiss count.
        String random = getIntent().getStringExtra("radom");
        String ssid = getIntent().getStringExtra("ssid");
        String password = getIntent().getStringExtra("pwd");
        int ip = getIntent().getIntExtra("ip", 0);
        int port = getIntent().getIntExtra("port", 0);
        // A scanner that is still running, as after onPause without onStop, is left alone, and its
        // countdown keeps going.
        if (lanScanner == null) {
            lanScanner = new LMLanScanner(this, new LMLanScanner.ScanListener() {
                @Override
                public void onDevicesFound(final List<LMDevice> devices) {
                    // the scanner's listening thread reports here: the dialog and timer belong to the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDevices(devices);
                        }
                    });
                }

                private void showDevices(List<LMDevice> devices) {
                    Log.d("check lmlanscan ", devices.toString() + "," + timedOut);
                    // After a timeout, an empty or null report runs the failure flow again, and a
                    // report with devices is ignored.
                    if (timedOut) {
                        if (devices == null || devices.size() == 0)
                            stopScanAndFail();
                    } else {
                        if (devices != null && devices.size() != 0) {
                            // Only the first device of each report is kept in device and added to
                            // the dialog.
                            device = devices.get(0);
                            //生成搜索的摄像头
                            if (scanDialog == null) {
                                createScanDialog();
                            }
                            scanDialog.addDevice(device);
                            scanDialog.setListener(DeviceCheckCameraConnetionActivity.this);
                            boolean ret2 = LivemanWifiManager.getInstance().isConnected(device.getMac());
                            boolean ret1 = LivemanWifiManager.getInstance().isConnecting(device.getMac());
                            // Removing the queued tick whose what equals remainingSeconds pauses
                            // the countdown while the user chooses, and onConnectClicked queues it
                            // again. For example, with 60 seconds left the pending message is what
                            // 60, which is the one removed.
                            if (!ret2 && !ret1) {
                                timerHandler.removeMessages(remainingSeconds);
                            }
                        }
                    }
                }

                @Override
                public void onScanFinished() {
                }

            });
            lanScanner.setAirkissCount(ip);
            lanScanner.setSsid(ssid);
            lanScanner.setPassword(password);
            lanScanner.setPort(port);
            lanScanner.setRandom(random);
            lanScanner.startScan();
            //是否自动连接Wi-Fi
            lanScanner.setAutoConnect(false);
            // A dialog kept from an earlier scanner is pointed at the new one.
            if (scanDialog != null)
                scanDialog.setSelectListener(lanScanner);

            // Clears any earlier ticks and restores 90 seconds before the first tick is queued.
            resetCountdown();
            timerHandler.sendEmptyMessageDelayed(timeoutSeconds, 1000);
        }
    }

    private void stopScan() {
        Log.i("scanDialog", "scandeviestop1 " + lanScanner);
        if (lanScanner != null) {
            lanScanner.stopScan();
            lanScanner = null;
        }
        Log.i("scanDialog", "scandeviestop1 " + lanScanner);
        if (scanDialog != null) {
            scanDialog.dismissDialog();
        }
    }

    void openConnectionFailScreen() {
        if (!resumed)
            return;
        // Resetting here also clears timedOut, so the check in onResume does not run the failure
        // flow a second time.
        resetCountdown();
        Intent intent = new Intent(DeviceCheckCameraConnetionActivity.this, DeviceConnectionFailActivity.class);
        // Passes the same extras on, including ssid0, pwd and deviceType, which the failure screen
        // reads.
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        setResult(3);
        finish();
    }

    private void resetCountdown() {
        timedOut = false;
        timeoutSeconds = 90;
        remainingSeconds = timeoutSeconds;
        // drops the ticks of an earlier countdown, so a restarted scan does not count twice
        timerHandler.removeCallbacksAndMessages(null);
    }

    boolean isDeviceConnected() {
        // device is set only in showDevices, so this and getSsid need a scan result first.
        return LivemanWifiManager.getInstance().isConnected(device.getMac());
    }

    boolean isSsidConnected() {
        // False when getSsid finds no connection; otherwise the Wi-Fi manager is asked about that
        // host.
        String ssid = getSsid();
        if (ssid == null)
            return false;
        else
            return LivemanWifiManager.getInstance().isNotDefaultGateway(getSsid());
    }

    boolean isAvailable() {
        return true;
    }

    String getSsid() {
        // Uses the host of the first socket connection for the device's MAC, or null when there is
        // none or the list is null.
        List<WifiConnection> connections = LivemanWifiManager.getInstance().getSocketConnections(device.getMac());
        String ssid = null;
        if (connections != null && !connections.isEmpty()) {
            ssid = connections.get(0).getHost();
        }
        return ssid;
    }

    void stopScanAndFail() {
        stopScan();
        openConnectionFailScreen();
    }

    @Nullable
    @Override
    public CharSequence onCreateDescription() {
        return super.onCreateDescription();
    }

    @Override
    public void onBackPressed() {
        // Backing out reports result 4; the scan itself is stopped later in onStop.
        setResult(4);
        finish();
    }

    private void createScanDialog() {
        // The dialog takes the current scanner, so this must run after lanScanner is set, as it
        // does in showDevices.
        scanDialog = new ScanDeviceDialog(DeviceCheckCameraConnetionActivity.this, lanScanner);
        scanDialog.setSelectListener(lanScanner);
    }


    @Override
    public void onConnectClicked() {
        // Queues the tick again with the seconds that were left, half a second later, which
        // resumes the countdown that showDevices paused.
        stateText.setText(R.string.device_connection_tip);
        //发送消息，定时
        timerHandler.sendEmptyMessageDelayed(remainingSeconds, 500);
    }
}
