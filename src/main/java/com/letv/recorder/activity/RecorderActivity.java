/*
 * Runs a full-screen live push screen: it reads activity and user keys from the launching Intent,
 * fetches the live info over the network, and wires a camera preview, a native recorder wrapper
 * and audio and video capture devices together. UI events travel as Bundles carrying an int "flag"
 * through Observable subjects: the view's start subject drives publishing, stopping and
 * camera-position requests, the top bar's back flag finishes the activity, and the machine dialog
 * reports the chosen position. Publishing opens the chosen push URL on the shared letR recorder
 * and starts audio capture, while video capture follows the preview surface's lifetime. A
 * connectivity receiver, registered in onResume and unregistered in onPause, warns or stops
 * publishing when Wi-Fi is lost during recording.
 */
package com.letv.recorder.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.letv.recorder.bean.AudioParams;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.bean.RecorderInfo;
import com.letv.recorder.callback.RequestCallback;
import com.letv.recorder.controller.AudioRecordDevice;
import com.letv.recorder.controller.CameraView;
import com.letv.recorder.controller.CountPeopleTimer;
import com.letv.recorder.controller.LetvRecorderJNIWrapper;
import com.letv.recorder.controller.VideoRecordDevice;
import com.letv.recorder.request.RecorderRequest;
import com.letv.recorder.ui.RecorderBottomView;
import com.letv.recorder.ui.RecorderDialog;
import com.letv.recorder.ui.RecorderDialogBuilder;
import com.letv.recorder.ui.RecorderTopFloatView;
import com.letv.recorder.ui.RecorderView;
import com.letv.recorder.util.Log;
import com.letv.recorder.util.NetworkUtils;
import com.letv.recorder.util.ReUtils;
import com.letv.recorder.util.StreamUtil;
import com.letv.whatslive.jni.LetvRecorderJNI;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class RecorderActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView2";

    private RecorderView rv;
    private CameraView cameraView;
    private RecorderBottomView bottomView;
    private RecorderTopFloatView topFloatView;
    /**
     * Static, so every instance of this activity shares one recorder; onDestroy sets it to null,
     * which is why stopPublish and the network receiver check it before use.
     */
    private static LetvRecorderJNIWrapper letR;

    private CameraParams cameraParams;
    private VideoRecordDevice videoRecordDevice;
    private StreamUtil streamUtil;

    private AudioParams audioParams;
    private AudioRecordDevice audioRecordDevice;

    private CountPeopleTimer mCountPeopleTimer;

    private int errorCode = 0;
    private RecorderRequest recorderRequest = new RecorderRequest();

    private RecorderInfo mRecorderInfo;

    /**
     * Push address for the next publish; stays empty until startRecorderInternal accepts a camera
     * position whose status is 0.
     */
    private String url = "";

    private RecorderDialog machineDialog;

    //比特率设置
    private static final int audio_bitrate = 128000;
    /**
     * Passed as the bitrate argument to setAudioParams and setVideoParams in initRecorderParams.
     */
    private static final int video_bitrate = 512000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView, which setUpRecorderScreen calls, or
        // Android throws.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        // These three extras go into static fields of RecorderRequest, so they stay visible to
        // every later request; a missing extra stores null.
        RecorderRequest.activityId = getIntent().getStringExtra("activityId");
        RecorderRequest.userId = getIntent().getStringExtra("userId");
        RecorderRequest.secretKey = getIntent().getStringExtra("secretKey");
        // The request is asynchronous, so mRecorderInfo may still be null when setUpRecorderScreen
        // builds the views on the next line.
        getRecorderInfo();
        setUpRecorderScreen();
        // Runs after setUpRecorderScreen because that creates mCountPeopleTimer; earlier, the null
        // guard would skip starting it.
        startCountPeople();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume; Android throws if a receiver
        // that is not registered is unregistered.
        unregisterNetworkChange();
        // Leaving the screen stops any running push through the view, so a paused activity does
        // not keep streaming.
        stopPublishWithUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountPeople();
        letR = null;
        System.gc();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only stores the result; the title set in initRecorderViews is not refreshed when it
     * arrives.
     */
    private void getRecorderInfo() {
        recorderRequest.liveRequest3(RecorderRequest.activityId, new RequestCallback() {

            @Override
            public void onSucess(Object object) {
                RecorderActivity.this.mRecorderInfo = (RecorderInfo) object;
            }

            @Override
            public void onFailed(final int statusCode, final String errorMsg) {
                Log.w(TAG, "接口请求失败,错误码:" + statusCode + "," + errorMsg);
                RecorderActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "接口请求失败,错误码:" + statusCode + "," + errorMsg, Toast.LENGTH_SHORT).show();
                        errorCode = statusCode;
                    }
                });
            }
        });
    }

    private void getRecorderInfoRetry() {
        // Used when the camera-position button is pressed before the first info request succeeded;
        // on success it goes straight on to handleMachine, which needs mRecorderInfo non-null
        // because it writes statuses into it.
        recorderRequest.liveRequest3(RecorderRequest.activityId, new RequestCallback() {

            @Override
            public void onSucess(Object object) {
                RecorderActivity.this.mRecorderInfo = (RecorderInfo) object;
                if (RecorderActivity.this.mRecorderInfo != null) {
                    handleMachine();
                }
            }

            @Override
            public void onFailed(final int statusCode, final String errorMsg) {
                RecorderActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "接口请求失败,错误码:" + statusCode + "," + errorMsg, Toast.LENGTH_SHORT).show();
                        errorCode = statusCode;
                    }
                });
            }
        });
    }

    /**
     * Order matters: initPublisher creates letR and the devices that initRecorderParams and
     * initObserver use. initRecorderViews creates cameraView and topFloatView. The timer must
     * exist before initObserver subscribes bottomView to it.
     */
    private void setUpRecorderScreen() {
        setContentView(ReUtils.getLayoutId(this, "activity_main3"));
        rv = (RecorderView) findViewById(ReUtils.getId(this, "rv3"));
        initPublisher();
        initRecorderViews();
        initRecorderParams(cameraView);
        initStartCountTimer();
        initObserver();
    }

    private void initStartCountTimer() {
        mCountPeopleTimer = new CountPeopleTimer();
    }

    private void initRecorderViews() {
        bottomView = new RecorderBottomView(this);
        topFloatView = new RecorderTopFloatView(this);
        if (mRecorderInfo != null) {
            topFloatView.updateTitle(mRecorderInfo.activityName);
        }
        rv.attachTopFloatView(topFloatView);
        rv.attachBomttomView(bottomView);
        cameraView = new CameraView(RecorderActivity.this);
        rv.attachSurfaceView(cameraView);
        cameraView.getHolder().addCallback(RecorderActivity.this);
    }

    private void initObserver() {
        rv.getStartSubject().addObserver(new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                // Flag 0 starts, flag 1 stops, flag 10 requests a camera position; any other flag
                // is ignored.
                Bundle bundle = (Bundle) data;
                int flag = bundle.getInt("flag");
                switch (flag) {
                    case 0:
                        Log.d(TAG, "[observer] recorder_start 开始推流");
                        // publish returns -1 when the URL cannot be opened; the view is then reset
                        // through stopPublishWithUI rather than left showing a running state.
                        if (publish() < 0) {
                            stopPublishWithUI();
                        }
                        break;
                    case 1:
                        Log.d(TAG, "[observer] recorder_stop 停止推流");
                        stopPublish();
                        break;
                    case 10:
                        Log.d(TAG, "[observer] angle_request 机位请求");
                        if (mRecorderInfo != null) {
                            handleMachine();
                        } else {
                            getRecorderInfoRetry();//重新获取数据
                        }
                        break;
                }
            }
        });
        // Besides this activity, the top float view and, through the top subject, the video device
        // also receive these events, so they react to the same flags.
        rv.getStartSubject().addObserver(topFloatView);
        topFloatView.getTopSubject().addObserver(videoRecordDevice);
        topFloatView.getTopSubject().addObserver(new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                Bundle bundle = (Bundle) data;
                int flag = bundle.getInt("flag");
                // Only flag 8, the back button, is handled; other top-bar flags reach
                // videoRecordDevice alone.
                if (8 == flag) {
                    Log.d(TAG, "[observer] top_float_back 返回按钮");
                    RecorderActivity.this.finish();
                }
            }
        });
        mCountPeopleTimer.getCountObservable().addObserver(bottomView);
    }

    private void handleMachine() {
        // Asks the server for the current state of each camera position and then picks one of
        // three paths by how many positions exist.
        recorderRequest.machineStateRequest(RecorderRequest.activityId, new RequestCallback() {

            @Override
            public void onSucess(Object object) {
                final RecorderInfo parseData = (RecorderInfo) object;
                final ArrayList<LivesInfo> livesInfos = parseData.livesInfos;
                // Copies status by index, so mRecorderInfo.livesInfos must hold at least as many
                // entries as the fresh reply, in the same order; the cached URLs stay and only
                // status is refreshed.
                for (int i = 0; i < livesInfos.size(); i++) {
                    LivesInfo livesInfo = parseData.livesInfos.get(i);
                    RecorderActivity.this.mRecorderInfo.livesInfos.get(i).status = livesInfo.status;
                }
                // Example: liveNum 0 shows the no-position toast, 1 starts pushing at
                // livesInfos[0] at once, and 3 opens the selection dialog listing all three.
                Integer liveNum = Integer.valueOf(parseData.liveNum);
                if (liveNum == 0) {// 无机位
                    // The callback may arrive off the main thread, so each UI action is posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "当前无机位", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (liveNum == 1) {// 单机位直接开始推流
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startRecorderInternal(livesInfos.get(0));
                        }
                    });
                } else {// 多机位
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new dialog is built only when none is showing, so repeated
                            // requests do not stack dialogs or add the observer twice to one
                            // dialog.
                            if (machineDialog == null || !machineDialog.isShowing()) {
                                Bundle dialogBundle = new Bundle();
                                dialogBundle.putSerializable("liveInfo", parseData.livesInfos);
                                machineDialog = RecorderDialogBuilder.showMachineDialog(RecorderActivity.this, dialogBundle);
                                machineDialog.getObservable().addObserver(machineObserver);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                Toast.makeText(getApplicationContext(), "接口请求失败,错误码:" + statusCode + "," + errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Observer machineObserver = new Observer() {//selectDialog 选择观察者

        @Override
        public void update(Observable observable, Object data) {
            Bundle bundle = (Bundle) data;
            int flag = bundle.getInt("flag");
            switch (flag) {
                case 9:
                    Log.d(TAG, "[observer] selected_angle 选择推流");
                    int numFlag = bundle.getInt("numFlag");
                    // numFlag is an index into the cached list, whose statuses handleMachine has
                    // just refreshed, so the status check in startRecorderInternal uses current
                    // data.
                    LivesInfo livesInfo = mRecorderInfo.livesInfos.get(numFlag);
                    startRecorderInternal(livesInfo);
                    break;
            }
        }
    };

    private void startRecorderInternal(LivesInfo livesInfo) {
        // Example: status 0 sets url and starts the recorder; any other value only shows the
        // "position is live" toast and keeps the dialog open.
        if (livesInfo.status == 0) {// 只有机位状态为正常，才开始推流
            // url must be set before rv.startRecorder, because publish opens whatever url holds.
            url = livesInfo.pushUrl;
            rv.startRecorder();
            if (machineDialog != null) {
                machineDialog.dismiss();
            }
        } else {
            Toast.makeText(this, "该机位正在直播", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountPeople() {
        if (mCountPeopleTimer != null) {
            mCountPeopleTimer.startCountPeople();
        }
    }

    private void stopCountPeople() {
        if (mCountPeopleTimer != null) {
            mCountPeopleTimer.stopCountPeople();
        }
    }

    /**
     * 初始化相机
     */
    private void initPublisher() {
        // One CameraParams and one AudioParams instance are shared with their devices, and
        // initRecorderParams later reads the same objects, so the recorder is configured with the
        // sizes and rates the devices use.
        cameraParams = new CameraParams();
        videoRecordDevice = new VideoRecordDevice(this, cameraParams);
        audioParams = new AudioParams();
        audioRecordDevice = new AudioRecordDevice(audioParams);
        letR = new LetvRecorderJNIWrapper();
        // Both devices feed the single wrapper created here, which is why initPublisher must run
        // before initRecorderParams and initObserver.
        videoRecordDevice.setLetvRecorder(letR);
        audioRecordDevice.setLetvRecorder(letR);
    }

    private void initRecorderParams(View ov) {
        // The stream is sized from the camera's width and height and the preview view; the
        // recorder is then given the cropped size StreamUtil computes, not the raw camera size.
        streamUtil = new StreamUtil(this, cameraParams.getWidth(), cameraParams.getHeight(), ov);
        videoRecordDevice.setStreamUtils(streamUtil);
        // Formats are passed as enum ordinals, so the values sent depend on the declaration order
        // of those LetvRecorderJNI enums.
        letR.setAudioParams(LetvRecorderJNI.AudioSampleFormat.AudioSampleFormatS16.ordinal(), audioParams.getnChannels(), audioParams.getSampleRateInHz(), audio_bitrate);
        letR.setVideoParams(LetvRecorderJNI.VideoFrameFormat.VideoFrameFormatRGBA.ordinal(), streamUtil.getCroppedVideoWidth(), streamUtil.getCroppedVideoHeight(), video_bitrate);
    }

    private void stopPublishWithUI() {
        if (rv != null) {
            // Stops through the view so its buttons and state update too; a null rv means the
            // screen was never set up.
            rv.stopAuto();
        }
    }

    private void stopPublish() {
        // Audio capture stops first, then the recorder closes; video capture keeps running and
        // stops only in surfaceDestroyed.
        if (audioRecordDevice != null) {
            audioRecordDevice.stop();
        }
        if (letR != null) {
            Log.d(TAG, "[==== recorder close]");
            letR.close();
            Log.d(TAG, "[==== recorder close finish]");
            Log.d(TAG, "[==== recorder finish]");
        }
    }

    public int publish() {
        // Audio is enabled before open, and audio capture starts only after open succeeds, so a
        // failed open leaves no audio device running.
        letR.useAudio(true);
        if (letR.open(url) < 0) {
            Toast.makeText(this, "连接网络地址失败", Toast.LENGTH_LONG).show();
            return -1;
        }
        audioRecordDevice.start();
        return 0;
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        private Dialog mobileNetdialog;
        private Dialog noNetworkDialog;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on every connectivity broadcast but acts only when the current network is not
            // Wi-Fi and the recorder is recording; otherwise nothing happens.
            Log.d(TAG, "[netChange]=========== status:" + (letR != null && letR.isRecording()) + ",type:" + NetworkUtils.getNetType(context));
            if (!NetworkUtils.isWifiNetType(context) && letR != null && letR.isRecording()) {
                // A non-null type means some other network, such as mobile data, is up: the user
                // may keep pushing or stop. Null means no network at all.
                if (NetworkUtils.getNetType(context) != null) {//判断移动网络
                    mobileNetdialog = RecorderDialogBuilder.showMobileNetworkWarningDialog(context, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mobileNetdialog.dismiss();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mobileNetdialog.dismiss();
                            stopPublishWithUI();
                        }
                    });
                } else {
                    Log.d(TAG, "[netchange]================check");
                    // Guarding on the field keeps repeated broadcasts from stacking dialogs or
                    // stopping twice; dismissing clears it so the next outage can show a new one.
                    if (noNetworkDialog == null) {
                        noNetworkDialog = RecorderDialogBuilder.showCommentDialog(context, "当前网络中断,请检查网络设置", "我知道了", "", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                noNetworkDialog.dismiss();
                                noNetworkDialog = null;
                            }
                        }, null);
                        stopPublishWithUI();
                    }
                }
            }
        }
    }

    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    //以下是注册广播的方法
    public void registerNetworkChange() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.setPriority(1000);//优先级提到最大  1000
        // Registered with the activity context, so broadcasts are received only while the activity
        // sits between onResume and onPause.
        registerReceiver(networkChangeReceiver, filter);
    }

    public void unregisterNetworkChange() {
        unregisterReceiver(networkChangeReceiver);
    }

    // surfaceView相关
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The device binds to the camera view's holder and starts capture each time the surface is
        // created, so returning to the screen restarts video.
        if (videoRecordDevice != null) {
            videoRecordDevice.bindingSurface(cameraView.getHolder());
            videoRecordDevice.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoRecordDevice != null) {
            // Video capture is tied to the surface; when it is destroyed the camera stops,
            // independently of whether publishing was stopped.
            videoRecordDevice.stop();
        }
    }

}
