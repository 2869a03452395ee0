/*
 * A Wi-Fi name and password screen that opens an RFCOMM socket to a Bluetooth device passed in the
 * intent and closes it in onDestroy. The socket field is volatile because the connect thread
 * writes it while the UI thread reads it on destroy. The connect button only opens
 * CameraConnectedSuccessfulActivity; the typed name and password are not read in this class.
 */
package com.ralreren.camera.ui.camera;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

import java.io.IOException;
import java.util.UUID;

public class SettingWifiActivity extends BaseActivity {
    private volatile BluetoothSocket socket;

    @Bind(R.id.setting_wifi_name)
    EditText wifiName;

    @Bind(R.id.setting_wifi_password)
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_wifi);

        // A socket is opened only when a "device" extra is passed, off the main thread since the
        // connect blocks. Without it the screen still shows.
        final BluetoothDevice device = getIntent().getParcelableExtra("device");
        if (device != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(device);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        closeSocket();
        super.onDestroy();
    }

    /**
     * Closes whatever socket was created, connected or not. The field stays set, so a later call
     * closes the same socket again.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void connect(BluetoothDevice device) {
        // The socket is created against this fixed service UUID, so the device must offer a
        // matching record for connect to succeed.
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        try {
            socket = device.createRfcommSocketToServiceRecord(uuid);
            // connect blocks until it succeeds or throws. On failure the socket that was created
            // is closed and the error is only printed.
            socket.connect();
        } catch (IOException e) {
            e.printStackTrace();
            closeSocket();
        }
    }

    @OnClick(R.id.setting_wifi_connect)
    public void setWifi() {
        ActivityLauncher.startActivity(this, CameraConnectedSuccessfulActivity.class);
    }
}
