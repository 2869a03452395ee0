/*
 * Runs a two-source live broadcast in two layout containers, choosing the sources from LMDevice
 * arguments. With no first device the phone's own camera goes in container1, otherwise a network
 * camera does, and a second device adds a network camera in container2. A click overlay,
 * container2Temp, swaps the containers' layout positions. While the fragment is resumed, a
 * Handler-driven poll asks the server for both machines' states, first after 30 seconds and then
 * every 20 seconds, and shows or hides each source and its break-off text to match. Pausing stops
 * or pauses the sources and cancels the poll, and close ends the live on the server after stopping
 * them.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.api.LiveEndRequest;
import com.ralreren.camera.api.MachineStateRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.MachineState;
import com.ralreren.camera.bean.Meta;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.List;

public class ProducerMultiLiveFragment2 extends ProducerLiveBaseFragment {

    /**
     * These key strings must stay equal to ProducerMultiLiveActivity's. This fragment reads only
     * the device, live and front-camera keys.
     */
    public static final String EXTRA_CAMERA_HOST1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_HOST1";
    public static final String EXTRA_CAMERA_HOST2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_HOST2";

    public static final String EXTRA_CAMERA_MAC1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_MAC1";
    public static final String EXTRA_CAMERA_MAC2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_MAC2";

    public static final String EXTRA_CAMERA_DEVICE1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_DEVICE1";
    public static final String EXTRA_CAMERA_DEVICE2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_DEVICE2";

    public static final String LIVE = "live";

    public static final String IS_FRONT_CAMERA = "isFrontCamera";

    private View rootView;

    private FrameLayout container1;
    private FrameLayout container2;
    /**
     * container2Temp is the click overlay that triggers the swap, and it is raised above both
     * containers after every swap.
     */
    private FrameLayout container2Temp;

    private LMDevice device1;
    private LMDevice device2;

    private Live live;

    private ProducerCameraLiveLeSimpleView cameraView1;
    private ProducerCameraLiveLeSimpleView cameraView2;
    private ProducerPhoneLiveSimpleView3 phoneView;

    private boolean isFrontCamera;
    private boolean beautyEnabled;
    private long lastSwitchTime;

    /**
     * This is false while each container sits in its own layout position, and each swap flips it.
     */
    private boolean isSwapped;

    /**
     * floatView records the source added to container2, and currentView the source added to
     * container1 by showInContainer1.
     */
    private ProducerLiveSimpleBaseView floatView;
    private ProducerLiveSimpleBaseView currentView;

    private TextView breakOffText1;
    private TextView breakOffText2;

    /**
     * These hold the last statuses from the poll: index 0 is the first source and index 1 the
     * second. Both start at 0 and keep their values when a poll returns no usable list.
     */
    int state1 = 0;
    int state2 = 0;

    private View.OnClickListener swapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            swapContainers();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View createView() {
        rootView = getInflater().inflate(R.layout.layout_producer_v2_multilive, null);
        container1 = (FrameLayout) rootView.findViewById(R.id.producer_v2_multilive_container1);
        container2 = (FrameLayout) rootView.findViewById(R.id.producer_v2_multilive_container2);
        container2Temp = (FrameLayout) rootView.findViewById(R.id.producer_v2_multilive_container2_temp);

        live = getArguments().getParcelable(LIVE);
        device1 = getArguments().getParcelable(EXTRA_CAMERA_DEVICE1);
        device2 = getArguments().getParcelable(EXTRA_CAMERA_DEVICE2);
        isFrontCamera = getArguments().getBoolean(IS_FRONT_CAMERA);

        breakOffText1 = (TextView) container1.findViewById(R.id.live1_break_off_text);
        breakOffText2 = (TextView) container2.findViewById(R.id.live2_break_off_text);

        // cameraView2 is always created, so the null checks on it always pass; it gets a device
        // and push URL only when device2 exists.
        cameraView2 = new ProducerCameraLiveLeSimpleView(getActivity());

        // Without a first device the phone's own camera is the first source.
        if (device1 == null) {
            phoneView = new ProducerPhoneLiveSimpleView3(getActivity(), isFrontCamera);
            // device1 is null in this branch, so the phone view receives a null device. In both
            // branches the first source takes push URL 0.
            setupFirstView(phoneView, device1, live.getPushList().get(0), live);
            showPhoneControls(true);
        } else {
            cameraView1 = new ProducerCameraLiveLeSimpleView(getActivity());
            setupFirstView(cameraView1, device1, live.getPushList().get(0), live);
        }

        // The second source uses push URL 1, so live.getPushList() needs at least two entries when
        // device2 is set.
        if (device2 != null) {
            setupSecondView(cameraView2, device2, live.getPushList().get(1), live);
        }

        // Swapping is attached to the overlay, not to either container.
        container2Temp.setOnClickListener(swapClickListener);

        return rootView;
    }

    @Override
    protected void close() {
        // The positive button stops all sources and sends LiveEndRequest. The activity stays open,
        // and releaseOnStop runs only once the request delivers data.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.close_multi_camera_live)
                .content(R.string.want_close)
                .positiveText(R.string.user_info_change_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (cameraView1 != null) {
                            cameraView1.stopLive();
                        }

                        if (cameraView2 != null) {
                            cameraView2.stopLive();
                        }

                        if (phoneView != null) {
                            phoneView.stopLive();
                        }

                        new LiveEndRequest(live.getId()).setListener(new BaseResponseListener() {
                            @Override
                            protected void onData(Object data) {
                                onLiveEnded((String) data);
                            }

                            protected void onLiveEnded(String data) {
                                releaseOnStop();
                            }
                        }).execute();
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .build();

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        if (cameraView1 != null) {
            cameraView1.release();
        }

        if (cameraView2 != null) {
            cameraView2.stopLive();
        }

        if (phoneView != null) {
            phoneView.release();
        }

        super.onDestroyView();
        // This runs after super.onDestroyView and removes every pending callback and message on
        // handler, including a queued machineStatePoller.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This sets currentView and shows phone controls only when the phone source is the one in
     * container1.
     */
    private void showInContainer1(ProducerLiveSimpleBaseView view) {
        currentView = view;
        container1.addView(view);
        showPhoneControls(view instanceof ProducerPhoneLiveSimpleView3);
    }

    /**
     * Push URL, device and Live are set, and the view is inflated, before it is attached to
     * container1.
     */
    private void setupFirstView(ProducerLiveSimpleBaseView view, LMDevice device1, String pushUrl, Live live) {
        view.setPushUrl(pushUrl);
        view.setDevice(device1);
        view.setLive(live);
        view.inflateView();
        showInContainer1(view);
    }

    private void showInContainer2(ProducerLiveSimpleBaseView view) {
        floatView = view;
        container2.addView(view);
    }

    private void setupSecondView(ProducerLiveSimpleBaseView view, LMDevice device1, String pushUrl, Live live) {
        view.setPushUrl(pushUrl);
        view.setDevice(device1);
        view.setLive(live);
        view.inflateView();
        showInContainer2(view);
    }

    // Exchanges the layout positions of both containers, keeping the click overlay on top.
    private void swapContainers() {
        // Each container takes the other's layout params, and with them the other's position and
        // size.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) container1.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) container2.getLayoutParams();
        container1.setLayoutParams(params2);
        container2.setLayoutParams(params1);

        // Trace: on the first tap container1 moves to container2's old place and is raised; on the
        // second tap each returns home and container2 is raised. Either way, the container in
        // container2's original place ends up above the other.
        if (!isSwapped) {
            container1.bringToFront();
        } else {
            container2.bringToFront();
        }

        // The overlay is raised last so it stays above whichever container was just raised and
        // keeps receiving taps.
        container2Temp.bringToFront();
        isSwapped = !isSwapped;

        // Phone controls show only while unswapped and only when a phone source exists, because
        // createView places the phone source in container1 only.
        showPhoneControls(!isSwapped && phoneView != null);
    }

    @Override
    protected void releaseOnStop() {
        // This calls through to the base release; close() reaches it after the server has answered
        // the end-of-live request.
        super.releaseOnStop();
    }

    @Override
    protected void switchCamera() {
        // A switch is accepted only 1500 ms after the last accepted one. Here the phone camera
        // flips whenever a phone source exists, wherever its container sits.
        long now = System.currentTimeMillis();
        if (now - lastSwitchTime >= 1500L) {
            lastSwitchTime = now;
            super.switchCamera();
            if (phoneView != null) {
                phoneView.switchCamera();
            }
        }
    }

    @Override
    @Nullable
    protected void beautyMode() {
        super.beautyMode();
        // beautyEnabled toggles only when a phone source exists, and the button's selected state
        // follows it.
        if (phoneView != null) {
            beautyEnabled = !beautyEnabled;
            phoneView.setBeautyMode(beautyEnabled);
            if (prepareliveBeautyMode != null) {
                prepareliveBeautyMode.setSelected(beautyEnabled);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the phone stream starts, and each network camera that has a device
        // restarts. cameraView1 is created exactly when device1 is set, so its restart call never
        // reaches a null view.
        if (phoneView != null) {
            phoneView.startLive();
        }
        if (device1 != null) {
            cameraView1.restartLive();
        }
        if (device2 != null) {
            cameraView2.restartLive();
        }

        Log.i("machine", "onResume: --->start get Machine state");
        // The first poll waits 30 seconds; each later one is scheduled 20 seconds after the
        // previous answer or error.
        handler.postDelayed(machineStatePoller, 30000L);
        
    }

    @Override
    public void onPause() {
        super.onPause();

        if (phoneView != null) {
            phoneView.stopLive();
        }

        if (cameraView1 != null) {
            cameraView1.pausePreview();
        }

        if (cameraView2 != null) {
            cameraView2.pausePreview();
        }

        Log.i("machine", "onPause: --->cancle task");
        // This removes only a queued poll. A request already in flight will not reschedule,
        // because its callbacks check isResumed first.
        handler.removeCallbacks(machineStatePoller);
    }

    @Override
    protected void releaseViews() {
        // This stops every source without releasing it.
        if (cameraView1 != null) {
            cameraView1.stopLive();
        }
        if (cameraView2 != null) {
            cameraView2.stopLive();
        }

        if (phoneView != null) {
            phoneView.stopLive();
        }
    }

    // Polls the state of both sources and shows the break-off text for the ones that are off (status 0).
    Runnable machineStatePoller = new Runnable() {
        @Override
        public void run() {
            // Each run sends one request for the live's activity id, and the answer arrives
            // through onData or showError.
            new MachineStateRequest(live.getActivityId()).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object data) {
                    updateMachineStates((List<MachineState>)data);
                }

                protected void updateMachineStates(List<MachineState> data) {
                    // The first source is the phone view when there is one, otherwise cameraView1,
                    // matching what createView put in container1.
                    View currentView;
                    if (phoneView != null) {
                        currentView = phoneView;
                    } else {
                        currentView = cameraView1;
                    }

                    if (data != null) {
                        // Only a list of exactly two entries changes the screen. A null list or
                        // any other size leaves it as it was, and the poll is still rescheduled
                        // below.
                        if (data.size() == 2) {
                            state1 = data.get(0).getStatus();
                            state2 = data.get(1).getStatus();

                            Log.i("Machine State", "onSuccess: --->0:" + state1  +", 1:" + state2);
                            // A status of 1 shows that source and hides its text. Any pair other
                            // than the three listed, such as (0, 0) or (2, 1), falls to the last
                            // branch, which hides both sources and shows both texts.
                            if (state1 == 0 && state2 == 1) {
                                breakOffText1.setVisibility(View.VISIBLE);
                                breakOffText2.setVisibility(View.GONE);
                                currentView.setVisibility(View.GONE);
                                cameraView2.setVisibility(View.VISIBLE);
                            } else if (state1 == 1 && state2 == 0) {
                                breakOffText1.setVisibility(View.GONE);
                                breakOffText2.setVisibility(View.VISIBLE);
                                currentView.setVisibility(View.VISIBLE);
                                cameraView2.setVisibility(View.GONE);
                            } else if (state1 == 1 && state2 == 1) {
                                breakOffText1.setVisibility(View.GONE);
                                breakOffText2.setVisibility(View.GONE);
                                currentView.setVisibility(View.VISIBLE);
                                cameraView2.setVisibility(View.VISIBLE);
                            } else {
                                breakOffText1.setVisibility(View.VISIBLE);
                                breakOffText2.setVisibility(View.VISIBLE);
                                currentView.setVisibility(View.GONE);
                                cameraView2.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Polling continues only through this reschedule and the one in showError,
                    // and only while the fragment is resumed; onResume starts it again.
                    if (isResumed()) {
                        handler.postDelayed(machineStatePoller, 20000L);
                    }
                }

                @Override
                protected void showError(Meta meta) {
                    Log.i("Machine State", "onError");
                    super.showError(meta);
                    if (isResumed()) {
                        handler.postDelayed(machineStatePoller, 20000L);
                    }
                }
            }).execute();
        }
    };
}
