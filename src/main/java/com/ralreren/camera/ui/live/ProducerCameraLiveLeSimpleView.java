/*
 * Shows an external wifi camera's preview inside the live screen and drives the camera's push
 * commands. When inflated, it looks up the connection for device, registers previewListener and
 * sends the push address. 500 ms after a successful reply it sends a second request, and a zero
 * result from that marks the push as running. A placeholder with the user's blurred head image
 * sits under a CameraPreviewSimpleView3 that plays the connection's RTSP URL; it is shown on
 * preview error and hidden once the preview is prepared. release tears down the preview and sends
 * a stop request that, on success, asks the camera to restart its own preview.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.util.GaussianTransformation;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.squareup.picasso.Picasso;

import umeng.analytics.LiveEventTracker;

public class ProducerCameraLiveLeSimpleView extends ProducerLiveSimpleBaseView {

    private static final String TAG = "LMWifiApiConnection";
    private ImageView placeholderView;
    private CameraPreviewSimpleView3 previewView;
    /**
     * Set only when the request in startLiveShow returns 0. previewListener restarts playback on
     * record-start messages only while it is true.
     */
    private boolean isLiveShowing;//判断推流是否开启
    /**
     * Connection found for device; when it is null, every command and playback path below stays
     * inactive.
     */
    private WifiApiConnection wifiApi;
    /**
     * Wrapper around wifiApi, used for sending commands and for reading the RTSP URL.
     */
    private WifiApi wifiApiConnection;
    /**
     * Read once in addPreviewView, so setResize has to be called before inflation.
     */
    private boolean resize;
    private boolean electricityHidden = false;//电流数据隐藏状态
    /**
     * Kept for creating the placeholder, reading screen metrics and loading with Picasso.
     */
    private Context context;
    private boolean isRestartPending = false;

    public ProducerCameraLiveLeSimpleView(Context context) {
        super(context);
        this.context = context;

    }

    public ProducerCameraLiveLeSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public ProducerCameraLiveLeSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_producer_cameralive_simple, parent, false);
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        placeholderView = new ImageView(context);
        placeholderView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The layout params set here are reused by loadHeadImage, which changes only the height.
        placeholderView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // device has to be set before inflation, as the fragment does through setDevice.
        wifiApi = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        // The placeholder is added before the preview, so the preview, added last, draws on top of
        // it.
        addView(placeholderView);
        Log.i(TAG, "onViewCreated: --->show first camera preview");
        if (wifiApi != null) {
            wifiApiConnection = new WifiApi(wifiApi);
            Log.d(TAG, "wifiApi.getPreviewUrl(): " + wifiApiConnection.getRtspUrl());
            if (wifiApi != null) wifiApi.addNotifyListener(previewListener);
            //设置直播地址并直播
            setLiveShowAddrAndStart(pushUrl);
            LiveEventTracker.reportLMLive();
        } else {
            // Without a connection the view is marked not ready and no push is started, but the
            // placeholder and preview are still added.
            setReady(false);
        }
        loadHeadImage(placeholderView, AccountHelper.getHeadImageUrl(context));
        //添加预览
        addPreviewView();
    }

    private void addPreviewView() {
        previewView = new CameraPreviewSimpleView3(getContext());
        // On error the placeholder is shown again; the prepared callback below hides it once
        // frames play.
        previewView.setOnErrorListener(new CameraPreviewBaseView.ErrorListener() {
            @Override
            public void onError() {
                Log.i(TAG, "===onError simple");
                placeholderView.setVisibility(View.VISIBLE);
            }
        });
        previewView.setOnPreparedListener(new CameraPreviewBaseView.PreparedListener() {
            @Override
            public void onPrepared() {
                Log.i(TAG, "===onPrepared simple");
                placeholderView.setVisibility(View.GONE);
            }
        });
        // resize is copied to the preview here, so later setResize calls do not reach it.
        previewView.setResize(resize);
        previewView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(previewView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the preview and the listener on detach stops notifications from reaching a view
        // that is gone.
        removeView(previewView);
        if (wifiApi != null) wifiApi.removeNotifyListener(previewListener);
    }

    private WifiApiConnection.NotifyListener previewListener = new WifiApiConnection.NotifyListener() {
        @Override
        public void onNotify(Response response) {
            if (response.getMsg_id() == 7) {
                // vf_start begins playback of the RTSP URL. The null checks make it a no-op after
                // release or when there is no connection.
                if ("vf_start".equals(response.getType()) && previewView != null && wifiApiConnection != null) {
                    previewView.playUrl(wifiApiConnection.getRtspUrl());
                }
                //接收到开始录像的消息
                if ("start_video_record".equals(response.getType()) || "VFStart".equals(response.getParam())) {
                    Log.i(TAG, "onNotify: --->VFStart");
                    // Replays only while the push is running, so a record-start message that
                    // arrives before startLiveShow succeeds is ignored.
                    if (isLiveShowing)
                        restartLive();
                }
            }
        }
    };
    public void restartLive(){
        Log.i(TAG, "restartLive: --->show second camera preview");
        // No-op after release, which nulls previewView.
        if (wifiApiConnection != null && previewView != null)
        previewView.playUrl(wifiApiConnection.getRtspUrl());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: " + w + " " + h + " " + oldw + " " + oldh);
    }

    @Override
    public void stopLive() {
        // Stopping the live is the same as a full release.
        release();
    }

    @Override
    public void release() {
        if (previewView != null) {
            previewView.release();
            // Nulled so that restartLive and the vf_start handler do nothing afterwards.
            previewView = null;
        }
        // The preview is released before the stop command is sent to the camera.
        stopLiveShow();
    }

    public void pausePreview() {
        if (previewView != null) {
            previewView.pausePlayer();
        }
    }

    public void setLiveShowAddrAndStart(final String liveAddr) {
        Log.d(TAG, "setLiveShowAddrAndStart:" + liveAddr);
        if (wifiApiConnection != null) {
            // liveAddr is sent as the argument of the CMD_GET_ALL_PARAMS request; any rval of 0 or
            // more counts as success.
            wifiApiConnection.sendRequestWithArgs(WifiApi.CMD_GET_ALL_PARAMS, liveAddr, null, new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(Response response) {
                    Log.d(TAG, "onResponse: " + response);
                    if (response != null && response.getRval() >= 0) {
                        // new Handler() binds to the looper of the thread that delivers
                        // onResponse. The 500 ms delay spaces the start request after the address
                        // reply.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                //设置直播信息成功，并开始直播
                                startLiveShow();
                            }
                        };
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    private void startLiveShow() {
        Log.d(TAG, "startLiveShow");
        if (wifiApiConnection != null) {
            // CMD_GET_MEDIA_LIST is sent with no arguments; a non-zero rval or an error leaves
            // isLiveShowing false.
            wifiApiConnection.sendRequestWithArgs(WifiApi.CMD_GET_MEDIA_LIST, null, null, new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(Response response) {
                    Log.i(TAG, "response--->" + response.toString());
                    if (response.getRval() == 0) {
                        isLiveShowing = true;
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    private void stopLiveShow() {

        Log.d(TAG, "stopLiveShow: ");
        if (wifiApiConnection != null) {
            // Stop request; only an rval of 0 triggers startPreview, and that call's reply is
            // ignored.
            wifiApiConnection.sendRequest(WifiApi.CMD_SET_MEDIA_PARAM, new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Response response) {
                    //停止直播成功
                    if (response.getRval() == 0)
                        wifiApiConnection.startPreview(new WifiApiConnection.ResponseListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResponse(Response response) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }


    }


    private int getScreenWidth() {
        // widthPixels is the display width in pixels, used as the side of the square head image.
        WindowManager managerManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        managerManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels; // 屏幕宽度（像素）
    }

    private void loadHeadImage(ImageView image, String headImgUrl) {
        // For an empty URL, the default drawable is shown with its height set to the screen width,
        // while the width stays MATCH_PARENT from onViewInflated.
        if (TextUtils.isEmpty(headImgUrl)) {
            image.setImageResource(R.drawable.ic_home_liver_head);
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.height = getScreenWidth();
            image.setLayoutParams(lp);
        } else {
            // Resized to a screen-width square, centre-cropped and blurred by
            // GaussianTransformation; the URL serves as the Picasso tag for the request.
            Picasso.with(context).load(headImgUrl).resize(getScreenWidth(), getScreenWidth()).
                    centerCrop().transform(GaussianTransformation.getInstance()).tag(headImgUrl).
                    into(image);
        }
    }

    public void toggleElectricity() {
        // Only flips the flag; the fragment hides or shows the whole view itself.
        electricityHidden = !electricityHidden;
    }
}
