/*
 * Lists the Wi-Fi networks handed over in the launching intent and connects to the one the user
 * taps, then moves on to the camera behind it. A tap marks that row busy, stores its quoted SSID
 * in pendingSsid and calls autoConnect, which tries a saved password or the default one before
 * asking the user. WifiHelper callbacks post message 256 (reopen the password dialog) or 257 (open
 * system Wi-Fi settings) to messageHandler. Once the network is up, connectCameraBySsid reuses a
 * matching API connection or starts a LAN scan with a 20-second timeout. wifiStateReceiver,
 * registered only while resumed, opens the camera screen when the connected broadcast arrives for
 * pendingSsid.
 */
package com.ralreren.camera.ui.devices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ralreren.camera.bean.WifiBean;
import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DeviceSearchListActivity extends Activity {


    /**
     * Filled by the generated binder during ButterKnife.bind in onCreate; it shows either the
     * found-count text or the connecting text.
     */
    @Bind(R.id.dialog_connect_title)
    TextView mTitleView;
    @Bind(R.id.dialog_connect_list)
    ListView mWifiListView;

    /**
     * Every position used by the adapter, the click handler and the password dialog indexes this
     * list. Each entry's isConnect flag decides whether its row shows a spinner or the state icon.
     */
    private ArrayList<WifiBean> wifiList;

    /**
     * Built before wifiList exists, which works because it reads the list only when the ListView
     * asks for rows.
     */
    private WifiListAdapter wifiAdapter = new WifiListAdapter();

    private static final  String LOG_TAG = "DeviceSearchListActivit";

    /**
     * Set in onCreate and cleared in onDestroy, so a password-dialog message handled after
     * destruction shows nothing.
     */
    private DeviceSearchListActivity activityRef;

    private WifiHelper wifiConnector;

    /**
     * Tried when no password is saved for the SSID, or once after a saved password is rejected.
     */
    private static final String DEFAULT_PASSWORD = "changeme";

    private InputMethodManager inputMethodManager;
    private Timer timer;
    /**
     * Counts passwords typed in the dialog that were rejected. Above 0 the dialog opens with an
     * error hint, and above 2 it offers the forgot-password link. Automatic attempts reset it to
     * 0.
     */
    private int retryCount;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that views inflated by this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_wifi_list);

        // Stretches the window to fill the screen, whatever size the theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(this);

        activityRef = this;

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The "wifi_list" extra must be present, since the log line and refreshList below call
        // size() on it.
        wifiList = getIntent().getParcelableArrayListExtra("wifi_list");

        wifiConnector = new WifiHelper(this);

        Log.d(LOG_TAG, "onCreate: " + wifiList.size());

        refreshList();
    }

    private void refreshList() {
        // The device_find string is formatted with the list size, e.g. three networks fill its
        // placeholder with "3".
        mTitleView.setText(String.format(getResources().getString(R.string.device_find), String.valueOf(wifiList.size())));
        mWifiListView.setAdapter(wifiAdapter);
    }

    /**
     * Clears every busy flag and restores the found-count title. Called on scan timeout and before
     * the password dialog or the settings screen, so no row keeps spinning once the attempt has
     * ended.
     */
    private void resetConnectState() {
        for (WifiBean wifiBean : wifiList) {
            wifiBean.isConnect = false;
        }
        wifiAdapter.notifyDataSetChanged();
        mTitleView.setText(String.format(getResources().getString(R.string.device_find), String.valueOf(wifiList.size())));
    }


    @OnClick(R.id.dialog_connect_retry)
    public void reScan() {
        // Returns result code 110 to the launching activity and closes; no scan is run here.
        setResult(110);
        finish();
    }

    /**
     * Does nothing when the tapped row is already busy, so repeated taps start no second attempt.
     * Otherwise only the tapped row is marked busy.
     */
    @OnItemClick(R.id.dialog_connect_list)
    public void connectWifi(int position) {
        Log.d(LOG_TAG, "connectWifi: ");
        if (!wifiList.get(position).isConnect) {
            for (WifiBean wifiBean : wifiList) {
                wifiBean.isConnect = false;
            }
            wifiList.get(position).isConnect = true;
            wifiAdapter.notifyDataSetChanged();
            mTitleView.setText(R.string.device_connect);
            // Quoted because WifiInfo.getSSID reports named networks in quotes, e.g. Cam01 becomes
            // "Cam01". wifiStateReceiver compares the two strings as they are.
            pendingSsid = "\""+ wifiList.get(position).SSID +"\"";
            autoConnect(wifiList.get(position).SSID, position);
        }
    }


    private class WifiListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return wifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the list has no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiBean wifiBean = wifiList.get(position);
            // Reuses a recycled row when the ListView offers one, and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_wifi_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.wifi_item_name);
            ImageView tempView = (ImageView) convertView.findViewById(R.id.wifi_item_state);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.wifi_item_progress);
            // The spinner and the state icon are shown in turn, never together: a busy row shows
            // the spinner, any other row shows the icon.
            if (wifiBean != null) {
                textView.setText(wifiBean.SSID);
                progressBar.setVisibility(wifiBean.isConnect ? View.VISIBLE : View.INVISIBLE);
                tempView.setVisibility(wifiBean.isConnect ? View.INVISIBLE : View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * First looks through the API connections for a connected one whose device name equals the
     * unquoted SSID; on a match it opens the camera screen and closes this one. Otherwise it
     * starts a LAN scan with auto-connect. The scan listener only logs, and wifiStateReceiver is
     * what opens the camera screen for pendingSsid.
     */
    private void connectCameraBySsid(String ssid) {
        List<WifiApiConnection> apiConnections = LivemanWifiManager.getInstance().getApiServers();
        if (apiConnections != null) {
            for (WifiApiConnection wifiApiConnection : apiConnections) {
                if (wifiApiConnection.isConnected()) {
                    if (wifiApiConnection.getDevice() != null
                            && TextUtils.equals(ssid, wifiApiConnection.getDevice().getName())) {
                        CameraControlActivityV2.start(this, wifiApiConnection.getDevice());
                        finish();
                        return;
                    }
                }
            }
        }
        // Only one scan runs at a time. stopScan nulls the field, so a new scan can start only
        // after the current one is stopped.
        if (deviceScanner == null) {
            Log.d(LOG_TAG, "connectCamera: ");
            deviceScanner = new LMLanScanner(this, new LMLanScanner.ScanListener() {
                @Override
                public void onDevicesFound(List<LMDevice> devices) {
                    Log.v(LOG_TAG, "onScanned..");
                }

                @Override
                public void onScanFinished() {
                    Log.v(LOG_TAG, "onComplete..");
                }
            });
            deviceScanner.setAutoConnect(true);
            deviceScanner.startScan();

            // The timeout is armed only when a new scan actually starts.
            startScanTimeout();
        }
    }

    /**
     * After 20000 ms (20 seconds) it stops the scan and clears the busy rows. The toast appears
     * only while the activity is in the foreground. The runnable runs on messageHandler's thread,
     * the UI thread the activity was built on, so it may touch views.
     */
    private void startScanTimeout() {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v(LOG_TAG, "stopScanDelay.. stop");
                stopScan();

                resetConnectState();

                if (inForeground) {
                    Toast.makeText(getApplicationContext(), R.string.device_time_out, Toast.LENGTH_SHORT).show();
                }
            }
        }, 20000L);
    }

    /**
     * Nulling the field lets the next connectCameraBySsid start a fresh scan; a second call does
     * nothing.
     */
    private void stopScan() {
        if (deviceScanner != null) {
            deviceScanner.stopScan();
            deviceScanner = null;
        }
    }

    private LMLanScanner deviceScanner;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy: ");
        activityRef = null;

        // Stops any scan still running, so it does not outlive the screen.
        stopScan();
    }


    /**
     * Connection callbacks post here instead of touching the UI directly. Message 256 carries
     * "ssid" and "position" and reopens the password dialog. Message 257 sends the user to the
     * system Wi-Fi settings.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 256) {
                resetConnectState();
                String ssid = msg.getData().getString("ssid");
                // Falls back to row 0 if the message has no position.
                int selectedIndex = msg.getData().getInt("position", 0);
                showPasswordDialog(ssid, selectedIndex);
            } else if (msg.what == 257) {
                resetConnectState();
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                Toast.makeText(DeviceSearchListActivity.this, R.string.device_search_fail_to_sys, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Starts true and is then kept in step with onResume and onPause; only the timeout toast
     * checks it.
     */
    private boolean inForeground = true;

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // The receiver listens only while resumed, so broadcasts sent while paused are not seen by
        // this screen.
        registerWifiReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
        unregisterWifiReceiver();
    }

    /**
     * Quoted SSID of the row last tapped, or null before any tap. It stays null when the dialog
     * path is the only one used.
     */
    String pendingSsid = null;
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onReceive: ");
            String action = intent.getAction();
            Log.d(LOG_TAG, "onReceive: " + action);
            // Reads the current network on every broadcast instead of trusting the broadcast
            // alone.
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            String connectedSSid = wifiInfo.getSSID();
            // Acts only when the phone is on the network the user chose; broadcasts for any other
            // network are ignored.
            if (TextUtils.equals(pendingSsid, connectedSSid)) {
                if (TextUtils.equals(action, "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED")) {
                    Log.d(LOG_TAG, "连接成功————");
                    // The "device" extra from the broadcast is handed to the camera screen, and
                    // this screen closes.
                    LMDevice device = intent.getParcelableExtra("device");

                    CameraControlActivityV2.start(DeviceSearchListActivity.this, device);
                    DeviceSearchListActivity.this.finish();

                } else if (TextUtils.equals(action, "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED")) {
                    Log.d(LOG_TAG, "断开连接————");
                }
            }
        }
    };

    private void registerWifiReceiver() {
        Log.d(LOG_TAG, "register Receiver: ");

        // Both API broadcast actions go through one filter; only the connected action leads
        // anywhere.
        IntentFilter intentFilter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        intentFilter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        Log.d(LOG_TAG, "unregisterReceiver: ");
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
    }

    private void loadConnectedDevice() {
        List<WifiApiConnection> apiConnections = LivemanWifiManager.getInstance().getApiServers();
        if (apiConnections != null) {
            for (WifiApiConnection wifiApiConnection : apiConnections) {
                if (wifiApiConnection.isConnected()) {
                    Log.d(LOG_TAG, "loadConnectedDevice: " + wifiApiConnection.getDevice().getName());
                    String mac = wifiApiConnection.getDevice().getMac();
                    boolean isConnected = LivemanWifiManager.getInstance().isConnected(mac);
                    Log.d(LOG_TAG, "loadConnectedDevice: " + isConnected);
                    if (isConnected) {
                        DeviceSearchListActivity.this.finish();
                        CameraControlActivityV2.start(DeviceSearchListActivity.this, wifiApiConnection.getDevice());
                    }
                }
            }
        }
    }

    // Connection states: 2 = connected, 3 = wrong password, 4 = system error
    private void autoConnect(String ssid, int selectedIndex) {
        // There are three paths. If the phone is already on the quoted SSID, it goes straight to
        // connectCameraBySsid. With no saved password it tries the default and saves it on
        // success. With a saved password it tries that first, and on rejection tries the default
        // once, unless the saved one already was the default. Example: saved "abc12345" rejected,
        // then default rejected, then the dialog opens with retryCount 0.
        final String connectedSSid = wifiConnector.getConnectedSsid();
        Log.d(LOG_TAG, "connectedWifi: " + connectedSSid);
        Log.d(LOG_TAG, "ssid: " + ssid);
        // getConnectedSsid is compared against the quoted form, the same way pendingSsid is built.
        if (TextUtils.equals(connectedSSid, "\""+ ssid +"\"")) {
            connectCameraBySsid(ssid);
        } else {
            final String historyPassword = WifiHistory.findPassword(ssid);
            // Covers both a missing entry and an empty saved password.
            if (TextUtils.isEmpty(historyPassword)) {
                Log.d(LOG_TAG, "autoConnect: userchangeme:");
                wifiConnector.connectWithListener(ssid, DEFAULT_PASSWORD, new WifiHelper.ConnectCallback() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state == 2) {
                            // Saving the default means the next attempt for this SSID takes the
                            // saved-password path.
                            WifiHistory.addOrUpdate(ssid, DEFAULT_PASSWORD);
                            connectCameraBySsid(ssid);
                        } else if (state == 3) {
                            Log.v(LOG_TAG, "autoConnect:STATE_PW_ERROR");
                            // Rejections during automatic attempts do not count against the user,
                            // so the dialog opens without an error hint.
                            retryCount = 0;
                            Message message = messageHandler.obtainMessage();
                            message.what = 256;
                            Bundle bundle = new Bundle();
                            bundle.putString("ssid", ssid);
                            bundle.putInt("position", selectedIndex);
                            message.setData(bundle);
                            messageHandler.sendMessage(message);
                        } else if (state == 4) {
                            Log.v(LOG_TAG, "autoConnect:STATE_SYS_ERROR");
                            messageHandler.sendEmptyMessage(257);
                        }
                    }
                });
            }else {

                Log.d(LOG_TAG, "autoConnect: usehistory");

                wifiConnector.connectWithListener(ssid, historyPassword, new WifiHelper.ConnectCallback() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state == 2) {
                            // Not saved again, since this password is already in the history.
                            connectCameraBySsid(ssid);
                        } else if (state == 3) {
                            Log.d(LOG_TAG, "onConnectStateChanged: reusechangeme");
                            // Skips a second try of the default when the saved password was the
                            // default itself.
                            if (TextUtils.equals(historyPassword, DEFAULT_PASSWORD)) {
                                retryCount = 0;
                                Message message = messageHandler.obtainMessage();
                                message.what = 256;
                                Bundle bundle = new Bundle();
                                bundle.putString("ssid", ssid);
                                bundle.putInt("position", selectedIndex);
                                message.setData(bundle);
                                messageHandler.sendMessage(message);
                            } else {
                                wifiConnector.connectWithListener(ssid, DEFAULT_PASSWORD, new WifiHelper.ConnectCallback() {
                                    @Override
                                    public void onStateChanged(int state) {
                                        if (state == 2) {
                                            // The default replaces the rejected saved password in
                                            // the history.
                                            WifiHistory.addOrUpdate(ssid, DEFAULT_PASSWORD);
                                            connectCameraBySsid(ssid);
                                        } else if (state == 3) {
                                            retryCount = 0;
                                            Message message = messageHandler.obtainMessage();
                                            message.what = 256;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ssid", ssid);
                                            bundle.putInt("position", selectedIndex);
                                            message.setData(bundle);
                                            messageHandler.sendMessage(message);
                                        } else if (state == 4) {
                                            Log.v(LOG_TAG, "autoConnect:STATE_SYS_ERROR");
                                            messageHandler.sendEmptyMessage(257);
                                        }
                                    }
                                });
                            }
                        } else if (state == 4) {
                            Log.v(LOG_TAG, "autoConnect:STATE_SYS_ERROR");
                            messageHandler.sendEmptyMessage(257);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a custom password dialog for the SSID at the given list position. Submitting a
     * password of at least 8 characters starts a connection attempt. A rejection posts message 256
     * again, so a fresh dialog opens with retryCount raised by one.
     */
    private void showPasswordDialog(String ssid, int position) {
        // After onDestroy no dialog is built, because activityRef has been cleared.
        if (activityRef == null) return;
        final AlertDialog alertDialog = new AlertDialog.Builder(activityRef).create();


        final WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The dialog is made 30 dp narrower than the screen, e.g. a 1080 px screen at 3x density
        // gives 1080 − 90 = 990 px.
        params.width = getWindowManager().getDefaultDisplay().getWidth() - DimenUtil.dp2px(this, 30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(params);
        View inflate = View.inflate(this, R.layout.dialog_devices_edit, null);
        TextView dialog_edit_title = (TextView) inflate.findViewById(R.id.dialog_edit_title);

        final EditText pwd = (EditText) inflate.findViewById(R.id.dialog_edit_password);
        final TextView hint = (TextView) inflate.findViewById(R.id.dialog_edit_hint);
        final ImageButton dialog_hide_password = (ImageButton) inflate.findViewById(R.id.dialog_hide_password);
        final TextView hint2 = (TextView) inflate.findViewById(R.id.dialog_edit_hint2);
        // The title text from the layout is a format string whose placeholder takes the SSID.
        dialog_edit_title.setText(String.format(dialog_edit_title.getText().toString(), ssid));

        //弹出键盘
        showKeyboard(pwd);


        inflate.findViewById(R.id.dialog_edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialog_hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only from the exact hidden type; the visible type sets the variation
                // without the class bits, so the next tap fails this test and hides the text
                // again. Either way the cursor is put back at the end of the text.
                if (pwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    dialog_hide_password.setImageResource(R.drawable.icon_pass_show);
                    //光标所在的位置
                    pwd.setSelection(pwd.getText().length());
                } else {
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    dialog_hide_password.setImageResource(R.drawable.icon_pass_hide);
                    //光标所在的位置
                    pwd.setSelection(pwd.getText().length());
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skips the keyboard call when nothing has focus, since hideKeyboard's task reads
                // the token of the focused view.
                if (getCurrentFocus() != null)
                    hideKeyboard();
            }
        });

        Log.d(LOG_TAG, "retryTime: " + retryCount);

        // The check runs at click time, so the link does nothing until more than two dialog
        // passwords have been rejected.
        hint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryCount > 2) {
                    startActivity(new Intent(DeviceSearchListActivity.this, DevicesForgetPassActivity.class));
                }
            }
        });

        // Example: after three rejected dialog passwords retryCount is 3, so the hint turns into a
        // coloured forgot-password link.
        if (retryCount > 2) {
            //忘记密码
            hint2.setTextColor(Color.parseColor("#45b7ff"));
            hint2.setText(R.string.device_forget_password);
        }

        // A dialog opened after any rejected dialog password shows the error hint at once.
        if (retryCount > 0) {
            hint.setText(R.string.device_enter_error);
            hint.setVisibility(View.VISIBLE);
        }

        inflate.findViewById(R.id.dialog_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示错误提示
                final String password = pwd.getText().toString().trim();
                // The password is trimmed before checking. Empty input and input shorter than 8
                // characters, the shortest WPA passphrase, get separate hints and start no
                // attempt.
                if (TextUtils.isEmpty(password)) {
                    hint.setText(R.string.device_enter_empty);
                    hint.setVisibility(View.VISIBLE);
                } else if (password.length() < 8) {
                    hint.setText(R.string.device_enter_less);
                    hint.setVisibility(View.VISIBLE);
                } else {
                    Log.d(LOG_TAG, "length: " + password.length());
                    wifiConnector.connectWithListener(ssid, password, new WifiHelper.ConnectCallback() {
                        @Override
                        public void onStateChanged(int state) {

                            if (state == 2) {
                                Log.d(LOG_TAG, "state:STATE_CONNECTED");
                                WifiHistory.addOrUpdate(ssid, password);
                                connectCameraBySsid(ssid);
                            } else if (state == 3) {
                                Log.d(LOG_TAG, "state:STATE_PW_ERROR");
                                // Raised before the dialog is reopened, so the new dialog shows
                                // the error hint and, past 2, the forgot-password link.
                                retryCount ++;
                                Message message = messageHandler.obtainMessage();
                                message.what = 256;
                                Bundle bundle = new Bundle();
                                bundle.putString("ssid", ssid);
                                bundle.putInt("position", position);
                                message.setData(bundle);
                                messageHandler.sendMessage(message);
                            } else if (state == 4) {
                                Log.v(LOG_TAG, "autoConnect:STATE_SYS_ERROR");
                                messageHandler.sendEmptyMessage(257);
                            }
                        }
                    });
                    // The dialog closes as soon as the attempt starts, not when its result
                    // arrives; the row shows the spinner meanwhile.
                    alertDialog.dismiss();

                    wifiList.get(position).isConnect = true;
                    wifiAdapter.notifyDataSetChanged();
                }
            }
        });

        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the current error hint.
                hint.setVisibility(View.INVISIBLE);
            }
        });
        // AlertDialog lets the soft keyboard appear only when its view can take text input, so a
        // throwaway EditText is set first. The real layout then replaces the content after show().
        alertDialog.setView(new EditText(this));
        alertDialog.show();
        alertDialog.setContentView(inflate);
    }

    /**
     * Hides the keyboard 100 ms later on the Timer's own thread, using the window token of
     * whatever view has focus at that time.
     */
    private void hideKeyboard() {

        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // 以下执行关闭小键盘操作
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        };
        if (timer != null)
            timer.schedule(task, 100);
    }

    /**
     * The request waits 200 ms so that it runs after the caller has gone on to show the dialog
     * holding editView.
     */
    private void showKeyboard(final EditText editView) {

        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                inputMethodManager.showSoftInput(editView, 0);

            }
        };
        if (timer != null)
            timer.schedule(task, 200);
    }
}
