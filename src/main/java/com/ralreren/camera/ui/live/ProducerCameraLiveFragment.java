/*
 * Runs a live broadcast from an external wifi camera. onViewCreated resolves the "device" argument
 * to a connection, hands its host, name, device and first push URL to a
 * ProducerCameraLiveLeSimpleView, then inflates that view; if no connection is found, the activity
 * finishes. While resumed, responseListener receives the connection's notifications and turns
 * stream status messages into dialogs or a toast. Pausing pauses the preview, and resuming after a
 * pause restarts it. stopLive stops the view, reports the end to the server, then runs the base
 * stop.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.api.LiveEndRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.letv.adlib.model.utils.SharedPreferencedUtil;

import io.teldalio.common.http.HttpException;
import umeng.analytics.LiveEventTracker;

public class ProducerCameraLiveFragment extends ProducerLiveBaseFragment {

    private static final String TAG = "ProducerCLiveFragment";
    private ProducerCameraLiveLeSimpleView liveView;

    private WifiApiConnection wifiApi;
    /**
     * Set in onPause and consumed on the next onResume, so the first resume does not restart
     * anything.
     */
    private boolean wasPaused;
    /**
     * True until the tip preference holds "no"; decided in onViewCreated.
     */
    boolean isNewUser = false;
    /**
     * Preference key that records whether the one-time tip has been shown.
     */
    private String tipKey = "is_tip_electricity";

    @Override
    protected View createView() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. resize must be set before
        // inflateView, because the view passes it to its preview when inflated.
        liveView = new ProducerCameraLiveLeSimpleView(getActivity());
        liveView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        liveView.setResize(true);
        return liveView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String is_new_user = SharedPreferencedUtil.getString(getContext(), tipKey, "new_user");
        // Any stored value other than "no", including the "new_user" default, counts as new.
        // Writing "no" right after makes the tip show only once.
        isNewUser = is_new_user == null || !is_new_user.equals("no");
        if (isNewUser) {
            v_tip.setVisibility(View.VISIBLE);
            SharedPreferencedUtil.putString(getContext(), tipKey, "new_user", "no");
        }
        // External-camera mode: the local beauty and camera-switch controls are hidden and the
        // electricity toggle is shown.
        prepareliveBeautyMode.setVisibility(View.GONE);
        prepareliveSwitchCamera.setVisibility(View.GONE);
        preparelive_camera_electricity.setVisibility(View.VISIBLE);//数据
        // The "device" argument must match a known connection, or the activity finishes.
        // live's push list needs at least one entry.
        LMDevice device = getArguments().getParcelable("device");
        wifiApi = null;
        if (device != null) {
            wifiApi = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        }
        if (wifiApi != null) {
            // All setters run before inflateView, because the view's inflation looks up the
            // connection by device and starts pushing to the push URL.
            liveView.setHost(wifiApi.getHost());
            liveView.setMac(wifiApi.getDeviceName());
            liveView.setDevice(wifiApi.getDevice());
            liveView.setPushUrl(live.getPushList().get(0));
            liveView.inflateView();
            LiveEventTracker.reportLMLive();
        } else {
            // Without a connection the host activity is closed; the calls after this still run on
            // the finishing screen.
            getActivity().finish();
        }
        setLocalCamera(false);
        setExternalCamera(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause replays the preview.
        if (wasPaused) {
            liveView.restartLive();
            wasPaused = false;
        }
        // Registration mirrors the removal in onPause, so notifications arrive only while resumed.
        if (wifiApi != null) wifiApi.addNotifyListener(responseListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
        // The preview is paused rather than released so onResume can restart it.
        if (liveView != null)
            liveView.pausePreview();
        if (wifiApi != null) wifiApi.removeNotifyListener(responseListener);
    }

    @Override
    protected void stopLive() {
        liveView.stopLive();
        // Fire-and-forget end report for this live's ID. Response data and errors are ignored, and
        // the base stop runs without waiting for the reply.
        new LiveEndRequest(live.getId())
                .setListener(new BaseResponseListener() {
                    @Override
                    protected void onData(Object s) {
                        onResult((String) s);
                    }

                    protected void onResult(String s) {

                    }
                    @Override
                    public void onError(HttpException e) {
                    }
                }).execute();
        super.stopLive();

    }

    @Override
    protected void releasePreview() {
        // Stops the view's stream the same way stopLive does, but without the server end report.
        liveView.stopLive();
    }

    @Override
    void showElectricity() {
        // Flips the view's electricity flag, then hides or shows the whole view. The toggle button
        // is selected while the view is hidden.
        liveView.toggleElectricity();
        if (liveView == null) return;
        if (liveView.getVisibility() == View.VISIBLE) {
            liveView.setVisibility(View.GONE);
            preparelive_camera_electricity.setSelected(true);
        } else {
            liveView.setVisibility(View.VISIBLE);
            preparelive_camera_electricity.setSelected(false);
        }
    }

    @Override
    protected void showRtmpFailedDialog() {
        // The dialog cannot be dismissed by touching outside it; its only button stops the live.
        new MaterialDialog.Builder(getActivity())
                .content(R.string.camera_live_rtmp_failed)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.live_stop_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        stopLive();
                    }

                })
                .build()
                .show();
    }

    private WifiApiConnection.NotifyListener responseListener = new WifiApiConnection.NotifyListener() {
        @Override
        public void onNotify(Response response) {
            // Only messages with msg_id 7 are handled; all others are ignored.
            if (response.getMsg_id() == 7) {
                String type;
                // The status name comes from type, falling back to param when type is empty.
                if (TextUtils.isEmpty(response.getType()))
                    type = response.getParam();
                else
                    type = response.getType();
                switch (type) {
                    case "rtmp_wait":
                        // Offers a choice: close stops the live, while wait just dismisses the
                        // dialog and keeps streaming.
                        new MaterialDialog.Builder(getActivity())
                                .content(R.string.camera_live_connection_error)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.camera_live_close)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        stopLive();
                                    }

                                }).negativeText(R.string.camera_live_wait)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    case "rtmp_end":
                        // Stream ended: the single button dismisses the dialog and stops the live.
                        new MaterialDialog.Builder(getActivity())
                                .content(R.string.camera_live_exception)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.live_stop_sure)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        stopLive();
                                    }
                                })
                                .build()
                                .show();
                        break;
                    case "rtmp_fail":
                        // Same content and action as showRtmpFailedDialog.
                        new MaterialDialog.Builder(getActivity())
                                .content(R.string.camera_live_rtmp_failed)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.live_stop_sure)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        stopLive();
                                    }

                                })
                                .build()
                                .show();
                        break;
                    case "rtmp_start":
                        // Start is only announced with a toast; status names not listed here are
                        // ignored.
                        Toast.makeText(getContext(),R.string.camera_live_start,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };
}
