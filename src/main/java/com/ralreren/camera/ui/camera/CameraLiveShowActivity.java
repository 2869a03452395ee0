/*
 * Plays the camera's RTSP feed while having the camera push a live stream to a given address. Once
 * the base class hands over a push address, two commands are sent in turn through the ControlCMD
 * singleton: first the address, then the start command, but only if the camera accepts the
 * address. The timer begins after the start command is sent. Leaving with back sends the stop
 * command before the screen closes.
 */
package com.ralreren.camera.ui.camera;

import android.os.Bundle;
import android.view.View;

import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.service.ControlCMD;
import com.norveto.aerialphotography.utils.Constants;
import com.ralreren.camera.ui.LiveShowActivity;
import com.ralreren.geneliveman.R;

import io.vov.vitamio.widget.VideoView;

import umeng.analytics.CustomEvent;

public class CameraLiveShowActivity extends LiveShowActivity {
    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource is set before the stub is shown so that video_vitamio is what
        // appears, and video_player can only be found after that.
        videoStub.setLayoutResource(R.layout.video_vitamio);
        videoStub.setVisibility(View.VISIBLE);
        videoView = (VideoView) findViewById(R.id.video_player);
        videoView.setVideoPath(Constants.URL_RTSP);
        videoView.requestFocus();
        videoView.start();

        CustomEvent.LMLive();
    }

    @Override
    public void onBackPressed() {
        // Stop is sent before super.onBackPressed so the command goes out while the activity still
        // exists, and its reply is not waited on.
        stopLiveShow();
        super.onBackPressed();
    }

    @Override
    public void startPushStream(String pushStreamAddr) {
        super.startPushStream(pushStreamAddr);
        setLiveShowAddrAndStart(pushStreamAddr);
    }

    /**
     * 设置上传流地址
     */
    private void setLiveShowAddrAndStart(String pushStreamAddr) {
        SendMsg sendInfo = new SendMsg(Constants.LM_SET_RTMP_ADDR, pushStreamAddr, null);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {

            @Override
            public void returnInfo(Object obj) {
                ReceiveMsg receiveMsg = (ReceiveMsg) obj;
                // A null reply or a negative rval counts as failure, and in that case the start
                // command is never sent.
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {
                    startLiveShow();
                }
            }
        }, sendInfo, true);
    }

    /**
     * 设置开始推流
     */
    private void startLiveShow() {
        SendMsg sendInfo = new SendMsg(Constants.LM_RTMP_START, null, null);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {

            @Override
            public void returnInfo(Object obj) {
                ReceiveMsg receiveMsg = (ReceiveMsg) obj;
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {

                }
            }
        }, sendInfo, true);
        // startTimer runs right after the start command is handed to cmd, whatever the camera's
        // reply turns out to be.
        startTimer();
    }

    /**
     * 结束推流
     */
    private void stopLiveShow() {
        SendMsg sendInfo = new SendMsg(Constants.LM_RTMP_STOP, null, null);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {

            @Override
            public void returnInfo(Object obj) {
                ReceiveMsg receiveMsg = (ReceiveMsg) obj;
                if (receiveMsg != null && receiveMsg.getRval() >= 0) {

                }
            }
        }, sendInfo, true);
    }
}
