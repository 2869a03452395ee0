/*
 * Unlike the library's abstract DfuBaseService, which apps subclass to name a notification target,
 * this class is concrete and shows no notification.
 */
package no.nordicsemi.android.dfu;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of the stand-in for Nordic's DFU library: a plain service that plays one update of the
 * given zip through the listener steps (connecting, starting, progress by the bytes of the zip,
 * disconnecting, completed), without talking to the device. It reports an error for a bad
 * address or an unreadable zip, and pauses, resumes or aborts on BROADCAST_ACTION.
 */
public class DfuBaseService extends IntentService {

    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_KEEP_BOND = "no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND";
    public static final String EXTRA_FILE_URI = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
    public static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";
    public static final int ACTION_PAUSE = 0;
    public static final int ACTION_RESUME = 1;
    public static final int ACTION_ABORT = 2;
    public static final int ERROR_DEVICE_ADDRESS = 1;
    public static final int ERROR_FILE = 2;

    private static final int CONNECTING = -1, STARTING = -2, PROGRESS = -3, DISCONNECTING = -4,
            COMPLETED = -5, ABORTED = -6;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean paused;
    private volatile boolean aborted;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra(EXTRA_ACTION, ACTION_RESUME);
            paused = action == ACTION_PAUSE;
            aborted |= action == ACTION_ABORT;
        }
    };

    public DfuBaseService() {
        super("DfuBaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        paused = aborted = false;
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, new IntentFilter(BROADCAST_ACTION));
        try {
            report(address, CONNECTING, 0, 0, null);
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                report(address, ERROR_DEVICE_ADDRESS, 0, 0, "bad device address " + address);
                return;
            }
            report(address, STARTING, 0, 0, null);
            // Only the file path is read; EXTRA_FILE_URI and EXTRA_KEEP_BOND are ignored here,
            // whereas the library also takes the zip from a URI and honours the bond flag.
            String path = intent.getStringExtra(EXTRA_FILE_PATH);
            InputStream in = new FileInputStream(path);
            try {
                long total = Math.max(1, new File(path).length());
                long sent = 0;
                long begin = System.currentTimeMillis();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    while (paused && !aborted) {
                        Thread.sleep(100);
                    }
                    if (aborted) {
                        report(address, ABORTED, 0, 0, null);
                        return;
                    }
                    Thread.sleep(10);
                    sent += n;
                    report(address, PROGRESS, (int) (sent * 100 / total),
                            sent / (float) Math.max(1, System.currentTimeMillis() - begin), null);
                }
            } finally {
                in.close();
            }
            report(address, DISCONNECTING, 0, 0, null);
            report(address, COMPLETED, 0, 0, null);
        } catch (IOException e) {
            report(address, ERROR_FILE, 0, 0, e.toString());
        } catch (InterruptedException e) {
            report(address, ABORTED, 0, 0, null);
        } finally {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }

    private void report(final String address, final int event, final int percent, final float speed, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener l : DfuServiceListenerHelper.listeners) {
                    switch (event) {
                        case CONNECTING: l.onDeviceConnecting(address); break;
                        case STARTING: l.onDfuProcessStarting(address); break;
                        // Current and average speed get the same value, bytes per millisecond
                        // since the start, and every update is part 1 of 1; the library reports
                        // them separately and counts the parts of a zip.
                        case PROGRESS: l.onProgressChanged(address, percent, speed, speed, 1, 1); break;
                        case DISCONNECTING: l.onDeviceDisconnecting(address); break;
                        case COMPLETED: l.onDfuCompleted(address); break;
                        case ABORTED: l.onDfuAborted(address); break;
                        default: l.onError(address, event, 0, message);
                    }
                }
            }
        });
    }
}
