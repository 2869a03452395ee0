/*
 * Drives the control screen of a Wi-Fi camera. It plays the camera's RTSP preview, switches among
 * four shooting modes and their quick settings, sends shoot commands, and reacts to the camera's
 * notifications. onViewCreated creates a WifiApi controller only when the device has a server
 * connection. It then requests the supported video options and the camera parameters, and the
 * parameters reply fills cameraParams and selects the matching tab and quick items. onResume
 * starts playback and registers the notification and battery listeners, and onPause removes them.
 * onCameraNotify then restarts the preview, toggles the lock and reloads the gallery thumbnail.
 * While isLocking is set, gallery, settings and the quick-settings toggle do nothing.
 */
package com.ralreren.camera.ui.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralreren.camera.ui.camera.setting.CameraSettingActivityV2;
import com.ralreren.camera.ui.component.CameraBaseFragment;
import com.ralreren.camera.ui.live.CameraPreviewBaseView;
import com.ralreren.camera.ui.live.CameraPreviewSimpleView3;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.JsonParseUtil;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.letv.adlib.model.utils.SharedPreferencedUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class CameraControlFragmentV2 extends CameraBaseFragment {
    private static final String LOG_TAG = "xxx";

    /**
     * These mode ids double as values of selectedTab, so operate and applyDefaults switch on the
     * same ids the click handler receives.
     */
    private static final int captureId = R.id.camera_control_v2_capture;
    private static final int recordId = R.id.camera_control_v2_record;
    private static final int fastCaptureId = R.id.camera_control_v2_fastcapture;
    private static final int timerCaptureId = R.id.camera_control_v2_timercapture;


    @Bind({R.id.camera_control_v2_capture_quick_setting_3200})
    @Nullable
    TextView capture_quick_3200;
    @Bind({R.id.camera_control_v2_capture_quick_setting_4608})
    @Nullable
    TextView capture_quick_4608;
    @Bind({R.id.camera_control_v2_capture_quick_setting_4000})
    @Nullable
    TextView capture_quick_4000;
    @Bind({R.id.camera_control_v2_capture_quick_setting})
    @Nullable
    LinearLayout capture_quick_setting;
    @Bind({R.id.camera_control_v2_video_quick_setting})
    @Nullable
    LinearLayout video_quick_setting;
    @Bind({R.id.camera_control_v2_timercapture_quick_setting})
    @Nullable
    LinearLayout timercapture_quick_setting;
    @Bind({R.id.camera_control_v2_video_quick_resolution})
    @Nullable
    LinearLayout video_quick_resolutions;
    @Bind({R.id.camera_control_v2_video_quick_fps})
    @Nullable
    LinearLayout video_quick_fps;
    @Bind({R.id.camera_control_v2_timercapture_quick_setting_3})
    @Nullable
    TextView timercapture_quick_setting_3;
    @Bind({R.id.camera_control_v2_timercapture_quick_setting_5})
    @Nullable
    TextView timercapture_quick_setting_5;
    @Bind({R.id.camera_control_v2_timercapture_quick_setting_10})
    @Nullable
    TextView timercapture_quick_setting_10;
    @Nullable
    @Bind(R.id.camera_preview_container)
    FrameLayout camera_preview_container;

    @Bind(R.id.camera_control_v2_settings)
    ImageView camera_control_v2_settings;
    @Bind(R.id.camera_control_v2_videoview)
    CameraPreviewSimpleView3 videoView;
    /**
     * Stays null when the device has no server connection. onResume and onPause check it before
     * registering or removing listeners.
     */
    private WifiApi controller;
    @Bind(R.id.camera_control_v2_videotime)
    TextView recordView;

    @Bind(R.id.camera_control_v2_gallery)
    ImageView cameraControlV2Gallery;
    @Bind(R.id.camera_control_v2_capture)
    View caputre;
    @Bind(R.id.camera_control_v2_record)
    View record;
    @Bind(R.id.camera_control_v2_fastcapture)
    View fastcaputre;
    @Bind(R.id.camera_control_v2_timercapture)
    View timercaputre;
    @Bind(R.id.camera_control_v2_operator)
    ImageView operator;
    @Bind(R.id.camera_control_v2_capture_settingview)
    View captureSettingView;
    @Bind(R.id.camera_control_v2_info)
    TextView info;
    @Bind(R.id.camera_control_v2_battery_text)
    TextView batteryText;
    @Bind(R.id.camera_control_v2_battery)
    ImageView batteryImage;
    @Bind(R.id.camera_control_v2_prepare)
    TextView prepareView;
    @Bind(R.id.toast)
    TextView toast;
    @Bind(R.id.camera_control_v2_capture_setting)
    ImageView iv_quick_setting;
    /**
     * Holds the pending hide task for toast, so a new message can cancel the previous hide before
     * scheduling its own.
     */
    private Runnable toastHider;
    @BindString(R.string.camera_preview_error)
    String strError;
    @BindString(R.string.camera_preview_prepare)
    String strPrepare;

    // Recording timer
    private CountDownTimer recordTimer;
    /**
     * Id of the mode the camera last accepted. It is set from operationSelect's successful reply,
     * from applyDefaults and from the restored state, and operate switches on it.
     */
    private int selectedTab;

    /**
     * Flipped by operate in record mode as soon as a command is sent, before any reply, and saved
     * across configuration changes.
     */
    private boolean isRecording;

    /**
     * Value arrays loaded in onViewCreated. The quick items map to them by position (index 0, 1
     * and 2), and applyDefaults matches the camera's current values against the same positions.
     */
    String[] resolutionParams;
    String[] photoSizeParams;
    String[] selfTimerParams;

    /**
     * The operator button is disabled only when both flags are true. Both are saved and restored
     * with the instance state.
     */
    private boolean isLocking;
    private boolean disableShootButton;

    /**
     * 1 selects the record tab in applyDefaults, and any other value selects a photo tab. It is
     * persisted per device MAC through AppPreferences and read back in onViewCreated.
     */
    private int cameraMode;

    private boolean isNewUser;
    private String newUserKey = "is_new_user";

    /**
     * Camera parameters by name, such as photo_mode, photo_size, video_resolution and
     * photo_selftimer. Null until the params reply arrives or a cached copy is restored;
     * setQuickOption writes accepted changes back into it.
     */
    Map<String, String> cameraParams = null;
    /**
     * Only restoreState writes these two. applyDefaults works from locals of the same names
     * instead.
     */
    private String videoResolution = "";
    private String photoSize = "";

    /**
     * The most recent preview built by replacePreviewView, which also becomes videoView.
     */
    CameraPreviewSimpleView3 cameraPreviewSimpleView;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_v2_camera_control, container, false);
        Log.d(LOG_TAG, "onCreateView: ");

        // Any stored value other than "no", or none at all, makes isNewUser true. onViewCreated
        // then shows the intro mask and stores "no".
        String newUser = SharedPreferencedUtil.getString(getContext(), newUserKey, "new_user_camera");
        isNewUser = newUser == null || !newUser.equals("no");


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupPreview runs before any playback, so the bound view already has its prepared
        // listener when onResume first plays it.
        setupPreview(videoView);

        // The mask is inflated on every creation but added only for a new user. Its dismiss click
        // handler is attached further down, and only when a server connection exists.
        final View maskView = View.inflate(getContext(), R.layout.layout_camera_control_mask, null);

        if (isNewUser) {
            camera_control_v2_settings.setVisibility(View.INVISIBLE);
            FrameLayout mask = (FrameLayout) view.findViewById(R.id.rl_camera_control_layout);
            mask.addView(maskView);
            // "no" is written as soon as the mask is added, so the mask appears on one visit only,
            // even if the user never dismisses it.
            SharedPreferencedUtil.putString(getContext(), newUserKey, "new_user_camera", "no");
        }
        resolutionParams = getResources().getStringArray(R.array.video_resolution_params);
        selfTimerParams = getResources().getStringArray(R.array.photo_selftimer_params);

        infoBuilder = new StringBuilder();

        // Without a device, photoSizeParams, cameraMode and controller keep their defaults and
        // nothing is requested from the camera.
        if (device != null) {
            if (isC1Camera()) {//c1
                photoSizeParams = getResources().getStringArray(R.array.photo_size_params_c1);
            } else {
                photoSizeParams = getResources().getStringArray(R.array.photo_size_params);
            }

            cameraMode = AppPreferences.getCameraMode(device.getMac());

            // C1 cameras replace the timer values loaded a few steps earlier with their own array.
            if (isC1Camera()) {
                selfTimerParams = getResources().getStringArray(R.array.c1_photo_selftimer_params);
            }

            LivemanWifiManager manager = LivemanWifiManager.getInstance();
            WifiApiConnection serverConnection = manager.findApiServerByDevice(device);
            if (serverConnection != null) {
                controller = new WifiApi(serverConnection);

                // The resolution options are requested independently of the params reply, so the
                // two replies can arrive in either order. If params are applied first,
                // selectResolution in applyDefaults returns early while videoResolutions is still
                // null, and the fps row stays empty until a resolution is tapped.
                requestResolutions();

                // After a configuration change the settings come from the manager's cached server
                // params, with no round trip. A fresh start, or a change with nothing cached, asks
                // the camera and applies defaults when the reply arrives.
                if (savedInstanceState != null) {
                    restoreState(savedInstanceState);
                    if (cameraParams != null) {
                        applyDefaults();
                    } else {
                        fetchParams();
                    }
                } else {
                    fetchParams();
                }

                maskView.findViewById(R.id.ll_camera_layer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        camera_control_v2_settings.setVisibility(View.VISIBLE);
                        maskView.setVisibility(View.GONE);
                    }
                });
            }
        }


    }

    /**
     * The error listener is attached only after the view first prepares, so an error before that
     * leaves prepareView untouched. After that point, an error shows strError and turns
     * prepareView into a retry button that calls resetPreview.
     */
    private void setupPreview(final CameraPreviewSimpleView3 playerView) {
        playerView.setResizeOnce(true);

        playerView.setOnPreparedListener(new CameraPreviewBaseView.PreparedListener() {
            @Override
            public void onPrepared() {


                if (prepareView != null) {
                    prepareView.setVisibility(View.GONE);
                    playerView.setOnErrorListener(new CameraPreviewBaseView.ErrorListener() {
                        @Override
                        public void onError() {
                            if (prepareView != null) {
                                prepareView.setVisibility(View.VISIBLE);
                                prepareView.setText(strError);
                                prepareView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        resetPreview();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });


    }


    private WifiApi.ResponseCallback notifyListener = new WifiApi.ResponseCallback() {
        @Override
        public void onNotify(Response response) {
            Log.d(LOG_TAG, "onNotify: " + response);

            onCameraNotify(response);
        }
    };

    /**
     * A level of 101 shows the charging text and icon. Any other level shows as a percentage and
     * as the image level of batteryImage; for example, 55 shows "55%" with image level 55.
     */
    private WifiApiConnection.BatteryListener batteryListener = new WifiApiConnection.BatteryListener() {
        @Override
        public void onBattery(int level) {


            if (level == 101) {
                batteryText.setText(R.string.camera_charging);
                batteryImage.setImageResource(R.drawable.ic_camera_charging);
            } else {
                batteryText.setText(level + "%");
                batteryImage.setImageLevel(level);
            }


        }
    };

    /**
     * Replaces the preview with a newly built view playing the same RTSP url. The old child is
     * released and removed only if it is a preview view. The new one goes in at index 0, so
     * overlays later in the container stay drawn above it, and becomes videoView, which onPause
     * stops and onDestroyView releases.
     */
    void replacePreviewView() {


        cameraPreviewSimpleView = new CameraPreviewSimpleView3(getContext());
        setupPreview(cameraPreviewSimpleView);
        cameraPreviewSimpleView.playUrl(controller.getRtspUrl());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // prepareView shows the preparing text until the new view's prepared listener hides it.
        prepareView.setVisibility(View.VISIBLE);
        prepareView.setText(strPrepare);
        // If the container is absent, the new view still becomes videoView but is never added to a
        // layout.
        if (camera_preview_container != null && camera_preview_container.getChildAt(0) instanceof CameraPreviewSimpleView3) {
            ((CameraPreviewSimpleView3) camera_preview_container.getChildAt(0)).release();
            camera_preview_container.removeViewAt(0);
        }
        videoView = cameraPreviewSimpleView;
        if (camera_preview_container != null)
            camera_preview_container.addView(cameraPreviewSimpleView, 0, relativeLayoutParams);

    }

    /**
     * Asks the camera for its video options and groups them by their first whitespace-separated
     * token. For example, ["1920x1080 30P 16:9", "1920x1080 60P 16:9", "1280x720 30P 16:9"]
     * becomes {1280x720: [1280x720 30P 16:9], 1920x1080: [1920x1080 30P 16:9, 1920x1080 60P
     * 16:9]}. Keys follow TreeMap's string order, and each list keeps reply order. A non-zero rval
     * or a transport error leaves the row as it was.
     */
    private void requestResolutions() {
        controller.setVideoResolution(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    String options = response.getOptions();
                    Log.d(LOG_TAG, "options: " + options);

                    JSONArray resolutions = JSON.parseArray(options);
                    TreeMap<String, List<String>> resolutionList = new TreeMap<>();
                    for (int i = 0; i < resolutions.size(); ++i) {
                        String option = resolutions.getString(i);
                        StringTokenizer tokenizer = new StringTokenizer(option);
                        // An option that is empty or blank has no token, so nextToken throws
                        // NoSuchElementException and the rest of this reply is not processed.
                        String resolution = tokenizer.nextToken();

                        List<String> fpsList = resolutionList.get(resolution);
                        if (fpsList == null) {
                            fpsList = new ArrayList<>();
                            resolutionList.put(resolution, fpsList);
                        }

                        fpsList.add(option);
                    }

                    Log.d(LOG_TAG, "videoResolutions: " + resolutionList);
                    showVideoResolutions(resolutionList);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });


    }

    /**
     * The last grouped options. Null until the reply arrives or the saved state is restored;
     * showFpsOptions does nothing while it is null.
     */
    private TreeMap<String, List<String>> videoResolutions;

    /**
     * The keys are reversed from TreeMap's ascending string order, so "3840x2160" comes before
     * "1920x1080", which comes before "1280x720". Each item carries its raw resolution key as its
     * tag, and quickSettingClick passes that tag to showFpsOptions.
     */
    private void showVideoResolutions(TreeMap<String, List<String>> videoResolutions) {
        // Returns before storing the map, so in a layout without this row, videoResolutions stays
        // null.
        if (video_quick_resolutions == null) {
            return;
        }
        this.videoResolutions = videoResolutions;

        List<String> resolutions = new ArrayList<>(videoResolutions.keySet());
        Collections.reverse(resolutions);

        video_quick_resolutions.removeAllViews();
        for (String resolution : resolutions) {
            TextView resolutionView = (TextView) getInflater().inflate(R.layout.view_quick_setting_item, video_quick_resolutions, false);
            resolutionView.setText(resolutionLabel(resolution));
            resolutionView.setTag(resolution);
            video_quick_resolutions.addView(resolutionView);
            resolutionView.setOnClickListener(quickSettingClick);
        }
    }

    /**
     * Marks only the tapped resolution as selected among its siblings and rebuilds the fps row. It
     * sends nothing to the camera; the change is sent only when an fps item is tapped.
     */
    private View.OnClickListener quickSettingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup parent = (ViewGroup) v.getParent();
            int count = parent.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = parent.getChildAt(i);
                view.setSelected(view == v);
            }

            showFpsOptions((String) v.getTag());
        }
    };

    /**
     * First re-marks the resolution row by tag, so the row is right even when called from
     * applyDefaults without a tap. It then lists that resolution's options in reverse reply order
     * and marks the one equal to cameraParams' video_resolution. Each fps item's tag is the full
     * option string, which resolutionClick sends.
     */
    private void showFpsOptions(String resolution) {
        if (video_quick_resolutions == null || videoResolutions == null) {
            return;
        }
        if (!videoResolutions.containsKey(resolution)) {
            return;
        }

        int count = video_quick_resolutions.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = video_quick_resolutions.getChildAt(i);
            view.setSelected(resolution.equals(view.getTag()));
        }

        // Works on a copy so that reversing does not reorder the list stored in videoResolutions.
        List<String> options = new ArrayList<>(videoResolutions.get(resolution));
        Collections.reverse(options);

        if (video_quick_fps != null) {
            video_quick_fps.removeAllViews();
        }

        for (String option : options) {
            // The item is inflated against video_quick_resolutions only to get layout params; it
            // is added to video_quick_fps.
            TextView fpsView = (TextView) getInflater().inflate(R.layout.view_quick_setting_item, video_quick_resolutions, false);
            fpsView.setText(fpsLabel(option));
            fpsView.setTag(option);
            // Requires cameraParams to be set. applyDefaults calls this path only after assigning
            // it.
            fpsView.setSelected(option.equals(cameraParams.get("video_resolution")));
            video_quick_fps.addView(fpsView);
            fpsView.setOnClickListener(resolutionClick);
        }
    }

    /**
     * Reduces a full option such as "1920x1080 30P 16:9" to "1920x1080". An option with two or
     * fewer tokens becomes "unknown", which showFpsOptions ignores unless that is a key.
     */
    private void selectResolution(String option) {
        String resolution = firstToken(option);
        showFpsOptions(resolution);
    }

    /**
     * Tapping an fps item is what changes the camera's video_resolution. The value sent, and later
     * stored in cameraParams, is the whole option string.
     */
    private View.OnClickListener resolutionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup parent = (ViewGroup) v.getParent();
            int count = parent.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = parent.getChildAt(i);
                view.setSelected(view == v);
            }

            setQuickOption("video_resolution", (String) v.getTag());
        }
    };

    /**
     * Maps the listed sizes to short labels; any other key is shown as it is.
     */
    private static String resolutionLabel(String resolution) {
        if ("3840x2160".equals(resolution)) {
            return "4k";
        } else if ("1920x1440".equals(resolution)) {
            return "1440p";
        } else if ("1920x1080".equals(resolution)) {
            return "1080p";
        } else if ("1280x960".equals(resolution)) {
            return "960p";
        } else if ("1280x720".equals(resolution)) {
            return "720p";
        }
        return resolution;
    }

    /**
     * Returns the second token only when there are at least three. "1920x1080 30P 16:9" gives
     * "30P", while "1920x1080 30P" gives "unknown".
     */
    private static String fpsLabel(String resolution) {
        StringTokenizer tokenizer = new StringTokenizer(resolution);
        if (tokenizer.countTokens() > 2) {
            tokenizer.nextElement();
            return tokenizer.nextToken();
        }
        return "unknown";
    }

    private static String firstToken(String resolution) {
        StringTokenizer tokenizer = new StringTokenizer(resolution);
        if (tokenizer.countTokens() > 2) {
            return tokenizer.nextToken();
        }
        return "unknown";
    }

    private boolean isC1Camera() {
        return device != null ? "type-C1".equals(device.getType()) : false;
    }

    /**
     * The bundle supplies only UI state. cameraParams comes from the manager's cached server
     * params, so this must run after controller is created. updateModeSelection runs before
     * cameraParams is checked, so with no cached params it still sets the tabs and panels but
     * leaves the info line alone.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {

        // A missing key reads as 0, which matches no mode id, so every tab is cleared and every
        // panel hidden.
        selectedTab = savedInstanceState.getInt("selectedTab");

        Log.i("requestForResponse ", "restoreUI," + selectedTab);
        cameraParams = LivemanWifiManager.getInstance().getServerParams(controller.getManager());
        if (cameraParams != null) {
            videoResolution = cameraParams.get("video_resolution");
            photoSize = cameraParams.get("photo_size");
        }


        updateModeSelection(selectedTab);

        isRecording = savedInstanceState.getBoolean("isRecording");

        // startRecordingUi starts a fresh elapsed-time counter, so the displayed recording time
        // starts again from zero after a configuration change.
        if (isRecording) {
            startRecordingUi();
        }

        isLocking = savedInstanceState.getBoolean("isLocking");
        disableShootButton = savedInstanceState.getBoolean("disableShootButton");
        updateShootEnabled(isLocking, disableShootButton);

        // Keys that were not saved, because the view was null at save time, read as false, and the
        // view is then hidden.
        boolean captureSettingVisible = savedInstanceState.getBoolean("captureSettingView.visible");
        boolean recordViewVisible = savedInstanceState.getBoolean("recordView.visible");
        captureSettingView.setVisibility(captureSettingVisible ? View.VISIBLE : View.GONE);
        recordView.setVisibility(recordViewVisible ? View.VISIBLE : View.GONE);

        // TreeMap and ArrayList are Serializable, so the grouped options survive. The result is
        // null when nothing was saved.
        videoResolutions = (TreeMap<String, List<String>>) savedInstanceState.getSerializable("videoResolutions");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedTab", selectedTab);
        outState.putBoolean("isRecording", isRecording);
        outState.putBoolean("isLocking", isLocking);

        if (captureSettingView != null)
            outState.putBoolean("captureSettingView.visible", captureSettingView.getVisibility() == View.VISIBLE);
        if (recordView != null)
            outState.putBoolean("recordView.visible", recordView.getVisibility() == View.VISIBLE);
        outState.putBoolean("disableShootButton", disableShootButton);
        outState.putSerializable("videoResolutions", videoResolutions);
    }

    /**
     * Only a reply with rval 0 replaces cameraParams and applies it. Other replies and transport
     * errors leave cameraParams unchanged.
     */
    private void fetchParams() {
        controller.getParams(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                if (response.getRval() == 0) {
                    cameraParams = JsonParseUtil.parseStringMap(response.getParam());

                    applyDefaults();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Requires cameraParams to be set. The tab comes from cameraMode first: 1 selects record
     * whatever photo_mode says. Otherwise, photo_mode equal to PHOTO_CAP_MODE_VALUES[0] selects
     * capture, [5] selects timer, and any other value leaves the tab buttons and selectedTab
     * untouched. It then marks the photo size, video option and timer quick items that match the
     * camera's values.
     */
    private void applyDefaults() {
        String photoMode = cameraParams.get("photo_mode");
        Log.i("requestForResponse", " " + cameraMode + "," + photoMode);
        String photoSize = cameraParams.get("photo_size");
        String videoResolution = cameraParams.get("video_resolution");

        String photoSelftimer = cameraParams.get("photo_selftimer");
        if (cameraMode == 1) {
            updateModeSelection(recordId);
            selectedTab = recordId;
            Log.i("requestForResponse", " cameraMode+1" + selectedTab);
            setTitleInfo("video_resolution", videoResolution);
        } else {
            if (WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[0].equals(photoMode)) {
                selectedTab = captureId;
                Log.i("requestForResponse", " cameraMode+2" + selectedTab);
                updateModeSelection(captureId);
                setTitleInfo("photo_size", photoSize);
            } else if (WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[5].equals(photoMode)) {
                updateModeSelection(timerCaptureId);
                selectedTab = timerCaptureId;
                Log.i("requestForResponse", " cameraMode+3" + selectedTab);
                // For photo_selftimer, setTitleInfo ignores the option passed here and reads
                // photo_size itself.
                setTitleInfo("photo_selftimer", photoSize);
            }
        }

        Log.i("requestForResponse ", "settingdefault," + selectedTab);

        if (!TextUtils.isEmpty(photoSize)) {


            // Sizes are matched by position. A value that equals neither the first nor the second
            // entry of photoSizeParams selects the third item, even if the value is not in the
            // array.
            if (photoSize.equals(photoSizeParams[0])) {
                if (capture_quick_3200 != null)
                    capture_quick_3200.setSelected(true);
            } else if (photoSize.equals(photoSizeParams[1])) {
                if (capture_quick_4000 != null)
                    capture_quick_4000.setSelected(true);
            } else {
                if (capture_quick_4608 != null)
                    capture_quick_4608.setSelected(true);
            }
        }

        if (!TextUtils.isEmpty(videoResolution)) {
            selectResolution(videoResolution);
        }

        if (!TextUtils.isEmpty(photoSelftimer)) {
            // Only an exact match with one of the first three timer values selects an item; any
            // other value selects none.
            if (photoSelftimer.equals(selfTimerParams[0])) {
                if (timercapture_quick_setting_3 != null)
                    timercapture_quick_setting_3.setSelected(true);
            } else if (photoSelftimer.equals(selfTimerParams[1])) {
                if (timercapture_quick_setting_5 != null)
                    timercapture_quick_setting_5.setSelected(true);
            } else if (photoSelftimer.equals(selfTimerParams[2])) {
                if (timercapture_quick_setting_10 != null)
                    timercapture_quick_setting_10.setSelected(true);
            }
        }
    }

    /**
     * Reused for every info line. It is created in onViewCreated, so setTitleInfo depends on that
     * having run.
     */
    StringBuilder infoBuilder;

    /**
     * Builds the info line as a mode prefix plus a formatted value, and option must be non-null.
     * For a photo size, it takes the text after the first "(" minus the last character and turns
     * spaces into " - ", so "12M (4000x3000 4:3)" gives "4000x3000 - 4:3". With no "(", it keeps
     * everything but the last character. The timer variant formats photo_size from cameraParams
     * the same way.
     */
    private void setTitleInfo(String cameraParam, String option) {

        if (infoBuilder != null && infoBuilder.length() > 0) {
            infoBuilder.delete(0, infoBuilder.length());
        }
        String title = "";
        switch (cameraParam) {
            case "photo_size":
            case "photo_selftimer":
                if (cameraParam.equals("photo_size"))
                    infoBuilder.append(getContext().getString(R.string.camera_mode_info_photo));
                else {
                    infoBuilder.append(getContext().getString(R.string.camera_mode_info_time));
                    option = cameraParams.get("photo_size");
                }
                int firstIndex = option.indexOf('(');
                title = option.substring(firstIndex + 1, option.length() - 1).replace(" ", " - ");
                break;
            case "video_resolution":
                if (infoBuilder != null)
                    infoBuilder.append(getContext().getString(R.string.camera_mode_info_record));
                // "1920x1080 30P 16:9" becomes "1920x1080 30FPS - 16:9", and the size replacement
                // below then turns it into "1080P／ 30FPS - 16:9". Options containing 1920 or 1280
                // in any other size keep their size text unchanged.
                title = option.replace("P", "FPS -");
                if (option.contains("1920")) {
                    title = title.replace("1920x1080", "1080P／");
                } else if (option.contains("1280")) {
                    title = title.replace("1280x720", "720P／");
                }

                break;
        }
        Log.i(LOG_TAG, "setTitleInfo - " + cameraParam + " : " + title);
        infoBuilder.append(title);

        info.setText(infoBuilder.toString());
    }


    /**
     * Asks the camera to start its preview stream, then plays through startPlaying, which rebuilds
     * the view after the first play. A non-zero rval shows strError in prepareView, and a
     * transport error changes nothing.
     */
    private void resetPreview() {
        Log.i(LOG_TAG, "resetVf: --->start");
        controller.startPreview(new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                Log.i(LOG_TAG, "onResponse: resetVf--->" + response.getRval());
                if (response.getRval() == 0) {
                    startPlaying();
                } else {
                    prepareView.setText(strError);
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


        // prepareView shows the preparing text until the prepared listener of the playing view
        // hides it.
        prepareView.setVisibility(View.VISIBLE);
        prepareView.setText(strPrepare);
        Log.d(LOG_TAG, "onResume: ");
        // The first resume plays in the bound view, and each later resume builds a new preview
        // view. Without a controller, the exception is caught inside startPlaying and only logged.
        startPlaying();
        if (controller != null) {
            controller.registerListener(notifyListener);
            controller.registerObserver(batteryListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause: ");

        stopPlaying();
        if (controller != null) {
            // The listeners are removed while paused, so notifications and battery updates that
            // arrive before the next resume are not handled.
            controller.unregisterListener(notifyListener);
            controller.unregisterObserver(batteryListener);
        }

    }

    /**
     * Releases whichever preview is current, since replacePreviewView reassigns videoView. It also
     * cancels the recording timer, which would otherwise keep writing into recordView.
     */
    @Override
    public void onDestroyView() {
        if (videoView != null)
            videoView.release();
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        super.onDestroyView();
        Log.d(LOG_TAG, "onDestroyView: ");

    }

    @OnClick(R.id.camera_control_v2_gallery)
    void gallery() {
        // Blocked while isLocking is set; the same check guards settings and the quick-settings
        // toggle.
        if (!isLocked()) {
            CameraFileManagerActivity.launch(getActivity(), device);
        }
    }

    @OnClick(R.id.camera_control_v2_settings)
    void settings() {
        if (!isLocked()) {
            CameraSettingActivityV2.start(getActivity(), device);
        }
    }

    @OnClick(R.id.camera_control_v2_capture_setting)
    void captureSettings() {
        if (!isLocked()) {
            // The panel's visibility and the button's selected state change together;
            // hideCaptureSettings is the only other place that sets them.
            if (captureSettingView.getVisibility() == View.GONE) {
                captureSettingView.setVisibility(View.VISIBLE);
                iv_quick_setting.setSelected(true);
            } else {
                captureSettingView.setVisibility(View.GONE);
                iv_quick_setting.setSelected(false);
            }
        }
    }

    /**
     * Updates the tab UI at once, before the camera answers. selectedTab, which operate uses,
     * changes only when the reply has rval 0. On success, capture and timer store cameraMode 0,
     * record stores 1, and fast capture keeps the previous mode, which is saved again as it was.
     */
    @OnClick({R.id.camera_control_v2_capture, R.id.camera_control_v2_record, R.id.camera_control_v2_fastcapture, R.id.camera_control_v2_timercapture})
    void operationSelect(final View v) {
        String param = null;
        String value = null;
        final int id = v.getId();

        updateModeSelection(id);

        switch (id) {
            case captureId:
                param = "photo_mode";
                value = WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[0];
                break;
            case recordId:
                param = "record_mode";
                value = WifiApi.CameraParams.RECORD_MODE_VALUES[0];
                break;
            case fastCaptureId:
                param = "photo_mode";
                value = WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[1];
                break;
            case timerCaptureId:
                param = "photo_mode";
                value = WifiApi.CameraParams.PHOTO_CAP_MODE_VALUES[5];
                break;
        }


        controller.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, value, param, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {


                if (response.getRval() == 0) {
                    selectedTab = id;
                    Log.i("requestForResponse ", "setting," + selectedTab);
                    switch (id) {
                        case R.id.camera_control_v2_capture:
                            cameraMode = 0;
                            break;
                        case R.id.camera_control_v2_timercapture:
                            cameraMode = 0;
                            break;
                        case R.id.camera_control_v2_record:
                            cameraMode = 1;
                            break;
                    }
                    AppPreferences.saveCameraMode(device.getMac(), cameraMode);
                }


            }

            @Override
            public void onError(Throwable e) {

            }
        });


    }

    /**
     * Any id other than the four mode ids clears every tab and hides all three panels. With
     * cameraParams set, record shows the record icon and the video info. Capture shows the photo
     * size. Every other id, fast capture included, shows the timer variant of the info line.
     */
    private void updateModeSelection(int selectedId) {
        boolean modeCapture = selectedId == captureId,
                modeRecord = selectedId == recordId,
                modeCaptureFast = selectedId == fastCaptureId,
                modeCaptureTimer = selectedId == timerCaptureId;

        caputre.setSelected(modeCapture);
        record.setSelected(modeRecord);
        fastcaputre.setSelected(modeCaptureFast);
        timercaputre.setSelected(modeCaptureTimer);

        setVisible(capture_quick_setting, modeCapture);
        setVisible(video_quick_setting, modeRecord);

        setVisible(timercapture_quick_setting, modeCaptureTimer);


        if (cameraParams != null) {

            if (modeRecord) {
                operator.setImageResource(R.drawable.ic_v2_record_selector);
                setTitleInfo("video_resolution", cameraParams.get("video_resolution"));
            } else {
                operator.setImageResource(R.drawable.ic_v2_capture);
                if (modeCapture) {
                    setTitleInfo("photo_size", cameraParams.get("photo_size"));
                } else {
                    setTitleInfo("photo_selftimer", cameraParams.get("photo_size"));
                }
            }
        }
    }

    /**
     * The first play reuses the bound view; every later call rebuilds the preview through
     * replacePreviewView.
     */
    boolean firstPlay = true;

    /**
     * Exceptions from either path are caught and logged, so a failed start leaves prepareView
     * showing whatever text it had.
     */
    private void startPlaying() {
        try {
            if (firstPlay) {
                videoView.playUrl(controller.getRtspUrl());
                firstPlay = false;
            } else {
                replacePreviewView();
            }
            Log.d(LOG_TAG, "startPlaying: ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "startPlaying: e = " + e.toString());
        }

    }

    private void stopPlaying() {
        // Does nothing unless the player reports that it is playing. The Throwable is passed only
        // so the calling stack appears in the log.
        if (videoView.isPlayerPlaying()) {
            videoView.addTextureToContainer();
            Log.d(LOG_TAG, "stopPlaying: ", new Throwable());
        }
    }

    @OnClick(R.id.camera_control_v2_close)
    void close() {
        getActivity().onBackPressed();
    }

    private void hideCaptureSettings() {
        captureSettingView.setVisibility(View.GONE);
        iv_quick_setting.setSelected(false);
    }

    @OnClick(R.id.camera_control_v2_operator)
    void operate() {

        Log.i("requestForResponse ", selectedTab + "," + captureId + "," + recordId);
        // Acts on selectedTab, the mode the camera last accepted, not on the highlighted button.
        // Capture and fast capture send code 769 at once and stop the preview, which the
        // completion notification restarts. Record alternates between 513 and 514 according to
        // isRecording, which flips as soon as the command is sent. Timer sends 769 through
        // sendCommandDelayed and stops the preview except on C1. Every path closes the
        // quick-settings panel.
        switch (selectedTab) {
            case captureId:
                sendCommand(769);
                showPersistentToast(getContext().getString(R.string.camera_taking_photo));
                stopPlaying();
                hideCaptureSettings();
                break;
            case recordId:
                if (isRecording) {
                    sendCommand(514);
                    isRecording = false;
                } else {
                    sendCommand(513);
                    isRecording = true;
                }
                hideCaptureSettings();
                break;
            case fastCaptureId:
                sendCommand(769);
                showPersistentToast(getContext().getString(R.string.camera_taking_photo));
                stopPlaying();
                hideCaptureSettings();
                break;
            case timerCaptureId:
                // 1000 * 15 = 15000 is passed as the time argument. The countdown shown on screen
                // comes from photo_selftimer in startSelfTimer, not from this value.
                int delay = 1000 * 15;
                sendCommandDelayed(769, delay);
                showPersistentToast(getContext().getString(R.string.camera_taking_photo));
                if (!isC1Camera())
                    stopPlaying();
                hideCaptureSettings();
                break;
        }
    }

    @OnClick(R.id.camera_control_fullscreen)
    void fullscreen() {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // At 90 or 270 degrees it requests portrait; at 0 or 180 it requests landscape. The
        // requested orientation then stays fixed, so turning the device no longer rotates the
        // screen.
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * Dispatches on the notification type. Unknown types and vf_start do nothing and show no
     * toast. Completion types restart playback, release the lock and load the new file's thumbnail
     * from the response param. Capture start locks the controls and, except on C1, stops playback.
     */
    private void onCameraNotify(Response response) {
        if (response == null) {
            return;
        }
        final String notify = response.getType();

        Log.d(LOG_TAG, "onCameraNotification: " + notify);
        if (notify == null) {
            return;
        }

        String toastMessage = null;
        if ("photo_taken".equals(notify)) {
            toastMessage = getContext().getString(R.string.camera_take_photo_success);
            startPlaying();
            onCaptureDone();
            setLocking(false);
            refreshGallery(response.getParam());
        } else if ("continue_burst_complete".equals(notify)) {
            toastMessage = getContext().getString(R.string.complete_snapshot);
            startPlaying();
            onCaptureDone();
            setLocking(false);
            refreshGallery(response.getParam());
        } else if ("continue_capture_start".equals(notify)) {
            toastMessage = getContext().getString(R.string.start_continuous);
            if (!isC1Camera())
                stopPlaying();
            setLocking(true);
        } else if ("continue_capture_stop".equals(notify)) {
            toastMessage = getContext().getString(R.string.continuous_end);
            startPlaying();
            setLocking(false);
            refreshGallery(response.getParam());
        } else if ("start_video_record".equals(notify)) {
            toastMessage = getContext().getString(R.string.camera_start_racord);
            // C1 cameras show the recording UI from sendCommandDelayed's onStart instead, so it is
            // not started twice.
            if (!isC1Camera())
                startRecordingUi();
            // Sets isLocking but keeps the operator enabled, since disableShootButton is false, so
            // the same button can stop the recording while gallery and settings stay blocked.
            updateShootEnabled(true, false);
            startPlaying();
        } else if ("video_record_complete".equals(notify)) {
            toastMessage = getContext().getString(R.string.camera_record_success);
            startPlaying();
            if (!isC1Camera())
                showRecordIdle();
            onCaptureDone();
            setLocking(false);
            refreshGallery(response.getParam());
        } else if ("vf_start".equals(notify)) {
        }

        if (toastMessage != null) {
            showToast(toastMessage);
        }
    }

    /**
     * Restores the record icon, hides the timer text and cancels the timer; startRecordingUi is
     * its counterpart.
     */
    private void showRecordIdle() {
        operator.setImageResource(R.drawable.ic_v2_record_selector);
        recordView.setVisibility(View.GONE);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    private void showToast(String message) {
        // Cancels the previous hide, so a message shown within 2000 ms of another one still stays
        // on screen for its full 2000 ms.
        toast.removeCallbacks(toastHider);
        toast.setVisibility(View.VISIBLE);
        toast.setText(message);

        toastHider = new Runnable() {
            @Override
            public void run() {
                toast.setVisibility(View.GONE);
            }
        };
        toast.postDelayed(toastHider, 2000);
    }

    private void showPersistentToast(String message) {
        // Cancels any pending hide, so this message stays until a later showToast replaces it.
        toast.removeCallbacks(toastHider);
        toast.setVisibility(View.VISIBLE);
        toast.setText(message);
    }

    private void hideToast() {
        toast.setVisibility(View.GONE);
    }


    private void startRecordingUi() {
        operator.setImageResource(R.drawable.ic_v2_record_stop_selector);
        recordView.setVisibility(View.VISIBLE);
        startRecordTimer();

    }

    /**
     * file must be non-null. Turns a camera path into a URL path by stripping "/tmp/fuse_d" and
     * "C:" and converting backslashes to slashes, so "C:\DCIM\100\A.JPG" becomes
     * "/DCIM/100/A.JPG". Each prefix is cut by its length from the start whenever it appears
     * anywhere, so paths are expected to begin with it.
     */
    private void refreshGallery(String file) {
        if (file.contains("/tmp/fuse_d")) {
            file = file.substring("/tmp/fuse_d".length());
        }
        if (file.contains("C:")) {
            file = file.substring("C:".length());
        }
        if (file.contains("\\")) {
            file = file.replaceAll("\\\\", "/");
        }
        String url = controller.getHttpUrl(file);
        Log.d(LOG_TAG, "refreshGalleryImage: " + url);

        // The image is sized to the thumbnail's current width and height and tagged with the
        // activity. The gallery icon shows while loading and if loading fails.
        Picasso.with(getActivity())
                .load(url)
                .placeholder(R.drawable.ic_v2_gallery)
                .error(R.drawable.ic_v2_gallery)
                .resize(cameraControlV2Gallery.getWidth(), cameraControlV2Gallery.getHeight())
                .tag(getActivity())
                .into(cameraControlV2Gallery);
    }

    private void onCaptureDone() {
    }


    /**
     * Stores both flags, then applies the enable state through operator.post, so the change lands
     * on the UI thread after the messages already queued there.
     */
    private void updateShootEnabled(boolean locking, boolean disableShootButton) {
        isLocking = locking;
        this.disableShootButton = disableShootButton;

        if (isLocking && disableShootButton) {
            disableOperator();
        } else {
            enableOperator();
        }
    }

    private void enableOperator() {
        operator.post(new Runnable() {
            @Override
            public void run() {
                operator.setEnabled(true);
            }
        });
    }

    private void disableOperator() {
        operator.post(new Runnable() {
            @Override
            public void run() {
                operator.setEnabled(false);
            }
        });
    }

    /**
     * setLocking(true) also disables the operator, and setLocking(false) enables it again. It
     * shares the fragment's monitor with isLocked and setQuickOption.
     */
    private synchronized void setLocking(boolean locking) {
        updateShootEnabled(locking, true);
    }

    private synchronized boolean isLocked() {
        return isLocking;
    }

    /**
     * Counts up using wall-clock time since creation rather than counting ticks, and ticks every
     * 1000 ms. Long.MAX_VALUE keeps it running until showRecordIdle or onDestroyView cancels it.
     * An elapsed time of 3725 s shows "01:02:05".
     */
    private void startRecordTimer() {
        final long start = System.currentTimeMillis();
        recordTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (System.currentTimeMillis() - start) / 1000;
                recordView.setText(formatHmsFull(time));
            }

            @Override
            public void onFinish() {

            }
        };
        recordTimer.start();
    }

    /**
     * Minutes and seconds followed by a fixed "00" field, so 75 gives "01:15:00".
     */
    private String formatHms(int time) {
        int minute = 0;
        int second = time;
        if (second >= 60) {
            minute = second / 60;
            second %= 60;
        }
        return String.format("%02d:%02d:00", minute, second);
    }

    /**
     * Hours are not capped at two digits, so 360000 s gives "100:00:00".
     */
    private String formatHmsFull(int time) {
        int minute = 0;
        int second = time;
        int hour = 0;
        if (second >= 60) {
            minute = second / 60;
            second %= 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute %= 60;
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * For C1 cameras, the command reply itself is handled as a notification. msg_id 513, 514 and
     * 769 are rewritten to the record start, record complete and photo types that onCameraNotify
     * handles, other ids keep their type, and the method returns true. For other cameras it
     * returns false, and the real notification does the work.
     */
    private boolean handleC1Notify(Response response) {
        if ("type-C1".equals(device.getType())) {
            int msg_id = response.getMsg_id();
            switch (msg_id) {
                case 513:
                    response.setType("start_video_record");
                    break;
                case 514:
                    response.setType("video_record_complete");
                    break;
                case 769:
                    response.setType("photo_taken");
                    break;
            }

            onCameraNotify(response);
            return true;
        }
        return false;
    }

    private void sendCommand(final int cmd) {
        sendCommandDelayed(cmd, 0);
    }

    /**
     * On C1, onStart starts the countdown or the record UI as the request begins. Other cameras
     * update from the reply or from notifications.
     */
    private void sendCommandDelayed(final int cmd, long time) {
        controller.sendRequestWithTimeout(cmd, time, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {
                if (cmd == 769 && selectedTab == timerCaptureId
                        && isC1Camera()) {// c1 相机开启倒计时
                    startSelfTimer();
                } else if (cmd == 513 && selectedTab == recordId
                        && isC1Camera()) {// c1 相机开始录像
                    startRecordingUi();
                } else if (cmd == 514 && selectedTab == recordId
                        && isC1Camera()) {// c1 相机停止录像
                    showRecordIdle();
                }
            }

            @Override
            public void onResponse(Response response) {
                // On rval 0, 513 and 514 lock and disable the operator unless the C1 path has
                // already dispatched them. In timer mode on non-C1, 769 starts the countdown and
                // then falls through into the 770 branch, so it also locks or dispatches. Other
                // codes do nothing. A non-zero rval goes to showFailure.
                if (response.getRval() == 0) {
                    switch (cmd) {
                        case 513:
                            if (!handleC1Notify(response)) {
                                setLocking(true);
                            }
                            return;
                        case 514:
                            if (!handleC1Notify(response)) {
                                setLocking(true);
                            }
                            return;
                        case 769:
                            if (selectedTab == timerCaptureId && !isC1Camera()) {// 开启倒计时
                                startSelfTimer();
                            }
                        case 770:
                            if (!handleC1Notify(response)) {
                                setLocking(true);
                            }
                            return;
                    }
                } else {
                    showFailure();
                }
            }

            @Override
            public void onError(Throwable e) {
                showFailure();
            }

            // Locks for 513, 514 and 770 but not for 769, then shows the command's text followed
            // by the failure text in the toast view.
            private void showFailure() {
                switch (cmd) {
                    case 513:
                        setLocking(true);
                        break;
                    case 514:
                        setLocking(true);
                        break;
                    case 770:
                        setLocking(true);
                        break;
                }
                String cmdText = null;
                switch (cmd) {
                    case 769:
                        cmdText = getContext().getString(R.string.camera_taking_photo);
                        break;
                    case 514:
                        cmdText = getContext().getString(R.string.camera_record_stop);
                        break;
                    case 513:
                        cmdText = getContext().getString(R.string.camera_start_racord);
                        break;
                    case 770:
                        cmdText = getContext().getString(R.string.stop_take_photo_always);
                        break;
                }
                showToast(cmdText + getContext().getString(R.string.take_photo_failure));
            }
        });
    }


    private int countdownSeconds;

    /**
     * Reads the timer length from cameraParams, keeping only the digits, so a value like "10s"
     * counts down from 10. The display updates once a second, shows 10 down to 1, then hides. A
     * value with no digits counts down from 0, so nothing shows.
     */
    private void startSelfTimer() {

        String photo_selftimer = cameraParams.get("photo_selftimer");
        Log.d(LOG_TAG, "startTimer: value=" + photo_selftimer);
        // When photo_selftimer is absent, countdownSeconds keeps its value from the previous run.
        if (photo_selftimer != null) {

            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < photo_selftimer.length(); i++) {
                char c = photo_selftimer.charAt(i);
                if (c >= '0' && c <= '9') {
                    sBuilder.append(c);
                }
            }

            countdownSeconds = sBuilder.length() > 0 ? Integer.valueOf(sBuilder.toString()) : 0;
        }


        // The first tick comes after 1000 ms. Each tick reposts itself only while the count is
        // positive, so the chain ends on its own and leaves countdownSeconds at -1.
        recordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    if (recordView != null) {
                        recordView.setVisibility(View.VISIBLE);
                        recordView.setText(formatHmsFull(countdownSeconds));
                        recordView.postDelayed(this, 1000);
                    }
                } else {
                    if (recordView != null) {
                        recordView.setVisibility(View.GONE);
                    }
                }
                countdownSeconds--;
            }
        }, 1000);

    }


    /**
     * Marks only the tapped size item and sends the photoSizeParams entry at the matching
     * position: the 3200 id maps to index 0, 4000 to 1 and 4608 to 2. All three items must be
     * present, because each one is set without a null check.
     */
    @Nullable
    @OnClick({R.id.camera_control_v2_capture_quick_setting_3200, R.id.camera_control_v2_capture_quick_setting_4000, R.id.camera_control_v2_capture_quick_setting_4608})
    void onCaptureQuickItemSelected(View view) {

        final int id = view.getId();
        boolean active3200 = id == R.id.camera_control_v2_capture_quick_setting_3200;
        boolean active4000 = id == R.id.camera_control_v2_capture_quick_setting_4000;
        boolean active4608 = id == R.id.camera_control_v2_capture_quick_setting_4608;

        capture_quick_3200.setSelected(active3200);
        capture_quick_4000.setSelected(active4000);
        capture_quick_4608.setSelected(active4608);

        String value = photoSizeParams[0];

        switch (id) {

            case R.id.camera_control_v2_capture_quick_setting_3200:
                value = photoSizeParams[0];
                break;
            case R.id.camera_control_v2_capture_quick_setting_4000:
                value = photoSizeParams[1];
                break;
            case R.id.camera_control_v2_capture_quick_setting_4608:
                value = photoSizeParams[2];
                break;
        }

        setQuickOption("photo_size", value);

    }

    /**
     * A null view, meaning one absent from this layout, is skipped.
     */
    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks only the tapped timer item and sends the selfTimerParams entry at the matching
     * position: the _3 id maps to index 0, _5 to 1 and _10 to 2. All three timer items must be
     * present.
     */
    @Nullable
    @OnClick({R.id.camera_control_v2_timercapture_quick_setting_3, R.id.camera_control_v2_timercapture_quick_setting_5, R.id.camera_control_v2_timercapture_quick_setting_10})
    void onTimercaptureQuickItemSelected(View view) {

        final int id = view.getId();
        boolean active3s = id == R.id.camera_control_v2_timercapture_quick_setting_3;
        boolean active5s = id == R.id.camera_control_v2_timercapture_quick_setting_5;
        boolean active10s = id == R.id.camera_control_v2_timercapture_quick_setting_10;

        timercapture_quick_setting_3.setSelected(active3s);
        timercapture_quick_setting_5.setSelected(active5s);
        timercapture_quick_setting_10.setSelected(active10s);


        String value = selfTimerParams[0];

        switch (id) {

            case R.id.camera_control_v2_timercapture_quick_setting_3:
                value = selfTimerParams[0];
                break;
            case R.id.camera_control_v2_timercapture_quick_setting_5:
                value = selfTimerParams[1];
                break;
            case R.id.camera_control_v2_timercapture_quick_setting_10:
                value = selfTimerParams[2];
                break;
        }

        setQuickOption("photo_selftimer", value);

    }

    /**
     * Locks the controls for the round trip. A resolution change stops the camera's preview first
     * and restarts it after the reply. On success the value goes into cameraParams and the info
     * line on the UI thread. A null response or negative rval shows a failure toast and leaves
     * cameraParams unchanged. The lock is released after any reply and after a transport error.
     */
    private synchronized void setQuickOption(final String param, final String option) {
        setLocking(true);
        if ("video_resolution".equals(param)) {
            // The camera's preview stops before the change and restarts through resetPreview once
            // any reply arrives.
            controller.stopPreview(null);
        }
        prepareView.setVisibility(View.VISIBLE);
        Log.i(LOG_TAG, "快速设置 option : " + option + " param : " + param);
        controller.sendRequestWithArgs(WifiApi.CMD_GET_VERSION, option, param, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(final Response response) {
                dismissProgress();
                Log.i(LOG_TAG, "response 返回：" + (response == null ? "null" : response.toString()));
                if (response == null || response.getRval() < 0) { // 失败
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.camera_option_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {//成功 保存所设置的值
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // cameraParams must already be set. A video change stores the full
                            // option string, which showFpsOptions compares when marking the
                            // selected fps item.
                            cameraParams.put(param, option);
                            setTitleInfo(param, option);
                        }
                    });
                }
                // The preview restarts after a resolution change whether or not the camera
                // accepted it. After a transport error it is not restarted here.
                if ("video_resolution".equals(param)) {
                    resetPreview();
                }
                setLocking(false);
                prepareView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgress();
                setLocking(false);
                prepareView.setVisibility(View.GONE);
            }
        });
    }

}
