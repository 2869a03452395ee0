/*
 * A view-based version of the live push. onViewInflated binds views and finds the device's API
 * connection from the inherited device field. With a connection it sends get-all-params carrying
 * the inherited pushUrl; a reply with rval >= 0 then posts a get-media-list request to a
 * main-looper Handler. Without a connection it calls setReady(false) and sends nothing. Every
 * request method checks wifiApi for null, so stopLive before or without a connection sends
 * nothing. onDetachedFromWindow unbinds the views. release and startPreview only log.
 */
package com.ralreren.camera.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;

import umeng.analytics.LiveEventTracker;

/**
 * 直播
 */
public class ProducerCameraLiveSimpleView extends ProducerLiveSimpleBaseView {
    private static final String TAG = "ProducerCLiveFragment";
    /**
     * This stays null until onViewInflated finds a connection, and each request method returns
     * without sending while it is null.
     */
    private WifiApi wifiApi;
    /**
     * Because the handler is bound to the main looper, startLiveShow runs on the UI thread
     * whichever thread delivers the response.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProducerCameraLiveSimpleView(Context context) {
        super(context);
    }

    @Override
    public void stopLive() {

        // This sends the stop command. It does nothing while no connection has been found.
        stopLiveShow();
    }

    @Override
    public void release() {
        Log.d(TAG, "stopPreview: ");
    }

    /**
     * This method only logs, and it logs an extra line when no connection was found.
     */
    public void startPreview() {
        Log.d(TAG, "startPreview: ");
        if (wifiApi == null) {
            Log.d(TAG, "startPreview: wifiApi == null");
        }
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_v2_producer_camera_live_simple, container, false);
        return view;
    }


    @Override
    public void onViewInflated(View view, @Nullable Bundle savedInstanceState) {
        // Binding happens before the request chain starts, and unbindViews in onDetachedFromWindow
        // undoes it.
        ButterKnife.bind(this, view);
        // The lookup uses the base view's device field rather than a host and MAC pair.
        WifiApiConnection connection = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        Log.d(TAG, "onViewCreated: " + connection);
        if (connection != null) {
            wifiApi = new WifiApi(connection);
            Log.d(TAG, "wifiApi.getPreviewUrl(): " + wifiApi.getRtspUrl());
            Log.d(TAG, "videoView.start(): ");
            // pushUrl comes from the base view and is sent as the first argument of
            // get-all-params.
            setLiveShowAddrAndStart(pushUrl);
            LiveEventTracker.reportLMLive();
        } else {
            // The base view is told the view is not ready, and no request is sent.
            setReady(false);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding on detach pairs with the ButterKnife.bind call in onViewInflated, so bound
        // fields do not outlive the window.
        unbindViews();
        Log.d(TAG, "onDetachedFromWindow: ");

    }

    public SurfaceView getSurfaceView() {
        return null;
    }


    public void unbindViews() {
        ButterKnife.unbind(this);
    }

    /**
     * 设置摄像头直播推流地址
     *
     * @param liveShowAddr 推流地址
     */
    private void setLiveShowAddrAndStart(String liveShowAddr) {
        Log.d(TAG, "setLiveShowAddrAndStart:" + liveShowAddr);
        // This guard makes the call send nothing when onViewInflated found no connection.
        if (wifiApi != null) {
            wifiApi.sendRequestWithArgs(WifiApi.CMD_GET_ALL_PARAMS, liveShowAddr, null, new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Response response) {
                    Log.d(TAG, "onResponse: " + response);
                    // Only a non-null reply with rval >= 0 continues. For example, rval -1 ends
                    // the chain, as does any failure, since onError takes no action.
                    if (response != null && response.getRval() >= 0) {
                        // The next request is posted to the main-looper handler, so it is sent
                        // after this callback returns, from the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startLiveShow();
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * 开始直播
     */
    private void startLiveShow() {
        Log.d(TAG, "startLiveShow");
        // This step is reached only through a successful get-all-params reply, but it keeps its
        // own null check.
        if (wifiApi != null) {
            wifiApi.sendRequestWithArgs(WifiApi.CMD_GET_MEDIA_LIST, null, null, new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResponse(Response response) {
                    if (response != null && response.getRval() >= 0) {
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }

    }

    public void stopLiveShow() {
        Log.d(TAG, "stopLiveShow: ");
        if (wifiApi != null) {
            // The set-media-param command is sent with no arguments.
            wifiApi.sendRequest(WifiApi.CMD_SET_MEDIA_PARAM, new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Response response) {
                    if (response != null && response.getRval() >= 0) {
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }
}
