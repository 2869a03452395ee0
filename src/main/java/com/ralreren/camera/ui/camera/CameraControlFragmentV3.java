/*
 * Drives a Wi-Fi camera from a fragment: it plays the camera's live RTSP preview, lets the user
 * pick a capture mode and that mode's parameter, and sends shoot, record and option requests over
 * a WifiApi connection. Camera settings live in the cameraParams map. The map is filled from the
 * connection manager's cache or a getParams request, changed by user choices and camera
 * notifications, and written back to the manager in onPause. Message 256 on the main-looper
 * handler reapplies the map to the mode picker, the selectors and the record state. Mode changes
 * update the selectors at once through applyCameraMode and reach the camera after an 800 ms
 * debounce in applyModeRunnable, while parameter picks end in quickSetOption. Shots go through
 * sendCommandAfter, and a lock flag disables the controls until a response or a notification
 * handled in handleCameraNotification releases it; one CountDownTimer field serves both the
 * self-timer countdown and the record clock.
 */
package com.ralreren.camera.ui.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.ui.camera.setting.CameraSettingActivityV2;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.camera.ui.live.CameraPreviewBaseView;
import com.ralreren.camera.ui.live.CameraPreviewSimpleView3;
import com.ralreren.camera.ui.view.HorizontalTextSelector;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.CameraStore;
import com.ralreren.camera.util.JsonParseUtil;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.TimeUtil;
import com.ralreren.camera.util.TimeUtils;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.letv.adlib.model.utils.SharedPreferencedUtil;
import com.wefika.horizontalpicker.HorizontalPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import static com.ralreren.geneliveman.wifi.WifiApi.CameraParams.CAMERA_STAT_VALUES;
import static com.ralreren.geneliveman.wifi.WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES;
import static com.ralreren.geneliveman.wifi.WifiApi.CameraParams.RECORD_MODE_VALUES;

/**
 * Fragment tied to the base class's device. Most behaviour needs a WifiApiConnection found for
 * that device in onViewCreated. When none is found, connection stays null and the selector, picker
 * and touch listeners are never attached.
 */
public class CameraControlFragmentV3 extends CameraBaseFragment {

    private static final String TAG = "CameraControlFragmentV3";
    /**
     * Nullable Butter Knife binding, so the layout may lack this container; replacePreviewView
     * checks it before swapping preview views.
     */
    @Bind(R.id.camera_preview_container)
    @Nullable
    FrameLayout camera_preview_container;
    @Bind(R.id.camera_control_v3_videoview)
    CameraPreviewSimpleView3 videoView;
    @Bind(R.id.take_photo_timer)
    TextView tvTimer;
    @Bind(R.id.toast)
    TextView toast;
    @Bind(R.id.container)
    RelativeLayout container;
    @Bind(R.id.camera_mode)
    HorizontalPicker camera_mode;
    @Bind(R.id.camera_control_v3_battery)
    ImageView batteryImage;
    @Bind(R.id.camera_control_v3_videotime)
    TextView recordView;
    @Bind(R.id.camera_control_v3_gallery)
    ImageView cameraControlv3Gallery;
    @Bind(R.id.camera_param_fps)
    HorizontalTextSelector cameraFpsSelector;
    @Bind(R.id.layout1)
    RelativeLayout cameraParamContioner;
    @Bind(R.id.camera_param_info)
    HorizontalTextSelector cameraParamSelector;
    @Bind(R.id.camera_control_v3_settings)
    ImageView camera_control_v3_settings;
    @Bind(R.id.camera_control_v3_close)
    ImageView iv_back;
    @Bind(R.id.camera_control_v3_operator)
    ImageView operator;
    @Bind(R.id.camera_control_v3_prepare)
    TextView prepareView;
    /**
     * True while a shot, recording or option change is in progress; gallery, settings and the back
     * key are refused while it is set. It is read and written through the synchronized isLocking
     * and setLocking. Together with disableShootButton it decides whether updateShootLock disables
     * or enables the controls.
     */
    private boolean isLocking;
    private boolean disableShootButton;
    private WifiApi connection;
    private int selectedTab;
    /**
     * Last self-timer length parsed by startTimer; when the camera value is missing, the previous
     * length is used again.
     */
    private Integer selfTimerSeconds;
    private boolean isRecording;
    private Runnable hideToastRunnable;
    private CountDownTimer countDownTimer;
    /**
     * 0 for photo modes and 1 for record mode. It is saved per device MAC through AppPreferences
     * and chooses the operator icon and which field of get_dv_fs the storage check reads.
     */
    private int cameraMode;
    private TreeMap<String, List<String>> videoResolutions;
    /**
     * Turned off in onCreateView once the stored preference reads "no", which onViewCreated writes
     * the first time the mask is shown.
     */
    private boolean showNewUserMask = true;
    private String newUserKey = "is_new_user";
    /**
     * modeType is the value from PHOTO_CAP_MODE_VALUES or RECORD_MODE_VALUES and modeKey is
     * "photo_mode" or "record_mode"; applyCameraMode sets both, and applyModeRunnable sends them
     * as a value and key pair.
     */
    private String modeType;
    private String modeKey;
    /**
     * Picker slot that matches the camera's current mode, computed by applyCameraSettings; it is
     * used to resync the picker and when a shot is taken before any mode was chosen.
     */
    private int defaultModeIndex;
    /**
     * True in landscape; it switches GestureListener to the vertical axis and makes onResume
     * reposition the mode picker.
     */
    private boolean isFullScreen;
    /**
     * Wall-clock millis that the record clock counts from; it is saved in the bundle so a
     * recreated view keeps counting.
     */
    private long startTime;
    private String videoOption;
    @BindString(R.string.camera_preview_error)
    String strError;
    @BindString(R.string.camera_preview_prepare)
    String strPrepare;
    @BindString(R.string.camera_preview_720p_tip)
    String str720P;
    /**
     * Resolution label for which fps labels were last loaded, so a repeated click on the same
     * resolution keeps the current fps list and selection.
     */
    private String lastFpsValue;
    private GestureDetector gestureDetector;
    /**
     * Set once a running recording reported through video_time has been picked up, so later calls
     * to applyCameraSettings do not restart the clock.
     */
    private boolean isAdjust;
    /**
     * While true, battery observer callbacks are ignored; a USB notification sets it for 15 s.
     */
    private boolean batteryUpdateSuspended;
    /**
     * Limits autoResetVf to one automatic preview restart for each view.
     */
    private boolean resetVfDone;
    /**
     * Selector positions that match the camera's current values. applyCameraSettings computes them
     * and applyCameraMode uses them when it fills the selectors.
     */
    private int videoParamIndex;
    private int sizeParamIndex;
    private int fastParamIndex;
    private int tlmParamIndex;
    private int timerParamIndex;
    private int fpsIndex;
    /**
     * Set before a shot or record command, so the next VFStop notification is taken as caused by
     * it and does not show the no-preview message.
     */
    private boolean isVfStopExpected;
    private String[] turn180Resolutions;
    private String currentVideoResolution = "";
    private String currentPhotoSize = "";
    /**
     * Camera settings keyed by option name, such as record_mode, photo_size, video_resolution,
     * get_dv_fs and camera_status. Many readers use it without a null check, so most paths assume
     * it was filled from the cache or by requestParams.
     */
    Map<String, String> cameraParams = null;
    /**
     * Labels for the parameter selector. The photo label arrays must stay index-aligned with their
     * params arrays below, because onParamChanged uses the clicked label's index directly on the
     * params array.
     */
    String[] photoSizeOptions;
    String[] photoSelfTimerOptions;
    String[] photoFastOptions;
    String[] videoResolutionOptions;
    String[] fpsOptions;
    String[] tlmOptions;
    /**
     * Values sent to the camera. videoResolutionParams is searched by getResolution rather than
     * indexed, so it need not line up with the resolution labels.
     */
    String[] videoResolutionParams;
    String[] photoSizeParams;
    String[] selfTimerParams;
    String[] fastParams;
    String[] tlmParams;
    /**
     * Reused buffer for collecting digits in startTimer.
     */
    StringBuilder tempBuilder;
    CameraPreviewSimpleView3 previewView;
    Resources resources;
    /**
     * True while a continuous capture runs. Touches are ignored, the operator shows the stop icon,
     * and the operator then sends 770 instead of 769.
     */
    boolean takingTlmPhoto = false;
    /**
     * True when video_standard equals VIDEO_STANDARD_VALUES[1]; it selects the *_N fps and
     * resolution arrays.
     */
    boolean isNtsc = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v3_camera_control, container, false);
        Log.d(TAG, "onCreateView: ");

        // A stored value of "no" means the first-run mask was already shown, so it stays hidden.
        String newUserValue = SharedPreferencedUtil.getString(getContext(), newUserKey, "new_user_camera");
        if (newUserValue != null && newUserValue.equals("no")) {
            showNewUserMask = false;
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreviewListeners(videoView);

        // Inflated even when it is not shown, because its layer click listener is attached further
        // down.
        final View newUserMask = View.inflate(getContext(), R.layout.layout_camera_control_mask, null);

        if (showNewUserMask) {
            camera_control_v3_settings.setVisibility(View.INVISIBLE);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.rl_camera_control_layout);
            frameLayout.addView(newUserMask);
            // The preference is written at once, so the mask is not shown again even if the user
            // never taps it.
            SharedPreferencedUtil.putString(getContext(), newUserKey, "new_user_camera", "no");
        }

        // These arrays are chosen by device type first; applyCameraSettings replaces fpsOptions
        // and videoResolutionParams again once the video standard is known.
        resources = GeneCamera.getInstance().getResources();
        if (isC1Camera()) {
            videoResolutionOptions = resources.getStringArray(R.array.video_resolution_C1);
            fpsOptions = resources.getStringArray(R.array.video_fps_720P_C1);
            videoResolutionParams = resources.getStringArray(R.array.video_resolution_C1_params);
        } else {
            videoResolutionOptions = resources.getStringArray(R.array.video_resolution_M1);
            fpsOptions = resources.getStringArray(R.array.video_fps_720P_M1);
            videoResolutionParams = resources.getStringArray(R.array.video_resolution_params);
        }
        photoSelfTimerOptions = resources.getStringArray(R.array.photo_selftimer);
        tlmOptions = resources.getStringArray(R.array.photo_tlm);
        photoFastOptions = resources.getStringArray(R.array.photo_fast);
        photoSizeOptions = resources.getStringArray(R.array.photo_size);
        photoSizeParams = resources.getStringArray(R.array.photo_size_params);
        selfTimerParams = resources.getStringArray(R.array.photo_selftimer_params);
        fastParams = resources.getStringArray(R.array.photo_fast_params);
        tlmParams = resources.getStringArray(R.array.photo_tlm_params);
        tempBuilder = new StringBuilder();

        // C1 devices replace the photo size and self-timer params and the picker labels, which is
        // why the slot layout in applyCameraMode differs between device types.
        if (device != null) {
            if (isC1Camera()) {
                photoSizeParams = resources.getStringArray(R.array.photo_size_params_c1);
                selfTimerParams = resources.getStringArray(R.array.c1_photo_selftimer_params);
                camera_mode.setValues(resources.getStringArray(R.array.camera_c1_mode));
            }

            // The last mode saved for this MAC is used until the camera's own settings arrive.
            cameraMode = AppPreferences.getCameraMode(device.getMac());
            WifiApiConnection wifiApiConnection = LivemanWifiManager.getInstance().findApiServerByDevice(device);
            if (wifiApiConnection != null) {
                connection = new WifiApi(wifiApiConnection);
                // The manager's cached params, which onPause writes, are applied at once through
                // message 256. A new view then asks the camera for fresh params, while a recreated
                // view restores its bundle state and reapplies the cache.
                cameraParams = LivemanWifiManager.getInstance().getServerParams(connection.getManager());
                handler.sendEmptyMessage(256);
                if (savedInstanceState != null) {
                    restoreState(savedInstanceState);
                    applyCameraSettings(true);
                } else {
                    requestParams();
                }
                newUserMask.findViewById(R.id.ll_camera_layer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        camera_control_v3_settings.setVisibility(View.VISIBLE);
                        newUserMask.setVisibility(View.GONE);
                    }
                });

                camera_mode.setOnItemClickedListener(modeClickListener);
                camera_mode.setOnItemSelectedListener(modeSelectedListener);
                cameraParamSelector.setTextItemCleck(paramItemListener);
                cameraFpsSelector.setTextItemCleck(fpsItemListener);
                cameraParamSelector.setOnExpendChangedListener(paramExpandListener);
                cameraFpsSelector.setOnExpendChangedListener(fpsExpandListener);
                gestureDetector = new GestureDetector(getContext(), new GestureListener());
                container.setFocusable(true);
                container.setClickable(true);
                // Touches go to the gesture detector for mode swipes, except while a continuous
                // capture runs.
                container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return !takingTlmPhoto && gestureDetector.onTouchEvent(event);
                    }
                });
                // The clock sync is sent 1.5 s after the startup requests are queued.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncCameraClock();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Called from the preview error listener. On C1 devices it restarts the camera preview and
     * playback once; later errors only show the retry prompt.
     */
    private void autoResetVf() {
        if (isC1Camera() && !resetVfDone) {
            resetVfDone = true;
            resetVf(true);
        }
    }

    /**
     * Builds a fresh preview view with the same listeners and starts it on the RTSP URL.
     * startPlaying uses this path when useExistingView is false.
     */
    void replacePreviewView() {
        previewView = new CameraPreviewSimpleView3(getContext());
        bindPreviewListeners(previewView);
        previewView.playUrl(connection.getRtspUrl());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        prepareView.setVisibility(View.VISIBLE);
        // The 720P tip replaces the prepare text when a non-C1 device records at 720P with 100 or
        // 120 FPS. When record_mode equals RECORD_MODE_VALUES[3], the current text is left
        // unchanged.
        if (!isC1Camera() && isRecording
                && cameraParamSelector.getSelectText().equals("720P")
                && (cameraFpsSelector.getSelectText().equals("100FPS") || cameraFpsSelector.getSelectText().equals("120FPS"))) {
            prepareView.setText(str720P);
        } else if (cameraParams == null || !cameraParams.get("record_mode").equals(RECORD_MODE_VALUES[3])) {
            prepareView.setText(strPrepare);
        }

        // Index 0 is the bottom child of the FrameLayout, so the new preview takes the old one's
        // place under the overlays.
        if (camera_preview_container != null && camera_preview_container.getChildAt(0) instanceof CameraPreviewSimpleView3) {
            camera_preview_container.removeViewAt(0);
        }
        if (camera_preview_container != null) {
            camera_preview_container.addView(previewView, 0, layoutParams);
        }
    }

    /**
     * Asks the camera for its resolution options and, on rval 0, parses them as a JSON array and
     * logs them grouped by quality.
     */
    private void loadVideoResolutions() {
        connection.setVideoResolution(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    final String options = response.getOptions();
                    Log.d(TAG, "options: " + options);
                    JSONArray resolutions = JSON.parseArray(options);
                    TreeMap<String, List<String>> resolutionMap = new TreeMap<>();

                    for (int i = 0; i < resolutions.size(); i++) {
                        String resolution = resolutions.getString(i);
                        // Groups by the first whitespace-separated token: entries "A 30" and "A
                        // 60" both go under key "A", and the TreeMap keeps the keys sorted.
                        final String quality = new StringTokenizer(resolution).nextToken();
                        List<String> rs = resolutionMap.get(quality);
                        if (rs == null) {
                            rs = new ArrayList<>();
                            resolutionMap.put(quality, rs);
                        }
                        rs.add(resolution);
                    }

                    Log.d(TAG, "videoResolutions: " + resolutionMap);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Maps a resolution label and an fps label to the first entry of videoResolutionParams that
     * contains both numbers. "1080P" becomes "1080", and "2K" and "4K" become "1440" and "2160".
     * For example, ("2K", "30FPS") returns the first param containing both "1440" and "30". The
     * order of the params array decides ties, and no match returns "".
     */
    String getResolution(String resolution, String fps) {
        String video720P = resolution.replace("P", "");

        if ("2K".equals(resolution)) {
            video720P = "1440";

        } else if ("4K".equals(resolution)) {
            video720P = "2160";
        }

        String fpsFormat = fps.replace("FPS", "");
        for (int i = 0; i < videoResolutionParams.length; i++) {
            if (videoResolutionParams[i].contains(video720P)
                    && videoResolutionParams[i].contains(fpsFormat)) {
                Log.i(TAG, "getResolution: video resolution--->" + videoResolutionParams[i]);
                return videoResolutionParams[i];
            }
        }
        return "";
    }

    /**
     * Only applies in the record mode that the VIDEO_PIV notification sets
     * (RECORD_MODE_VALUES[5]). In that mode 4K is refused here and 720P at 200FPS is refused by
     * isFpsUnsupported. Both need a non-null record_mode in cameraParams.
     */
    private boolean is4kRecordUnsupported() {
        return cameraParams != null && cameraParams.get("record_mode").equals(RECORD_MODE_VALUES[5])
                && cameraParamSelector.getSelectText().equals("4K");
    }

    private boolean isFpsUnsupported(String newFps) {
        return cameraParams != null && cameraParams.get("record_mode").equals(RECORD_MODE_VALUES[5])
                && cameraParamSelector.getSelectText().equals("720P")
                && newFps.equals("200FPS");
    }

    /**
     * Applies to C1 only. While the camera reports a flip or rotate setting that is on, an entry
     * of video_resolution_C1_turn180 containing both the selected resolution label and the new fps
     * label blocks the choice. It reads the manager's params, not cameraParams.
     */
    private boolean isTurn180Restricted(String newFps) {
        boolean restrict = false;
        turn180Resolutions = getActivity().getResources().getStringArray(R.array.video_resolution_C1_turn180);
        if (isC1Camera()) {
            if (LivemanWifiManager.getInstance().getServerParams(connection.getManager()) != null &&
                    isFlipEnabled(LivemanWifiManager.getInstance().getServerParams(connection.getManager()).get("video_flip_rotate"))) {
                for (String resolution : turn180Resolutions) {
                    if (resolution.contains(cameraParamSelector.getSelectText())
                            && resolution.contains(newFps)) {
                        restrict = true;
                        break;
                    }
                }
            }
        }
        return restrict;
    }

    /**
     * Null or empty counts as off, and so does any value containing "off" in any letter case.
     */
    private boolean isFlipEnabled(String turn180Setting) {
        return !TextUtils.isEmpty(turn180Setting) && !turn180Setting.toLowerCase().contains("off");
    }

    private boolean isC1Camera() {
        return device.isC1();
    }

    /**
     * Picks the fps labels for a resolution label by device type and NTSC flag, and pushes them
     * into the fps selector. The 4K and 2K arrays exist only for C1. An unknown label keeps the
     * current list but still reloads the selector.
     */
    private synchronized void updateFpsOptions(String value) {
        switch (value) {
            case "4K":
                fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_4K_C1_N) : resources.getStringArray(R.array.video_fps_4K_C1);
                break;
            case "2K":
                fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_2K_C1_N) : resources.getStringArray(R.array.video_fps_2K_C1);
                break;
            case "1080P":
                if (isC1Camera()) {
                    fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_1080P_C1_N) : resources.getStringArray(R.array.video_fps_1080P_C1);
                } else {
                    fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_1080P_M1_N) : resources.getStringArray(R.array.video_fps_1080P_M1);
                }
                break;
            case "960P":
                if (isC1Camera()) {
                    fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_960P_C1_N) : resources.getStringArray(R.array.video_fps_960p_M1);
                } else {
                    fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_960p_M1_N) : resources.getStringArray(R.array.video_fps_960p_M1);
                }
                break;
            case "720P":
                if (isC1Camera()) {
                    fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_720P_C1_N) : resources.getStringArray(R.array.video_fps_720P_C1);
                } else {
                    fpsOptions = isNtsc ? resources.getStringArray(R.array.video_fps_720P_M1_N) : resources.getStringArray(R.array.video_fps_720P_M1);
                }
                break;
        }

        cameraFpsSelector.setDataSource(fpsOptions);
    }

    /**
     * Posted to the operator view, so the changes run on the UI thread from whatever thread set
     * the lock. The operator keeps a stop icon while a continuous capture or a recording runs.
     */
    private void disableControls() {
        operator.post(new Runnable() {
            @Override
            public void run() {
                operator.setEnabled(false);
                container.setEnabled(false);
                camera_mode.setEnabled(false);
                cameraControlv3Gallery.setEnabled(false);
                camera_control_v3_settings.setEnabled(false);
                cameraParamContioner.setEnabled(false);
                cameraParamSelector.setEnabled(false);
                cameraFpsSelector.setEnabled(false);
                iv_back.setEnabled(false);

                if (cameraMode == 0) {
                    operator.setImageResource(takingTlmPhoto ? R.drawable.ic_v3_record_stop : R.drawable.ic_v3_camera_enable);
                } else {
                    operator.setImageResource(isRecording ? R.drawable.ic_v3_record_stop : R.drawable.ic_v3_record_start);
                }
            }
        });
    }

    /**
     * Posted like disableControls. It also clears disableShootButton, so a later setLocking(true)
     * has to disable the controls again.
     */
    private void enableControls() {
        operator.post(new Runnable() {
            @Override
            public void run() {
                disableShootButton = false;
                operator.setEnabled(true);
                container.setEnabled(true);
                camera_mode.setEnabled(true);
                cameraControlv3Gallery.setEnabled(true);
                camera_control_v3_settings.setEnabled(true);
                cameraParamSelector.setEnabled(true);
                cameraFpsSelector.setEnabled(true);
                cameraParamContioner.setEnabled(true);
                iv_back.setEnabled(true);

                if (cameraMode == 0) {
                    operator.setImageResource(takingTlmPhoto ? R.drawable.ic_v3_record_stop : R.drawable.ic_v3_capture);
                } else {
                    operator.setImageResource(isRecording ? R.drawable.ic_v3_record_stop : R.drawable.ic_v3_record_start);
                }
            }
        });
    }

    /**
     * In record mode a resolution click only reloads the fps labels; the camera is told only when
     * an fps is then picked in fpsItemListener. In photo modes the clicked index is used on the
     * params array for the current modeType and sent through quickSetOption. A modeType with no
     * mapping sends nothing.
     */
    private void onParamChanged(int index, String value) {
        if ("record_mode".equals(modeKey)) { // 录像模式下分辨率变化时，刷新对应帧率
            if (!value.equals(lastFpsValue)) {
                updateFpsOptions(value);
                Log.i(TAG, "cameraParamsControl: setDataSource--->select index:" + 0);
                lastFpsValue = value;
            }

            return;
        }

        String option = null;
        String param = null;

        if (WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[0].equals(modeType)) {
            // 拍照Normal的处理
            option = "photo_size";
            param = photoSizeParams[index];
        } else if (WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[5].equals(modeType)) {
            // 拍照延时的处理
            option = "photo_selftimer";
            param = selfTimerParams[index];
        } else if (WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[1].equals(modeType)) {
            // 快速拍照的处理
            option = "photo_shot_mode";
            param = fastParams[index];
        } else if (WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[3].equals(modeType)) {
            // 延时拍频
            option = "photo_tlm";
            param = tlmParams[index];
        }

        if (option == null) {
            return;
        }

        quickSetOption(option, param);
    }

    /**
     * Turns flings on the container into mode changes and taps into collapsing the parameter
     * selector.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A fling must exceed both thresholds: 300 px of travel and 200 px/s of speed.
         */
        final int minDistance = 300;
        final int minVelocity = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
            final int selectedItem = camera_mode.getSelectedItem();
            float rightDistance;
            float leftDistance;
            float velocity;

            // In fullscreen the vertical distance and velocity replace the horizontal ones. For
            // example, a portrait fling from x=800 to x=400 at 500 px/s gives rightDistance 400,
            // which is above 300, and moves to the next mode.
            if (isFullScreen) {
                rightDistance = e2.getY() - e1.getY();
                leftDistance = e1.getY() - e2.getY();
                velocity = velocityY;
            } else {
                rightDistance = e1.getX() - e2.getX();
                leftDistance = e2.getX() - e1.getX();
                velocity = velocityX;
            }
            // Swipes are ignored while recording, and the index is clamped at both ends of the
            // picker's values.
            if (!isRecording && rightDistance > minDistance && Math.abs(velocity) > minVelocity) {
                if (selectedItem != camera_mode.getValues().length - 1) {
                    camera_mode.setSelectedItem(selectedItem + 1);
                    onModeChanged(selectedItem + 1);
                }
            } else if (!isRecording && leftDistance > minDistance && Math.abs(velocity) > minVelocity) {
                if (selectedItem != 0) {
                    camera_mode.setSelectedItem(selectedItem - 1);
                    onModeChanged(selectedItem - 1);
                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (cameraParamSelector.isExpend()) {
                cameraParamSelector.setExpend(false);
            }
            return true;
        }
    }

    /**
     * Both picker listeners call onModeChanged, and its debounce turns a click and a selection for
     * the same change into one camera request.
     */
    HorizontalPicker.OnItemClicked modeClickListener = new HorizontalPicker.OnItemClicked() {
        @Override
        public void onItemClicked(int index) {
            onModeChanged(index);
        }
    };

    HorizontalPicker.OnItemSelected modeSelectedListener = new HorizontalPicker.OnItemSelected() {
        @Override
        public void onItemSelected(int index) {
            onModeChanged(index);
        }
    };

    /**
     * These two listeners keep at most one of the two selectors expanded.
     */
    HorizontalTextSelector.ExpendChangedListener paramExpandListener = new HorizontalTextSelector.ExpendChangedListener() {
        @Override
        public void onExpendChanged(boolean expend) {
            if (expend && cameraFpsSelector.isExpend()) {
                cameraFpsSelector.setExpend(false);
            }
        }
    };

    HorizontalTextSelector.ExpendChangedListener fpsExpandListener = new HorizontalTextSelector.ExpendChangedListener() {
        @Override
        public void onExpendChanged(boolean expend) {
            if (expend && cameraParamSelector.isExpend()) {
                cameraParamSelector.setExpend(false);
            }
        }
    };

    /**
     * After a pick, the fps selector is opened when it is visible, which happens in record mode,
     * so the user goes on to choose the fps that completes the video setting.
     */
    HorizontalTextSelector.TextItemClickListener paramItemListener = new HorizontalTextSelector.TextItemClickListener() {
        @Override
        public void onTextItemClick(int position, String value) {
            onParamChanged(position, value);
            Log.d(TAG, "selected ---> " + value);
            if (cameraFpsSelector.getVisibility() == View.VISIBLE) {
                cameraFpsSelector.setExpend(true);
            }
        }
    };

    /**
     * A refused choice shows a message and calls applyCameraSettings(false), which puts both
     * selectors back to the values still in cameraParams. An accepted choice is turned into a
     * resolution param and sent.
     */
    HorizontalTextSelector.TextItemClickListener fpsItemListener = new HorizontalTextSelector.TextItemClickListener() {
        @Override
        public void onTextItemClick(int position, String value) {
            if (is4kRecordUnsupported()) {
                Toast.makeText(getContext(), R.string.video_4k_not_support_rtsp, Toast.LENGTH_SHORT).show();
                applyCameraSettings(false);
                return;
            } else if (isFpsUnsupported(value)) {
                Toast.makeText(getContext(), R.string.video_720P_not_support_rtsp, Toast.LENGTH_SHORT).show();
                applyCameraSettings(false);
                return;
            } else if (isTurn180Restricted(value)) {
                // Centered long toast built from a custom layout, used for the flip/rotate
                // restriction.
                final Toast customToast = new Toast(getContext());
                View layout_toast = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_toast, null);
                TextView tvToast = (TextView) layout_toast.findViewById(R.id.tv_toast);
                tvToast.setText(R.string.close_turn_180_operation);
                customToast.setView(layout_toast);
                customToast.setDuration(Toast.LENGTH_LONG);
                customToast.setGravity(Gravity.CENTER, 0, 0);
                customToast.show();
                applyCameraSettings(false);
                return;
            }
            // videoOption is also saved in the bundle.
            videoOption = getResolution(cameraParamSelector.getSelectText(), value);
            quickSetOption("video_resolution", videoOption);
        }
    };

    /**
     * Runs 800 ms after the last mode change. Record mode stays local: cameraMode becomes 1 and is
     * saved. Photo modes send modeType under modeKey, and only on rval 0 store the new photo_mode
     * and refresh. The picker and operator stay disabled until 1 s after any response or error.
     */
    Runnable applyModeRunnable = new Runnable() {
        @Override
        public void run() {
            if ("record_mode".equals(modeKey)) {
                cameraMode = 1;
                AppPreferences.saveCameraMode(device.getMac(), cameraMode);
                applyCameraSettings(false);
                camera_mode.setEnabled(true);
                operator.setEnabled(true);
            } else {
                camera_mode.setEnabled(false);
                operator.setEnabled(false);
                connection.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, modeType, modeKey, new WifiApiConnection.ResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(Response response) {
                        try {
                            if (response.getRval() == 0) {
                                Log.i("requestForResponse ", "setting," + selectedTab);
                                // The record slot is 3 on C1 devices and 2 on the others, matching
                                // applyCameraMode.
                                if ((isC1Camera() && camera_mode.getSelectedItem() == 3)
                                        || (!isC1Camera() && camera_mode.getSelectedItem() == 2)) {
                                    cameraMode = 1;
                                } else {
                                    cameraMode = 0;
                                }
                                AppPreferences.saveCameraMode(device.getMac(), cameraMode);
                                cameraParams.put("photo_mode", modeType);
                                applyCameraSettings(false);

                            }
                        } catch (Exception e) {

                        } finally {
                            camera_mode.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    camera_mode.setEnabled(true);
                                    operator.setEnabled(true);
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        camera_mode.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                camera_mode.setEnabled(true);
                                operator.setEnabled(true);
                            }
                        }, 1000);
                    }

                });
            }

        }
    };

    /**
     * Handles the shoot button. The order is: the fast-click guard, the time-lapse dialog, a 2 s
     * operator disable, the storage check, and then the command for the current mode.
     */
    @OnClick(R.id.camera_control_v3_operator)
    void CameraOperactor() {
        if (StatusBarUtil.isFastClick()) {
            return;
        }

        // In the record mode that VIDEO_LAPSE sets, the button only shows an informational dialog.
        if (cameraParams != null && cameraParams.get("record_mode").equals(RECORD_MODE_VALUES[2])) {
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.control_lapse)
                    .contentGravity(GravityEnum.CENTER)
                    .canceledOnTouchOutside(true)
                    .positiveText(R.string.live_stop_sure)
                    .build()
                    .show();
            return;
        }

        // This runnable re-enables the operator 2 s later, whatever the lock state is.
        operator.setEnabled(false);
        operator.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableShootButton = false;
                operator.setEnabled(true);
            }
        }, 2000);

        // get_dv_fs is split on spaces. Field 2 is checked in photo mode and field 1 in record
        // mode, and 0 there means no room. For "x 0 12", record mode reads 0 and stops unless loop
        // recording is on, while photo mode reads 12 and goes ahead. With no params the default
        // "1" has no space, so the check is skipped.
        String dvRemainSizeStr = cameraParams != null ? cameraParams.get("get_dv_fs") : "1";
        boolean remainSizeFullErro = false;
        if (dvRemainSizeStr.contains(" ")) {
            String[] remainSizeArray = dvRemainSizeStr.split(" ");
            if (cameraMode == 0) {
                int remainSizeP = Integer.parseInt(remainSizeArray[2]);
                if (remainSizeP == 0) {
                    remainSizeFullErro = true;
                }
            } else if (cameraMode == 1) {
                int remainSizeV = Integer.parseInt(remainSizeArray[1]);
                if (remainSizeV == 0) {
                    if (cameraParams.get("video_loop_back").toLowerCase().contains("off")) { // 未开启循环录像
                        remainSizeFullErro = true;
                    }
                }
            }
        }

        if (remainSizeFullErro) {
            Toast.makeText(getContext(), R.string.camera_sd_no_memory, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the command, so the VFStop the shot produces is consumed silently.
        isVfStopExpected = true;
        // A shot taken before any mode was chosen uses the slot that matches the camera's current
        // settings.
        if (TextUtils.isEmpty(modeKey)) {
            applyCameraMode(defaultModeIndex);
        }

        if ("record_mode".equals(modeKey)) {
            // 513 is sent to start and 514 to stop. isRecording is cleared here on stop, while on
            // start startRecording sets it later from a callback or notification.
            if (isRecording) {
                sendCommand(514);
                isRecording = false;
                operator.setImageResource(R.drawable.ic_v3_record_start);
                camera_mode.setEnabled(true);
            } else {
                sendCommand(513);
                operator.setImageResource(R.drawable.ic_v3_record_stop);
                camera_mode.setEnabled(false);
            }
        } else if ("photo_mode".equals(modeKey)) {
            operator.setImageResource(R.drawable.ic_v3_capture);

            // A self-timer shot passes 15000 to sendRequestWithTimeout. Continuous mode sends 770
            // while a capture runs and 769 to start one.
            if (PHOTO_CAP_MODE_VALUES[5].equals(modeType)) {
                sendCommandAfter(769, 15000);
                if (!isC1Camera()) {
                    stopPlaying();
                }
            } else if (PHOTO_CAP_MODE_VALUES[3].equals(modeType) && takingTlmPhoto) {
                sendCommand(770);
            } else {
                sendCommand(769);
            }

            // Photo modes stop local playback; it resumes through startPlaying on photo_taken,
            // burst complete or a VFStart notification.
            stopPlaying();
        }
    }

    /**
     * Saves the flags, clocks and timer state that restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedTab", selectedTab);

        outState.putBoolean("isRecording", isRecording);
        outState.putBoolean("isLocking", isLocking);
        outState.putInt("cameraMode", cameraMode);

        if (recordView != null) {
            outState.putBoolean("recordView.visible", recordView.getVisibility() == View.VISIBLE);
        }
        outState.putBoolean("disableShootButton", disableShootButton);
        outState.putSerializable("videoResolutions", videoResolutions);
        outState.putBoolean("isfullscreen", isFullScreen);
        outState.putLong("startTime", startTime);
        outState.putString("video_option", videoOption);
        outState.putBoolean("isAdjust", isAdjust);
        outState.putBoolean("takeTLMPhoto", takingTlmPhoto);
        outState.putBoolean("timerView.visible", tvTimer.getVisibility() == View.VISIBLE);

        if (tvTimer.getVisibility() == View.VISIBLE) {
            // The timer text is saved as an integer, which works because onTick writes whole
            // seconds only.
            outState.putInt("timerView.text", Integer.parseInt(tvTimer.getText().toString()));
        }

    }

    /**
     * Called before applyCameraSettings(true). startTime is restored before startRecording(false),
     * so the clock continues from the saved start instead of now.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        selectedTab = savedInstanceState.getInt("selectedTab");
        Log.i("requestForResponse ", "restoreUI," + selectedTab);
        cameraParams = LivemanWifiManager.getInstance().getServerParams(connection.getManager());
        if (cameraParams != null) {
            currentVideoResolution = cameraParams.get("video_resolution");
            currentPhotoSize = cameraParams.get("photo_size");
        }

        isRecording = savedInstanceState.getBoolean("isRecording");
        startTime = savedInstanceState.getLong("startTime");
        if (isRecording) {
            startRecording(false); // should start timer with elapsed time.
        }
        cameraMode = savedInstanceState.getInt("cameraMode");
        if (cameraMode == 1 && !isRecording) {
            operator.setImageResource(R.drawable.ic_v3_record_start);
            cameraFpsSelector.setVisibility(View.VISIBLE);
        }
        isLocking = savedInstanceState.getBoolean("isLocking");
        disableShootButton = savedInstanceState.getBoolean("disableShootButton");
        // Reapplies both lock flags so the controls match the saved state.
        updateShootLock(isLocking, disableShootButton);
        boolean captureVisible = savedInstanceState.getBoolean("captureSettingView.visible");

        boolean recordVisible = savedInstanceState.getBoolean("recordView.visible");
        recordView.setVisibility(recordVisible ? View.VISIBLE : View.GONE);
        videoResolutions = (TreeMap<String, List<String>>) savedInstanceState.getSerializable("videoResolutions");
        isFullScreen = savedInstanceState.getBoolean("isfullscreen");
        videoOption = savedInstanceState.getString("video_option");
        isAdjust = savedInstanceState.getBoolean("isAdjust");
        takingTlmPhoto = savedInstanceState.getBoolean("takeTLMPhoto");
        if (takingTlmPhoto) {
            operator.setImageResource(R.drawable.ic_v3_record_stop);
        }

        // A running self-timer starts again from the seconds last shown.
        if (savedInstanceState.getBoolean("timerView.visible")) {
            startCountdown(savedInstanceState.getInt("timerView.text"));
        }
    }

    /**
     * On rval 0 the param text becomes cameraParams and a refresh is posted through the
     * main-looper handler, so the view updates run on the UI thread. On failure the cached params
     * stay in place.
     */
    private void requestParams() {
        connection.getParams(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    cameraParams = JsonParseUtil.parseStringMap(response.getParam());

                    Log.d(TAG, "onResponse: --mapFromString--" + cameraParams);
                    Log.d(TAG, "onResponse: --mode--" + cameraParams.get("record_mode"));
                    handler.sendEmptyMessage(256);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Exact-match lookup that returns 0 when the value is absent, when it is null or when the
     * array is empty, so an unknown camera value selects the first option.
     */
    int indexOf(String[] array, String str) {
        if (array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(str)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Finds the label whose number appears in the camera's resolution string; a string containing
     * "1080" matches "1080P". "2K" and "4K" also match strings containing "1440" and "2160". The
     * first match in array order wins, and no match gives 0.
     */
    int indexOfResolution(String[] array, String str) {
        for (int i = 0; i < array.length; i++) {
            String resolution = array[i].replace("P", "");
            if (str.contains(resolution) || (array[i].equals("2K") && str.contains("1440"))
                    || (array[i].equals("4K") && str.contains("2160"))) {
                Log.i(TAG, "video p index:" + i + " param:" + str);
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches only the text from the first space of the camera string onward, so resolution digits
     * are not read as frame rates. For "A 60" with labels {"30FPS","60FPS"}, " 60" contains "60"
     * and 1 is returned. The string must contain a space, since substring(-1) throws. No match
     * gives 0.
     */
    int indexOfFps(String[] array, String str) {
        String fpsStr = str.substring(str.indexOf(" "));
        for (int i = 0; i < array.length; i++) {
            String sourceStr = array[i].replace("FPS", "");
            if (fpsStr.contains(sourceStr)) {
                Log.i(TAG, "fps index:" + i + " param:" + fpsStr);
                return i;
            }
        }
        return 0;
    }

    /**
     * Pushes cameraParams into the UI. It resumes a recording the camera reports, marks a running
     * continuous capture, picks the NTSC or PAL arrays, and computes each selector index and the
     * picker slot for the current mode. With isInitMode true it also moves the picker and reloads
     * the selectors through applyCameraMode. Nothing happens while video_time is missing.
     */
    private void applyCameraSettings(boolean isInitMode) {
        String recordstr = cameraParams != null ? cameraParams.get("video_time") : null;
        if (recordstr != null) {
            // video_time other than "00:00:00" or "00" means a recording is running. startTime is
            // taken from that elapsed string through TimeUtil.parseTimeAgo, and isAdjust limits
            // this to one resume.
            if (!"00:00:00".equals(recordstr) && !"00".equals(recordstr) && !isAdjust) {
                Log.i(TAG, "setCurrentSetting: video time-->" + recordstr);
                cameraMode = 1;
                startTime = TimeUtil.parseTimeAgo(recordstr);
                Log.i(TAG, "setCurrentSetting: record Start time-->" + startTime);
                startRecording(false);
                isAdjust = true;
            }

            // camera_status CAMERA_STAT_VALUES[2] marks a continuous capture in progress. The
            // screen locks, and 100 ms later the operator is enabled again so the capture can be
            // stopped.
            if (cameraParams.get("camera_status") != null && CAMERA_STAT_VALUES[2].equals(cameraParams.get("camera_status"))) {
                takingTlmPhoto = true;
                setLocking(true);
                operator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        operator.setEnabled(true);
                    }
                }, 100);
            }

            String photoMode = cameraParams.get("photo_mode");
            Log.i(TAG, " " + cameraMode + "," + photoMode);
            String photoSize = cameraParams.get("photo_size");
            String resolution = cameraParams.get("video_resolution");
            String photoSelftimer = cameraParams.get("photo_selftimer");
            String photoShotMode = cameraParams.get("photo_shot_mode");
            String photoTlm = cameraParams.get("photo_tlm");
            isNtsc = WifiApi.CameraParams.VIDEO_STANDARD_VALUES[1].equals(cameraParams.get("video_standard"));
            Log.i(TAG, "setCurrentSetting: video_standard--->" + cameraParams.get("video_standard"));
            Log.i(TAG, "setCurrentSetting: is ntsc mode-->" + isNtsc);
            if (isNtsc) {
                if (isC1Camera()) {
                    fpsOptions = resources.getStringArray(R.array.video_fps_720P_C1_N);
                    videoResolutionParams = resources.getStringArray(R.array.video_resolution_C1_NTSC_params);
                } else {
                    fpsOptions = resources.getStringArray(R.array.video_fps_720P_M1_N);
                    videoResolutionParams = resources.getStringArray(R.array.video_resolution_params_N);
                }
            } else {
                if (isC1Camera()) {
                    fpsOptions = resources.getStringArray(R.array.video_fps_720P_C1);
                    videoResolutionParams = resources.getStringArray(R.array.video_resolution_C1_params);
                } else {
                    fpsOptions = resources.getStringArray(R.array.video_fps_720P_M1);
                    videoResolutionParams = resources.getStringArray(R.array.video_resolution_params);
                }
            }
            videoParamIndex = indexOfResolution(videoResolutionOptions, resolution);
            sizeParamIndex = indexOf(photoSizeParams, photoSize);
            fastParamIndex = indexOf(fastParams, photoShotMode);
            tlmParamIndex = indexOf(tlmParams, photoTlm);
            timerParamIndex = indexOf(selfTimerParams, photoSelftimer);
            // This index comes from the 720P fps list chosen just above; for record mode the fps
            // index is found again below after updateFpsOptions loads the list for the selected
            // resolution.
            fpsIndex = indexOfFps(fpsOptions, resolution);

            Log.d(TAG, "setCurrentSetting: mVideoParamIndex:" + videoParamIndex);
            Log.d(TAG, "setCurrentSetting: mVideoFPSIndex:" + fpsIndex);
            Log.d(TAG, "setCurrentSetting: mSizeParamsIndex:" + sizeParamIndex);
            Log.d(TAG, "setCurrentSetting: mFastParamsIndex:" + fastParamIndex);
            Log.d(TAG, "setCurrentSetting: mTlmParamsIndex:" + tlmParamIndex);
            Log.d(TAG, "setCurrentSetting: mTimerParamsIndex:" + timerParamIndex);

            int paramIndex = 0;

            // Picker slots on C1 are 0 timer, 1 tlm, 2 normal, 3 record and 4 fast; on other
            // devices they are 0 timer, 1 normal, 2 record and 3 fast.
            if (cameraMode == 1) { // record mode
                defaultModeIndex = isC1Camera() ? 3 : 2;
                paramIndex = indexOfResolution(videoResolutionOptions, resolution);
                operator.setImageResource(isRecording ? R.drawable.ic_v3_record_stop : R.drawable.ic_v3_record_start);
            } else {
                if (PHOTO_CAP_MODE_VALUES[0].equals(photoMode)) {
                    defaultModeIndex = isC1Camera() ? 2 : 1;
                    paramIndex = indexOf(photoSizeParams, photoSize);
                } else if (PHOTO_CAP_MODE_VALUES[1].equals(photoMode)) {
                    defaultModeIndex = isC1Camera() ? 4 : 3;
                    paramIndex = indexOf(fastParams, photoShotMode);
                } else if (PHOTO_CAP_MODE_VALUES[3].equals(photoMode)) {
                    defaultModeIndex = 1;
                    paramIndex = indexOf(tlmParams, photoTlm);
                } else if (PHOTO_CAP_MODE_VALUES[5].equals(photoMode)) {
                    defaultModeIndex = 0;
                    paramIndex = indexOf(selfTimerParams, photoSelftimer);
                }
            }

            if (isInitMode) {
                camera_mode.setSelectedItem(defaultModeIndex);
                applyCameraMode(defaultModeIndex);
            }

            // The parameter index is set before updateFpsOptions reads the selector's text, and
            // the fps index is then searched in the list just loaded.
            cameraParamSelector.setSelectIndex(paramIndex);
            if (cameraMode == 1) {
                updateFpsOptions(cameraParamSelector.getSelectText());
                Log.i(TAG, "setCurrentSetting: video param--->" + cameraParamSelector.getSelectText());
                cameraFpsSelector.setSelectIndex(indexOfFps(fpsOptions, resolution));
                lastFpsValue = cameraFpsSelector.getSelectText();

                Log.i(TAG, "setCurrentSetting: setSelectIndex--->" + fpsOptions[indexOfFps(fpsOptions, resolution)]);
            }
        }

    }

    /**
     * Updates the selectors at once through applyCameraMode, but only applyModeRunnable, 800 ms
     * later, talks to the camera. Each call cancels the pending runnable, so a quick series of
     * swipes sends only the last mode. The picker and operator stay disabled until that runnable
     * enables them again.
     */
    void onModeChanged(int index) {
        camera_mode.setEnabled(false);
        operator.setEnabled(false);
        applyCameraMode(index);
        if (modeKey.equals("record_mode")) {
            // Entering record mode clears the no-preview message that setPhotoMode or an
            // unexpected VFStop put up.
            if (prepareView.getVisibility() == View.VISIBLE
                    && prepareView.getText().toString().equals(resources.getString(R.string.camera_phont_mode_no_rtsp))) {
                prepareView.setVisibility(View.GONE);
            }

            operator.setImageResource(R.drawable.ic_v3_record_start);
        } else {
            operator.setImageResource(R.drawable.ic_v3_capture);
        }

        handler.removeCallbacks(applyModeRunnable);
        handler.postDelayed(applyModeRunnable, 800);
    }

    /**
     * Sets modeType and modeKey for a picker slot and fills the parameter selector with that
     * mode's labels at the remembered index; only record mode shows the fps selector. Nothing is
     * sent to the camera here.
     */
    private void applyCameraMode(int index) {
        Log.i(TAG, "getCameraMode: index-->" + index);
        switch (index) {
            case 0:
                modeType = PHOTO_CAP_MODE_VALUES[5];
                modeKey = "photo_mode";
                cameraParamSelector.setDataSource(photoSelfTimerOptions);
                cameraParamSelector.setSelectIndex(timerParamIndex);
                cameraFpsSelector.setVisibility(View.GONE);
                break;
            case 1:
                if (isC1Camera()) {
                    Log.i(TAG, "getCameraMode: set c1 mode -->" + index);
                    modeType = PHOTO_CAP_MODE_VALUES[3];
                    cameraParamSelector.setDataSource(tlmOptions);
                    cameraParamSelector.setSelectIndex(tlmParamIndex);
                } else {
                    modeType = PHOTO_CAP_MODE_VALUES[0];
                    cameraParamSelector.setDataSource(photoSizeOptions);
                    cameraParamSelector.setSelectIndex(sizeParamIndex);
                }
                modeKey = "photo_mode";
                cameraFpsSelector.setVisibility(View.GONE);
                Log.i(TAG, "getCameraMode: --->c1 mode complete");
                break;
            case 2:
                if (isC1Camera()) {
                    modeType = PHOTO_CAP_MODE_VALUES[0];
                    modeKey = "photo_mode";
                    cameraParamSelector.setDataSource(photoSizeOptions);
                    cameraParamSelector.setSelectIndex(sizeParamIndex);
                    modeKey = "photo_mode";
                    cameraFpsSelector.setVisibility(View.GONE);
                } else {
                    modeType = RECORD_MODE_VALUES[0];
                    modeKey = "record_mode";
                    cameraParamSelector.setDataSource(videoResolutionOptions);
                    cameraParamSelector.setSelectIndex(videoParamIndex);
                    cameraFpsSelector.setDataSource(fpsOptions);
                    cameraFpsSelector.setSelectIndex(fpsIndex);
                    cameraFpsSelector.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (isC1Camera()) {
                    modeType = RECORD_MODE_VALUES[0];
                    modeKey = "record_mode";
                    cameraParamSelector.setDataSource(videoResolutionOptions);
                    cameraParamSelector.setSelectIndex(videoParamIndex);
                    cameraFpsSelector.setDataSource(fpsOptions);
                    cameraFpsSelector.setSelectIndex(fpsIndex);
                    cameraFpsSelector.setVisibility(View.VISIBLE);
                } else {
                    modeType = PHOTO_CAP_MODE_VALUES[1];
                    modeKey = "photo_mode";
                    cameraParamSelector.setDataSource(photoFastOptions);
                    cameraParamSelector.setSelectIndex(fastParamIndex);
                    cameraFpsSelector.setVisibility(View.GONE);

                    // Fast mode pins photo_size locally to the second entry of photoSizeParams, as
                    // the PHOTO_BURST notifications also do.
                    if (cameraParams != null && photoSizeParams != null && photoSizeParams[1] != null) {
                        cameraParams.put("photo_size", photoSizeParams[1]);
                        sizeParamIndex = 1;
                    }
                }
                break;
            case 4:
                modeType = PHOTO_CAP_MODE_VALUES[1];
                modeKey = "photo_mode";
                cameraParamSelector.setDataSource(photoFastOptions);
                cameraParamSelector.setSelectIndex(fastParamIndex);
                cameraFpsSelector.setVisibility(View.GONE);

                if (cameraParams != null && photoSizeParams != null && photoSizeParams[1] != null) {
                    cameraParams.put("photo_size", photoSizeParams[1]);
                    sizeParamIndex = 1;
                }
                break;
        }

        cameraParamSelector.setExpend(false);
    }

    /**
     * Bound to the battery icon. A landscape rotation requests portrait and any other rotation
     * requests landscape; onResume recomputes isFullScreen from the new rotation.
     */
    @OnClick(R.id.camera_control_v3_battery)
    void fullscreen() {
        switch (((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                isFullScreen = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                isFullScreen = true;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        Log.i(TAG, "click isFullScreen:" + isFullScreen);
    }

    /**
     * Level 101 selects the charging icon; any other value becomes the image level of the battery
     * drawable. Nothing changes while USB updates hold battery callbacks off.
     */
    private void updateBattery(int level) {
        if (batteryUpdateSuspended) return;
        if (level == 101) { // charging.
            batteryImage.setImageResource(R.drawable.ic_v3_battery_charging);
        } else {
            batteryImage.setImageResource(R.drawable.ic_v3_battery);
            batteryImage.setImageLevel(level);
        }
    }

    /**
     * Shared by the bound view and any replacement view. Prepared hides the overlay. An error
     * shows the error text with a tap-to-retry after C1's one automatic restart.
     */
    private void bindPreviewListeners(CameraPreviewSimpleView3 previewView) {
        previewView.setResize(false);
        previewView.setOnPreparedListener(new CameraPreviewBaseView.PreparedListener() {
            @Override
            public void onPrepared() {
                if (prepareView != null) {
                    prepareView.setVisibility(View.GONE);
                }
            }
        });
        previewView.setOnErrorListener(new CameraPreviewBaseView.ErrorListener() {
            @Override
            public void onError() {
                autoResetVf();
                if (prepareView != null) {
                    prepareView.setVisibility(View.VISIBLE);
                    prepareView.setText(strError);
                    prepareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetVf(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the camera to start its preview stream. With restartPlayback true, local playback
     * restarts only on rval 0 and otherwise the error text is shown; with false only the camera
     * side is restarted.
     */
    private void resetVf(final boolean restartPlayback) {
        Log.i(TAG, "resetVf: --->recordStartTime");
        connection.startPreview(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                Log.i(TAG, "onResponse: resetVf--->" + response.getRval());
                if (restartPlayback) {
                    if (response.getRval() == 0) {
                        startPlaying();
                    } else {

                        prepareView.setText(strError);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay stays shown until the player's prepared callback hides it.
        prepareView.setVisibility(View.VISIBLE);
        prepareView.setText(strPrepare);
        Log.d(TAG, "onResume: ");
        startPlaying();

        // These registrations are removed again in onPause.
        if (connection != null) {
            connection.registerListener(notifyListener);
            connection.registerObserver(batteryListener);
        }

        // Values left in CameraStore for this MAC are applied once and removed. A video standard
        // triggers a fresh video_resolution query and a settings refresh, and a loop-back value
        // updates video_loop_back, which the storage check in CameraOperactor reads. Exceptions
        // inside these blocks are ignored.
        if (CameraStore.getInstance().getValues().size() > 0) {
            try {
                final String standard = CameraStore.getInstance().getValues().get(device.getMac());
                cameraParams.put("video_standard", standard);

                connection.setMediaType("video_resolution", new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response.getRval() == 0) {
                            cameraParams.put("video_resolution", response.getParam());
                            handler.sendEmptyMessage(256);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

                CameraStore.getInstance().removeValue(device.getMac());

            } catch (Exception e) {
            }

        }

        if (CameraStore.getInstance().getExtras().size() > 0) {
            try {
                final String loopback = CameraStore.getInstance().getExtras().get(device.getMac());

                cameraParams.put("video_loop_back", loopback);

                CameraStore.getInstance().removeExtra(device.getMac());
            } catch (Exception e) {
            }
        }

        Log.i(TAG, "---->" + CameraStore.getInstance().getCurrentId());
        Log.i(TAG, "onResume: --->" + device.getMac());
        // A current id equal to this MAC asks for a preview restart and then clears the id, so the
        // restart happens once.
        if (device.getMac().equals(CameraStore.getInstance().getCurrentId())) {
            resetVf(true);
            CameraStore.getInstance().setCurrentId("");
        }

        Log.i(TAG, "isFullScreen:" + isFullScreen);
        final int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        isFullScreen = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        Log.i(TAG, "isFullScreen2:" + isFullScreen);
        // After 5 ms, the mode picker gets the screen height as its width, is centered, and is
        // shifted right by half the screen width minus 82 dp. It is hidden while recording.
        if (isFullScreen) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(camera_mode.getLayoutParams());
                    layoutParams.width = StatusBarUtil.getScreenHeight(getContext());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    camera_mode.setLayoutParams(layoutParams);
                    camera_mode.setTranslationX(StatusBarUtil.getScreenWidth(getContext()) / 2F - StatusBarUtil.dp2px(getContext(), 82F));
                    camera_mode.setVisibility(isRecording ? View.INVISIBLE : View.VISIBLE);
                }
            }, 5);
        }
    }


    /**
     * Writes cameraParams back to the manager, so a new view or restoreState starts from the
     * latest values.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        stopPlaying();

        if (connection != null) {
            LivemanWifiManager.getInstance().setServerParams(connection.getManager(), cameraParams);
            connection.unregisterListener(notifyListener);
            connection.unregisterObserver(batteryListener);
        }
    }

    /**
     * Cancels whichever timer the shared field holds, self-timer or record clock, before the views
     * are released.
     */
    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @OnClick(R.id.camera_control_v3_gallery)
    void gallery() {
        // Refused while locked, as settings is.
        if (!isLocking()) {
            CameraFileManagerActivity.launch(getActivity(), device);
        }
    }

    /**
     * Non-C1 only. Sends the phone's current date-time as the camera_clock option, using the same
     * value-then-key request as quickSetOption; any rval of 0 or more stores a fresh date-time in
     * cameraParams.
     */
    void syncCameraClock() {
        if (!isC1Camera()) {
            connection.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, TimeUtils.getCurrentDateTime(), "camera_clock", new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Response response) {
                    if (response != null && response.getRval() >= 0 && cameraParams != null) {
                        cameraParams.put("camera_clock", TimeUtils.getCurrentDateTime());
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    @OnClick(R.id.camera_control_v3_settings)
    void settings() {
        if (!isLocking()) {
            CameraSettingActivityV2.start(getActivity(), device);
        }
    }

    @OnClick(R.id.camera_control_v3_close)
    void close() {
        getActivity().onBackPressed();
    }

    /**
     * Posted 15 s after each USB notification to let battery callbacks update the icon again.
     */
    Runnable resetBatteryFlagRunnable = new Runnable() {
        @Override
        public void run() {
            batteryUpdateSuspended = false;
        }
    };

    /**
     * True reuses videoView for playback; false makes startPlaying build a new preview view
     * through replacePreviewView.
     */
    boolean useExistingView = true;

    /**
     * Shows the overlay, picks its text with the same rules as replacePreviewView, and plays the
     * connection's RTSP URL. Exceptions are logged and dropped, so a failed start leaves the
     * overlay shown.
     */
    private void startPlaying() {
        try {
            if (useExistingView) {
                prepareView.setVisibility(View.VISIBLE);
                if (!isC1Camera() && isRecording
                        && cameraParamSelector.getSelectText().equals("720P")
                        && (cameraFpsSelector.getSelectText().equals("100FPS") || cameraFpsSelector.getSelectText().equals("120FPS"))) {
                    prepareView.setText(str720P);
                } else if (cameraParams == null || !cameraParams.get("record_mode").equals(RECORD_MODE_VALUES[3])) {
                    prepareView.setText(strPrepare);
                }
                videoView.playUrl(connection.getRtspUrl());
            } else {
                replacePreviewView();
            }

            Log.d(TAG, "startPlaying: ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "startPlaying: e = " + e.toString());
        }
    }

    /**
     * Acts only while the player is playing. The log entry carries a new Throwable so the caller's
     * stack is printed.
     */
    private void stopPlaying() {
        if (videoView.isPlayerPlaying()) {
            videoView.addTextureToContainer();
            Log.d(TAG, "stopPlaying: ", new Throwable());
        }
    }

    /**
     * Dispatches on the notification's type and, in many branches, its param, in a fixed order
     * where the first match wins. Each branch updates cameraParams, the lock, playback or the
     * mode, and a toast text chosen by a branch is shown for 2 s at the end. It also receives C1
     * command responses rewritten by tryHandleAsC1Response.
     */
    private void handleCameraNotification(Response response) {
        String toast = null;
        if (response != null) {
            String messageType = response.getType();
            Log.d(TAG, "onCameraNotification: " + messageType);

            if ("photo_taken".equals(messageType)) {
                toast = getContext().getString(R.string.camera_take_photo_success);
                // On non-C1 devices, a photo taken while another mode was shown moves the screen
                // to photo mode and reapplies the settings.
                if (!isC1Camera() && !"photo_mode".equals(modeKey)) {
                    modeKey = "photo_mode";
                    cameraMode = 0;
                    handler.sendEmptyMessage(256);
                }
                startPlaying();
                setLocking(false);

                refreshGalleryImage(response.getParam());
            } else if ("continue_burst_complete".equals(messageType)) {
                toast = getContext().getString(R.string.complete_snapshot);
                startPlaying();
                setLocking(false);
                refreshGalleryImage(response.getParam());
            } else if ("continue_capture_start".equals(messageType)
                    || "StartPES".equals(response.getParam())) {
                toast = getContext().getString(R.string.start_continuous);
                takingTlmPhoto = true;
                if (!PHOTO_CAP_MODE_VALUES[3].equals(modeType)) {
                    setPhotoMode(PHOTO_CAP_MODE_VALUES[3]);
                }
                camera_mode.setEnabled(false);
                operator.setImageResource(R.drawable.ic_v3_record_stop);
            } else if ("continue_capture_stop".equals(messageType)
                    || "StopPES".equals(response.getParam())) {
                toast = getContext().getString(R.string.continuous_end);
                takingTlmPhoto = false;
                setLocking(false);
                // Storing CAMERA_STAT_VALUES[3] keeps applyCameraSettings from treating the
                // capture as still running.
                cameraParams.put("camera_status", CAMERA_STAT_VALUES[3]);
                refreshGalleryImage(response.getParam());
            } else if ("start_video_record".equals(messageType)
                    || "start_video_record".equals(response.getParam())) {
                toast = getContext().getString(R.string.camera_start_racord);
                onRecordStarted();
            } else if ("video_record_complete".equals(messageType)
                    || "video_record_complete".equals(response.getParam())) {
                toast = getContext().getString(R.string.camera_record_success);
                if (!isC1Camera()) {
                    startPlaying();
                }
                if (!"record_mode".equals(modeKey)) {
                    modeKey = "record_mode";
                    cameraMode = 1;
                    isRecording = false;
                    handler.sendEmptyMessage(256);
                }
                resetRecordState();
                setLocking(false);
                cameraParams.put("camera_status", CAMERA_STAT_VALUES[3]);
                refreshGalleryImage(response.getParam());
            } else if ("vf_start".equals(messageType)) {
                startPlaying();
            } else if ("VFStart".equals(response.getParam())) {
                startPlaying();
            } else if ("SwitchToVideo".equals(response.getParam())) {
                setLocking(false);
            } else if ("VFStop".equals(response.getParam())) {
                // An expected VFStop is consumed once; any other one shows the no-preview message.
                if (isVfStopExpected) {
                    isVfStopExpected = false;
                } else {
                    prepareView.setText(resources.getString(R.string.camera_phont_mode_no_rtsp));
                    prepareView.setVisibility(View.VISIBLE);
                }
            } else if ("PHOTO_BURST".equals(response.getParam())) {
                // Burst mode pairs with the second photo size, matching applyCameraMode.
                setPhotoMode(PHOTO_CAP_MODE_VALUES[1]);
                sizeParamIndex = 1;
                cameraParams.put("photo_size", photoSizeParams[1]);
            } else if ("PHOTO_NORMAL".equals(response.getParam())) {
                setPhotoMode(PHOTO_CAP_MODE_VALUES[0]);
            } else if ("PHOTO_PES".equals(response.getParam())) {
                setPhotoMode(PHOTO_CAP_MODE_VALUES[3]);
            } else if ("PHOTO_TIMER".equals(response.getParam())) {
                setPhotoMode(PHOTO_CAP_MODE_VALUES[5]);
            } else if ("PHOTO_BURST_FRAME".equals(response.getType())
                    && !TextUtils.isEmpty(response.getParam())) {
                cameraParams.put("photo_shot_mode", response.getParam());
                cameraParams.put("photo_size", photoSizeParams[1]);
                sizeParamIndex = 1;
                if (PHOTO_CAP_MODE_VALUES[1].equals(modeType)) {
                    setPhotoMode(PHOTO_CAP_MODE_VALUES[1]);
                }
            } else if ("PHOTO_NORMAL_RES".equals(response.getType())
                    && !TextUtils.isEmpty(response.getParam())) {
                cameraParams.put("photo_size", response.getParam());
                if (PHOTO_CAP_MODE_VALUES[0].equals(modeType)) {
                    setPhotoMode(PHOTO_CAP_MODE_VALUES[0]);
                }
            } else if ("PHOTO_TIMER_TIME".equals(response.getType())
                    && !TextUtils.isEmpty(response.getParam())) {
                String selfTimerParam = response.getParam();
                // C1 values without the prefix are normalized, so "10S" becomes
                // "photo_selftimer_10s".
                if (isC1Camera() && !selfTimerParam.contains("photo_selftimer_")) {
                    selfTimerParam = "photo_selftimer_" + response.getParam().toLowerCase();
                }
                cameraParams.put("photo_selftimer", selfTimerParam);
                setPhotoMode(PHOTO_CAP_MODE_VALUES[5]);
            } else if ("PHOTO_PES_TIME".equals(response.getType())
                    && !TextUtils.isEmpty(response.getParam())) {
                cameraParams.put("photo_tlm", response.getParam());
                if (PHOTO_CAP_MODE_VALUES[3].equals(modeType)) {
                    setPhotoMode(PHOTO_CAP_MODE_VALUES[3]);
                }
            } else if ("VIDEO_RECORD_RES".equals(response.getType())
                    && !TextUtils.isEmpty(response.getParam())) {
                cameraParams.put("video_resolution", response.getParam());
                // The resolution refresh runs only while record mode is shown.
                if (cameraMode == 1) {
                    prepareView.setVisibility(View.GONE);
                    handler.sendEmptyMessage(256);
                }
            } else if ("OUTPUT_MODE".equals(response.getType())
                    && !TextUtils.isEmpty(response.getParam())) {
                cameraParams.put("video_standard", response.getParam());
                handler.sendEmptyMessage(256);

            } else if ("USB_ON".equals(response.getType())
                    || "USB_OFF".equals(response.getType())) {
                // A USB change carries the battery level. The flag is lifted for this one update,
                // and then battery callbacks are held off for 15 s, a window that each USB
                // notification restarts. For example, USB_ON with "101" shows the charging icon
                // and ignores battery callbacks for the next 15 s.
                int battery = Integer.parseInt(response.getParam());
                Log.i("LMWifiApiConnection", "onCameraNotification: battery level-->" + battery);
                batteryUpdateSuspended = false;
                updateBattery(battery);
                batteryUpdateSuspended = true;
                handler.removeCallbacks(resetBatteryFlagRunnable);
                handler.postDelayed(resetBatteryFlagRunnable, 15000);
            } else if ("start_selftimer_photo".equals(messageType)
                    || "start_selftimer_photo".equals(response.getParam())) {
                // The photo self-timer locks and counts down from photo_selftimer; the record one
                // counts from video_selftimer without locking.
                setLocking(true);
                startTimer(0);
            } else if ("start_selftimer_record".equals(response.getParam())) {
                startTimer(1);
            } else if ("stop_selftimer_photo".equals(response.getParam())
                    || "stop_selftimer_record".equals(response.getParam())) {
                cancelTimer();
                setLocking(false);
            } else if ("VIDEO_TIMER_TIME".equals(messageType)) {
                cameraParams.put("video_selftimer", response.getParam());
                setRecordMode(RECORD_MODE_VALUES[4]);
            } else if ("VIDEO_VIDEO_ONLY".equals(response.getParam())) {
                setRecordMode(RECORD_MODE_VALUES[1]);
            } else if ("VIDEO_SELFTIMER".equals(response.getParam())) {
                setRecordMode(RECORD_MODE_VALUES[4]);
            } else if ("VIDEO_PIV".equals(response.getParam())) {
                setRecordMode(RECORD_MODE_VALUES[5]);
            } else if ("VIDEO_LAPSE".equals(response.getParam())) {
                // This record mode shows the no-preview message and finishes the activity.
                setRecordMode(RECORD_MODE_VALUES[2]);
                prepareView.setText(resources.getString(R.string.camera_phont_mode_no_rtsp));
                prepareView.setVisibility(View.VISIBLE);
                getActivity().finish();
            } else if ("VIDEO_VIDEO".equals(response.getParam())) {
                setRecordMode(RECORD_MODE_VALUES[0]);
            } else if ("type_video_stamp".equals(response.getType()) && !TextUtils.isEmpty(response.getParam())) {
                cameraParams.put("video_stamp", response.getParam());
            }
            if (toast != null) {
                showTimedToast(toast);
            }
        }
    }

    private void cancelTimer() {
        tvTimer.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Brings the screen to record mode if needed, restarts the clock from now, and locks the
     * controls. The operator is enabled again after 2 s so the recording can be stopped, and
     * playback resumes.
     */
    private void onRecordStarted() {
        if (!"record_mode".equals(modeKey)) {
            modeKey = "record_mode";
            cameraMode = 1;
            isRecording = true;
            handler.sendEmptyMessage(256);
        }
        startRecording(true);
        // Called directly rather than through setLocking, so the controls are disabled even if the
        // lock was already set.
        updateShootLock(true, true);
        operator.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableShootButton = false;
                operator.setEnabled(true);
            }
        }, 2000);
        startPlaying();
    }

    private void setRecordMode(String param) {
        // The overlay is hidden, so any no-preview message from a photo mode is cleared.
        cameraParams.put("record_mode", param);
        prepareView.setVisibility(View.GONE);
    }

    /**
     * Setting cameraMode to 0 and calling applyCameraSettings(true) moves the picker to the slot
     * for the new photo_mode, and the overlay shows the camera_phont_mode_no_rtsp message.
     */
    private void setPhotoMode(String param) {
        cameraParams.put("photo_mode", param);
        cameraMode = 0;
        prepareView.setText(resources.getString(R.string.camera_phont_mode_no_rtsp));
        prepareView.setVisibility(View.VISIBLE);
        applyCameraSettings(true);
        operator.setImageResource(R.drawable.ic_v3_capture);
    }

    /**
     * Setting video_time to "00:00:00" stops a later applyCameraSettings from resuming the
     * recording.
     */
    private void resetRecordState() {
        isRecording = false;
        recordView.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        setControlsVisibility(View.VISIBLE);
        cameraParams.put("video_time", "00:00:00");
    }


    /**
     * Each call cancels the previous hide, so the latest text stays for a full 2 s.
     */
    private void showTimedToast(String text) {
        toast.removeCallbacks(hideToastRunnable);
        toast.setVisibility(View.VISIBLE);
        toast.setText(text);
        hideToastRunnable = new Runnable() {
            @Override
            public void run() {
                toast.setVisibility(View.GONE);
            }
        };
        toast.postDelayed(hideToastRunnable, 2000);
    }

    /**
     * Unlike showTimedToast, the text stays until hideToast is called.
     */
    private void showToast(String text) {
        toast.removeCallbacks(hideToastRunnable);
        toast.setVisibility(View.VISIBLE);
        toast.setText(text);
    }

    private void hideToast() {
        toast.setVisibility(View.GONE);
    }

    /**
     * force true restarts the clock from now; false keeps the startTime from the bundle or from
     * video_time.
     */
    private void startRecording(boolean force) {
        isRecording = true;
        operator.setImageResource(R.drawable.ic_v3_record_stop);
        recordView.setVisibility(View.VISIBLE);
        startRecordTimer(force);
        setControlsVisibility(View.GONE);
    }

    /**
     * Hides or shows every control except the operator, so only the stop button stays visible
     * while recording.
     */
    private void setControlsVisibility(int state) {
        cameraControlv3Gallery.setVisibility(state);
        iv_back.setVisibility(state);
        camera_mode.setVisibility(state);
        batteryImage.setVisibility(state);
        cameraParamContioner.setVisibility(state);
        cameraFpsSelector.setVisibility(state);
        camera_control_v3_settings.setVisibility(state);
    }

    /**
     * Type 0 reads photo_selftimer and type 1 reads video_selftimer. All digits in the value are
     * joined, so "photo_selftimer_10s" gives 10 and the countdown runs 11 s. A missing value
     * reuses the previous length, and a value with no digits makes Integer.valueOf throw.
     */
    private void startTimer(int type) {
        String timerString = "";
        if (type == 0) {
            timerString = cameraParams.get("photo_selftimer");
        }
        if (type == 1) {
            timerString = cameraParams.get("video_selftimer");
        }
        Log.d(TAG, "startTimer: value=" + timerString);
        if (timerString != null) {
            tempBuilder.setLength(0);
            for (int i = 0; i < timerString.length(); i++) {
                char c = timerString.charAt(i);
                if (c >= '0' && c <= '9') {
                    tempBuilder.append(c);
                }
            }
            selfTimerSeconds = Integer.valueOf(tempBuilder.toString());
        }
        startCountdown(selfTimerSeconds + 1);
    }

    /**
     * Does nothing while the timer text is already visible, so repeated start events do not stack
     * timers. It overwrites countDownTimer, the field the record clock also uses. When it finishes
     * in fullscreen on a C1 device, the lock is released.
     */
    private void startCountdown(int second) {
        toast.setVisibility(View.GONE);
        if (tvTimer.getVisibility() != View.VISIBLE) {
            tvTimer.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvTimer.setText(String.format("%d", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    tvTimer.setVisibility(View.GONE);
                    if (isFullScreen && isC1Camera()) {
                        setLocking(false);
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * A length of Long.MAX_VALUE makes the timer tick every second until it is cancelled, and each
     * tick shows now minus startTime. Any earlier timer in the shared field is cancelled first.
     */
    private void startRecordTimer(boolean force) {
        if (force) {
            startTime = System.currentTimeMillis();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = System.currentTimeMillis() - startTime;
                int seconds = (int) (time) / 1000;
                recordView.setText(formatDuration(seconds));

            }

            @Override
            public void onFinish() {

            }
        };

        countDownTimer.start();
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 62 minutes and 5 s, then 1 hour
     * and 2 minutes, which prints "01:02:05".
     */
    private String formatDuration(int seconds) {
        int minute = 0;
        if (seconds >= 60) {
            minute = seconds / 60;
            seconds %= 60;
        }

        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute %= 60;
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, seconds);
    }

    /**
     * On C1 devices the command response is treated as a notification. msg_id 769 becomes
     * photo_taken, or in tlm mode continue_capture_start or continue_capture_stop depending on
     * takingTlmPhoto, and other ids pass through unchanged. It returns false for other devices,
     * whose results arrive later as separate notifications.
     */
    private boolean tryHandleAsC1Response(Response response) {
        boolean ret = true;
        if (isC1Camera()) {
            switch (response.getMsg_id()) {
                case 769:
                    response.setType("photo_taken");
                    if (modeType.equals(PHOTO_CAP_MODE_VALUES[3])) {
                        if (!takingTlmPhoto) {
                            response.setType("continue_capture_start");
                        } else {
                            response.setType("continue_capture_stop");
                        }
                    }
                    break;
                default:
                    break;
            }

            handleCameraNotification(response);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Sends the command with 0 passed as delayMillis.
     */
    private void sendCommand(final int command) {
        sendCommandAfter(command, 0);
    }

    /**
     * C1 devices lock immediately. C1 also updates the UI in onStart: it begins a countdown,
     * starts or clears the record state, before any response arrives. Other devices keep the lock
     * after a successful response until a notification releases it.
     */
    private void sendCommandAfter(final int command, long delayMillis) {
        if (isC1Camera()) {
            setLocking(true);
        }
        connection.sendRequestWithTimeout(command, delayMillis, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
                if (command == 769 && isC1Camera()
                        && modeType.equals(PHOTO_CAP_MODE_VALUES[5])) { // 拍照自拍开始时处理
                    setLocking(true);
                    Log.i(TAG, "onStarted: --->start timer");
                    startTimer(0);
                } else if (command == 513 && isC1Camera()) {
                    // RECORD_MODE_VALUES[4] is the mode set by VIDEO_SELFTIMER and
                    // VIDEO_TIMER_TIME, so recording waits for a countdown instead of starting the
                    // clock.
                    if (RECORD_MODE_VALUES[4].equals(cameraParams.get("record_mode"))) {
                        startTimer(1);
                    } else {
                        startRecording(true);
                    }
                } else if (command == 514 && isC1Camera()) {
                    resetRecordState();
                }
            }

            @Override
            public void onResponse(Response response) {
                Log.i(TAG, "send cmd to camera onResponse: --->" + response.toString());
                int rval = response.getRval();
                // On rval 0, C1 results go through tryHandleAsC1Response, while other devices keep
                // the lock for their later notification.
                if (rval == 0) {
                    boolean ret;
                    switch (command) {
                        case 513:
                            ret = tryHandleAsC1Response(response);
                            if (!ret) {
                                setLocking(true);
                            }
                            break;
                        case 514:
                            ret = tryHandleAsC1Response(response);
                            if (!ret) {
                                setLocking(true);
                            }
                            break;
                        case 770:
                            ret = tryHandleAsC1Response(response);
                            if (!ret) {
                                // Not C1
                                setLocking(true);
                            }
                            break;
                        case 769:
                            if (modeType.equals(PHOTO_CAP_MODE_VALUES[5])
                                    && !isC1Camera()) { // 拍照自拍开始时处理
                                setLocking(true);
                                Log.i(TAG, "onResponse: --->start timer");
                                startTimer(0);
                            }
                            ret = tryHandleAsC1Response(response);
                            if (!ret) {
                                // Not C1
                                setLocking(true);
                            }
                            break;
                    }
                } else { // rval error
                    // A non-zero rval shows the failure toast, and only C1 devices unlock here.
                    handleFailure();
                    if (isC1Camera()) {
                        setLocking(false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                handleFailure();
            }

            // Shows a command-specific toast. For 513, 514 and 770 the lock is kept, while 769
            // leaves the lock state as it is.
            private void handleFailure() {
                String toast = null;
                switch (command) {
                    case 513:
                        toast = getContext().getString(R.string.camera_start_racord);
                        setLocking(true);
                        break;
                    case 514:
                        toast = getContext().getString(R.string.camera_record_stop);
                        setLocking(true);
                        break;
                    case 769:
                        toast = getContext().getString(R.string.camera_taking_photo);
                        break;
                    case 770:
                        toast = getContext().getString(R.string.stop_take_photo_always);
                        setLocking(true);
                        break;
                }
                if (toast != null) {
                    showTimedToast(toast);
                }
            }
        });
    }

    /**
     * Turns a camera path into the path used for the HTTP address. The "/tmp/fuse_d" and "C:"
     * prefixes are dropped, and every backslash becomes "/".
     */
    private void refreshGalleryImage(String param) {
        // For example, "/tmp/fuse_d/DCIM/a.jpg" becomes "/DCIM/a.jpg", and "C:\DCIM\a.jpg" becomes
        // "/DCIM/a.jpg"; the result is only logged as an HTTP URL.
        String imageUrl = param;
        if (imageUrl.contains("/tmp/fuse_d")) {
            imageUrl = imageUrl.substring("/tmp/fuse_d".length());
        }
        if (imageUrl.contains("C:")) {
            imageUrl = imageUrl.substring("C:".length());
        }

        if (imageUrl.contains("\\")) {
            imageUrl = imageUrl.replaceAll("\\\\", "/");
        }
        Log.d(TAG, "refreshGalleryImage: " + connection.getHttpUrl(imageUrl));
    }


    /**
     * Bound to the main looper. Message 256 reapplies cameraParams with isInitMode true, and
     * network callbacks send it so the UI work runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256: {
                    applyCameraSettings(true);
                    break;
                }
            }
        }
    };

    /**
     * The controls are disabled only when both flags are true; any other pair enables them and
     * clears disableShootButton.
     */
    private void updateShootLock(boolean isLock, boolean disableShootButton) {
        this.isLocking = isLock;
        this.disableShootButton = disableShootButton;
        if (this.isLocking && this.disableShootButton) {
            disableControls();
        } else {
            enableControls();
        }
    }

    /**
     * Acts only when the value changes and always passes true for disableShootButton, so locking
     * disables the controls and unlocking enables them.
     */
    private synchronized void setLocking(final boolean isLocking) {
        if (isLocking != isLocking()) {
            updateShootLock(isLocking, true);
        }
    }

    private synchronized boolean isLocking() {
        return this.isLocking;
    }


    /**
     * Returns true for the back key while locked, so a caller that treats true as handled keeps
     * the screen open during a shot or setting change.
     */
    public boolean onBackKeyPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return isLocking();
        }
        return false;
    }

    private boolean recordtimeVisibility;

    /**
     * Registered in onResume; updates are dropped while USB notifications hold them off.
     */
    private WifiApiConnection.BatteryListener batteryListener = new WifiApiConnection.BatteryListener() {
        @Override
        public void onBattery(int battery) {
            Log.i("LMWifiApiConnection", "onBatteryChanged: --->" + battery);
            updateBattery(battery);
        }
    };

    /**
     * Registered in onResume; each camera notification goes to handleCameraNotification.
     */
    private WifiApi.ResponseCallback notifyListener = new WifiApi.ResponseCallback() {

        @Override
        public void onNotify(Response response) {
            Log.d(TAG, "onNotify: " + response);
            handleCameraNotification(response);

        }

    };

    /**
     * Monitor that lets quickSetOption wait for the stopPreview response.
     */
    private final Object resolutionLock = new Object();

    /**
     * Blocks the calling thread for at most 500 ms while the camera stops the preview, then sends
     * the option anyway. The option key is, for example, "video_resolution" or "photo_size". The
     * request passes the value first and the key second.
     */
    private synchronized void quickSetOption(final String option, final String value) {
        // The lock is taken before the optional wait, so the controls stay disabled across the
        // whole change.
        setLocking(true);
        if ("video_resolution".equals(option)) {
            connection.stopPreview(new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Response response) {
                    // Only rval 0 or an error wakes the waiting thread; any other rval leaves it
                    // to the 500 ms timeout.
                    if (response.getRval() == 0) {
                        synchronized (resolutionLock) {
                            resolutionLock.notify();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    synchronized (resolutionLock) {
                        resolutionLock.notify();
                    }
                }
            });
            synchronized (resolutionLock) {
                try {
                    resolutionLock.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        prepareView.setVisibility(View.VISIBLE);

        Log.i("xxx", "快速设置 option : " + value + " param : " + option);
        // Shows the overlay, then sends the option. A failure toasts and success stores the value
        // in cameraParams, both on the UI thread.
        connection.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, value, option, new WifiApiConnection.ResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(Response response) {
                dismissProgress();
                Log.i("xxx", "response 返回：" + (response == null ? "null" : response.toString()));
                if (response == null || response.getRval() < 0) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.camera_option_failed, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraParams.put(option, value);
                        }
                    });

                }

                // After a resolution change the camera preview restarts 100 ms later. Non-C1
                // devices at 720P with 100 or 120 FPS also restart local playback after 800 ms.
                if ("video_resolution".equals(option)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetVf(false);
                        }
                    }, 100);
                    if (!isC1Camera()) {
                        if (cameraParamSelector.getSelectText().equals("720P")
                                && (cameraFpsSelector.getSelectText().equals("100FPS") || cameraFpsSelector.getSelectText().equals("120FPS"))
                                ) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetVf(true);
                                }
                            }, 800);

                        }
                    }
                }

                // Unlocks and hides the overlay for success and failure alike.
                setLocking(false);
                prepareView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On error the lock is released, but the overlay shown before the request stays
                // visible.
                dismissProgress();
                setLocking(false);
            }
        });
    }

}
