/*
 * Runs an 11-second device search. A CountDownTimer ticks each second, updates the elapsed-seconds
 * label and polls WifiHelper for matching Wi-Fi networks while the radar animates. The first
 * non-empty result sets devicesFound and schedules, three seconds later on mainHandler, a fresh
 * read of the list and a launch of DeviceSearchListActivity for a result. If the timer finishes
 * with nothing found, an error dialog offers retry or help. Result code 110 from the list screen
 * restarts the search; any other result finishes the activity.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.ralreren.camera.bean.WifiBean;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.RadarScanView;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class DevicesSearchFragment extends BaseFragment {
    private static final String LOG_TAG = "DevicesSearchFragment";
    private WifiHelper wifiHelper;
    private SearchCountDownTimer countDownTimer;
    /**
     * Set on the first non-empty scan, which stops further polling in onTick and keeps onFinish
     * from showing the error dialog. Cleared only when the list screen returns 110.
     */
    private boolean devicesFound;
    /**
     * Held so onDestroyView can remove the pending delayed launch.
     */
    private Runnable scanRunnable;

    @Bind(R.id.search_count_down) TextView mTimeView;
    @Bind(R.id.search_rotate_img) RadarScanView mRadarView;

    /**
     * Reused list handed to the list screen; it is cleared and refilled rather than replaced.
     */
    private ArrayList<WifiBean> wifiList = new ArrayList<>();

    /**
     * The dialog and its inflated view are created once and reused on later failures.
     */
    private AlertDialog errorDialog;
    private View errorDialogView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only on the first view creation; later view recreations keep the same helper.
        if (wifiHelper == null) wifiHelper = new WifiHelper(getActivity());
        startCountDown();
    }

    private void checkForDevices() {
        List<WifiBean> tempList = wifiHelper.getLivemanWifiList();
        // A null or empty list leaves devicesFound false, so the next tick polls again.
        if (tempList != null && tempList.size() > 0) {
            devicesFound = true;
            wifiList.clear();
            wifiList.addAll(tempList);
            scanRunnable = new Runnable() {
                @Override
                public void run() {
                    openDeviceList();
                }
            };
            // Waits 3000 ms before launching. devicesFound is already true, so later ticks cannot
            // schedule a second runnable.
            mainHandler.postDelayed(scanRunnable, 3000);
        }
    }

    private void openDeviceList() {
        // Cancels the timer so onFinish never runs for this search, and stops the radar.
        stopCountDown();
        // The list is read again, so it may differ from the one that triggered the launch.
        List<WifiBean> tempList = wifiHelper.getLivemanWifiList();
        wifiList.clear();
        wifiList.addAll(tempList);
        Intent intent = new Intent(getActivity(), DeviceSearchListActivity.class);
        intent.putParcelableArrayListExtra("wifi_list", wifiList);
        // Request code 120. onActivityResult ignores it and reacts only to the result code.
        startActivityForResult(intent, 120);
    }

    private void startCountDown() {
        // Any running timer is cancelled first so two timers never tick at once, for example after
        // retry.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 11000 ms counted in 1000 ms steps, matching the 11 used in onTick's label.
        countDownTimer = new SearchCountDownTimer(11 * 1000, 1000);
        countDownTimer.start();
        mRadarView.startScan();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            // The radar is stopped only when a timer was running.
            mRadarView.stopScan();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removes the delayed openDeviceList so it cannot start an activity after the view is
        // gone.
        mainHandler.removeCallbacks(scanRunnable);
    }

    private void showErrorDialog() {
        // The timer has already finished here, so only the radar needs stopping.
        mRadarView.stopScan();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        if (errorDialog == null) {
            errorDialog = dialogBuilder.create();
        }
        if (errorDialogView == null) {
            errorDialogView = View.inflate(getActivity(), R.layout.dialog_devices_error, null);
        }
        // Listeners are set again on every show, replacing those from earlier failures.
        Button retry = (Button) errorDialogView.findViewById(R.id.dialog_retry);
        TextView help = (TextView) errorDialogView.findViewById(R.id.dialog_check);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                // Closes the search screen and opens the help screen in its place.
                getActivity().finish();
                startActivity(new Intent(getActivity(), DevicesConnectHelpActivity.class));
            }
        });
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                // Restarts timer and radar. devicesFound is still false because the dialog only
                // appears when nothing was found.
                startCountDown();
            }
        });
        errorDialog.show();
        // AlertDialog installs its own layout when first shown, so the custom view is set after
        // show() to keep it.
        errorDialog.setContentView(errorDialogView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult: ");
        // 110 sends the user back to searching; devicesFound is reset so onTick polls again.
        if (resultCode == 110) {
            devicesFound = false;
            startCountDown();
        } else {
            // Any other result, including a cancelled list screen, closes the search screen.
            getActivity().finish();
        }
    }

    /**
     * A non-static inner class, so its callbacks read and change the fragment's fields directly.
     */
    private class SearchCountDownTimer extends CountDownTimer {
        SearchCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.d(LOG_TAG, "onFinish: ");
            // The error dialog appears only when no scan during the 11 seconds found a device.
            if (!devicesFound) {
                showErrorDialog();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives elapsed whole seconds. The first tick arrives near 11000 ms,
            // which shows "0s"; with 8700 ms left it is 11 - 8 = "3s".
            mTimeView.setText((11 - millisUntilFinished / 1000) + "s");
            if (!devicesFound) {
                checkForDevices();
            }
        }
    }
}
