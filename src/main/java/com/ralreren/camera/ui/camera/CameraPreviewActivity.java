/*
 * Camera live-view screen that streams the camera's preview and drives capture over the shared
 * ControlCMD command channel. At startup it loads the camera settings in the background, shows the
 * photo and video resolutions and the remaining capacity, selects the tab matching the camera's
 * current mode, registers a handler for camera notifications and starts playback. Tab clicks and
 * horizontal flings send a mode change; the tab only switches when the camera confirms it. The
 * shoot button sends a per-tab command, and notifications restart the preview and clear the lock
 * flag that blocks navigation during a capture. It also offers a firmware upgrade when the bundled
 * version string sorts after the camera's, then unzips and streams the file.
 */
package com.ralreren.camera.ui.camera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.service.Cancelable;
import com.norveto.aerialphotography.service.CmdProgressListener;
import com.norveto.aerialphotography.service.ControlCMD;
import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.Params;
import com.norveto.aerialphotography.utils.ResolveJson;
import com.norveto.aerialphotography.utils.ToastAnywhere;
import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.ralreren.camera.ui.camera.setting.WifiOpenTipActivity;
import com.ralreren.camera.ui.camera.upgrade.FirmwareUpgradeManager;
import com.ralreren.camera.util.FileUnzipper;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.letv.recorder.util.Log;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CameraPreviewActivity extends CameraControlBaseActivity {
    @Bind(R.id.video_player)
    public VideoView videoView;
    @Bind(R.id.tab_container)
    public ViewGroup tabContainer;
    @Bind(R.id.shoot)
    public ImageView shootImageView;

    @Bind(R.id.resolution_value)
    public TextView resolutionView;

    @Bind(R.id.capcity_label)
    public TextView capacityLabelView;

    @Bind(R.id.capcity_value)
    public TextView capacityView;

    @Bind(R.id.record_time)
    public TextView recordView;

    @Bind(R.id.timer)
    public TextView timerView;

    private static final String TAG = "CameraPreviewActivity";

    /**
     * Holds one of the TAB_ID_* resource IDs, or 0 until the camera's mode has first been read;
     * every shoot, capacity and record-time decision branches on it.
     */
    private int selectedTab;
    /**
     * Toggled by clickShoot on the video tab and cleared by selectTab before switching away, so it
     * tracks what the app last asked for rather than a confirmed camera state.
     */
    private boolean isRecording;
    /**
     * Same pattern as isRecording, for the continuous shoot tab; sendCmdToCamera also reads it to
     * choose the toast text.
     */
    private boolean isContinusShooting;
    private static final int TAB_ID_PHOTO = R.id.photo;
    private static final int TAB_ID_CONTINUS_SHOOT = R.id.continus_shoot;
    private static final int TAB_ID_VIDEO = R.id.video;
    private static final int TAB_ID_QUICK_SHOOT = R.id.quick_shoot;
    private static final int TAB_ID_SCHEDUL_SHOOT = R.id.schedual_shoot;
    private static final int PARAMS_SETTING_REQUEST = 1;
    private String videoResolution;
    private String photoResolution;
    private String photoResolutionShow;
    private String videoResolutionShow;
    /**
     * Set only after the first successful settings load; onStart and onCameraDisconnected use it
     * to tell the initial launch apart from later returns to the screen.
     */
    private boolean isEssentialDataLoaded;
    /**
     * Handle of the running firmware transfer, set in onConnected and cleared on finish or error,
     * so onDestroy and the progress dialog can abort an in-flight upload.
     */
    private Cancelable mCancelable;
    private File mFirmwareFile;
    private ProgressDialog mUpgradeProgressDialog;

    /**
     * Created during construction on the main thread, so its messages and posted runnables run on
     * the UI thread. It is registered with ControlCMD.conThread to receive raw JSON replies; only
     * messages with what == 1 whose parsed msg_id equals AMBA_NOTIFICATION are routed to
     * onCameraNotification, and everything else is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String string = (String) msg.obj;
                if (string != null) {
                    ReceiveMsg parsedRecevciMsg = ResolveJson.resolveNormalInfo(
                            string, ReceiveMsg.class);
                    if (parsedRecevciMsg != null && parsedRecevciMsg.getMsg_id() == Constants.AMBA_NOTIFICATION) {
                        onCameraNotification(parsedRecevciMsg.getType());
                    }
                }
            }
        }
    };
    /**
     * Seconds left on the self-timer countdown shown in timerView, set by startTimer and
     * decremented once per tick.
     */
    private int timerValue;
    private GestureDetector detector;
    /**
     * True while a capture or recording is in progress; tab clicks, flings, browse and settings
     * all check it and do nothing while it is set. Successful commands set it, and camera
     * notifications clear it.
     */
    private boolean isLocking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        // Every child of the tab container gets the same listener; the child's view ID is used as
        // the tab ID, so the children must carry the TAB_ID_* IDs.
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tabContainer.getChildAt(i);
            v.setOnClickListener(tabClickListener);
        }
        loadEssentialData(false);
        // Flings only count when the horizontal speed exceeds the vertical one and no capture is
        // locking the UI. A leftward fling (negative velocityX) moves to the next tab and a
        // rightward one to the previous.
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)&&!isLocking) {

                    selectTab(velocityX < 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Counts attempts in the current load cycle. loadEssentialData increments it, and the third
     * call shows the failure dialog instead of loading, so two fetches are tried: a call from
     * onCreate makes 1, one retry makes 2, and the next retry makes 3.
     */
    int loadTime = 0;

    /**
     * Called after the settings screen returns. Resetting the counter gives this reload its own
     * two attempts, and reading from memory reuses the map the settings screen may have updated
     * without querying the camera again.
     */
    private void updateEssentialDataFromMemory() {
        loadTime = 0;
        loadEssentialData(true);
    }

    /**
     * Both buttons finish this screen; retry first launches WifiOpenTipActivity so the connection
     * can be re-established from there.
     */
    private void loadEssentiaoDataFailed() {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setMessage("与相机通信失败");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityLauncher.startActivity(CameraPreviewActivity.this, WifiOpenTipActivity.class);
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraPreviewActivity.this.finish();
            }
        });
        builder.show();
    }

    private void loadEssentialData(final boolean isFromMemory) {
        loadTime++;
        if (loadTime == 3) {
            loadEssentiaoDataFailed();
        } else {
            // The dialog is not cancelable, which keeps the user on this screen until the
            // background load reports back.
            final ProgressDialog dialog = ProgressDialog.show(this, null, "正在加载...", true, false);
            new AsyncTask<Void, Map<String, String>, Map<String, String>>() {
                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    // With isFromMemory the cached application map is copied; otherwise all
                    // settings are fetched from the camera first, and the map is copied only if
                    // that fetch succeeds. Copying lets the UI thread read a snapshot while the
                    // shared map may change. A null return means failure.
                    if (isFromMemory && AeeApplication.getInstance().cameraSettingMap != null) {
                        return new HashMap<>(AeeApplication.getInstance().cameraSettingMap);
                    } else {
                        boolean baseParams = ControlCMD.getInstance().getAllCurrentSettingOneTime();
                        if (baseParams && AeeApplication.getInstance().cameraSettingMap != null) {
                            return new HashMap<>(AeeApplication.getInstance().cameraSettingMap);
                        } else {
                            return null;
                        }
                    }
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    dialog.dismiss();
                    if (result != null) {
                        videoResolution = result.get("video_resolution");

                        photoResolution = result.get("photo_size");
                        // Both resolution keys are required. If either is missing it counts as a
                        // failed attempt and retries through the same counter.
                        if (videoResolution == null || photoResolution == null) {
                            loadEssentialData(isFromMemory);
                            return;
                        }
                        // Only the text before the first space of the video resolution is
                        // displayed.
                        videoResolutionShow = videoResolution.split(" ")[0];
                        // the second non-empty token of the photo size is shown
                        String[] arr = photoResolution.split(" |\\(|\\)");
                        int index = 0;
                        for (int i = 0; i < arr.length; i++) {
                            if (!TextUtils.isEmpty(arr[i])) {
                                if (index == 1) {
                                    photoResolutionShow = arr[i];
                                }
                                index++;
                            }
                        }
                        // A reload from memory keeps the current tab and only refreshes labels.
                        // The first load instead derives the tab from the camera's photo_mode.
                        if (isFromMemory) {
                            updateUiByTabId(selectedTab);
                        } else {
                            selectTabByPhotoMode(result.get("photo_mode"), false);
                        }

                        // Handler registration and playback start happen only on the first
                        // success; onStart repeats them on later returns to the screen.
                        if (!isEssentialDataLoaded) {
                            isEssentialDataLoaded = true;
                            if (ControlCMD.conThread != null) {
                                ControlCMD.conThread.addHandler(handler);
                            }
                            startPlaying();
                        }
                    } else {
                        loadEssentialData(isFromMemory);
                    }
                    // Runs after every completion, including failed ones that have just scheduled
                    // a retry, so the upgrade check may run more than once.
                    checkCameraFirmwareVersion();
                }
            }.execute();
        }

    }

    /**
     * Asks the camera for its free-space figures. On success the reply param is a space-separated
     * string: token 1 is read as minutes of video left and token 2 as the photo count. The values
     * are applied on the UI thread, and selectedTab picks which one is shown.
     */
    private void updateCapcityInfo() {
        SendMsg msg = new SendMsg();
        msg.setMsg_id(Constants.AMBA_GET_SETTING);
        msg.setType("get_dv_fs");
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object info) {
                ReceiveMsg receiveMsg = (ReceiveMsg) info;
                if (receiveMsg != null && receiveMsg.getRval() == 0) {
                    Object param = receiveMsg.getParam();
                    if (param instanceof String) {
                        String[] values = ((String) param).split(" ");
                        final int avaVideoMinute = Integer.valueOf(values[1]);
                        final String avaPhotoCount = values[2];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                capacityLabelView.setVisibility(View.VISIBLE);
                                if (selectedTab == TAB_ID_VIDEO) {
                                    // For example, 135 minutes is shown as 02:15:00.
                                    capacityView.setText(formatTime(avaVideoMinute));
                                } else {
                                    capacityView.setText(avaPhotoCount);
                                }
                            }
                        });
                    }
                }
            }
        }, msg);
    }

    /**
     * One poll of the elapsed recording time. When the camera answers with an Integer while the
     * video tab is selected, it shows the time and reposts updateRecordTimeInfoRunnable one second
     * later, forming a one-second loop. The loop ends when the tab changes, a reply fails, or
     * video_record_complete removes the pending runnable.
     */
    private void updateRecordTimeInfo() {
        SendMsg msg = new SendMsg();
        msg.setMsg_id(Constants.AMBA_GET_RECORD_TIME);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object info) {
                ReceiveMsg receiveMsg = (ReceiveMsg) info;
                if (receiveMsg != null && receiveMsg.getRval() == 0) {
                    Object param = receiveMsg.getParam();
                    if (param instanceof Integer) {
                        final int recordTime = (Integer) param;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedTab == TAB_ID_VIDEO) {
                                    recordView.setText(formatRecordTime(recordTime));
                                    handler.postDelayed(updateRecordTimeInfoRunnable, 1000);
                                }
                            }
                        });
                    }
                }
            }
        }, msg);
    }

    Runnable updateRecordTimeInfoRunnable = new Runnable() {
        @Override
        public void run() {
            updateRecordTimeInfo();
        }
    };

    /**
     * Seconds are always 00. The hour field is not capped, so 1500 minutes gives 25:00:00.
     */
    private String formatTime(int minute) {
        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return String.format("%02d:%02d:00", hour, minute);
    }

    /**
     * Splits seconds into hours, minutes and seconds. For 3725, the first step gives 62 minutes
     * and 5 seconds, the second gives 1 hour and 2 minutes, so the result is 01:02:05.
     */
    private String formatRecordTime(int second) {
        int minute = 0;
        int hour = 0;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Aborts an unfinished firmware upload so it does not continue after the screen is gone.
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops local playback, tells the camera to stop its viewfinder stream
        // and unsubscribes the notification handler. onStart undoes all three.
        stopPlaying();
        sendCmdToCamera(Constants.AMBA_STOP_VF);
        if (ControlCMD.conThread != null)
            ControlCMD.conThread.removeHandler(handler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart runs before the background load completes, so the guard leaves the
        // startup work to onPostExecute; later starts restart the viewfinder and re-register the
        // handler.
        if (isEssentialDataLoaded) {
            sendCmdToCamera(Constants.AMBA_RESETVF);
            if (ControlCMD.conThread != null)
                ControlCMD.conThread.addHandler(handler);
            startPlaying();
        }

    }

    public void stopPlaying() {
        // The isStarted checks make both methods idempotent, so notifications can call
        // startPlaying repeatedly without reopening the stream.
        if (videoView.isStarted()) {
            videoView.stop();
        }
    }

    public void startPlaying() {
        if (!videoView.isStarted()) {
            videoView.setVideoPath(Constants.URL_RTSP);
            videoView.start();
        }
    }

    /**
     * Maps the camera's mode value to a tab. The record mode always means the video tab; otherwise
     * PHOTO_MODE_VALUE entries 0, 1, 3 and 5 map to photo, quick, continuous and scheduled
     * shooting. Unknown values leave tabId at 0 and change nothing, and reselecting the current
     * tab skips the UI refresh.
     */
    private void selectTabByPhotoMode(String phtoMode, boolean isRecordMode) {
        int tabId = 0;
        if (isRecordMode) {
            tabId = TAB_ID_VIDEO;
        } else {
            if (Params.PHOTO_MODE_VALUE[0].equals(phtoMode)) {
                tabId = TAB_ID_PHOTO;
            } else if (Params.PHOTO_MODE_VALUE[1].equals(phtoMode)) {
                tabId = TAB_ID_QUICK_SHOOT;
            } else if (Params.PHOTO_MODE_VALUE[3].equals(phtoMode)) {
                tabId = TAB_ID_CONTINUS_SHOOT;
            } else if (Params.PHOTO_MODE_VALUE[5].equals(phtoMode)) {
                tabId = TAB_ID_SCHEDUL_SHOOT;
            }
        }
        if (tabId != 0 && selectedTab != tabId) {
            selectedTab = tabId;
            updateUiByTabId(tabId);
        }
    }

    /**
     * Highlights the matching tab, switches the shoot icon, the capacity label and the resolution
     * text between video and photo variants, then requests fresh capacity figures for the new
     * mode. It reads selectedTab rather than its argument for the video check, so callers set
     * selectedTab first.
     */
    private void updateUiByTabId(int tabId) {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tabContainer.getChildAt(i);
            int id = v.getId();
            v.setSelected(id == tabId);
        }
        capacityLabelView.setVisibility(View.VISIBLE);
        if (selectedTab == TAB_ID_VIDEO) {
            shootImageView.setImageResource(R.drawable.ic_record);
            capacityLabelView.setText("拍摄剩余时间");
            resolutionView.setText(videoResolutionShow);
            updateCapcityInfo();

        } else {
            shootImageView.setImageResource(R.drawable.ic_shoot);
            capacityLabelView.setText("拍摄剩余张数");
            resolutionView.setText(photoResolutionShow);
            updateCapcityInfo();
        }

    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLocking)
                selectTab(v.getId());
        }
    };

    /**
     * Stops any recording or continuous capture the app started before asking the camera to switch
     * modes. The visible tab changes only when sendMsg's callback confirms the switch.
     */
    private void selectTab(int tabId) {
        if (selectedTab != tabId) {
            if (isRecording) {
                sendCmdToCamera(514);
                isRecording = false;
            }
            if (isContinusShooting) {
                sendCmdToCamera(Constants.AEE_STOP_LAPSEPHOTO);
                isContinusShooting = false;
            }
            setPhotoModeByTabId(tabId);
        }
    }

    /**
     * Fling order is photo, video, quick shoot, scheduled shoot; the ends do not wrap. The
     * continuous-shoot tab has no case here, so flings do nothing while it is selected.
     */
    private void selectTab(boolean isNext) {
        switch (selectedTab) {
            case TAB_ID_PHOTO:
                if (isNext) {
                    selectTab(TAB_ID_VIDEO);
                }
                break;
            case TAB_ID_VIDEO:
                if (isNext) {
                    selectTab(TAB_ID_QUICK_SHOOT);
                } else {
                    selectTab(TAB_ID_PHOTO);
                }
                break;
            case TAB_ID_QUICK_SHOOT:
                if (isNext) {
                    selectTab(TAB_ID_SCHEDUL_SHOOT);
                } else {
                    selectTab(TAB_ID_VIDEO);
                }
                break;
            case TAB_ID_SCHEDUL_SHOOT:
                if (!isNext) {
                    selectTab(TAB_ID_QUICK_SHOOT);
                }
                break;
        }
    }

    @OnClick(R.id.shoot)
    public void clickShoot() {
        // Video and continuous shooting toggle between two commands using their flags; the other
        // photo tabs always send 769. The flag flips as soon as the command is queued, before the
        // camera's reply arrives.
        switch (selectedTab) {
            case TAB_ID_PHOTO:
                sendCmdToCamera(769);
                break;
            case TAB_ID_VIDEO:
                if (isRecording) {
                    sendCmdToCamera(514);
                    isRecording = false;
                } else {
                    sendCmdToCamera(513);
                    isRecording = true;

                }
                break;
            case TAB_ID_QUICK_SHOOT:
                sendCmdToCamera(769);

                break;
            case TAB_ID_CONTINUS_SHOOT:
                if (isContinusShooting) {
                    sendCmdToCamera(770);
                    isContinusShooting = false;
                } else {
                    sendCmdToCamera(769);
                    isContinusShooting = true;
                }

                break;
            case TAB_ID_SCHEDUL_SHOOT:
                sendCmdToCamera(769);
                break;
        }
    }

    /**
     * Drives the UI from camera events. Completion events restart the preview, refresh capacity
     * and clear isLocking; start events lock the UI. Recording start also begins the record-time
     * polling loop, and recording end cancels it. File-transfer results from the firmware upgrade
     * arrive here too. A toast appears only for events that set msg.
     */
    private void onCameraNotification(String type) {
        if (type != null) {
            String msg = null;
            if ("photo_taken".equals(type)) {
                msg = "拍照完成";
                startPlaying();
                updateCapcityInfo();
                isLocking = false;
            } else if ("continue_burst_complete".equals(type)) {
                msg = "快拍完成";
                startPlaying();
                updateCapcityInfo();

                isLocking = false;
            } else if ("continue_capture_start".equals(type)) {
                msg = "开始连拍";
                stopPlaying();
                isLocking = true;
            } else if ("continue_capture_stop".equals(type)) {
                msg = "连拍结束";
                startPlaying();
                isLocking = false;

            } else if ("start_video_record".equals(type)) {
                msg = "录制开始";
                shootImageView.setImageResource(R.drawable.ic_record_stop);
                recordView.setVisibility(View.VISIBLE);
                startPlaying();
                updateRecordTimeInfo();
                isLocking = true;
            } else if ("video_record_complete".equals(type)) {
                msg = "录制完成";
                shootImageView.setImageResource(R.drawable.ic_record);
                recordView.setVisibility(View.GONE);
                startPlaying();
                handler.removeCallbacks(updateRecordTimeInfoRunnable);
                updateCapcityInfo();
                isLocking = false;
            } else if ("put_file_complete".equals(type)) {
                rebootCamera();
            } else if ("put_file_fail".equals(type)) {
                showTip("升级失败");
            }
            if (msg != null) {
                ToastAnywhere.toast(this, msg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Reads the self-timer setting, keeps only its digit characters and counts down in timerView.
     * Starting from 3, ticks at 1, 2 and 3 seconds show 3, 2 and 1, and the tick at 4 seconds
     * hides the view without rescheduling.
     */
    private void startTimer() {
        String value = AeeApplication.getInstance().cameraSettingMap.get("photo_selftimer");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch >= '0' && ch <= '9') {
                text.append(ch);
            }
        }
        timerValue = Integer.valueOf(text.toString());
        timerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timerValue > 0) {
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setText(String.valueOf(timerValue));
                    timerView.postDelayed(this, 1000);
                } else {
                    timerView.setVisibility(View.GONE);
                }
                timerValue--;
            }
        }, 1000);
    }

    /**
     * Sends a numeric command and reacts to its Boolean reply; a null reply is ignored. On true,
     * capture commands stop local playback on the UI thread and lock the UI until a notification
     * unlocks it; on a 769 sent from the scheduled tab, the self-timer countdown also starts. On
     * false, a toast shows the command's label followed by the failure suffix.
     */
    private void sendCmdToCamera(final int cmd) {


        getApplicationContext();
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {

            @Override
            public void returnInfo(Object info) {
                Boolean result = (Boolean) info;
                if (result != null) {
                    if (result) {
                        String msg = null;
                        switch (cmd) {
                            case 513:
                            case 514:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopPlaying();
                                    }
                                });
                                isLocking = true;


                                break;
                            case 769:
                                if(!isContinusShooting){
                                    msg = "开始拍照";

                                }
                                if (selectedTab == TAB_ID_SCHEDUL_SHOOT) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startTimer();
                                        }
                                    });
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopPlaying();
                                    }
                                });
                                isLocking = true;
                                break;
                            case 770:
                                isLocking = true;
                                break;
                        }

                        if (msg != null) {
                            ToastAnywhere.toast(CameraPreviewActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } else {
                        String msg = null;
                        switch (cmd) {
                            case 513:
                                msg = "开始录制";
                                break;
                            case 514:
                                msg = "停止录制";
                                break;
                            case 769:
                                if(!isContinusShooting){
                                    msg = "开始拍照";
                                    break;
                                }
                                msg = "开始连拍";
                                break;
                            case 770:

                                msg = "停止连拍";
                                break;
                        }
                        if (msg != null) {
                            ToastAnywhere.toast(CameraPreviewActivity.this, msg + "失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }, cmd);
    }

    /**
     * Sends a setting change and, once the camera answers with rval >= 0, reselects the tab from
     * the value that was sent. photo_mode values go through the photo mapping, and any other type
     * is treated as the record mode.
     */
    private void sendMsg(final String param, final String type) {
        SendMsg sendMsg = new SendMsg(Constants.AMBA_SET_SETTING, param, type);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object info) {
                ReceiveMsg receiveMsg = (ReceiveMsg) info;
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type.equals("photo_mode")) {
                                selectTabByPhotoMode(param, false);
                            } else {
                                selectTabByPhotoMode(param, true);
                            }
                        }
                    });
                }
            }
        }, sendMsg);
    }

    /**
     * The inverse of selectTabByPhotoMode: each tab sends the mode value that maps back to it, so
     * a confirmed change selects the same tab.
     */
    private void setPhotoModeByTabId(int tabId) {

        switch (tabId) {
            case TAB_ID_PHOTO:
                sendMsg(Params.PHOTO_MODE_VALUE[0], "photo_mode");
                break;
            case TAB_ID_VIDEO:
                sendMsg(Params.RECORD_MODE_VALUE[0], "record_mode");
                break;
            case TAB_ID_QUICK_SHOOT:
                sendMsg(Params.PHOTO_MODE_VALUE[1], "photo_mode");
                break;
            case TAB_ID_CONTINUS_SHOOT:
                sendMsg(Params.PHOTO_MODE_VALUE[3], "photo_mode");
                break;
            case TAB_ID_SCHEDUL_SHOOT:
                sendMsg(Params.PHOTO_MODE_VALUE[5], "photo_mode");
                break;

        }
    }

    @OnClick(R.id.browse)
    public void clickBrowse() {
        if (!isLocking)
            ActivityLauncher.startActivity(this, CameraFileManagerActivity.class);
    }

    @OnClick(R.id.setting)
    public void clickSetting() {
        if (!isLocking) {
            Intent intent = new Intent(this, CameraParamsSettingActivity.class);
            startActivityForResult(intent, PARAMS_SETTING_REQUEST);
        }
    }

    /**
     * Any return from the settings screen triggers a reload from memory, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PARAMS_SETTING_REQUEST) {
            updateEssentialDataFromMemory();
        }
    }

    /**
     * Reads the camera's version from the cached settings, compares it with the firmware version
     * bundled locally, and offers the upgrade only when compareVersion says so and the local
     * firmware file exists. Accepting stops playback before unzipping.
     */
    private void checkCameraFirmwareVersion() {

        ControlCMD.getInstance();

        Map<String, String> map = AeeApplication.getInstance().cameraSettingMap;

        if (map != null && map.containsKey("get_dv_info")) {
            String currentVersion = map.get("get_dv_info");
            Log.d("", "====the current device version====>" + currentVersion);
            String newVersion = FirmwareUpgradeManager.getFirmwareVersionFromLocal(getApplicationContext());
            if (compareVersion(currentVersion, newVersion)) {
                final File file = new File(FirmwareUpgradeManager.getFirmwareFilePathFromLocal((getApplicationContext())));
                if (file.exists()) {
                    showUpgradeDialog("您的相机发现新的固件升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoView.stop();
                            unZipFirmware(file.getAbsolutePath());
                        }
                    });
                }
            }

        }
    }

    private static final String FIRMWARE_INTERNAL_VERSION = "E.E1.14";

    /**
     * 拿版本型号进行对比,取冒号之后的部分与新版本比较
     *
     * @param currentVersion
     * @param newVersion
     * @return true:需要升级,false:不需要升级
     */
    private boolean compareVersion(String currentVersion, String newVersion) {
        boolean result = false;
        if (!TextUtils.isEmpty(currentVersion)) {
            String v = currentVersion.substring(currentVersion.indexOf(":") + 1);
            if (!TextUtils.isEmpty(v)) {
                if (newVersion.compareTo(v) > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void showUpgradeDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("升级提示");
        builder.setMessage(message);
        builder.setPositiveButton("是", listener);
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * Unzips on the thread pool into a fixed directory. doInBackground receives the archive path
     * as params[0] and the destination as params[1], both passed to executeOnExecutor. A null
     * result, from an IOException or from the unzipper, shows a failure tip; otherwise the file is
     * stored and the upgrade starts.
     */
    private void unZipFirmware(final String path) {
        showProgressDialog("解压升级文件...", false);
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                File file = null;
                try {
                    file = FileUnzipper.unzip(new FileInputStream(new File(params[0])), params[1]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                hideProgressDialog();
                if (file != null) {
                    Log.d(TAG, "解压成功: " + file.getAbsolutePath());
                    mFirmwareFile = file;
                    upgrade();
                } else {
                    showTip("升级文件解压失败,请稍候重试");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, "/sdcard/liveman/firmware/");
    }

    /**
     * The delete requests are issued first, and sendFile is scheduled one second later on the
     * handler; the delay is a fixed wait, not tied to the delete replies.
     */
    private void upgrade() {
        clean();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendFile();
            }
        }, 1000);

    }

    /**
     * Deletes two firmware files on the camera in sequence; the second request is sent only after
     * the first one's reply arrives, whatever that reply says.
     */
    private void clean() {
        SendMsg del1 = new SendMsg("删除文件firmware.bin", Constants.AMBA_DEL_FILE, "/tmp/fuse_d/firmware.bin", null, 11);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object info) {
                SendMsg del2 = new SendMsg("删除文件firmware_file.bin", Constants.AMBA_DEL_FILE, "/tmp/fuse_d/firmware_file.bin", null, 12);
                ControlCMD.getInstance().cmd(del2);
            }
        }, del1);
    }

    private void cdRootDir() {
        SendMsg sendMsg = new SendMsg("切到相机根目录", Constants.AMBA_CD, "/tmp/fuse_d/", null, 13);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object info) {
                sendFile();
            }
        }, sendMsg);
    }

    /**
     * Streams the unzipped firmware with a progress listener. The dialog opens on start, the
     * Cancelable is kept for aborting, and errors clear it and show a tip. Success on the camera
     * side is reported separately through the put_file_complete notification.
     */
    private void sendFile() {
        if (mFirmwareFile != null) {
            ControlCMD.getInstance().cmdSendFirmwareFile(new CmdProgressListener() {
                @Override
                public void onStart(boolean success) {
                    showUpgradeProgressDialog();
                }

                @Override
                public void onConnected(Cancelable cancelable) {
                    mCancelable = cancelable;

                }

                @Override
                public void onProgress(long total, long progress) {
                    setUpgradeProgress((int) total, (int) progress);
                }

                @Override
                public void onError(Exception error) {
                    mCancelable = null;
                    dismissUpgradeProgressDialog();
                    showTip("升级失败");
                }

                @Override
                public void onFinished() {
                    mCancelable = null;
                    dismissUpgradeProgressDialog();
                }
            }, mFirmwareFile.getAbsolutePath());
        } else {
            showTip("升级失败");
        }
    }

    /**
     * Converts byte counts to whole mebibytes for the dialog, so 52428800 total bytes becomes a
     * max of 50. Updates arriving before the dialog exists, or after it is dismissed, are dropped.
     */
    private void setUpgradeProgress(final int total, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgradeProgressDialog != null && !CameraPreviewActivity.this.isFinishing()) {
                    double unit = 1024 * 1024.0;
                    mUpgradeProgressDialog.setMax((int) ((double) total / unit));
                    mUpgradeProgressDialog.setProgress((int) ((double) progress / unit));
                    mUpgradeProgressDialog.setProgressNumberFormat("%1dM/%2dM");
                }
            }
        });
    }

    /**
     * Posted to the handler so it runs on the UI thread after any pending
     * showUpgradeProgressDialog post. Clearing the field makes later progress updates no-ops.
     */
    private void dismissUpgradeProgressDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mUpgradeProgressDialog != null && !CameraPreviewActivity.this.isFinishing()) {
                    mUpgradeProgressDialog.dismiss();
                    mUpgradeProgressDialog = null;
                }
            }
        });
    }

    private void showUpgradeProgressDialog() {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mUpgradeProgressDialog = new ProgressDialog(CameraPreviewActivity.this);
                            mUpgradeProgressDialog.setTitle("固件升级");
                            mUpgradeProgressDialog.setMessage("正在进行固件升级,请稍等...\n升级成功之后,请手动重启相机");
                            mUpgradeProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            mUpgradeProgressDialog.setIndeterminate(false);
                            mUpgradeProgressDialog.setCancelable(false);
                            mUpgradeProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    if (mCancelable != null) {
                                        mCancelable.cancel();
                                        mCancelable = null;
                                    }

                                }
                            });
                            mUpgradeProgressDialog.show();
                        }
                    }
                }
        );
    }

    private void rebootCamera() {
        showTip("请手动重启相机");
    }

    private void showTip(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastAnywhere.toast(CameraPreviewActivity.this, msg, Toast.LENGTH_LONG);
            }
        });
    }


    /**
     * Every touch goes to the gesture detector first, for tab flings, and is then dispatched
     * normally, so child views still receive the same events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Before the first successful load, disconnections are not forwarded to the base class; the
     * load's retry and failure dialog handle that phase instead.
     */
    @Override
    public void onCameraDisconnected() {
        if (isEssentialDataLoaded)
            super.onCameraDisconnected();
    }
}
