/*
 * Starts a live push from a device over its Wi-Fi API. onViewCreated reads the host, MAC and push
 * address from the fragment arguments and looks up a device connection; without one the hosting
 * activity finishes. With a connection it wraps it in a WifiApi and sends a get-all-params request
 * that carries the push address. A reply with rval >= 0 posts startLiveShow to mainHandler, which
 * sends a get-media-list request. stopLiveShow sends a set-media-param request through the same
 * wifiApi, so it may only run after onViewCreated has found a connection.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;

import umeng.analytics.LiveEventTracker;

/**
 * 直播
 */
public class ProducerCameraLiveSimpleFragment extends BaseFragment {
    private static final String TAG = "ProducerCLiveFragment";
    public static final String ARG_PUSH_URL = "pushUrl";//推流地址
    public static final String ARG_HOST = "host";//设备wifi地址
    /**
     * These are the argument keys that onViewCreated reads, so the caller must put its values into
     * the fragment's Bundle under exactly these keys.
     */
    public static final String ARG_MAC = "mac";

    private String pushUrl;
    private String mac;
    private String host;

    private Live live;
    /**
     * This is assigned only in onViewCreated when a connection is found, and each request method
     * below goes through it.
     */
    private WifiApi wifiApi;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v2_producer_camera_live_simple, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced here with no check.
        host = getArguments().getString(ARG_HOST);
        mac = getArguments().getString(ARG_MAC);
        pushUrl = getArguments().getString(ARG_PUSH_URL);

        // The connection is looked up by both host and MAC, and a null result means no usable
        // device, which the else branch handles.
        WifiApiConnection connection = LivemanWifiManager.getInstance().findApiServer(host, mac);
        Log.d(TAG, "onViewCreated: "+connection);
        if (connection != null) {
            wifiApi = new WifiApi(connection);
            Log.d(TAG, "wifiApi.getPreviewUrl(): " + wifiApi.getRtspUrl());
            Log.d(TAG, "videoView.start(): ");
            // The tracker event is reported as soon as the first request is sent, not after the
            // device replies.
            setLiveShowAddrAndStart(pushUrl);
            LiveEventTracker.reportLMLive();
        } else {
            // With no connection there is nothing to push to, so the whole hosting activity
            // closes, not only this fragment.
            getActivity().finish();
        }
    }

    public SurfaceView getSurfaceView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }




    /**
     * 设置摄像头直播推流地址
     * @param liveShowAddr 推流地址
     */
    private void setLiveShowAddrAndStart(String liveShowAddr) {
        Log.d(TAG, "setLiveShowAddrAndStart:" + liveShowAddr);
        // The push address is the first request argument of the get-all-params command, and the
        // second argument is null.
        wifiApi.sendRequestWithArgs(WifiApi.CMD_GET_ALL_PARAMS, liveShowAddr, null, new WifiApiConnection.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Response response) {
                Log.d(TAG, "onResponse: " + response);
                // Only a non-null reply with rval >= 0 moves the chain on. For example, rval -1
                // stops it, and so does any failure, since onError takes no action.
                if (response != null && response.getRval() >= 0) {
                    // Posting hands startLiveShow to mainHandler's queue, so it runs after this
                    // callback returns rather than inside it.
                    mainHandler.post(new Runnable() {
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

    /**
     * 开始直播
     */
    private void startLiveShow() {
        Log.d(TAG, "startLiveShow");
        // This is the second step of the chain, reached only after get-all-params succeeded.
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

    public void stopLiveShow(){
        // wifiApi is not null-checked here, so callers must wait until onViewCreated has created
        // it.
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
