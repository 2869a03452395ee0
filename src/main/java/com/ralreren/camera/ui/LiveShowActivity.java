/*
 * Runs the live-show screen. onCreate reads stream and storage parameters from the launching
 * intent, hands the live id to the embedded comments fragment, registers for a finish broadcast
 * and calls startPushStream with the push URL. Polled room statistics arrive through onPolled,
 * which updates the audience and like counts, floats one heart per new like and keeps the
 * end-of-show counters current. Closing stops the timer and copies its text to the finish view,
 * and the home button returns to MainActivity. onDestroy unregisters the receiver and stops the
 * timer.
 */
package com.ralreren.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.api.Api;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.RtComment;
import com.ralreren.camera.polling.PollingApi;
import com.ralreren.camera.ui.common.CommentsFragment;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.view.TimerView;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

import com.ralreren.camera.ui.widget.PeriscopeLayout;

public class LiveShowActivity extends BaseActivity implements CommentsFragment.RtCommentListener {
    /**
     * These are the intent extra keys read by readIntentExtras; the city value uses the literal
     * key "city" instead of a constant.
     */
    public static final String LIVE_ID = "liveId";
    public final static String USER_ID = "userId";
    public final static String PUSH_URL = "pushUrl";
    public final static String SECRET_KEY = "secretKey";
    public final static String ACTIVITY_ID = "activityId";
    public static final String IMAGE_BUICKET_NAME = "imageBucketName";
    public static final String IMAGE_OBJECT_NAME = "imageObjectName";

    @Bind(R.id.live_count)
    public TextView liveCountView;
    @Bind(R.id.video_stub)
    public ViewStub videoStub;
    @Bind(R.id.periscope)
    PeriscopeLayout periscopeLayout;
    @Bind(R.id.like_count)
    TextView likeCount;

    @Bind(R.id.live_finish_like_count)
    TextView finishLikeCount;
    @Bind(R.id.live_finish_audience_num)
    TextView finishAudienceNum;
    @Bind(R.id.live_finish_comment_count)
    TextView finishCommentCount;
    @Bind(R.id.live_finish_layout)
    protected View finishLayout;
    @Bind(R.id.live_time)
    protected TextView liveTime;
    @Bind(R.id.timerview)
    TimerView timerView;

    @Bind(R.id.screen_capture)
    protected ImageView screenCapture;

    private CommentsFragment commentsFragment;
    protected String activityId;
    protected String userId;
    protected String secretKey;
    protected String pushUrl;
    protected String liveId;
    protected String imageBuicketName;
    protected String imageObjectName;
    private String city;
    private RtComment comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede initViews, which looks up the comments fragment in this
        // layout. readIntentExtras must also come first because initViews passes on liveId.
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_liveshow);

        readIntentExtras();

        initViews();
        registerReceiver();

        startPushStream( pushUrl );
    }

    @OnClick(R.id.camera_switch)
    public void changeCamera() {
    }

    /**
     * Each extra missing from the intent leaves its field null.
     */
    private void readIntentExtras() {
        activityId = getIntent().getStringExtra(ACTIVITY_ID);
        userId = getIntent().getStringExtra(USER_ID);
        secretKey = getIntent().getStringExtra(SECRET_KEY);
        pushUrl = getIntent().getStringExtra(PUSH_URL);
        liveId = getIntent().getStringExtra(LIVE_ID);
        city = getIntent().getStringExtra("city");
        imageBuicketName = getIntent().getStringExtra(IMAGE_BUICKET_NAME);
        imageObjectName = getIntent().getStringExtra(IMAGE_OBJECT_NAME);
    }

    /**
     * Finishes this activity when a broadcast with action "action_finish" arrives; other actions
     * are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_finish".equals(action)) {
                finish();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver();
        stopTimer();
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Holds the like count from the previous poll. It starts at 0, so the first poll floats a
     * heart for every like the show already has.
     */
    private int lastPeriscope;

    protected void startTimer() {
        timerView.start();
    }

    protected void stopTimer() {
        timerView.stop();
    }

    private void initViews() {
        commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.comments);
        commentsFragment.setLiveId(liveId);
    }

    public void startPushStream(String pushStreamAddr) {
    }


    @OnClick(R.id.close)
    public void onStopBtnClick() {
        doJumpToFinish();
    }

    /**
     * Stopping first fixes the timer text, so liveTime shows the final elapsed time.
     */
    protected void doJumpToFinish() {
        stopTimer();
        liveTime.setText(timerView.getText());
    }

    @OnClick(R.id.live_finish_home)
    public void goHome() {
        // Opens MainActivity and then finishes this screen, so back does not return to it.
        ActivityLauncher.startActivity(this,MainActivity.class);
        finish();
    }

    @Override
    public void onPolled(RtComment data) {
        liveCountView.setText(String.valueOf(data.getAudienceNum()));
        // Adds one heart per like gained since the last poll: going from 10 to 13 likes adds 3. If
        // the count stays the same or drops, the loop runs zero times.
        for (int i = 0; i < data.getLikeNum() - lastPeriscope; i++) {
            periscopeLayout.addHeart();
        }
        lastPeriscope = data.getLikeNum();
        likeCount.setText(String.valueOf(lastPeriscope));

        // The finish counters are refreshed on every poll so the end-of-show view has the latest
        // totals.
        finishAudienceNum.setText(String.valueOf(data.getAudienceNum()));
        finishCommentCount.setText(String.valueOf(data.getCommentNum()));
        finishLikeCount.setText(String.valueOf(data.getLikeNum()));

    }
    /**
     * Handles a polled Live with the same count updates, but it floats no hearts and leaves
     * lastPeriscope unchanged; onRequest does nothing.
     */
    private PollingApi.Listener<Live> listener = new PollingApi.Listener<Live>() {
        @Override
        public void onRequest(Api<Live> api) {

        }

        @Override
        public void onPolled(Live data) {
            liveCountView.setText(String.valueOf(data.getAudienceNum()));
            likeCount.setText(String.valueOf(data.getLikeNum()));

            finishAudienceNum.setText(String.valueOf(data.getAudienceNum()));
            finishCommentCount.setText(String.valueOf(data.getCommentNum()));
            finishLikeCount.setText(String.valueOf(data.getLikeNum()));

        }
    };
}
