/*
 * Shows a help video for setting up a device, chosen by the deviceType extra, and loops it by
 * reloading and restarting the clip each time it ends. From here the user can go on to the
 * connection check screen, whose result this screen passes back to its own caller before closing,
 * or open the QR code help. onResume starts playback and onDestroy stops it. A back press reports
 * result code 4, so the caller can tell it apart from results passed on from the connection check.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class AirkissConnectionVideoActivity extends BaseActivity {

    @Bind(R.id.video_view)
    VideoViewWrap videoView;
    @Bind(R.id.step_text)
    TextView step_text;
    @Bind(R.id.step_tip)
    TextView stepTip;
    @Bind(R.id.device_state_link)
    TextView deviceStateLink;
    @Bind(R.id.device_line_view)
    ImageView lineView;
    final float ratio = 1.1393939F;
    MediaController mediaController;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.airkiss_connection_video);
        ButterKnife.bind(this);
        // Only "device_m1" and "device_c1" are handled below; any other value, or none, leaves the
        // video without a source and the layout's default texts shown.
        deviceType = getIntent().getExtras().getString("deviceType");
        mediaController = new MediaController(this);
        // The fixed ratio is handed to the wrapper view before any source is set.
        videoView.setRatio(ratio);
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("device_m1")) {
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 注意这里的写法 new  OnCompletionListener  方法，实现 onCompletion方法，循环播放
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The clip is set again from the raw resource rather than rewound, then
                    // started, which gives endless playback.
                    videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/" + R.raw.airkiss_m1_help));
                    videoView.start();

                }
            });
            videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/" + R.raw.airkiss_m1_help));
        } else if (!TextUtils.isEmpty(deviceType) && deviceType.equals("device_c1")) {
            // For c1 the state link is hidden and made unclickable and the line image is hidden,
            // with INVISIBLE keeping their space in the layout; the step texts switch to the
            // airkiss_help_m1 strings.
            deviceStateLink.setVisibility(View.INVISIBLE);
            deviceStateLink.setClickable(false);
            lineView.setVisibility(View.INVISIBLE);
            step_text.setText(getResources().getText(R.string.airkiss_help_m1_tip1));
            stepTip.setText(getResources().getText(R.string.airkiss_help_m1_tip2));
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 注意这里的写法 new  OnCompletionListener  方法，实现 onCompletion方法，循环播放
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/" + R.raw.airkiss_c1_help));
                    videoView.start();

                }
            });
            videoView.setVideoURI(Uri.parse("android.resource://com.ralreren.geneliveman/" + R.raw.airkiss_c1_help));
        }
    }

    @OnClick(R.id.connect_device)
    void connectDevice() {
        Intent intent = new Intent(AirkissConnectionVideoActivity.this, DeviceCheckCameraConnetionActivity.class);
        // All extras from the starting intent, deviceType included, are forwarded so the next
        // screen gets the same setup data.
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.device_state_link)
    void cameraStateLink() {
        startActivity(new Intent(AirkissConnectionVideoActivity.this, QRCodeHelpActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a video that is playing is stopped here.
        if (videoView.isPlaying())
            videoView.stopPlayback();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onCreate only sets the source, so this call is what starts the video on first display;
        // it also resumes playback when the user comes back to this screen.
        videoView.start();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the code this activity itself uses on a back press. When the check screen returns
        // 4, this screen stays open; any other result for request 1, such as RESULT_OK (-1), is
        // copied to this screen's result and the screen closes.
        if (resultCode != 4) {
            if (requestCode == 1) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Code 4 marks a back press; finishing right after sends it to the caller.
        setResult(4);
        finish();
    }
}
