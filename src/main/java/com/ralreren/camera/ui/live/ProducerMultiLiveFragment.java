/*
 * Runs a multi-source live broadcast: one source is shown full-size in container1 and a second in
 * a floating preview window added through WindowManager. createView reads the host, MAC and Live
 * arguments and builds the float window first. It then puts either the phone camera (host equal to
 * LOCALHOST) or a network camera in the main container, and an optional second camera in the
 * float. Tapping the float swaps the two entries of views between container and float, and
 * currentView and floatView track where each one sits. Lifecycle callbacks start and stop the
 * phone stream, and onDestroyView releases the sources and removes the float window.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.api.LiveEndRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Live;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class ProducerMultiLiveFragment extends ProducerLiveBaseFragment {

    public static final String EXTRA_CAMERA_HOST1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_HOST1";
    public static final String EXTRA_CAMERA_HOST2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_HOST2";

    public static final String EXTRA_CAMERA_MAC1 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_MAC1";
    public static final String EXTRA_CAMERA_MAC2 = "com.ralreren.camera.ui.live.EXTRA_CAMERA_MAC2";

    public static  final String LIVE = "live";

    public static  final String IS_FRONT_CAMERA = "isFrontCamera";

    public static  final String LOCALHOST = "localhost";

    private static  final String TAG = "MultiLiveFragment";

    private View rootView;

    private FrameLayout container1;

    private String host1;
    private String host2;
    private String mac1;
    private String mac2;

    private Live live;

    private ProducerCameraLiveLeSimpleView cameraView1;
    private ProducerCameraLiveLeSimpleView cameraView2;
    private ProducerPhoneLiveSimpleView3 phoneView;

    private boolean isFrontCamera;
    private boolean beautyEnabled;
    /**
     * This holds the time of the last accepted camera switch in milliseconds. Because it starts at
     * 0, the first tap always gets through.
     */
    private long lastSwitchTime;

    private ViewGroup floatContainer;
    /**
     * Sources are kept in setup order: index 0 is the first source placed and index 1, if present,
     * the float source. The swap listener needs both entries.
     */
    private List<ProducerLiveSimpleBaseView> views = new ArrayList<>();
    private ProducerLiveSimpleBaseView floatView;
    /**
     * currentView is the source in container1 and floatView the one in the float. Only
     * showInContainer and showInFloat change them.
     */
    private ProducerLiveSimpleBaseView currentView;


    private View floatPreview;
    // Swaps the main view and the floating preview.
    private View.OnClickListener floatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick: ");
            // With fewer than two sources there is nothing to swap, so a tap on a one-source float
            // does nothing.
            if (views == null || views.size() < 2) {
                return;
            }
            // Each view is detached from its old parent before being added to the new one, because
            // Android rejects adding a view that still has a parent. Trace with views [A, B] and A
            // in the container: B leaves the float, A leaves the container, B becomes currentView
            // and A becomes floatView.
            if (currentView == views.get(0)) {
                removeFromFloat(views.get(1));
                removeFromContainer(views.get(0));
                showInContainer(views.get(1));
                showInFloat(views.get(0));

            } else {
                removeFromFloat(views.get(0));
                removeFromContainer(views.get(1));
                showInFloat(views.get(1));
                showInContainer(views.get(0));
            }

            // This runs after the swap so it reads the new currentView; phone controls appear only
            // when the phone source is in the main container.
            showPhoneControls(currentView instanceof ProducerPhoneLiveSimpleView3);
        }
    };

    @Override
    protected View createView() {
        rootView = getInflater().inflate(R.layout.layout_producer_v2_multilive, null);
        container1 = (FrameLayout) rootView.findViewById(R.id.producer_v2_multilive_container1);

        // The arguments hold the launching intent's extras, and the host values decide which
        // sources get placed.
        host1 = getArguments().getString(EXTRA_CAMERA_HOST1);
        host2 = getArguments().getString(EXTRA_CAMERA_HOST2);
        mac1 = getArguments().getString(EXTRA_CAMERA_MAC1);
        mac2 = getArguments().getString(EXTRA_CAMERA_MAC2);

        live = getArguments().getParcelable(LIVE);
        isFrontCamera = getArguments().getBoolean(IS_FRONT_CAMERA);

        // All three views are created here whatever the hosts are, so the null checks in the
        // lifecycle methods below always find them set.
        cameraView1 = new ProducerCameraLiveLeSimpleView(getActivity());
        cameraView2 = new ProducerCameraLiveLeSimpleView(getActivity());
        phoneView = new ProducerPhoneLiveSimpleView3(getActivity(), isFrontCamera);

        // This must run before the sources are placed, because setupFloatView adds to
        // floatContainer and this call is what creates it.
        initFloatWindow();

        // A host equal to LOCALHOST selects the phone camera, and any other non-empty host1
        // selects a network camera. An empty or null host1 leaves the main container empty.
        if (!TextUtils.isEmpty(host1) && LOCALHOST.equals(host1)) {
            setupFirstView(phoneView, host1, mac1, live.getPushList().get(0), live);
            views.add(phoneView);
        } else if (!TextUtils.isEmpty(host1)){
            setupFirstView(cameraView1, host1, mac1, live.getPushList().get(0), live);
            views.add(cameraView1);
        }

        if (!TextUtils.isEmpty(host2)) {
            // The push URL index is the number of sources already added. With host1 set it is 1;
            // with host1 empty it is 0, and this camera takes the first push URL.
            setupFloatView(cameraView2, host2, mac2, live.getPushList().get(views.size()), live);
            views.add(cameraView2);
        }
        
        return rootView;
    }

    @Override
    protected void close() {
        // In the confirm dialog, the positive button stops every source, finishes the activity and
        // then reports the end of the live to the server. The negative button only dismisses the
        // dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.close_multi_camera_live)
                .content(R.string.want_close)
                .positiveText(R.string.ok)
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

                        // finish() is called before the request is sent, so the request's callback
                        // arrives while the activity is finishing; its onLiveEnded handler has an
                        // empty body.
                        getActivity().finish();
                        new LiveEndRequest(live.getId()).setListener(new BaseResponseListener() {

                            @Override
                            protected void onData(Object data) {
                                onLiveEnded((String) data);
                            }

                            protected void onLiveEnded(String data) {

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
        // The window type is set before show() so the dialog window is created as a system alert,
        // the same type as the float window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // The order is: detach the float view, then release or stop the sources, then remove the
        // float window itself. The window was added by createView, so each createView is paired
        // with this removal.
        removeFromFloat(floatView);
        cameraView1.release();
        cameraView2.stopLive();
        phoneView.release();
        removeFloatWindow();

        super.onDestroyView();
    }

    /**
     * This builds a separate system-alert window that holds floatContainer, anchored by its
     * top-left corner. The flags keep the window from taking focus and let touches outside it pass
     * to the windows behind.
     */
    private void initFloatWindow() {
        floatPreview = getInflater().inflate(R.layout.layout_v2_float_preview, null);
        floatContainer = (ViewGroup) floatPreview.findViewById(R.id.float_container);

        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int width = getResources().getDimensionPixelSize(R.dimen.floatview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.floatview_height);
        int right = getResources().getDimensionPixelSize(R.dimen.floatview_right);
        int top = getResources().getDimensionPixelSize(R.dimen.floatview_top);

        // x is measured from the left edge, so the window's right edge ends up right pixels from
        // the screen edge. For a 1080 px screen, width 320 and right 24, x = 1080 - 320 - 24 =
        // 736.
        params.x = screenWidth - width - right;
        params.y = top;
        params.width = width;
        params.height = height;
        windowManager.addView(floatPreview, params);
        // Clicks on the float container drive the swap. The touch listener only logs and returns
        // false, so the click is still delivered.
        floatContainer.setOnClickListener(floatClickListener);
        floatContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch: ");
                return false;
            }
        });
    }

    private void removeFloatWindow() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // removeViewImmediate detaches the window synchronously, before onDestroyView continues.
        windowManager.removeViewImmediate(floatPreview);
    }

    /**
     * This also sets currentView, and shows the switch-camera button only for the phone source.
     * For other sources it uses INVISIBLE, which keeps the button's space in the layout.
     */
    private void showInContainer(ProducerLiveSimpleBaseView view) {
        currentView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        container1.addView(view, params);

        if (view instanceof ProducerPhoneLiveSimpleView3) {
            prepareliveSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            prepareliveSwitchCamera.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The view is attached first; host, MAC, push URL and Live are then set, and inflateView runs
     * last, once all of them are in place.
     */
    private void setupFirstView(ProducerLiveSimpleBaseView view, String host, String mac1, String pushUrl, Live live) {
        showInContainer(view);
        view.setHost(host);
        view.setMac(mac1);
        view.setPushUrl(pushUrl);
        view.setLive(live);
        view.inflateView();
    }

    private void showInFloat(ProducerLiveSimpleBaseView view) {
        floatView = view;
        floatContainer.addView(view);
    }

    private void setupFloatView(ProducerLiveSimpleBaseView view, String host, String mac1, String pushUrl, Live live) {
        showInFloat(view);
        view.setHost(host);
        view.setMac(mac1);
        view.setPushUrl(pushUrl);
        view.setLive(live);
        view.inflateView();
    }

    private boolean isLocalhost(String host) {
        return LOCALHOST.equals(host);
    }

    /**
     * The empty body replaces the base class's stop-time release for this fragment.
     */
    @Override
    protected void releaseOnStop() {

    }

    /**
     * The null check lets onDestroyView call this even when no float view was ever placed.
     */
    private void removeFromFloat(View view) {
        if (view != null) {
            floatContainer.removeView(view);
        }
    }

    private void removeFromContainer(View view) {
        if (view != null) {
            container1.removeView(view);
        }
    }

    @Override
    protected void switchCamera() {
        // A switch is accepted only 1500 ms or more after the last accepted one. Taps at 10000,
        // 11000 and 11500 ms switch at 10000 and at 11500 only.
        long now = System.currentTimeMillis();
        if (now - lastSwitchTime >= 1500L) {
            lastSwitchTime = now;
            super.switchCamera();
            // The phone camera flips only while it is in the main container; when it is in the
            // float, only the base class's switch runs.
            if (currentView != null && currentView instanceof ProducerPhoneLiveSimpleView3) {
                ((ProducerPhoneLiveSimpleView3) currentView).switchCamera();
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
        // The phone stream starts on each resume and stops on each pause, while network cameras
        // only pause their preview in onPause.
        if (phoneView != null) {
            phoneView.startLive();
        }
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
    }

    /**
     * This stops every source without releasing it.
     */
    @Override
    protected void releaseViews() {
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
}
