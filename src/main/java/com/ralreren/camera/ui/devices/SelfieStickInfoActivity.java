/*
 * Drives a firmware update of a paired selfie stick over Bluetooth LE. The screen shows the name,
 * MAC and version from the launching intent, and checkUpDate asks the server for the latest
 * firmware and compares it with the device version. On confirmation, showUpdatePopup downloads the
 * zip through DownloadManager, and DownloadCompleteReceiver reveals the update layout when the
 * download finishes. startUpdate then writes a one-byte command, startScan looks for a device
 * advertising under a fixed name at an address one above the known MAC, and startDfu hands the
 * downloaded zip to DfuService. dfuListener turns progress into a clip-drawable level and, on
 * completion or failure, resets the shared flags and swaps layouts; the zip must be in otaDir
 * before the scan matches, or no DFU starts.
 */
package com.ralreren.camera.ui.devices;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;
import com.ralreren.camera.api.LatestFirmwareType4Request;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.FirmwareInfo2;
import com.ralreren.camera.connection.ConnectionState;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.devices.dfu.DfuService;
import com.ralreren.camera.ui.devices.dfu.UploadCancelFragment;
import com.ralreren.camera.ui.view.CircleShapeProgressBar;
import com.ralreren.camera.util.BluetoothReflectHelper;
import com.ralreren.camera.util.DownloadProgressTracker;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import java.io.File;
import java.util.Set;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Per-attempt state lives in instance fields that the download, scan and DFU callbacks all read
 * and write: deviceVersion, pendingVersion, updating and the bound views.
 */
public class SelfieStickInfoActivity extends BaseActivity {
    /**
     * Intent extra keys written by start and read back in initViews and checkFirmware; both sides
     * must use the same keys.
     */
    private static String EXTRA_NAME = "name";
    private static String EXTRA_MAC = "mac";
    private static String EXTRA_VERSION = "version";

    /**
     * Service, characteristic and descriptor identifiers passed together to writeDevice in
     * startUpdate to say where the command byte goes.
     */
    private static final String SERVICE_UUID = "0000e0e0-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC_UUID = "00001111-0000-1000-8000-00805f9b34fb";
    private static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    @Bind(R.id.tv_check_out_update)
    TextView tv_check_out_update;
    @Bind(R.id.tv_bluetooth_device_version)
    TextView tv_bluetooth_device_version;
    @Bind(R.id.tv_bluetooth_device_mac)
    TextView tv_bluetooth_device_mac;
    @Bind(R.id.tv_bluetooth_name)
    TextView tv_bluetooth_name;
    @Bind(R.id.tv_update_notice)
    TextView tv_update_notice;
    @Bind(R.id.rl_content)
    RelativeLayout rl_content;
    @Bind(R.id.rl_content1)
    RelativeLayout rl_content1;
    @Bind(R.id.layout_selfie_stick_update)
    RelativeLayout layout_selfie_stick_update;
    @Bind(R.id.layout_selfie_stick_update_success)
    RelativeLayout layout_selfie_stick_update_success;
    @Bind(R.id.tv_update_dec)
    TextView tv_update_dec;
    @Bind(R.id.tv_update_now)
    TextView tv_update_now;

    @Bind(R.id.iv_selfie_stick_animation)
    ImageView iv_selfie_stick_animation;
    @Bind(R.id.iv_success)
    ImageView iv_success;

    /**
     * popupView is the download popup's content, and its progress bar is looked up on each poll
     * and by the completion receiver. It must therefore be set by showUpdatePopup before either of
     * those runs.
     */
    View popupView;
    View connView;

    private String TAG8 = SelfieStickInfoActivity.class.getSimpleName();

    private BluetoothDevice targetDevice;

    private BleManager bleManager;

    private ClipDrawable progressDrawable;

    private String deviceMac;
    private String deviceVersion;

    /**
     * Created in startScan and dismissed by the first DFU progress event or after 60 seconds,
     * whichever comes first.
     */
    PopupWindow connPopup;

    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Id returned by enqueue; the receiver ignores completion broadcasts for any other download.
     */
    private long downloadId;

    // the system download manager (Android 10 and later) saves only under a standard public folder
    private String LOCAL_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/liveman/selfie";
    /**
     * This path is relative to the public Downloads folder, so the file saved at
     * REMOTE_DIR/OTA.zip ends up in LOCAL_DIR. That is otaDir, where startDfu looks for it.
     */
    private String REMOTE_DIR = "/liveman/selfie";

    private int updateStage = 0;
    private boolean zipReady = false;
    /**
     * True from the first DFU connect or start event until completion, abort or error. While it is
     * true, the back button is blocked.
     */
    private boolean updating = false;

    private PopupWindow updatePopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_selfie_stick_info);
        bleManager = BleManager.getInstance();
        downloadReceiver = new DownloadCompleteReceiver();
        // otaDir is created if missing and then emptied. The only OTA.zip startDfu can find is
        // therefore one downloaded in this session.
        otaDir = new File(LOCAL_DIR);
        if (!otaDir.exists() || !otaDir.isDirectory()) {
            otaDir.mkdirs();
        }
        for (File f : otaDir.listFiles()) {
            if (f.exists()) {
                f.delete();
            }
        }
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download receiver stays registered from here until onDestroy, so a download that
        // finishes while the screen is paused is still handled.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The DFU listener is attached only between onResume and onPause. Progress, completion and
        // error events that arrive while the screen is in the background never reach dfuListener.
        DfuServiceListenerHelper.registerProgressListener(this, dfuListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    private void initViews() {
        // The MAC extra must be non-null because it is upper-cased here and parsed as hex in
        // startScan. The version extra must be non-null because checkFirmware splits it.
        deviceMac = getIntent().getStringExtra(EXTRA_MAC);
        deviceVersion = getIntent().getStringExtra(EXTRA_VERSION);
        layout_selfie_stick_update.setVisibility(View.GONE);
        layout_selfie_stick_update_success.setVisibility(View.GONE);
        tv_bluetooth_device_version.setText(String.format(getString(R.string.bluetooth_device_version), getIntent().getStringExtra(EXTRA_VERSION)));
        tv_bluetooth_device_mac.setText("MAC: " + getIntent().getStringExtra(EXTRA_MAC).toUpperCase());
        // The name is set only when it is non-empty; otherwise the layout's default text stays.
        if (getIntent().getStringExtra(EXTRA_NAME) != null && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME))) {
            tv_bluetooth_name.setText(getIntent().getStringExtra(EXTRA_NAME));
        }

    }

    @OnClick(R.id.tv_check_out_update)
    public void checkUpDate() {

        // Without a live connection, no request is made and only a toast is shown.
        if (!bleManager.isConnected()) {
            Toast.makeText(this, R.string.ble_no_open_conn, Toast.LENGTH_SHORT).show();
            return;
        }

        // The request runs asynchronously, and onData delivers the server's FirmwareInfo2 for
        // checkFirmware to compare against the device version.
        new LatestFirmwareType4Request().setListener(new BaseResponseListener<FirmwareInfo2>(){

            @Override
            protected void onData(FirmwareInfo2 data) {
                checkFirmware(data);
            }

            protected void checkFirmware(final FirmwareInfo2 data){
                String currentVersion = "";
                // equals stays 0 when the server gives no version code, so a missing answer is
                // treated the same as an up-to-date device.
                int equals = 0;
                if (data != null && data.getVersionCode() != null) {
                    currentVersion = toVersionName(data.getVersionCode());
                    // Only the text after the first colon is compared when a colon is present,
                    // e.g. "abc:6.E2.03" gives "6.E2.03"; a version without a colon is used whole.
                    if(deviceVersion.split(":").length>1){
                        equals = compareVersions(currentVersion, deviceVersion.split(":")[1]);
                    }else {
                        equals = compareVersions(currentVersion, deviceVersion.split(":")[0]);
                    }

                } else {
                    currentVersion = getIntent().getStringExtra(EXTRA_VERSION);
                }

                // Equal versions show the notice and hide it again after NOTICE_DELAY_MS (5 s). A
                // negative result, meaning the device is newer, shows nothing.
                if (equals == 0) {
                    tv_update_notice.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_update_notice.setVisibility(View.GONE);
                        }
                    }, NOTICE_DELAY_MS);
                } else if (equals > 0) {
                    // Remembered now and copied into deviceVersion only when onDfuCompleted fires,
                    // so an aborted or failed update leaves the shown version unchanged.
                    pendingVersion = currentVersion;
                    final Dialog dialog = new Dialog(SelfieStickInfoActivity.this, R.style.CustomDialog);
                    View view = View.inflate(SelfieStickInfoActivity.this, R.layout.dialog_selfiestick_update, null);
                    dialog.setContentView(view);

                    Button dialog_yes = (Button) view.findViewById(R.id.dialog_yes);
                    TextView dialog_no = (TextView) view.findViewById(R.id.dialog_no);
                    dialog_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts the download with the same FirmwareInfo2, whose
                            // app URL is the file fetched.
                            showUpdatePopup(data);
                            dialog.dismiss();
                        }
                    });
                    dialog_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().getDecorView().setPadding(60, 0, 60, 0);
                    dialog.show();
                }
            }
        }).execute();

    }


    /**
     * Turns a six-digit code into the dotted form compared with the device version: digits 0-1
     * become the major part, digits 2-3 the minor part, and digits 4-5 are kept as they are. For
     * "010203", 1 gives char 54 '6' and 2 gives "E2", so the result is "6.E2.03". A code that is
     * not exactly six characters long yields an empty string, and non-digits in the first four
     * positions make parseInt throw.
     */
    private static String toVersionName(String code) {
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            return majorVersionPart(code.substring(0, 2))
                    + minorVersionPart(code.substring(2, 4))
                    + code.substring(4, 6);
        } else {
            return "";
        }
    }

    private static String majorVersionPart(String part) {
        int major = Integer.parseInt(part);
        // major number is shown as a character counted from '5' (53)
        return String.valueOf((char) (53 + major)) + ".";
    }

    private static String minorVersionPart(String part) {
        int minor = Integer.parseInt(part);
        // The minor number is written in lowercase hex after an E, e.g. 10 becomes "Ea." and 2
        // becomes "E2.".
        return "E" + Integer.toHexString(minor) + ".";
    }

    /**
     * Compares dot-separated segments from left to right. A longer segment counts as larger,
     * segments of equal length fall back to string order, and if all shared segments match, the
     * version with more segments is larger. Example: "6.E2.03" against "6.Ea.03" compares "E2"
     * with "Ea"; since '2' sorts before 'a', the result is negative. "6.E2.03" against "6.E2"
     * gives 1, and callers use only the sign.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c = pa[i].length() != pb[i].length() ? pa[i].length() - pb[i].length() : pa[i].compareTo(pb[i]);
            if (c != 0) {
                return c;
            }
        }
        return pa.length - pb.length;
    }

    private void showUpdatePopup(FirmwareInfo2 firmwareInfo) {
        // The popup fills the screen and is neither focusable nor outside-touchable, so it covers
        // the info layout for the whole download. DownloadCompleteReceiver dismisses it.
        popupView = View.inflate(this, R.layout.pop_selfie_stick_update, null);
        popupView.setFocusable(false);
        updatePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updatePopup.setFocusable(false);
        updatePopup.setOutsideTouchable(false);
        updatePopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        updatePopup.setHeight(getResources().getDisplayMetrics().heightPixels);
        updatePopup.setBackgroundDrawable(getResources().getDrawable(R.color.home_item_text_bg));
        updatePopup.showAtLocation(rl_content, Gravity.NO_GRAVITY, 0, 0);

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        String url = firmwareInfo.getAppUrl();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The file lands inside otaDir under the name OTA.zip, which is the exact name startDfu
        // searches for.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, REMOTE_DIR + "/OTA.zip");
        downloadId = downloadManager.enqueue(request);
        // ConnectionState.connected is a shared static flag. It is raised here and when the
        // download completes, and cleared when DFU completes, aborts or fails.
        ConnectionState.connected = true;
        final DownloadProgressTracker tracker = new DownloadProgressTracker(downloadManager);
        // Polls the tracker, reposting itself every millisecond while element 0 differs from
        // element 1 and updating the circular bar with element0*100/element1. For example, 512 of
        // 2048 shows 25; once the two values match, polling stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                downloadedBytes = tracker.getProgress(downloadId)[0];
                int sum1 = tracker.getProgress(downloadId)[1];
                Log.i(TAG8, "sum..." + downloadedBytes + "...sum1..." + sum1);
                if (downloadedBytes != sum1) {
                    handler.postDelayed(this, 1);
                    CircleShapeProgressBar circleShapeProgressBar = (CircleShapeProgressBar) popupView.findViewById(R.id.cpb);
                    circleShapeProgressBar.setProgress(downloadedBytes * 100 / sum1);
                }
            }
        }, 1);
    }

    /**
     * Implements every animator callback as a no-op.
     */
    class AnimationCallbacks implements Animator.AnimatorListener {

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

    /**
     * Sets the visibility of the info area, the update layout and the success layout, in that
     * order. Every caller passes exactly one VISIBLE, so a single screen shows at a time.
     */
    private void switchLayout(int one, int two, int three) {
        rl_content1.setVisibility(one);
        layout_selfie_stick_update.setVisibility(two);
        layout_selfie_stick_update_success.setVisibility(three);
    }

    @OnClick(R.id.tv_update_now)
    public void startUpdate() {

        // The command byte is written only when a link exists or is being set up. The confirmation
        // dialog below is shown either way.
        if(bleManager.isConnectingOrConnected()) {
            byte[] characteristicEx = new byte[]{0x51};

            // onSuccess records the acknowledgement in writeAcked, and a failure is only logged.
            // The flow continues whatever the write's outcome.
            bleManager.writeDevice(SERVICE_UUID, CHARACTERISTIC_UUID, DESCRIPTOR_UUID, characteristicEx, new BleCharacterCallback() {
                @Override
                public void onSuccess(final BluetoothGattCharacteristic characteristic) {

                    System.out.println("asdfasjdfas ");
                    writeAcked = true;

                }

                @Override
                public void onFailure(BleException exception) {
                    Log.i(TAG8, exception.toString());

                    if (!writeAcked) {
                    }

                }
            });
        }


        // Pressing yes replaces the text with the hard-update description, takes the animation
        // image's drawable as a ClipDrawable for progress, and starts scanning. The image's
        // drawable must be a ClipDrawable or the cast throws.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        View view = View.inflate(this, R.layout.dialog_selfiestick_update_check, null);
        Button dialog_yes = (Button) view.findViewById(R.id.dialog_yes);
        dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tv_update_dec.setText(R.string.hard_update);
                progressDrawable = (ClipDrawable) iv_selfie_stick_animation.getDrawable();
                startScan();
            }
        });
        // The custom view is set after show() because the dialog installs its own content when it
        // is first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);

    }

    private void startScan() {

        // A full-screen, non-focusable popup covers the screen while scanning, with its failure
        // section and status text hidden at first.
        connView = View.inflate(this, R.layout.pop_selfie_stick_conn, null);
        connView.findViewById(R.id.layout_conn_failure).setVisibility(View.GONE);
        connView.findViewById(R.id.tv).setVisibility(View.INVISIBLE);
        connView.setFocusable(false);
        connPopup = new PopupWindow(connView);
        connPopup.setFocusable(false);
        connPopup.setOutsideTouchable(false);
        connPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
        connPopup.setHeight(getResources().getDisplayMetrics().heightPixels);
        connPopup.setBackgroundDrawable(getResources().getDrawable(R.color.home_item_text_bg));
        connPopup.showAtLocation(rl_content, Gravity.NO_GRAVITY, 0, 0);
        // After 60 seconds, the connect popup is dismissed if no progress event has already closed
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connPopup.isShowing()) {
                    connPopup.dismiss();
                }
            }
        }, 60 * 1000);

        // Scans for 5000 ms and then reports every device seen in one array.
        bleManager.scanDevice(new ListScanCallback(5000) {
            @Override
            public void onDeviceFound(BluetoothDevice[] bluetoothDevices) {
                for (BluetoothDevice device : bluetoothDevices) {
                    // Matches by name and by address: both MACs are read as 48-bit hex numbers,
                    // and the found one must be exactly one greater. For example, a stored
                    // AA:BB:CC:DD:EE:01 matches a found AA:BB:CC:DD:EE:02, and a stored address
                    // ending FF matches the next address with the carry. The first match starts
                    // DFU and ends the loop.
                    if ("OTA_S1".equals(device.getName())
                            && Long.parseLong(deviceMac.replace(":", ""), 16) + 1
                            == Long.parseLong(device.getAddress().replace(":", ""), 16)) {
                        targetDevice = device;
                        startDfu();
                        break;
                    }

                }

            }

            public void startDfu() {

                // A DFU session that is already running is not restarted; a cancel broadcast is
                // sent instead.
                if (!isDfuServiceRunning()) {
                    final DfuServiceInitiator starter = new DfuServiceInitiator(targetDevice.getAddress())
                            .setDeviceName(targetDevice.getName()).setKeepBond(false);
                    // Only a file named OTA.zip in otaDir is flashed. If there is none, the loop
                    // ends without starting DfuService and nothing else happens.
                    for (File f : otaDir.listFiles()) {
                        if ("OTA.zip".equals(f.getName())) {
                            zipReady = true;
                            otaUri = Uri.fromFile(f);
                            otaPath = otaUri.getPath();
                            // The zip is passed both as a file Uri and as its path.
                            starter.setZip(otaUri, otaPath);
                            starter.start(SelfieStickInfoActivity.this, DfuService.class);
                            break;
                        }
                    }
                } else {
                    sendCancelBroadcast();
                }

            }
        });
    }

    /**
     * Looks for DfuService by class name among the services the system reports as running.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends an action on the DFU library's local broadcast channel, then shows
     * UploadCancelFragment tagged with TAG8.
     */
    private void sendCancelBroadcast() {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        final Intent pauseAction = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        pauseAction.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 0);
        manager.sendBroadcast(pauseAction);

        UploadCancelFragment dialog = UploadCancelFragment.newInstance();
        dialog.show(getSupportFragmentManager(), TAG8);
    }

    private File otaDir;

    private String pendingVersion;

    /**
     * Progress events drive progressDrawable, which must already have been set by the confirmation
     * dialog. Completion, abort and error all clear updating and ConnectionState.connected.
     */
    private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            updating = true;
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            updating = true;
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {

        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // Every progress event posts this 10 ms task. The first one closes the connect popup
            // and hides the update button, and later ones repeat the same calls.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connPopup.dismiss();
                    tv_update_now.setVisibility(View.INVISIBLE);
                }
            }, 10);
            // ClipDrawable levels run from 0 to 10000, so percent is scaled by 100: 37 percent
            // gives level 3700.
            progressDrawable.setLevel(100 * percent);
            Log.i(TAG8, "percent......" + percent + "......speed......" + speed + "......currentPart......" +
                    currentPart + "......partsTotal......" + partsTotal);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {

            // A full level shows the whole image, and the remembered server version becomes the
            // device version shown.
            progressDrawable.setLevel(10000);
            deviceVersion = pendingVersion;
            updating = false;
            ConnectionState.connected = false;

            // The downloaded files are removed, so a later scan in this session cannot flash the
            // same zip again.
            for (File f : otaDir.listFiles()) {
                if (f.exists()) {
                    f.delete();
                }
            }
            // Bonds with paired devices of one specific name are removed through
            // BluetoothReflectHelper. A failure for one device is printed and the loop continues.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            if (bondedDevices != null) {
                for (BluetoothDevice device : bondedDevices) {
                    if ("LIVEMAN S1".equals(device.getName())) {
                        if (device != null) {
                            try {
                                BluetoothReflectHelper.removeBond(device.getClass(), device);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Runs twice. The first run, 100 ms after completion, cancels a notification, shows
            // the success layout, plays a 1 s scale-up of iv_success, updates the version text and
            // reposts itself. The second run, NOTICE_DELAY_MS later, finds the success layout
            // visible and returns to the info layout.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout_selfie_stick_update_success.getVisibility() == View.VISIBLE) {
                        switchLayout(View.VISIBLE, View.GONE, View.GONE);
                        return;
                    }
                    NotificationManager nManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                    nManager.cancel(283);
                    switchLayout(View.GONE, View.GONE, View.VISIBLE);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_success, "scaleX", 0, 30);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_success, "scaleY", 0, 30);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(1000);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    set.playTogether(scaleX, scaleY);
                    set.start();
                    tv_bluetooth_device_version.setText(String.format(getString(R.string.bluetooth_device_version), deviceVersion));
                    handler.postDelayed(this, NOTICE_DELAY_MS);
                }
            }, 100);


        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // An abort cancels the notification after 200 ms and clears the flags; no layout
            // changes.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    NotificationManager nManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                    nManager.cancel(283);
                }
            }, 200);
            updating = false;
            ConnectionState.connected = false;
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            // An error gets the same cleanup as an abort and then shows the failure notice.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationManager nManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                    nManager.cancel(283);
                }
            }, 200);
            updating = false;
            ConnectionState.connected = false;
            showUpdateFailure();
        }
    };

    private String otaPath;
    private Uri otaUri;

    int downloadedBytes = 0;
    private boolean writeAcked = false;

    private void showUpdateFailure() {
        // A two-step task. The first run, after 500 ms, returns to the info layout, shows a red
        // failure notice with the current deviceVersion and reposts itself; the next run,
        // NOTICE_DELAY_MS later, hides the notice. If the notice is already visible when the first
        // run fires, that run only hides it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_update_notice.getVisibility() == View.VISIBLE) {
                    tv_update_notice.setVisibility(View.GONE);
                    return;
                }
                NotificationManager nManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                nManager.cancel(283);
                switchLayout(View.VISIBLE, View.GONE, View.GONE);
                tv_update_notice.setVisibility(View.VISIBLE);
                tv_update_notice.setBackgroundColor(getResources().getColor(R.color.text_color_red));
                tv_update_notice.setTextColor(getResources().getColor(R.color.white));
                tv_update_notice.setText(R.string.ota_update_failure);
                tv_bluetooth_device_version.setText(String.format(getString(R.string.bluetooth_device_version), deviceVersion));
                handler.postDelayed(this, NOTICE_DELAY_MS);
            }
        }, 500);
    }

    /**
     * The version string passed here is what checkFirmware compares against the server's, and the
     * address is the base for the plus-one match in startScan.
     */
    public static void start(Context context, String name, String address, String deviceVersion) {
        Intent i = new Intent(context, SelfieStickInfoActivity.class);
        i.putExtra(EXTRA_NAME, name);
        i.putExtra(EXTRA_MAC, address);
        i.putExtra(EXTRA_VERSION, deviceVersion);
        context.startActivity(i);
    }

    /**
     * Used both for hiding the up-to-date notice and for how long the success or failure state
     * stays before the next step.
     */
    private static final long NOTICE_DELAY_MS = 5000L;

    @Override
    public void onBackPressed() {
        // While a DFU session is active, the back press is swallowed and a toast is shown instead.
        if (updating) {
            Toast.makeText(this, R.string.slfiestick_upgrade_notice, Toast.LENGTH_SHORT).show();

        } else {
            super.onBackPressed();
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts from other downloads, or without the id extra (read as -1), are ignored
            // unless they match downloadId.
            long myDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (myDownloadID == downloadId) {
                ConnectionState.connected = true;
                // The bar is set to full, and after one second the download popup closes and the
                // update layout with its update button appears.
                CircleShapeProgressBar circleShapeProgressBar = (CircleShapeProgressBar) popupView.findViewById(R.id.cpb);
                circleShapeProgressBar.setProgress(100);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePopup.dismiss();
                        switchLayout(View.GONE, View.VISIBLE, View.GONE);
                    }
                }, 1000);
            }
        }
    }

}
