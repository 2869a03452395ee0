/*
 * Waits for the camera to reboot onto the chosen WiFi, then gets its new IP address over BLE.
 * onCreate schedules a reboot command after 9 seconds and a BLE scan after 15. The scan callback
 * reconnects to the device whose address matches the manager's tag. Once connected, a timer asks
 * for the IP every 3 seconds until a reply beginning with an IP address arrives. onDestroy removes
 * pending posts, cancels the timer and releases the manager.
 */
package com.ralreren.camera.ui.bluetooth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;

import com.ralreren.camera.bean.IPAddress;
import com.ralreren.geneliveman.R;

import java.util.List;

public class WaitingActivity extends CommonActivity {

    CameraBleManager manager;
    private CountDownTimer timer;
    private final Handler handler = new Handler();
    CameraBleCallback callback = new CameraBleCallback() {
        @Override
        public void onDiscoveryDevices(List<BleDeviceDelegate> list) {
            // The tag is the address GetWifiActivity.connect saved before the first connection.
            String sn = (String) manager.getTag();

            for (BleDeviceDelegate d : list) {
                if (!TextUtils.isEmpty(sn) && sn.equals(d.getAddress())) {
                    manager.connect(d.getDevice());
                }
            }
        }

        @Override
        public void onConnected() {
            // A total of Long.MAX_VALUE makes the timer tick every 3000 ms until it is cancelled,
            // so onFinish is not expected to run.
            timer = new CountDownTimer(Long.MAX_VALUE, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            manager.fetchIpAddress();
                        }
                    });
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }

        @Override
        public void onReceive(String data) {
            // Only a reply that starts with an IP address counts. Other replies leave the polling
            // running.
            if (data != null && Patterns.IP_ADDRESS.matcher(data).lookingAt()) {
                timer.cancel();
                timer = null;
                setIpAddressResult(new IPAddress(data));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reboot_waiting);
        manager = CameraBleManager.getInstance(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rebootCamera();
            }
        }, 9000);
        postDelayedScan(15);

    }

    private void rebootCamera() {
        if (manager != null) {
            manager.reboot();
        }
    }

    /**
     * Converts seconds to milliseconds, e.g. 15 becomes a 15000 ms delay.
     */
    public void postDelayedScan(int delaySec) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, delaySec * 1000);
    }

    private void startScan() {
        if (manager != null) {
            manager.setCameraBleCallback(callback);
            manager.startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending reboot and scan post, so neither runs after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        if (manager != null) {
            manager.release();
        }
    }
}
