/*
 * Preview screen shown before going live. It plays the camera's RTSP feed in a Vitamio view and
 * tells the base class which activity to launch for the live show, packing the live details into
 * its extras.
 */
package com.ralreren.camera.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norveto.aerialphotography.utils.Constants;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.LiveShowPrepareActivity;
import com.ralreren.geneliveman.R;

import io.vov.vitamio.widget.VideoView;

public class CameraLiveShowPrepareActivity extends LiveShowPrepareActivity {

    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout resource is set before the stub is shown so that video_player exists when it
        // is looked up next.
        videoStub.setLayoutResource(R.layout.video_vitamio);
        videoStub.setVisibility(View.VISIBLE);
        videoView = (VideoView) findViewById(R.id.video_player);
        videoView.setVideoPath(Constants.URL_RTSP);
        videoView.start();
    }

    @Override
    public Intent getLiveShowActivity(Live live, String userId, String secretKey) {
        final Intent intent = new Intent(this, CameraLiveShowActivity.class);
        // With a null live, only userId and secretKey are set, so the live-show screen gets no
        // push URL, ids or image names.
        if (live != null) {
            intent.putExtra("activityId", live.getActivityId());
            intent.putExtra("pushUrl", live.getPushUrl());
            intent.putExtra("liveId", live.getLiveId());
            intent.putExtra("imageBucketName", live.getImageBucketName());
            intent.putExtra("imageObjectName", live.getImageObjectName());
        }
        intent.putExtra("userId", userId);
        intent.putExtra("secretKey", secretKey);
        return intent;
    }
}
