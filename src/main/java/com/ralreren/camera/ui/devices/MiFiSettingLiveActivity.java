/*
 * Plays a looping hint animation while the screen is visible and returns result 2 when connect is
 * tapped. onResume builds a Handler that every three seconds either slides the hand image in or
 * fades it out. The two listener classes switch the text and circle images on and off around each
 * animation. onPause removes all pending messages, which stops the loop until the next resume
 * builds a new Handler.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class MiFiSettingLiveActivity extends BaseActivity {


    @Bind(R.id.hand_image)
    ImageView handImage;

    @Bind(R.id.text_image)
    ImageView textImage;

    @Bind(R.id.circle_image)
    ImageView circleImage;

    private Handler mAnimHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_setting_live_lay);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Animation right_enter = AnimationUtils.loadAnimation(this, R.anim.right_enter);
        final Animation left_exit = AnimationUtils.loadAnimation(this, com.letv.loginsdk.R.anim.fade_out);
        right_enter.setAnimationListener(new EnterAnimationListener());
        // Keeps the hand image at its slid-in end position until the fade starts.
        right_enter.setFillAfter(true);
        left_exit.setAnimationListener(new ExitAnimationListener());

        // alternate the enter and exit animations every three seconds
        mAnimHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    handImage.startAnimation(right_enter);
                    // Each message queues the other: message 0 at once slides in, message 1 three
                    // seconds later fades out, message 0 at six seconds slides in again, and so
                    // on.
                    sendEmptyMessageDelayed(1, 3000);
                } else {
                    handImage.startAnimation(left_exit);
                    sendEmptyMessageDelayed(0, 3000);
                }

            }
        };
        mAnimHandler.sendEmptyMessageDelayed(0,0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAnimHandler != null) {
            // Without this the messages would keep animating the hand image after the screen is
            // paused, and a later resume would start a second loop alongside the old one.
            mAnimHandler.removeCallbacksAndMessages(null);
        }
    }


    @OnClick(R.id.connect)
    void clickConnect() {
        // Result 2 is reported to whichever screen started this one.
        setResult(2);
        finish();
    }



    class EnterAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            circleImage.setVisibility(View.INVISIBLE);
            textImage.setVisibility(View.INVISIBLE);
            handImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            textImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    class ExitAnimationListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {
            circleImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            handImage.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
