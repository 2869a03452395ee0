/*
 * Checks that the phone has joined a MiFi hotspot, using MiFiConnectPresenter and the
 * MiFiConnectView callbacks. onResume asks the presenter for a token, setToken then starts a
 * connection check, and setFullscreen receives its outcome. On success it registers the current
 * SSID with MiFiDeviceManager, updates the screen and opens MiFiDataFlowActivity; on failure
 * finishWithFailure ends with result 3. MiFiConnectAp starts this screen for a result and stays
 * open only on that 3.
 */
package com.ralreren.camera.ui.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.Model.Devices.MiFiBean;
import com.ralreren.camera.Model.Devices.MiFiDeviceManager;
import com.ralreren.camera.contract.mifi.MiFiConnectView;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.presenter.MiFiConnectPresenter;
import com.ralreren.camera.ui.view.WaveExpendViewBluetooth;
import com.ralreren.geneliveman.R;

public class MiFiConnectActivity extends Activity implements MiFiConnectView {

    @Bind(R.id.wave)
    WaveExpendViewBluetooth waveExpendView;
    @Bind(R.id.mifi_state)
    TextView stateText;
    @Bind(R.id.mifi_connected_ic)
    ImageView mifiConnectedIc;


    boolean wifiRequested = false;
    boolean pendingFlag = false;
    /**
     * Set from the last check outcome; once true, onResume doesn't start another check.
     */
    boolean connected = false;
    /**
     * Null until setToken delivers one; while it is null, each onResume requests a new token.
     */
    String token =null;
    MiFiConnectPresenter presenter = null;
    String ssid;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mifi_connect_lay);
        ButterKnife.bind(this);
        presenter = new MiFiConnectPresenter(this,getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("mifi", "token present =" + (AccountHelper.getToken(GeneCamera.getAppContext()) != null));
        if(token == null){
            presenter.requestToken();
        }else {
            if(!connected)
            presenter.checkConnection(AccountHelper.getToken(GeneCamera.getAppContext()));
        }
    }

    private void startWifiScan() {
        WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        wifiRequested = true;
        presenter.requestToken();
    }

    @Override
    public void setToken(String t){
        token = t;
        if(token == null){
            finishWithFailure();
        }else {
            // The check is given the account token from AccountHelper, not the value just
            // received; the received one is only kept for the MiFiBean.
            presenter.checkConnection(AccountHelper.getToken(GeneCamera.getAppContext()));
        }

    }



    @Override
    public void setFullscreen(boolean offerConnect) {
        connected = offerConnect;
        if(offerConnect){
            WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            String ssidString = info.getSSID();
            // The system reports the SSID wrapped in quotes
            if(ssidString!= null && ssidString.length() > 2){
                // Example: "Home" in quotes, 6 characters, becomes Home; a value of 2 characters
                // or fewer skips the device registration, but the screen still shows the connected
                // state.
                ssidString = ssidString.substring(1,ssidString.length() - 1);
                MiFiBean bean = new MiFiBean();
                bean.setSsid(ssidString);
                bean.setToken(token);
                MiFiDeviceManager.notifyConnected(getApplicationContext(),bean);
            }


            mifiConnectedIc.setVisibility(View.VISIBLE);
            mifiConnectedIc.setImageResource(R.drawable.mifi_connected);
            waveExpendView.stop();
            stateText.setText(R.string.mifi_connected);

            Intent intent = new Intent(this, MiFiDataFlowActivity.class);
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(intent, 1);
        }else {
            finishWithFailure();
        }

    }

    @Override
    public void setMuted(boolean on) {

    }

    void  finishWithFailure(){
        // Result 3 is the failure code MiFiConnectAp checks; the failure screen is started after
        // finish, which only schedules the close.
        setResult(3);
        finish();
        Intent intent = new Intent(this, MifiConnectFailActivity.class);
        startActivity(intent);
    }

    void onStepIdle(){

    }

    void onStepDone(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode == 1) {
            // Passes the data flow screen's result code up unchanged and closes, so the caller
            // sees how that screen ended.
            setResult(resultCode);
            finish();
        }
    }

}
