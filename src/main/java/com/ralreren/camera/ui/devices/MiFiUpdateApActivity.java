/*
 * Lets the user enter a new access point name and password and sends them through
 * MiFiPresenter.setWifi, either from the save text in the title bar or from the confirmation
 * dialog shown on back. A true flag passed to setPaused reports result 2, closes the screen and
 * records the current Wi-Fi network as a disconnected device. Empty input only raises a toast and
 * sends nothing.
 */
package com.ralreren.camera.ui.devices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.Model.Devices.MiFiBean;
import com.ralreren.camera.Model.Devices.MiFiDeviceManager;
import com.ralreren.camera.presenter.MiFiPresenter;
import com.ralreren.camera.listener.FlagListener;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class MiFiUpdateApActivity extends BaseActivity implements FlagListener {

    @Bind(R.id.ap)
    EditText ap;

    @Bind(R.id.pwd)
    EditText pwd;

    MiFiPresenter presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_set_ap);
        ButterKnife.bind(this);

        setRightText(getString(com.letv.loginsdk.R.string.save));
        presenter = new MiFiPresenter(this, getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.mifi_update_ap_dialog, null);
        final Dialog dialog = builder.setView(view).create();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel leaves without saving by running the default back behaviour that this
                // override replaces.
                MiFiUpdateApActivity.super.onBackPressed();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveAp();
            }
        });
        dialog.show();
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        saveAp();
    }

    @Override
    public void onText(String text) {

    }

    @Override
    public void setPaused(boolean flag) {
        Log.i("mifi", "updateap " + flag);
        if (flag) {
            // finish only marks the activity for closing, so the SSID lookup below still runs
            // during this call.
            setResult(2);
            finish();
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            String ssid = wm.getConnectionInfo().getSSID();
            // getSSID wraps a readable name in double quotes, so a length above 2 means at least
            // one character is left once the quotes are stripped; for example, abc in quotes
            // becomes abc.
            if (ssid != null && ssid.length() > 2) {
                // strip the surrounding quotes of the SSID
                ssid = ssid.substring(1, ssid.length() - 1);
                MiFiBean bean = new MiFiBean();
                bean.setDeviceId(ssid);
                // The device name is the imei extra this screen was started with, which is null if
                // the caller sent none.
                bean.setDeviceName(getIntent().getStringExtra("imei"));
                MiFiDeviceManager.notifyDisconnected(getApplicationContext(), bean);
            }
        }
    }

    private void saveAp() {
        String apText = ap.getText().toString();
        String pwdText = pwd.getText().toString();
        // Both fields must be non-empty before anything is sent; otherwise a toast appears and the
        // screen stays open.
        if (apText != null && pwdText != null && apText.length() != 0 && pwdText.length() != 0) {
            presenter.setWifi(apText, pwdText, 1);
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.generate_qr_error, Toast.LENGTH_SHORT).show();
        }
    }
}
