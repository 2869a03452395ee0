/*
 * Finds nearby Bluetooth LE devices that carry one fixed name, lists them, and connects to the one
 * the user picks. onCreate registers a receiver for adapter, bond and ACL events and calls
 * checkBluetooth(), which starts a timed scan when Bluetooth is on. Scan results are de-duplicated
 * by MAC address into foundDevices, and when the scan times out, showDeviceList() shows either the
 * failure layout or the device list. Tapping a row's connect label sends a message to handler5,
 * which shows a full-screen popup, arms a timeout and connects. After service discovery, a
 * characteristic is read and handleConnected() stores the device in ConnectionState and opens
 * SelfieStickInfoActivity.
 */
package com.ralreren.camera.ui.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;
import com.clj.fastble.utils.BluetoothUtil;
import com.ralreren.camera.connection.ConnectionState;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.view.WaveExpendViewBluetooth;
import com.ralreren.camera.util.BluetoothReflectHelper;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class AddSelfieStickActivity extends BaseActivity {

    private String tag = AddSelfieStickActivity.class.getSimpleName();

    /**
     * Serves both as the scan length for every ListScanCallback and as the connection timeout
     * posted from handler5: 20000 ms, which is 20 s.
     */
    private static final long SCAN_TIMEOUT_MS = 20000;//扫描超时时间

    /**
     * The three UUIDs are passed together to readDataFromCharacteristic once services are
     * discovered. The value read back is parsed as text in handleConnected().
     */
    private static final String DEVICE_INFO_SERVICE_UUID =
            "0000180a-0000-1000-8000-00805f9b34fb";
    private static final String FIRMWARE_REVISION_UUID =
            "00002a26-0000-1000-8000-00805f9b34fb";
    private static final String CCC_DESCRIPTOR_UUID =
            "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Set in checkBluetooth() and read by scanDevices() for the bonded-device list, so
     * scanDevices() relies on checkBluetooth() having run first.
     */
    private BluetoothAdapter bluetoothAdapter;

    private BleManager bleManager;
    /**
     * A new popup is built for each connection attempt in the connectSuccessMsg case. The start
     * and timeout cases act on it only while it is showing.
     */
    private PopupWindow connectPopup;
    private View popupView;

    @Bind(R.id.content)
    RelativeLayout content;
    @Bind(R.id.tv_open_system_bluetooth)
    TextView tv_open_system_bluetooth;

    @Bind(R.id.layout_notice)
    RelativeLayout layout_notice;
    @Bind(R.id.layout_search_ble_failur)//搜索失败
    RelativeLayout layout_search_ble_failur;
    @Bind(R.id.tv_add_bluetooth_notice)
    TextView tv_add_bluetooth_notice;
    @Bind(R.id.rl_search_ble_layout)//正在搜索中
    RelativeLayout rl_search_ble_layout;
    @Bind(R.id.wave_bluetooth)
    WaveExpendViewBluetooth wave_bluetooth;

    @Bind(R.id.layout_swiperefresh)
    SwipeRefreshLayout layout_swiperefresh;
    @Bind(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Devices in discovery order. Row positions and selectedIndex are indexes into this list. Scan
     * callbacks only append to it and nothing here removes entries, so a new search keeps earlier
     * results and existing indexes stay valid.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    private List<Integer> rssiList = new ArrayList<>();

    /**
     * Position of the row whose connect label was tapped. It is copied from the message in the
     * connectSuccessMsg case and read again by the read callback to pick the device.
     */
    private int selectedIndex;

    /**
     * Set to true when a connect attempt starts and cleared by handleConnected(), so only the
     * first successful read of an attempt opens the info screen.
     */
    private boolean connecting;

    /**
     * onActivityResult checks Bluetooth again only when the returned code equals this value.
     */
    private int requestCode = 4000;//跳转到ble设置界面requestCode
    private BleOpenReceiver bleStateReceiver = new BleOpenReceiver();//监听蓝牙开启状态改变

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_add_selfie_stick);

        //注册蓝牙广播
        IntentFilter filter = new IntentFilter();
        // Of these four actions, only the adapter state change starts a search. Bond and ACL
        // events are only logged by BleOpenReceiver.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(bleStateReceiver, filter);

        bleManager = BleManager.getInstance();
        // The manager is initialised before checkBluetooth() and the refresh listener below use
        // it.
        bleManager.init(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        bleManager.isConnected();
        bleManager.getBluetoothState();

        checkBluetooth();

        // Pull-to-refresh starts another 20 s scan with the same name filter and MAC
        // de-duplication as scanDevices(). Its timeout only stops the refresh spinner: it does not
        // stop the wave animation or call showDeviceList(). New rows therefore appear only through
        // notifyDataSetChanged, once an adapter has already been set.
        layout_swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                bleManager.scanDevice(new ListScanCallback(SCAN_TIMEOUT_MS) {
                    @Override
                    public void onDeviceFound(final BluetoothDevice[] devices ) {
                        Log.i(tag, "共发现" + devices.length + "台设备");
                        for (int i = 0; i < devices.length; i++) {
                            Log.i(tag, "name:" + devices[i].getName() + "------mac:" + devices[i].getAddress());
                            // Only devices reporting exactly the fixed name are kept. A device
                            // with a null name fails equals and is skipped.
                            if ("LIVEMAN S1".equals(devices[i].getName())) {
                                boolean isHave = false;
                                // Linear search by MAC address. For example, if foundDevices holds
                                // A and B and devices is [B, C], only C is added.
                                for (BluetoothDevice bluetoothDevice : foundDevices) {
                                    if (bluetoothDevice.getAddress().equals(devices[i].getAddress())) {
                                        isHave = true;
                                        break;
                                    }
                                }
                                if (!isHave) {
                                    foundDevices.add(devices[i]);
                                    if (recycler_view.getAdapter() != null) {
                                        recycler_view.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScanTimeout() {
                        super.onScanTimeout();

                        Log.i(tag, "搜索时间结束");
                        layout_swiperefresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //解注册蓝牙广播
        unregisterReceiver(bleStateReceiver);

        // Clearing pending callbacks stops a queued connection timeout from touching the popup
        // after the activity is gone. Setting handler5 to null also makes the read-success
        // callback return early.
        if (handler5 != null) {
            handler5.removeCallbacksAndMessages(null);
            handler5 = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this compares the returned code with the one
        // openSystemBluetooth() passed.
        if (requestCode == this.requestCode) {
            checkBluetooth();
        }
    }

    /**
     * Starting point of every search. When BLE is supported and enabled, it starts the search.
     * When Bluetooth is off, it only changes two views. When BLE is unsupported, nothing happens.
     */
    private void checkBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bleManager.isSupportBle()) {
            if (bleManager.isBlueEnable()) {
                startSearch();
            } else {
                tv_open_system_bluetooth.setVisibility(View.INVISIBLE);
                layout_search_ble_failur.setVisibility(View.GONE);
            }
        }
    }

    private void startSearch() {
        layout_notice.setVisibility(View.GONE);
        layout_search_ble_failur.setVisibility(View.GONE);
        rl_search_ble_layout.setVisibility(View.VISIBLE);
        // Checking first means a repeated search does not restart an animation that is already
        // running.
        if (!wave_bluetooth.isRunning()) {
            wave_bluetooth.start();
        }
        //开始搜索
        scanDevices();
    }

    /***
     * 跳转到系统蓝牙设置界面
     */
    @OnClick(R.id.tv_open_system_bluetooth)
    public void openSystemBluetooth() {
        startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), requestCode);
    }

    public void scanDevices() {
        // Bonded devices with the fixed name that are not yet in foundDevices are passed to
        // BluetoothReflectHelper.createBond, and any exception is printed and ignored. This loop
        // does not add them to the list; only a scan result can do that.
        if (bluetoothAdapter.getBondedDevices() != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                if (!foundDevices.contains(device)) {
                    if ("LIVEMAN S1".equals(device.getName())) {
                        if (device != null) {
                            try {
                                BluetoothReflectHelper.createBond(device.getClass(), device);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // When the scan times out after SCAN_TIMEOUT_MS, the search ends: the wave stops, the list
        // or failure layout is shown, and the refresh spinner is cleared.
        bleManager.scanDevice(new ListScanCallback(SCAN_TIMEOUT_MS) {
            @Override
            public void onDeviceFound(final BluetoothDevice[] devices) {
                Log.i(tag, "共发现" + devices.length + "台设备");
                for (int i = 0; i < devices.length; i++) {
                    Log.i(tag, "name:" + devices[i].getName() + "------mac:" + devices[i].getAddress());
                    if ("LIVEMAN S1".equals(devices[i].getName())) {

                        boolean isHave = false;
                        for (BluetoothDevice bluetoothDevice : foundDevices) {
                            if (bluetoothDevice.getAddress().equals(devices[i].getAddress())) {
                                isHave = true;
                                break;
                            }
                        }
                        if (!isHave) {//去重
                            foundDevices.add(devices[i]);
                            // Before the first timeout there is no adapter, so new devices are
                            // only collected. They become visible when showDeviceList() sets the
                            // adapter.
                            if (recycler_view.getAdapter() != null) {
                                recycler_view.getAdapter().notifyDataSetChanged();
                            }
                        }

                    }
                }
            }

            @Override
            public void onScanTimeout() {
                super.onScanTimeout();

                Log.i(tag, "搜索时间结束");

                wave_bluetooth.stop();
                showDeviceList();
                layout_swiperefresh.setRefreshing(false);
            }
        });
    }

    private void showDeviceList() {
        // An empty list shows the failure layout with its retry label. Otherwise the searching and
        // notice layouts are hidden and a fresh BleDeviceAdapter is set, which rebuilds every row
        // from foundDevices.
        if (foundDevices.size() <= 0) {
            layout_notice.setVisibility(View.GONE);
            layout_search_ble_failur.setVisibility(View.VISIBLE);
            rl_search_ble_layout.setVisibility(View.GONE);
        } else {
            layout_notice.setVisibility(View.GONE);
            layout_search_ble_failur.setVisibility(View.GONE);
            rl_search_ble_layout.setVisibility(View.GONE);
            layout_swiperefresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            recycler_view.setAdapter(new BleDeviceAdapter());
        }
    }


    /**
     * @desc:搜索设备失败的 重新搜索
     */
    @OnClick(R.id.tv_search_ble_device_again)
    public void bleSearchAgain() {
        // Retry runs the full check again, so it also re-reads the default adapter before
        // scanning.
        checkBluetooth();
    }


    /**
     * Runs the connect flow on the looper of the thread that created the activity, using three
     * message codes. connectSuccessMsg opens the popup and starts connecting. connectTimeoutMsg
     * switches the popup to the failure view. connectStartMsg closes the popup after a successful
     * read.
     */
    private Handler handler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case connectStartMsg:
                    if (connectPopup != null && connectPopup.isShowing()) {
                        // Clearing every queued message and callback also removes the pending
                        // timeout Runnable, so a completed connection cannot show the failure view
                        // later.
                        handler5.removeMessages(connectTimeoutMsg);
                        // 关闭所有，其实只存在一个
                        handler5.removeCallbacksAndMessages(null);
                        popupView.findViewById(R.id.layout_conn_failure).setVisibility(View.GONE);
                        popupView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                        connectPopup.dismiss();
                    }
                    break;
                case connectTimeoutMsg:
                    // While the popup is still showing, the progress view is replaced by the
                    // failure layout, whose confirm button only dismisses the popup.
                    if (connectPopup != null & connectPopup.isShowing()) {
                        popupView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                        popupView.findViewById(R.id.layout_conn_failure).setVisibility(View.VISIBLE);
                        popupView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (connectPopup.isShowing()) {
                                    connectPopup.dismiss();
                                }
                            }
                        });
                    }
                    break;
                case connectSuccessMsg://显示连接弹窗并连接所选设备
                    layout_swiperefresh.setRefreshing(false);// 关闭下拉刷新
                    // msg.obj carries the tapped row position, boxed as an Integer by the
                    // adapter's click listener.
                    selectedIndex = (int) msg.obj;
                    popupView = View.inflate(AddSelfieStickActivity.this, R.layout.pop_selfie_stick_conn, null);
                    popupView.findViewById(R.id.layout_conn_failure).setVisibility(View.GONE);
                    popupView.setFocusable(false);
                    // The popup covers the whole display and is neither focusable nor
                    // outside-touchable, so it blocks the list while the attempt runs.
                    connectPopup = new PopupWindow(popupView);
                    connectPopup.setFocusable(false);
                    connectPopup.setOutsideTouchable(false);
                    connectPopup.setWidth(getResources().getDisplayMetrics().widthPixels);
                    connectPopup.setHeight(getResources().getDisplayMetrics().heightPixels);
                    connectPopup.setBackgroundDrawable(getResources().getDrawable(R.color.home_item_text_bg));
                    connectPopup.showAtLocation(content, Gravity.NO_GRAVITY, 0, 0);
                    connecting = true;
                    // After SCAN_TIMEOUT_MS (20 s), this Runnable posts connectTimeoutMsg if the
                    // popup is still up. A successful read removes the Runnable before then.
                    handler5.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (connectPopup.isShowing()) {
                                Message message = handler5.obtainMessage();
                                message.what = connectTimeoutMsg;
                                handler5.sendMessage(message);
                            }
                        }
                    }, SCAN_TIMEOUT_MS);

                    // The device is picked by position. Because foundDevices is only appended to,
                    // the position captured when the row was bound still refers to the same
                    // device.
                    bleManager.connectDevice(foundDevices.get(selectedIndex), new BleGattCallback() {

                        @Override
                        public void onConnectSuccess(BluetoothGatt gatt, int status) {
                            Log.i(tag, "连接成功！");
                            // Service discovery is requested right after connecting. The
                            // characteristic read waits for onServicesDiscovered.
                            gatt.discoverServices();
                        }

                        @Override
                        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                            Log.i(tag, "服务被发现！");
                            BluetoothUtil.printServices(gatt);
                            bleManager.getBluetoothState();

                            // On failure only a log line is written, so the popup stays until the
                            // 20 s timeout shows the failure view.
                            bleManager.readDataFromCharacteristic(DEVICE_INFO_SERVICE_UUID, FIRMWARE_REVISION_UUID, CCC_DESCRIPTOR_UUID, new BleCharacterCallback() {

                                @Override
                                public void onFailure(BleException exception) {
                                    Log.i(tag, exception.toString());
                                }

                                @Override
                                public void onSuccess(final BluetoothGattCharacteristic characteristic) {
                                    if (handler5 == null) {
                                        return;
                                    }
                                    // 连接成功，移除所有的msg
                                    handler5.removeCallbacksAndMessages(null);
                                    // connectStartMsg is queued to close the popup, while
                                    // handleConnected() runs immediately in this callback.
                                    Message message1 = handler5.obtainMessage();
                                    message1.what = connectStartMsg;
                                    handler5.sendMessage(message1);
                                    handleConnected(characteristic, foundDevices.get(selectedIndex));
                                }
                            });
                        }

                        @Override
                        public void onConnectFailure(BleException exception) {
                            Log.i(tag, "连接失败或连接中断：\n" + exception.toString());
                            // A failed or dropped connection is only logged and passed to
                            // BleManager. The popup is left for the pending timeout to switch to
                            // the failure view.
                            bleManager.handleException(exception);
                        }
                    });

                    break;
            }
        }
    };
    /**
     * Message codes for handler5. Any other what value matches no case and is ignored.
     */
    private final int connectStartMsg = 200;
    private final int connectTimeoutMsg = 400;
    private final int connectSuccessMsg = 500;

    /**
     * @param : @param characteristic
     * @param : @param bluetoothDevice
     * @return: void
     * @desc:连接成功到selfieStickInfoActivity
     */
    private void handleConnected(
            BluetoothGattCharacteristic characteristic, BluetoothDevice bluetoothDevice) {
        // Returns early unless an attempt is in progress. The flag is cleared before anything
        // else, so a second successful read for the same attempt does nothing.
        if (!connecting) {
            return;
        }
        connecting = false;
        // The characteristic bytes are decoded with the platform default charset. The version is
        // taken as the second piece after splitting on " S1 ". For example, the value "X S1 V1.2"
        // gives the version "V1.2".
        String data = new String(characteristic.getValue());
        String name;
        // Falls back to the fixed name when the device reports none, so ConnectionState and the
        // info screen always get a non-empty name.
        if (bluetoothDevice.getName() != null && !TextUtils.isEmpty(bluetoothDevice.getName())) {
            name = bluetoothDevice.getName();
        } else {
            name = "LIVEMAN S1";
        }
        // The connected device, its name and its address are stored in ConnectionState's static
        // fields before the info screen starts.
        ConnectionState.device = bluetoothDevice;
        ConnectionState.name = name;
        ConnectionState.address = bluetoothDevice.getAddress();
        String version = data.split(" S1 ")[1];
        SelfieStickInfoActivity.start(this, name, bluetoothDevice.getAddress(), version);
    }

    /**
     * @desc:监听蓝牙开启状态改变
     */
    public class BleOpenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing. It matches no case, so nothing
                // happens.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d(tag, "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d(tag, "STATE_ON 手机蓝牙开启");
                        boolean enable = bleManager.isBlueEnable();
                        if (enable) {
                            startSearch();
                        } else {
                            tv_open_system_bluetooth.setVisibility(View.INVISIBLE);
                            layout_search_ble_failur.setVisibility(View.GONE);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d(tag, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(tag, "STATE_OFF 手机蓝牙关闭");
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d("aaa", "device name: " + bluetoothDevice.getName());
                // The -1 fallback matches no bond state, so an event without the extra is only
                // logged by name.
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    case BluetoothDevice.BOND_NONE:
                        Log.d("aaa", "BOND_NONE 删除配对");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.d("aaa", "BOND_BONDING 正在配对");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("aaa", "BOND_BONDED 配对成功");
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
                Log.d("aaa", device.getName() + " ACTION_ACL_CONNECTED");
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
                Log.d("aaa", device.getName() + " ACTION_ACL_DISCONNECTED");
            }
        }

    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AddSelfieStickActivity.class));
    }

    /**
     * A non-static inner class, so bindDevice can read the activity's foundDevices directly.
     */
    class BleViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_device_name)
        TextView tv_device_name;
        @Bind(R.id.tv_device_mac)
        TextView tv_device_mac;
        @Bind(R.id.tv_device_conn)
        TextView tv_device_conn;
        @Bind(R.id.view_line)
        View view_line;

        public BleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Writes the upper-cased MAC address, sets the name only when the device reports one, and
         * hides the divider on the last row. For example, with three devices, position 2 hides
         * view_line.
         */
        public void bindDevice(int position) {
            tv_device_mac.setText("MAC: " + foundDevices.get(position).getAddress().toUpperCase());
            if (foundDevices.get(position).getName() != null && !TextUtils.isEmpty(foundDevices.get(position).getName())) {
                tv_device_name.setText(foundDevices.get(position).getName());
            }
            if (position == (foundDevices.size() - 1)) {
                view_line.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Adapter over foundDevices. showDeviceList() sets a new instance each time a scan ends with
     * devices.
     */
    class BleDeviceAdapter extends RecyclerView.Adapter<BleViewHolder> {

        @Override
        public BleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BleViewHolder bleViewHolder = new BleViewHolder(LayoutInflater
                    .from(AddSelfieStickActivity.this).inflate(R.layout.item_ble_info, parent, false));

            return bleViewHolder;
        }

        @Override
        public void onBindViewHolder(BleViewHolder holder, final int position) {
            holder.bindDevice(position);
            // Each bind installs a new listener that captures this position. A tap first closes
            // any existing GATT connection, then hands the position to handler5 to start the
            // connect flow.
            holder.tv_device_conn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果已连接，先断开
                    if (bleManager.isConnected()) {
                        bleManager.closeBluetoothGatt();
                    }
                    Message message = handler5.obtainMessage();
                    message.what = connectSuccessMsg;
                    message.obj = position;
                    handler5.sendMessage(message);
                }
            });
        }

        @Override
        public int getItemCount() {
            return foundDevices == null ? 0 : foundDevices.size();
        }
    }

}
