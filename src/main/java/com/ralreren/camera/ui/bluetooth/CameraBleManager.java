/*
 * Finds, connects to and configures nearby BLE cameras through one shared manager. Scanning keeps
 * a list of devices whose advertised name is in a fixed set, with no repeat addresses, and posts
 * that list to the registered callback on the main thread. Connecting runs service discovery and
 * keeps the write characteristic. Each command is written there; after a successful write the read
 * characteristic is read, and its reply drives doResult. That state machine uses the last command
 * code and the stored Wi-Fi parameters to step through mode, SSID, password and reboot. Register
 * the callback before scanning, because scan results are ignored while it is null.
 */
package com.ralreren.camera.ui.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CameraBleManager {
    private static final String TAG = "CameraBleManager";

    /**
     * Sent as the data of command "07", and the decimal form of each is what doResult expects back
     * after that command.
     */
    public static final int WIFI_MODE_AP = 0;
    public static final int WIFI_MODE_STA = 1;

    private BluetoothAdapter mBleAdapter;
    private Context mContext;
    private Handler mHandler;
    /**
     * Created lazily by getInstance; every caller shares this one object, its device list and its
     * connection.
     */
    public static CameraBleManager sInstance;
    /**
     * The last command code passed to send, so doResult knows which step a read reply answers; a
     * second send before the reply arrives replaces it.
     */
    private String mCurrentCommand;
    private BluetoothGatt mGatt;
    /**
     * Matched exactly and case-sensitively against advertised device names by filter.
     */
    public static final String[] CAMERA_NAMES = new String[]{"amba-1","liveman"};
    private CameraBleCallback mCameraBleCallback;

    /**
     * Stored in lowercase because the GATT callbacks compare them with UUID.toString(), which
     * yields lowercase hex.
     */
    private static final String UUID_SERVICE = "00000000-0000-1000-8000-00805f9b34fb";
    private static final String UUID_CHARACTERISTIC_WRITE = "00001111-0000-1000-8000-00805f9b34fb";
    private static final String UUID_CHARACTERISTIC_READ = "00003333-0000-1000-8000-00805f9b34fb";

    /**
     * Unique by MAC address, grows for as long as scanning runs, and is emptied only by release.
     */
    private List<BleDeviceDelegate> mDevices = new ArrayList<>();

    /**
     * Set after service discovery, and null until then or when the service lacks it, in which case
     * send reports failure.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Target SSID, password and mode that doResult reads across the asynchronous steps; it stays
     * set after the sequence ends.
     */
    private Parameter mParameter;

    private Object mTag;
    private boolean isForceSta;

    /**
     * The handler is bound to the main looper, so discovery callbacks and delayed resends run on
     * the main thread; the default adapter is null on hardware without Bluetooth, which is why
     * later methods check it.
     */
    private CameraBleManager(@NonNull Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        mBleAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Keeps the application context, never the caller's, and ignores the argument once the
     * instance exists.
     */
    public static CameraBleManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new CameraBleManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isForceSta() {
        return isForceSta;
    }

    public void setIsForceSta(boolean isForceSta) {
        this.isForceSta = isForceSta;
    }

    /**
     * Drives the periodic rescans of startScan(); stopScan cancels it and sets it to null.
     */
    CountDownTimer timer;

    /**
     * restarts the LE scan every 5 seconds until stopScan() is called
     */
    public void startScan() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // With a Long.MAX_VALUE duration it never reaches onFinish in practice, so onTick runs at
        // start and then about every 5000 ms, stopping and restarting the scan each time.
        timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mBleAdapter != null) {
                    DebugLog.log("stop scan...");
                    mBleAdapter.stopLeScan(mLeScanCallback);
                    DebugLog.log("start scan...");
                    mBleAdapter.startLeScan(mLeScanCallback);
                } else {
                    DebugLog.log("BluetoothAdapter is null");
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public void setCameraBleCallback(@NonNull CameraBleCallback callback) {
        mCameraBleCallback = callback;
    }

    public void startScan(@NonNull String[] serviceUuids) {
        if (mBleAdapter == null) {
            DebugLog.log("BluetoothAdapter is null");
            return;
        }
        // A non-empty array gives one filtered scan with no periodic restart; an empty one falls
        // back to the 5-second rescans. UUID.fromString throws IllegalArgumentException on a
        // malformed string.
        if (serviceUuids.length > 0) {
            UUID[] uuids = new UUID[serviceUuids.length];
            int i = 0;
            for (String uuid : serviceUuids) {
                uuids[i++] = UUID.fromString(uuid);
            }
            mBleAdapter.startLeScan(uuids, mLeScanCallback);
        } else {
            startScan();
        }
    }

    public void stopScan() {
        DebugLog.log("stopScan");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mBleAdapter != null)
            mBleAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * Only asks the remote side to drop the link; the gatt object is kept until close releases it
     * and sets it to null.
     */
    public void disconnect() {
        DebugLog.log("disconnect");

        if (mGatt == null) {
            DebugLog.log("BluetoothAdapter not initialized");
            return;
        }
        if (mGatt != null)
            mGatt.disconnect();
    }

    public void close() {
        DebugLog.log("close");
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }


    /**
     * Returns true once the write is requested, without checking the result of
     * writeCharacteristic, so it does not mean the device received it. The outcome arrives later
     * in onCharacteristicWrite.
     */
    public boolean send(BluetoothGattCharacteristic characteristic, @NonNull String cmd, @Nullable String data) {
        DebugLog.log("send characteristic:" + characteristic + ", cmd: " + cmd);
        boolean res = false;

        if (characteristic == null || mGatt == null) {
            DebugLog.log("the command send failure");
        } else {
            // BleCmdFactory turns the code and optional data into a hex string, which is converted
            // to the raw bytes that are written.
            String command = BleCmdFactory.getCommand(cmd, data);
            characteristic.setValue(ByteUtils.hexStringToBytes(command));
            // Recorded before the write so that the reply read after the write is matched to this
            // code.
            mCurrentCommand = cmd;
            mGatt.writeCharacteristic(characteristic);
            res = true;
        }

        return res;
    }

    public boolean send(@NonNull String cmd, @Nullable String data) {
        return send(mWriteCharacteristic, cmd, data);
    }

    /**
     * set wifi mode
     *
     * @param mode 0 ap mode, 1 sta mode
     */
    public void setWifiMode(@NonNull int mode) {
        // The mode is sent as its decimal text, so WIFI_MODE_STA becomes data "1" under command
        // code "07".
        send("07", String.valueOf(mode));
    }

    public void setModeAp() {
        DebugLog.log("setModeAp");
        setWifiMode(WIFI_MODE_AP);
    }

    public void setModeSta() {
        DebugLog.log("setModeSta");
        setWifiMode(WIFI_MODE_STA);
    }

    /**
     * Any mode other than 0 or 1 sends nothing but is still stored, and doResult then matches
     * neither branch.
     */
    public void setWifi(String ssid, String password, int mode) {
        if (mode == WIFI_MODE_AP) {
            setModeAp();
        } else if (mode == WIFI_MODE_STA) {
            setModeSta();
        }
        // Stored after the mode command has been sent; doResult only continues the sequence while
        // this is set.
        mParameter = new Parameter(ssid, password, mode);
    }

    public void setWifi(String ssid, String password) {
        setWifi(ssid, password, WIFI_MODE_STA);
    }

    /**
     * Final step of each Wi-Fi sequence; doResult handles no reply to "0B", so the reply only
     * reaches onReceive.
     */
    public void reboot() {
        DebugLog.log("reboot");
        send("0B", null);
    }

    /**
     * Like reboot, its reply goes to onReceive only, because doResult has no branch for "0A".
     */
    public void fetchIpAddress() {
        DebugLog.log("fetchIpAddress");
        send("0A", null);
    }

    /**
     * autoConnect is false, so the platform makes one direct connection attempt rather than
     * waiting for the device to show up.
     */
    public void connect(@NonNull BluetoothDevice device) {
        DebugLog.log("connect device :" + device.getName());
        if (mContext != null && mGattCallback != null) {
            // Drops and releases any earlier connection first, so the manager holds only one gatt
            // at a time.
            disconnect();
            close();
            mGatt = device.connectGatt(mContext, false, mGattCallback);
        } else {
            DebugLog.log("connect" + " " + device.getName() + " : " + device.getAddress() + "failed");
        }
    }


    /**
     * Leaves the callback, the stored Wi-Fi parameters and the singleton in place; only the scan,
     * the connection and the device list are reset.
     */
    public void release() {
        DebugLog.log("release");
        stopScan();
        close();
        if (!mDevices.isEmpty()) {
            mDevices.clear();
            DebugLog.log("this devices cache clear");
        }
    }

    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
            if (device != null) {
                DebugLog.log("发现设备 name: " + device.getName() + " mac: " + device.getAddress() + ", rssi: " + rssi);
                // Devices seen before a callback is registered, or with a name outside
                // CAMERA_NAMES, are not recorded.
                if (mCameraBleCallback != null && filter(device.getName())) {
                    DebugLog.log("scanRecord:" + ByteUtils.byteArrayToString(scanRecord));
                    addDevice(device);
                    if (mDevices != null && mDevices.size() > 0) {
                        // Posts on every matching advertisement, even when the device is already
                        // in the list, and passes the same list object the scan keeps adding to.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCameraBleCallback.onDiscoveryDevices(mDevices);
                            }
                        });
                    }
                }
            }
        }

        private void addDevice(BluetoothDevice device) {
            if (mDevices != null) {
                if (mDevices.isEmpty()) {
                    mDevices.add(new BleDeviceDelegate(device));
                } else if (!hasExist(device)) {
                    mDevices.add(new BleDeviceDelegate(device));
                }
            }
        }

        // Two entries are the same device when their MAC addresses are equal.
        private boolean hasExist(BluetoothDevice device) {
            boolean res = false;
            for (BleDeviceDelegate d : mDevices) {
                if (d != null && d.getAddress().equals(device.getAddress())) {
                    res = true;
                    break;
                }
            }
            return res;
        }

        // Null or empty names are rejected before the name comparison.
        private boolean filter(String deviceName) {
            boolean res = false;
            if (!TextUtils.isEmpty(deviceName)) {
                for (String name : CAMERA_NAMES) {
                    if (name.equals(deviceName)) {
                        res = true;
                        break;
                    }
                }
            }
            return res;
        }

    };

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            DebugLog.log("onConnectionStateChange status: " + status + ", newState:" + newState);
            // Any GATT_SUCCESS status starts service discovery, whatever newState is; any other
            // status calls connect on the same device, which closes this gatt and opens a new one.
            if (gatt != null && status == BluetoothGatt.GATT_SUCCESS)
                gatt.discoverServices();
            else {
                connect(gatt.getDevice());
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
                BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE));
                if (service != null) {
                    DebugLog.log("发现有效服务: " + service.getUuid());
                    // May be null if the characteristic is absent, and send then fails on every
                    // command.
                    mWriteCharacteristic = getCharacteristic(gatt, UUID_CHARACTERISTIC_WRITE);
                    if (mCameraBleCallback != null) {
                        mCameraBleCallback.onConnected();
                        // The scan is stopped only when a callback is registered, in the same
                        // branch that reports the connection.
                        stopScan();
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            String uuid = characteristic.getUuid().toString();
            DebugLog.log("onCharacteristicWrite uuid: " + uuid + ", status: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Each successful write, whatever its characteristic, is followed by a read of the
                // reply characteristic, whose result reaches onCharacteristicRead.
                mGatt.readCharacteristic(getCharacteristic(mGatt, UUID_CHARACTERISTIC_READ));
                if (mCameraBleCallback != null && UUID_CHARACTERISTIC_WRITE.equals(uuid)) {
                    mCameraBleCallback.onSuccess();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DebugLog.log("onCharacteristicRead uuid: " + characteristic.getUuid() + ", status: " + status);
                // Replies from any other characteristic, and any reply while no callback is set,
                // are ignored.
                if (mCameraBleCallback != null && UUID_CHARACTERISTIC_READ.equals(characteristic.getUuid().toString())) {
                    byte[] resultBytes = characteristic.getValue();
                    // At least 5 bytes are needed so that the payload range below is not empty.
                    if (resultBytes == null || resultBytes.length < 5) {
                        DebugLog.log("onCharacteristicRead invalid value length");
                        return;
                    }
                    // Drops the first four bytes and the last one: a 7-byte value yields bytes 4
                    // and 5 as a 2-character string, a 5-byte value yields an empty string.
                    String result = new String(Arrays.copyOfRange(resultBytes, 4, resultBytes.length - 1));
                    mCameraBleCallback.onReceive(result);
                    doResult(result);
                }
            }
        }
    };

    /**
     * Each branch checks the reply to the last command. On a match it sends the next step; on a
     * mismatch it sends the same step again one second later. Retries are not counted, so they go
     * on until the reply matches.
     */
    private void doResult(String result) {
        /**
         * 此处使用判断是否需要重发命令
         */
        if (mParameter != null) {
            // Station sequence: "07" must answer "1", then "08" must echo the SSID, then "09" must
            // echo the password, and then reboot sends "0B".
            if (WIFI_MODE_STA == mParameter.mode) {
                if ("07".equals(mCurrentCommand)) {
                    if (String.valueOf(1).equals(result)) {
                        send("08", mParameter.ssid);
                    } else {
                        reSend(new Runnable() {
                            @Override
                            public void run() {
                                setModeSta();
                            }
                        });
                    }
                } else if ("08".equals(mCurrentCommand)) {
                    // The whole extracted reply must equal the SSID, with case and length
                    // matching.
                    if (mParameter.ssid.equals(result)) {
                        send("09", mParameter.password);
                    } else {
                        reSend(new Runnable() {
                            @Override
                            public void run() {
                                send("08", mParameter.ssid);
                            }
                        });
                    }
                } else if ("09".equals(mCurrentCommand)) {
                    if (mParameter.password.equals(result)) {
                        reboot();
                    } else {
                        reSend(new Runnable() {
                            @Override
                            public void run() {
                                send("09", mParameter.password);
                            }
                        });
                    }
                }
            } else if (mParameter.mode == WIFI_MODE_AP) {

                // Access-point sequence: "07" must answer "0", then "0D" must echo the SSID, then
                // "0E" must echo the password, and then reboot follows.
                if ("07".equals(mCurrentCommand)) {
                    if (String.valueOf(0).equals(result)) {
                        send("0D", mParameter.ssid);
                    } else {
                        reSend(new Runnable() {
                            @Override
                            public void run() {
                                setModeAp();
                            }
                        });
                    }
                } else if ("0D".equals(mCurrentCommand)) {
                    if (mParameter.ssid.equals(result)) {
                        send("0E", mParameter.password);
                    } else {
                        reSend(new Runnable() {
                            @Override
                            public void run() {
                                send("0D", mParameter.ssid);
                            }
                        });
                    }
                } else if ("0E".equals(mCurrentCommand)) {
                    if (mParameter.password.equals(result)) {
                        reboot();
                    } else {
                        reSend(new Runnable() {
                            @Override
                            public void run() {
                                send("0E", mParameter.password);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The command runs on the main looper after 1000 ms, so a retry never runs inside the GATT
     * callback that asked for it.
     */
    public void reSend(Runnable command) {
        mHandler.postDelayed(command, 1000);
    }

    /**
     * Returns null when gatt is null, when the service is missing or when the service has no
     * characteristic with that UUID.
     */
    private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String uuid) {
        BluetoothGattCharacteristic characteristic = null;
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(UUID_SERVICE));
            if (service != null) {
                DebugLog.log("getCharacteristic service uuid = " + service.getUuid());
                characteristic = service.getCharacteristic(UUID.fromString(uuid));
            }
        }
        return characteristic;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public boolean isBleOpen() {
        return mBleAdapter != null && mBleAdapter.isEnabled();
    }

    /**
     * suggest use system activity to open bluetooth
     */
    public boolean openBle() {
        // enable() only starts turning the adapter on, so true means the request began, not that
        // Bluetooth is ready yet.
        return mBleAdapter != null && mBleAdapter.enable();
    }

    /**
     * debug log
     */
    static class DebugLog {
        /**
         * Not final, so logging at error level can be turned off at runtime.
         */
        static boolean DEBUG = true;

        static void log(String log) {
            if (DEBUG) {
                Log.e(TAG, "==>" + log);
            }
        }
    }

    /**
     * Built by setWifi and read by doResult; mode selects which command sequence applies.
     */
    static class Parameter {

        public Parameter(String ssid, String password, int mode) {
            this.ssid = ssid;
            this.password = password;
            this.mode = mode;
        }

        String ssid;
        String password;
        int mode;
    }
}
