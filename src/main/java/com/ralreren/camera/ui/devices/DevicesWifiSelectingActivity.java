/*
 * Collects the Wi-Fi SSID and password to hand to a camera and launches
 * AirkissConnectionVideoActivity for a result. onResume pre-fills the fields from the phone's
 * current connection and from WifiHistory. The connect button, or the keyboard's send action,
 * validates input and calls startAirkissConnection. That method proceeds only when the phone is
 * already on the entered network with an IP. It then saves the credentials, picks a free UDP port
 * and a random four-digit number, and passes them in the intent. onActivityResult either keeps
 * this screen open for another try or forwards the result and finishes.
 */
package com.ralreren.camera.ui.devices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.camera.util.SharedPrefsUtil;
import com.ralreren.geneliveman.R;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DevicesWifiSelectingActivity extends BaseActivity {

    @Bind(R.id.ssid)
    EditText wifiSsidEditText;
    @Bind(R.id.wifi_pwd)
    EditText wifiPwdEditText;
    @Bind(R.id.connect_wifi)
    Button connectWifiButton;
    @Bind(R.id.wifi_list)
    TextView wifiListButton;
    @Bind(R.id.pwd_error)
    TextView pwdErrortext;
    @Bind(R.id.image)
    ImageView typeImageView;
    /**
     * Gates the receiver: it acts only while this is true and clears it after one run, so later
     * connectivity broadcasts are ignored.
     */
    boolean awaitingConnect = false;
    /**
     * Starts empty but becomes null if the intent extras lack "deviceType", since Bundle.getString
     * returns null for a missing key; hence the null checks in onCreate.
     */
    private String deviceType = "";
    /**
     * startAirkissConnection launches the next screen only while this is false.
     */
    private boolean connectHandled = false;

    // Continues the Airkiss flow once connectivity changes
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("tag","onreceive");
            // On a connectivity change the button is re-enabled and the launch is retried, because
            // the connection may only now have an IP address.
            if(awaitingConnect && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                connectWifiButton.setEnabled(true);
                startAirkissConnection();
                awaitingConnect = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = getResources().getColor(R.color.nav_color);
        StatusBarUtil.setStatusBarColor(this, color);
        setContentView(R.layout.activity_wifi_selecting);
        ButterKnife.bind(this);
        if(getIntent()!=null&&getIntent().getExtras()!=null) {
            Bundle bundle=getIntent().getExtras();
            deviceType = bundle.getString("deviceType");
        }

        // Only "device_c1" and "device_m1" swap the header image; any other value, including null,
        // keeps the image set by the layout.
        if (deviceType != null && deviceType.equals("device_c1")) {
            typeImageView.setImageResource(R.drawable.wifi_select_img_c1);
        } else if(deviceType != null && deviceType.equals("device_m1")){
            typeImageView.setImageResource(R.drawable.wifi_select_img);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // WifiManager returns the SSID wrapped in double quotes, for example "\"Home\"" of length
        // 6, which becomes Home.
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // With Wi-Fi off both fields are cleared, so values from an earlier resume are not
        // submitted for a network the phone isn't on.
        if (wifiManager.isWifiEnabled()) {
            if (ssid != null) {
                // Length must exceed 2 so that a bare pair of quotes, length 2, is not stripped
                // into an empty SSID.
                if ((ssid.length()) > 2) {
                    ssid = ssid.substring(1, (ssid.length() - 1));
                    wifiSsidEditText.setText(ssid);
                    String pwd = WifiHistory.findPassword(ssid);
                    wifiPwdEditText.setText(pwd);
                }
            }
        } else {
            wifiSsidEditText.setText("");
            wifiPwdEditText.setText("");
        }
            /*
        * wifiPwdEditText editorActionListener
        */
        wifiPwdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(wifiPwdEditText.getWindowToken(), 0);
                    connectWifi();
                    // Returning true consumes the action, so the keyboard does not also handle it.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.connect_wifi)
    void connectWifi(){
        String ssid = wifiSsidEditText.getText().toString();
        String pwd = wifiPwdEditText.getText().toString();
        // Requires a non-empty SSID and a password of at least 8 characters; otherwise only the
        // error animation runs and nothing is launched.
        if(ssid == null || ssid.length() == 0 ||pwd==null || pwd.length()<8){
            showPwdError();
        } else {
            startAirkissConnection();
        }
    }

    @OnClick(R.id.wifi_list)
    void selectWifi() {
        // Sends the user to the system Wi-Fi settings; on return onResume re-reads the current
        // network into the fields.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @OnClick(R.id.live_wifi)
    void liveWifiCf() {
        View view = LayoutInflater.from(this).inflate(R.layout.live_camera_wifi_config, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void registerWifiReceiver() {
        try {
            // Listens for two app-specific actions plus the system connectivity change; a
            // registration exception is only printed.
            IntentFilter filter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
            filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//系统Wifi状态变化
            registerReceiver(wifiStateReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * connect with airkiss
     */
    private void startAirkissConnection() {

        WifiManager wifiManager = (WifiManager)this.getSystemService(WIFI_SERVICE);
        WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
        int wifiState = wifiManager.getWifiState();
        // With no connection info nothing happens and the button keeps its label.
        if (curWifiInfo != null) {
            String ssid = curWifiInfo.getSSID();
            Log.i("letv","===check ssid = "+ssid);
            String deviceSSID = wifiSsidEditText.getText().toString().trim();
            int ip = curWifiInfo.getIpAddress();
            String deviceip = intToIp(ip);

            Log.i("letv","===check deviceSSID = "+deviceSSID);
            Log.i("letv","===check deviceip = "+deviceip + "," + ip);

            if (!connectHandled && (("\"" + deviceSSID + "\"").equals(ssid) || deviceSSID.equals(ssid)) && !"0.0.0.0".equals(deviceip)) {
                String pwd = wifiPwdEditText.getText().toString().trim();
                // Credentials reach WifiHistory and SharedPreferences only after the phone is
                // confirmed on that network, so a mistyped SSID is never saved.
                WifiHistory.addOrUpdate(deviceSSID, pwd);
                // set ssid to share preferences
                SharedPrefsUtil.putString(this, getPackageName() + "ssid", deviceSSID);
                connectWifiButton.setText(R.string.next_step);
                // Can be -1 when no port in the scanned range binds, and that value is passed on
                // unchanged.
                int port = findFreePort();
                Random random = new Random();
                // nextInt(9000) yields 0–8999, so the number is always four digits, 1000–9999.
                int randomNum = 1000+random.nextInt(9000);
                int ipi = curWifiInfo.getIpAddress();
                // Packs SSID, port and random number with semicolons, for example
                // "Home;10000;4821", under the "ssid" key; the bare SSID goes under "ssid0".
                String ipstr = deviceSSID + ";" + port + ";" + randomNum;
                Intent intent = new Intent(DevicesWifiSelectingActivity.this,
                        AirkissConnectionVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("radom", String.valueOf(randomNum));
                bundle.putInt("port", port);
                bundle.putString("ssid", ipstr);
                bundle.putString("ssid0", deviceSSID);
                bundle.putString("pwd", pwd);
                bundle.putInt("ip", ipi);
                bundle.putString("deviceType", deviceType);
                intent.putExtras(bundle);

               // The outcome comes back to onActivityResult under REQUEST_CODE_AIRKISS.
               startActivityForResult(intent, REQUEST_CODE_AIRKISS);
            }
        }

    }

    /**
     * Reads scan results through WifiHelper; a null or empty list shows no dialog at all.
     */
    void showScannedWifiList() {
        WifiHelper wifiHelper = new WifiHelper(this);
        List<ScanResult> results = wifiHelper.getScanResultsIfEnabled();
        showWifiListDialog(results);
    }

    private void showWifiListDialog(List<ScanResult> scanResults) {
        if (scanResults != null && scanResults.size() != 0) {
            final List<String> wifiSsids = new ArrayList<>();
            // filter
            for (ScanResult s : scanResults) {
                // Skips null SSIDs, names starting with LIVEMAN and duplicates, keeping the
                // first-seen scan order.
                if (s.SSID == null || s.SSID.startsWith("LIVEMAN") || wifiSsids.contains(s.SSID)) continue;
                wifiSsids.add(s.SSID);
            }
            List<WifiHistory> wifiHistory = WifiHistory.getAll();
            if (wifiHistory != null && wifiHistory.size() != 0) {
                // move history to top
                for (WifiHistory h : wifiHistory) {
                    String ssid = h.getSsid();
                    if (ssid == null || ssid.startsWith("LIVEMAN") || !wifiSsids.contains(ssid)) continue;
                    wifiSsids.remove(ssid);
                    wifiSsids.add(0, ssid);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.select_WI_FI));
            builder.setItems(wifiSsids.toArray(new CharSequence[wifiSsids.size()]),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The index maps directly into wifiSsids because the dialog items were
                            // built from that same list.
                            String ssid = wifiSsids.get(which);
                            wifiSsidEditText.setText(ssid);
                            String password = WifiHistory.findPassword(ssid);
                            wifiPwdEditText.setText(password);
                        }
                    });
            builder.create().show();
        }
    }

    String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("deviceqr","onActivityResult " + requestCode + "," + resultCode);
        // Retry and reselect leave this screen open so the user can edit and resend. Any other
        // result, including RESULT_CODE_CLOSE, finishes it, and for the Airkiss request it first
        // forwards the result code to this activity's caller.
        if (resultCode == RESULT_CODE_RETRY ||
                resultCode == RESULT_CODE_RESELECT) {
        } else {
            if (requestCode == REQUEST_CODE_AIRKISS) {
                setResult(resultCode);
            }
            finish();
        }
    }

    private void showPwdError() {
        // The enter animation makes the error text visible when it starts; the exit animation
        // hides it when it ends.
        Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.relative_self_enter);
        final Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.relative_self_exit);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                pwdErrortext.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pwdErrortext.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pwdErrortext.startAnimation(enterAnim);

        // The Handler belongs to the calling thread's looper, so the exit animation runs there
        // 2000 ms later; each call schedules its own exit.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pwdErrortext.startAnimation(exitAnim);
            }
        };
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Tries ports 10000 to 64999 in order by binding a UDP socket. It closes and returns the first
     * one that binds, and returns -1 if none does.
     */
    private int findFreePort(){
        int startPort = 10000;
        for(int port = startPort;port < 65000;port++){
            try{
                DatagramSocket ds = new DatagramSocket(port);
                ds.close();
            }catch (IOException e){
                continue;
            }
            return port;
        }
        return -1;
    }

    /**
     * Request and result codes exchanged with the launched activity; only RETRY and RESELECT are
     * tested by value in onActivityResult.
     */
    public static final int REQUEST_CODE_AIRKISS = 1;
    public static final int RESULT_CODE_CLOSE = 2;
    public static final int RESULT_CODE_RETRY = 3;
    public static final int RESULT_CODE_RESELECT = 4;

}
