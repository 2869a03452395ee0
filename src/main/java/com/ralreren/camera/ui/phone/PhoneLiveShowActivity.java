/*
 * Streams the phone camera live through LetvPublisher. onCreate shows the surface stub, sets up
 * the SurfaceView with double-tap camera switching, and initialises the publisher on that view.
 * Three seconds later it requests machine positions, picks the first and starts publishing. When
 * the surface exists, the record device is bound to it and started, and a snapshot two seconds
 * later is cropped and uploaded on a worker thread. Losing the network, pausing or finishing all
 * stop publishing and the device. onDestroy frees the kept bitmap and the receiver.
 */
package com.ralreren.camera.ui.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.norveto.aerialphotography.utils.ToastAnywhere;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.ui.LiveShowActivity;
import com.ralreren.camera.util.LeCouldHelper;
import com.ralreren.geneliveman.R;
import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.bean.LivesInfo;
import com.letv.recorder.callback.LetvRecorderCallback;
import com.letv.recorder.callback.VideoFeedingListener;
import com.letv.recorder.controller.LetvPublisher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhoneLiveShowActivity extends LiveShowActivity implements SurfaceHolder.Callback, View.OnClickListener,
        LetvRecorderCallback<ArrayList<LivesInfo>>, VideoFeedingListener {
    private static final String TAG = "PhoneLiveShowActivity";

    SurfaceView videoView;
    /**
     * Frame frozen by doJumpToFinish for the finish layout. It stays referenced by the image view
     * until onDestroy recycles it.
     */
    private Bitmap screenCapBitmap;
    /**
     * Stays null until initPublish runs, which is why most callbacks check it before use.
     */
    private LetvPublisher letvPublisher;
    private CameraParams cameraParams;

    /**
     * On every connectivity change, if no active network is connected, publishing and the record
     * device stop and a dialog offers a single button that calls goHome. letvPublisher is used
     * without a null check, which relies on the receiver being registered only after initPublish.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                // 当前无可用网络
                letvPublisher.stopPublish();
                LetvPublisher.getVideoRecordDevice().stop();
                new MaterialDialog.Builder(PhoneLiveShowActivity.this)
                        .title("网络已断开")
                        .content("点击确认返回主页")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                goHome();
                            }
                        })
                        .show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoStub.setLayoutResource(R.layout.video_surface);
        videoStub.setVisibility(View.VISIBLE);
        // Order matters: initSurfaceView must set videoView before initPublish hands it to
        // setCameraView, and the receiver is registered last so letvPublisher is ready when a
        // broadcast arrives.
        initView();
        initSurfaceView();
        initPublish();
        recordRequestAsync();
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (letvPublisher != null) {
            letvPublisher.stopPublish();
            LetvPublisher.getVideoRecordDevice().stop();
        }
        // Drops a snapshot still pending from surfaceCreated, so no capture runs while paused.
        videoView.removeCallbacks(screenCaptureRunnable);
    }

    private void initSurfaceView() {
        videoView = (SurfaceView) findViewById(R.id.video_player);
        videoView.getHolder().addCallback(this);
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                changeCamera();
                return true;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("onTouch", "event=" + event.getAction());
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every event, so the detector sees the full down and up
                // sequence it needs to recognise a double tap.
                return true;
            }
        });
    }

    private void initView() {

    }

    /**
     * Empty, so the back key does nothing and the activity is not finished by it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                if (letvPublisher != null) {
                    // Flash turns on when the mode is "off" and off when it is "torch". Any other
                    // mode is left as it is.
                    if (cameraParams.getFlashMode().equals("off")) {
                        LetvPublisher.getVideoRecordDevice().setFlashFlag(true);
                    } else if (cameraParams.getFlashMode().equals("torch")) {
                        LetvPublisher.getVideoRecordDevice().setFlashFlag(false);
                    }
                }
                break;
            case 2:
                changeCamera();
                break;
            case 3:
                if (letvPublisher != null)
                    letvPublisher.stopPublish();
                break;
        }
    }

    @Override
    public void changeCamera() {
        if (letvPublisher != null) {
            // Toggles between camera ids 0 and 1: from 0, or any id other than 1, it switches to
            // 1; from 1 it switches to 0.
            if (cameraParams.getCameraId() != 1) {
                LetvPublisher.getVideoRecordDevice().switchCamera(1);
            } else {
                LetvPublisher.getVideoRecordDevice().switchCamera(0);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (letvPublisher != null) {
            // The holder is bound before start so the device has a surface to render into.
            LetvPublisher.getVideoRecordDevice().bindingSurface(holder);
            LetvPublisher.getVideoRecordDevice().start();

            startTimer();
        }

        // The snapshot is scheduled even when letvPublisher is null. onPause removes it if it has
        // not run yet.
        videoView.postDelayed(screenCaptureRunnable, 2000);
    }

    private Runnable screenCaptureRunnable = new Runnable() {
        @Override
        public void run() {
            screenCapture();
        }
    };

    private void screenCapture() {
        // Runs delayed, so it returns early if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        Rect bounds = videoView.getHolder().getSurfaceFrame();
        Canvas c = new Canvas();
        // Source bitmap sized to the surface frame; for example, a 0,0,1080,1920 frame gives 1080
        // x 1920.
        Bitmap srcBmp = Bitmap.createBitmap(bounds.right - bounds.left, bounds.bottom - bounds.top, Bitmap.Config.ARGB_8888);
        c.setBitmap(srcBmp);
        videoView.draw(c);

        double tmpRatio = 0.5591666666666667;
        double newWidth = srcBmp.getWidth();
        double newHeight = newWidth * tmpRatio;
        // Keeps a centred band as wide as the source. With 1080 x 1920, newHeight is 1080 *
        // 0.5591666... = 603.9, y is (1920 - 603.9) / 2 = 658, and the crop is 1080 x 603 from row
        // 658.
        int y = (int) ((srcBmp.getHeight() - newHeight) / 2);
        Bitmap newBmp = Bitmap.createBitmap(srcBmp, 0, y, srcBmp.getWidth(), (int) newHeight);
        // The source is recycled once the crop exists, and only newBmp goes on to the worker
        // thread.
        srcBmp.recycle();

        saveToFile(newBmp);
    }

    private void saveToFile(final Bitmap bitmap) {
        // Disk writing and the upload run off the UI thread. Each call starts a new thread, and
        // every call uses the same file path.
        new Thread() {
            @Override
            public void run() {
                File file = new File("/sdcard/liveman.tmp");
                // Deletes any earlier temp file before writing the JPEG at quality 100.
                file.delete();

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The upload, log line and final delete run after the finally block on every path.
                // The bucket and object names are fields this class does not set.
                boolean ok = LeCouldHelper.uploadImage(imageBuicketName, imageObjectName, file.getAbsolutePath());
                Log.i(TAG, "uploadImage:" + imageBuicketName + "/" + imageObjectName + " --- " + file.getAbsolutePath() + " : " + ok);
                file.delete();
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (letvPublisher != null) {
            // The device was bound to this holder in surfaceCreated, so it is stopped once the
            // surface goes away.
            LetvPublisher.getVideoRecordDevice().stop();
        }
    }

    private void initPublish() {
        // Global init with the credentials held in activityId, userId and secretKey must come
        // before getInstance_2 and the other publisher calls.
        LetvPublisher.init(activityId, userId, secretKey);

        letvPublisher = LetvPublisher.getInstance_2();
        letvPublisher.initPublisher(this);
        // Registers this activity as the machine callback, whose onSucess is empty and whose
        // onFailed only logs. The handling that acts on results is passed in recordRequest.
        letvPublisher.handleMachine(this);
        letvPublisher.setCameraView(videoView);

        // Camera parameters are read once here and later consulted by changeCamera and the flash
        // toggle.
        cameraParams = letvPublisher.getCameraParams();
    }

    private void recordRequestAsync() {
        // 延迟3秒后请求机位
        Handler handler = new Handler();
        // The Handler is created on the UI thread in onCreate, so recordRequest runs there 3000 ms
        // later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordRequest();
            }
        }, 3000);
    }

    private void recordRequest() {
        letvPublisher.handleMachine(new LetvRecorderCallback<ArrayList<LivesInfo>>() {
            @Override
            public void onSucess(ArrayList<LivesInfo> livesInfos) {
                int size = livesInfos.size();
                // With no positions it only shows a toast. With one or more it always takes index
                // 0.
                switch (size) {
                    case 0:
                        ToastAnywhere.toast(PhoneLiveShowActivity.this, "没有可用机位", Toast.LENGTH_LONG);
                        break;
                    case 1:
                        // 直接选中该机位
                        selectMachine(0);
                        break;
                    default:
                        // 默认选择第一个机位
                        selectMachine(0);
                        break;
                }
            }

            @Override
            public void onFailed(final int stateCode, final String msg) {
                // runOnUiThread keeps the Toast on the main thread whichever thread the callback
                // arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhoneLiveShowActivity.this, "错误码:" + stateCode + "," + msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    @Override
    public void onSucess(ArrayList<LivesInfo> livesInfos) {

    }

    private void selectMachine(int machineNum) {
        // A true result means the position was taken and publishing starts; false means it is
        // already live, and a toast asks for another.
        if (letvPublisher.selectMachine(machineNum))
            // 选择机位成功 开始推流
            letvPublisher.publish();
        else
            // 机位被占用
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PhoneLiveShowActivity.this, "该机位已经在直播中,请选择其他机位", Toast.LENGTH_LONG).show();
                }
            });
    }

    @Override
    public void onFailed(int stateCode, String msg) {
        Log.w(TAG, "onFailed:" + stateCode + " " + msg);
    }

    @Override
    public void onFeeding(int code, String addition) {
        Log.w(TAG, "onFeeding:" + code + " " + addition);
    }

    @Override
    protected void doJumpToFinish() {
        super.doJumpToFinish();
        // Draws the video view into a surface-sized bitmap and shows it in the finish layout
        // before the stream and device are stopped.
        Rect bounds = videoView.getHolder().getSurfaceFrame();
        Canvas c = new Canvas();
        screenCapBitmap = Bitmap.createBitmap(bounds.right - bounds.left, bounds.bottom - bounds.top, Bitmap.Config.ARGB_8888);
        c.setBitmap(screenCapBitmap);
        videoView.draw(c);
        screenCapture.setImageBitmap(screenCapBitmap);

        finishLayout.setVisibility(View.VISIBLE);

        if (letvPublisher != null) {
            letvPublisher.stopPublish();
        }

        LetvPublisher.getVideoRecordDevice().stop();
        // release follows stop.
        LetvPublisher.getVideoRecordDevice().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenCapBitmap != null) {
            screenCapBitmap.recycle();
            screenCapBitmap = null;
        }
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(networkReceiver);
    }
}
