/*
 * Plays a live broadcast for a viewer and hosts the chat, like, follow, report and share actions
 * around it. onCreate reads a Live or Content extra and counts its play URLs to choose a
 * single-stream or two-stream player fragment. It then calls initViews, which fixes liveId and the
 * chat room and creates the count poller, and starts a self-rescheduling status poll. The poller
 * refreshes viewers and likes every 2 s between onResume and onPause. The status poll runs every 3
 * s and reacts to stop, away and back transitions. Network callbacks and delayed work reach the
 * views through messageHandler's numbered messages. The login token and the blacklisted flag gate
 * most taps.
 */
package com.ralreren.camera.ui.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.LauncherActivity;
import com.ralreren.camera.api.FollowIdsRequest;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api.LiveCheckCodeRequest;
import com.ralreren.camera.api.LiveCloseRequest;
import com.ralreren.camera.api.LiveCurrentCountRequest;
import com.ralreren.camera.api.LiveLikeRequest;
import com.ralreren.camera.api.LiveReportRequest;
import com.ralreren.camera.api.LiveStatusRequest;
import com.ralreren.camera.api.IsBlockedRequest;
import com.ralreren.camera.api.PlayUrlRequest;
import com.ralreren.camera.api.UserDetailRequest;
import com.ralreren.camera.api.UserFollowRequest;
import com.ralreren.camera.api.UserUnfollowRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.PlayUrl;
import com.ralreren.camera.bean.PlayUrlMachine;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.poll.DataPoller;
import com.ralreren.camera.ui.common.CommentsFragmentV2;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.camera.ui.widget.PeriscopeLayout;
import com.ralreren.camera.util.DialogUtils;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.PreferenceUtil;
import com.letv.loginsdk.utils.UITools;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.teldalio.common.http.HttpException;

import java.util.List;

import umeng.analytics.LiveEventTracker;

public class MultiLiveActivity extends BaseActivity {
    private String logTag = MultiLiveActivity.class.getSimpleName();
    /**
     * The first poll only sets the like baseline, so likes that existed before the screen opened
     * are not animated.
     */
    boolean firstLikeLoad = true;
    /**
     * Holds the difference between the two latest polled like counts. showPendingPeriscopes counts
     * it down to zero.
     */
    int likeDelta = 0;
    /**
     * Starts at 0, so the first poll's delta equals the whole count; firstLikeLoad stops that
     * delta from being animated.
     */
    int lastLikeNum = 0;

    /**
     * These view fields are filled by the binder's bind and are null again after its unbind.
     */
    @Bind(R.id.like_num)
    TextView likeNum;
    @Bind(R.id.comments_layout)
    View commentsLayout;
    @Bind(R.id.user_liver_icon)
    ImageView user_liver_icon;
    @Bind(R.id.user_liver_name)
    TextView user_liver_name;
    @Bind(R.id.tv_people_num)
    TextView tv_people_num;
    @Bind(R.id.ll_jubao)
    TextView ll_jubao;
    @Bind(R.id.rl_title)
    RelativeLayout rl_title;
    @Bind(R.id.ll_send)
    LinearLayout ll_send;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.et_input)
    EditText et_input;
    @Bind(R.id.iv_sms)
    ImageView iv_sms;
    @Bind(R.id.iv_share)
    ImageView iv_share;
    @Bind(R.id.iv_zan)
    ImageView iv_zan;
    @Bind(R.id.iv_action)
    ImageView iv_action;
    @Bind(R.id.rl_all)
    RelativeLayout rl_all;
    @Bind(R.id.live_periscope)
    PeriscopeLayout periscopeLayout;
    @Bind(R.id.ll_follow)
    LinearLayout ll_follow;

    @Bind(R.id.iv_follow_jubao)
    ImageView iv_follow_jubao;
    @Bind(R.id.iv_follow_photo)
    ImageView iv_follow_photo;
    @Bind(R.id.tv_follow_name)
    TextView tv_follow_name;
    @Bind(R.id.tv_follow_num)
    TextView tv_follow_num;
    @Bind(R.id.tv_followers_num)
    TextView tv_followers_num;
    @Bind(R.id.tv_follow_location)
    TextView tv_follow_location;
    @Bind(R.id.btn_follow)
    Button btn_follow;

    /**
     * Created lazily by showInterruptDialog and reused after that; a status of 2 or 3 and
     * onDestroy dismiss it.
     */
    private Dialog interruptDialog;

    private String chatRoomId;
    private CustomerCompositeLiveFragment compositeFragment;
    private Live live;
    private Content content;
    private String liveId;
    private String liverId;
    private User liver;
    private List<PlayUrlMachine> playUrls;
    private CommentsFragmentV2 commentsFragment;
    private View shareView;
    private View jubaoView;
    private MaterialDialog jubaoDialog;
    private DataPoller<Live> liveRefresher;
    /**
     * Starts at 0, which equals View.VISIBLE, so onClickcloseKeyboard already treats the panels as
     * shown before iv_action is ever tapped.
     */
    private int panelVisibility;
    /**
     * Set to 1 for one stream and 2 for the composite player; resumeCustomerLive acts only on 1.
     */
    int playMode;

    /**
     * DataPoller calls onResult with each LiveCurrentCountRequest result while the poller runs
     * between onResume and onPause.
     */
    private DataPoller.DataPollCallback<Live> liveListener = new DataPoller.DataPollCallback<Live>() {
        @Override
        public void onRequestCreated(ApiRequest<Live> request) {
        }

        @Override
        public void onResult(Live live) {
            int totalAudienceNum = live.getTotalAudienceNum();
            int audienceNum = live.getAudienceNum();
            // Renders current over total viewers; for example, 12 current and 340 total show as
            // "12/340".
            tv_people_num.setText(String.valueOf(audienceNum) + "/" + String.valueOf(totalAudienceNum));
            likeNum.setText(String.valueOf(live.getLikeNum()));
            // Only switches the icon to liked. A later false from the server leaves the liked icon
            // in place.
            if (live.getIsLike()) {
                iv_zan.setImageResource(R.drawable.ic_v2_liked);
            }

            // Example: the last count was 100 and this poll returns 103, so likeDelta is 3 and
            // message 1 queues three like events. A drop such as 103 to 101 gives -2, and
            // showPendingPeriscopes then queues nothing.
            likeDelta = live.getLikeNum() - lastLikeNum;
            lastLikeNum = live.getLikeNum();
            if (firstLikeLoad) {
                firstLikeLoad = false;
            } else {
                messageHandler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * This Handler is built without a looper argument, so it runs on the thread that constructs
     * the activity, and response callbacks use it to touch views there. Codes: 1 drains pending
     * likes, 2 handles one like, 16 fetches the liver, 17 binds the liver, 18 and 19 refresh the
     * follow UI. statusPoller is posted on it too.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showPendingPeriscopes();
                    break;
                case 2:
                    Log.i("xxx", "handleMessage: --->get order");
                    onLikeSent();
                    break;
                case 16:
                    // Message 16 comes only from onCreate's Content branch. The liver is fetched
                    // by the Content's liver id, and the result is chained to message 17, so
                    // checkFollowState and bindLiverInfo run only once liver is set.
                    new UserDetailRequest(content.getLiverId()).setListener(new BaseResponseListener() {
                        @Override
                        protected void onData(Object data) {
                            handleUser((User) data);
                        }

                        protected void handleUser(User user) {
                            liver = user;
                            messageHandler.sendEmptyMessage(17);
                        }
                    }).execute();
                    break;
                case 17:
                    checkFollowState();
                    bindLiverInfo();
                    break;
                // 18 follows a successful follow and 19 a successful unfollow. The follow
                // callbacks have already changed liver's flag and follower count, so this only
                // redraws them.
                case 18:
                case 19:
                    updateFollowButton(btn_follow, liver);
                    tv_followers_num.setText(String.valueOf(liver.getFollowedBy()));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays false until IsBlockedRequest answers, so taps made before that answer are not blocked.
     */
    private boolean blacklisted = false;
    private int[] dimensions = null;
    /**
     * Shared by close and showCloseLiveDialog. By the time this listener runs the activity has
     * already finished; the result is ignored and errors go to the base listener.
     */
    private BaseResponseListener<String> closeCallback = new BaseResponseListener() {
        @Override
        protected void onData(Object data) {
            handleResult((String) data);
        }

        protected void handleResult(String str) {

        }

        @Override
        protected void showError(Meta meta) {
            super.showError(meta);
        }

        @Override
        public void onError(HttpException error) {
            super.onError(error);
        }
    };
    /**
     * Passed to ShareUtils so the share SDK has a listener; every outcome is only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("letv", "===onResult: ");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.d("letv", "===onError: ");


        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.d("letv", "===onCancel: ");

        }
    };


    /**
     * Turns likeDelta into that many message-2 posts and leaves likeDelta at 0. Every post uses
     * the same 300 ms delay counted from this call. synchronized pairs it with onLikeSent on the
     * same lock.
     */
    private synchronized void showPendingPeriscopes() {
        Log.i("xxx", "showOtherPersicope: --->" + likeDelta);
        while (likeDelta > 0) {
            messageHandler.sendEmptyMessageDelayed(2, 300);
            Log.i("xxx", "showOtherPersicope: --->send order");
            likeDelta--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // fullscreen before any content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_live);

        Intent intent = getIntent();
        live = (Live) intent.getParcelableExtra("live");
        content = (Content) intent.getParcelableExtra("content");

        // A Live extra takes precedence over a Content extra. With Live, the liver is known at
        // once and bound here; with Content, only the id is known and the user is fetched through
        // message 16.
        if (live != null) {
            if (live.getIsLike()) {
                iv_zan.setImageResource(R.drawable.ic_v2_liked);
            }

            liver = live.getLiver();
            liverId = liver.getId();
            playUrls = live.getPlayUrl();
            checkFollowState();
            bindLiverInfo();
        } else if (content != null) {
            messageHandler.sendEmptyMessage(16);
            liverId = content.getLiverId();
            playUrls = content.getPlayUrl();
        }

        // The number of play URLs picks the player. Two or more entries force landscape and a
        // composite fragment with machine 1 and machine 2 URLs. One entry uses the single-stream
        // fragment. Null or empty leaves the screen.
        if (playUrls != null && playUrls.size() > 1) {
            playMode = 2;
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Either URL is null when no entry matches its machine; the composite fragment
            // receives the null as given.
            String rtmpTrackOne = findMachine1Url(playUrls);
            String rtmpTracktwo = findMachine2Url(playUrls);
            compositeFragment = (CustomerCompositeLiveFragment) Fragment.instantiate(this, CustomerCompositeLiveFragment.class.getName(), CustomerCompositeLiveFragment.createArguments(rtmpTrackOne, rtmpTracktwo));
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.video_container, compositeFragment, "composite_live").commit();
        } else if (playUrls != null && playUrls.size() == 1) {
            playMode = 1;
            Fragment fragment = Fragment.instantiate(this, CustomerLiveFragment.class.getName(), CustomerLiveFragment.createArguments(playUrls.get(0).getPlayRTMPUrl()));
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.video_container, fragment, "live").commit();
        } else {
            // onBackPressed finds no overlay open and so reaches close(), which finishes the
            // activity. The return keeps initViews, the requests and the status poll from running.
            onBackPressed();
            Toast.makeText(this, R.string.wrong_info, Toast.LENGTH_SHORT).show();
            return;
        }

        // Must run before PlayUrlRequest and initLiveStatusTask's callers rely on ids, because
        // initViews is where liveId is assigned.
        initViews();

        new PlayUrlRequest(liveId).setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object data) {
                handlePlayUrl((PlayUrl) data);
            }

            protected void handlePlayUrl(PlayUrl playUrl) {

            }
        }).execute();

        // initLiveStatusTask builds the reusable request, and scheduleStatusPoll posts the first
        // poll 3 s later; each response then schedules the next one.
        initLiveStatusTask();
        scheduleStatusPoll();

        // The blacklist answer arrives asynchronously and only sets the flag that the action
        // handlers check.
        new IsBlockedRequest(liverId).setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object data) {
                handleBlacklisted((Boolean) data);
            }

            protected void handleBlacklisted(Boolean isBlacklisted) {
                blacklisted = isBlacklisted;
            }
        }).execute();
    }

    private void initViews() {
        // The comments fragment comes from the layout by id, so the layout must contain
        // R.id.comments for the calls below to work.
        commentsFragment = (CommentsFragmentV2) getSupportFragmentManager().findFragmentById(R.id.comments);
        // Both ids come from Live when present, otherwise from Content; the chat history and the
        // room name depend on them.
        liveId = live == null ? content.getId() : live.getId();
        chatRoomId = live == null ? content.getLetvChatRoom() : live.getLetvChatRoom();
        commentsFragment.setRoomName(liveId);
        // When the screen opens from Content, the owner id is an empty string.
        commentsFragment.setOwnerId(live == null ? "" : live.getLiverId());
        commentsFragment.loadChatHistory(chatRoomId);
        commentsFragment.addTipComment(getString(R.string.live_comments_health_tip));

        // Touching the comment list closes the keyboard; returning false leaves the touch for the
        // list, so it still scrolls.
        commentsFragment.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onClickcloseKeyboard();
                return false;
            }
        });

        // Only creates the poller. onResume, which runs after onCreate, is what starts it.
        initLiveRefresher(liveId);

        et_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setHint(null);
            }
        });


        // Returns false for every event, so the click handler that the binder attached to
        // video_container (onClickcloseKeyboard) still receives the tap.
        findViewById(R.id.video_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > ll_follow.getY()) {
                }
                return false;
            }
        });

        // Handles the keyboard's send key: hides the keyboard, then checks for a login token.
        // Without one it shows a toast and restores the bottom bar; with one it sends the text,
        // echoes it locally and clears the field. Returning true consumes the send action; any
        // other action returns false.
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager manager = (InputMethodManager)
                            v.getContext().getSystemService(
                                    INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v
                                .getApplicationWindowToken(), 0);
                    }
                    String token = AccountHelper.getToken(MultiLiveActivity.this);
                    // A null or empty token means not logged in, and that test is repeated in
                    // every gated action below.
                    if (token == null || token.equals("")) {

                        UITools.showToast(MultiLiveActivity.this, getString(R.string.comment));
                        ll_send.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);

                    } else {
                        LiveEventTracker.reportCommentInLive();
                        // The text is read once for sending and once for the local echo; clearing
                        // it must come after both reads.
                        postComment(et_input.getText().toString());
                        commentsFragment.addSelfComment(et_input.getText().toString());
                        et_input.setText("");
                        ll_send.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }
        });

        periscopeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch point in view coordinates. Example at density 3 on a 1920-px-wide screen:
                // the switch zone is x between 1381 and 1859 and y between 271 and 539, and a
                // press elsewhere adds a like.
                int screenX = (int) event.getX();
                int screenY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // touches in the top-right region go to the composite player instead of adding a like
                    if (screenX < screenWidth() - dpToPx(20) && screenX > screenWidth() - dpToPx(180)
                            && screenY < dpToPx(180) && screenY > dpToPx(90)) {

                        if (compositeFragment != null) {
                            compositeFragment.switchSurfaces();
                        }
                    } else {
                        // The floating item is drawn at the touch point before periscope() runs
                        // its login, blacklist and already-liked checks, so the animation shows
                        // even when no like is sent.
                        periscopeLayout.addItemAt(screenX, screenY);
                        periscope();
                    }

                }
                // Returns false, so touches still reach the views beneath.
                return false;
            }
        });
    }

    /**
     * Converts dp to whole pixels by adding 0.5 before truncating; for example, density 2.75 and
     * 20 dp give 55.5, then 56.
     */
    private int dpToPx(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Asks the default display for its full width in pixels on every call, so the result follows
     * the current orientation.
     */
    private int screenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Sends the text through the comments fragment; callers add the local echo themselves.
     */
    void postComment(String content) {
        commentsFragment.sendNoticeMessage(content);
    }

    /**
     * Returns the RTMP URL of the first entry with machine 1 and coderate 99, or null when none
     * matches.
     */
    private String findMachine1Url(List<PlayUrlMachine> urls) {
        for (PlayUrlMachine url : urls) {
            if (url.getMachine() == 1 && url.getCoderate() == 99) {
                return url.getPlayRTMPUrl();
            }
        }
        return null;
    }

    /**
     * Same search for machine 2; onCreate passes this URL as the composite player's second track.
     */
    private String findMachine2Url(List<PlayUrlMachine> urls) {
        for (PlayUrlMachine url : urls) {
            if (url.getMachine() == 2 && url.getCoderate() == 99) {
                return url.getPlayRTMPUrl();
            }
        }
        return null;
    }

    /**
     * The first call creates and shows the dialog; later calls reuse it and only show it again if
     * it is hidden.
     */
    private void showInterruptDialog() {
        if (interruptDialog == null) {
            interruptDialog = DialogUtils.showWaitDialog(this, getString(R.string.live_interrupt));
        } else if (!interruptDialog.isShowing()) {
            interruptDialog.show();
        }
    }

    /**
     * The dialog cannot be dismissed by an outside touch; its only button finishes the activity.
     */
    private void showStopDialog() {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.live_stop))
                .positiveText(getString(R.string.live_stop_sure))
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).build().show();
    }

    private void initLiveRefresher(String liveId) {
        // Polls LiveCurrentCountRequest every 2000 ms and delivers each result to liveListener.
        liveRefresher = new DataPoller<>(new LiveCurrentCountRequest(liveId), 2000, liveListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suspends the float manager while this screen is in front and starts count polling.
        // onPause reverses both steps.
        OneKeyFloatManager.getInstance().suspend();
        if (liveRefresher != null) {
            liveRefresher.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
        if (liveRefresher != null) {
            // Stopping here means like deltas build up while paused, and the next poll after
            // resuming animates them all at once.
            liveRefresher.stop();
        }
    }

    @OnClick(R.id.video_container)
    public void onClickcloseKeyboard() {
        // Acts only while the panels are visible and some view holds focus. It hides the keyboard,
        // swaps the input row back to the bottom bar and hides the follow card.
        if (panelVisibility == View.VISIBLE && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) et_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ll_send.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            ll_follow.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_action)
    public void onActionClick() {
        // The new state is the opposite of commentsLayout's current visibility, and that one value
        // is applied to all five views below; iv_zan, rl_bottom and iv_action stay visible.
        if (commentsLayout.getVisibility() == View.GONE) {
            panelVisibility = View.VISIBLE;
            iv_action.setImageResource(R.drawable.ic_v2_producer_live_hide);
        } else {
            panelVisibility = View.GONE;
            iv_action.setImageResource(R.drawable.ic_v2_producer_live_show);
        }
        rl_title.setVisibility(panelVisibility);
        likeNum.setVisibility(panelVisibility);
        commentsLayout.setVisibility(panelVisibility);
        iv_sms.setVisibility(panelVisibility);
        iv_share.setVisibility(panelVisibility);
    }

    @OnClick(R.id.btn_send)
    public void onSendClick() {
        // Does nothing at all when no view has focus. With focus it closes the keyboard and then
        // follows the same token check and send steps as the keyboard's send key.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) et_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            String token = AccountHelper.getToken(MultiLiveActivity.this);
            if (token == null || token.equals("")) {
                UITools.showToast(MultiLiveActivity.this, getString(R.string.comment));
                ll_send.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.VISIBLE);
            } else {
                LiveEventTracker.reportCommentInLive();
                postComment(et_input.getText().toString());
                commentsFragment.addSelfComment(et_input.getText().toString());
                et_input.setText("");
                ll_send.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.iv_sms)
    public void onSmsClick() {
        // The checks run in a fixed order: login first, then blacklist; only a logged-in,
        // unblocked user gets the input row and the keyboard.
        String token = AccountHelper.getToken(MultiLiveActivity.this);
        if (token == null || token.equals("")) {
            LoginUserUtil.loginWithMessage(this, getResources().getString(R.string.should_login_tip));
        } else if (blacklisted) {
            showBlacklistedTip();
        } else {
            ll_send.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
            et_input.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) et_input
                    .getContext().getSystemService(INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(et_input, 0);
        }
    }


    /**
     * Needs liver to be non-null. It fills the title bar and the follow card from the same User,
     * and reads the location from the "locationCity" preference, falling back to a fixed string
     * when that value is empty.
     */
    private void bindLiverInfo() {
        updateFollowButton(btn_follow, liver);
        loadLiverAvatar(user_liver_icon);
        loadLiverAvatar(iv_follow_photo);
        user_liver_name.setText(liver.getNickName());
        tv_follow_name.setText(liver.getNickName());
        tv_follow_num.setText(String.valueOf(liver.getFollows()));
        tv_followers_num.setText(String.valueOf(liver.getFollowedBy()));
        String location = PreferenceUtil.getString("locationCity", "", this);
        if (TextUtils.isEmpty(location))
            tv_follow_location.setText(R.string.live_user_location_unknown);
        else
            tv_follow_location.setText(location);
    }

    private void loadLiverAvatar(ImageView iv) {
        // Loads the avatar with a placeholder and error image, crops it to a circle and tags the
        // request with this activity.
        Picasso.with(this).load(liver.getHeadImageUrl()).placeholder(R.drawable.avatar_big)
                .error(R.drawable.avatar_big).transform(new CircleTransform())
                .tag(this).into(iv);
    }

    @OnClick(R.id.close_btn)
    public void close() {
        // The transition and finish happen first; the close request then runs on its own, and its
        // result is not used.
        ActivityTransition.slideOutToRight(this);
        finish();
        new LiveCloseRequest(liveId)
                .setListener(closeCallback).execute();
    }

    private void showCloseLiveDialog() {
        // Dark confirmation dialog; only the positive button runs the same slide-out, finish and
        // close-request steps as close().
        new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .title(R.string.close_live_dia_title)
                .content(R.string.close_live_dia_content)
                .negativeText(R.string.user_info_defriend_dia_negative)
                .positiveText(R.string.user_info_defriend_dia_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ActivityTransition.slideOutToRight(MultiLiveActivity.this);
                        finish();
                        new LiveCloseRequest(liveId)
                                .setListener(closeCallback).execute();
                    }
                }).show();
    }

    @OnClick(R.id.iv_zan)
    public void periscope() {
        // Closes the keyboard first, then applies the same login and blacklist gates as the other
        // actions.
        onClickcloseKeyboard();
        String token = AccountHelper.getToken(MultiLiveActivity.this);
        if (token == null || token.equals("")) {
            LoginUserUtil.loginWithMessage(this, getResources().getString(R.string.should_login_tip));
        } else if (blacklisted) {
            showBlacklistedTip();
        } else {
            final boolean liveAvailable = live != null;
            // A like is sent when there is no Live or the Live is not yet liked. Opened from
            // Content there is no flag to check, so every tap sends a request. With Live, a
            // success sets the flag and blocks later requests.
            if (!liveAvailable || !live.getIsLike()) {
                LiveEventTracker.reportZanInLive();
                new LiveLikeRequest(liveId).setListener(new BaseResponseListener() {
                    @Override
                    protected void onData(Object data) {
                        handleLikeResult((String) data);
                    }

                    protected void handleLikeResult(String result) {
                        if (liveAvailable) {
                            live.setIsLike(true);
                        }
                    }
                }).execute();
                onLikeSent();
            }
        }

    }

    private synchronized void onLikeSent() {

    }

    @Override
    protected void onDestroy() {
        // Removes the queued status poll and nulls the request. A response already in flight still
        // reschedules once, but that run sees a null request and stops the loop.
        super.onDestroy();
        messageHandler.removeCallbacks(statusPoller);
        liveStatusApi = null;
        if (interruptDialog != null) {
            interruptDialog.dismiss();
        }
        if (commentsFragment != null) {
            commentsFragment = null;
        }
        // When this was the last activity in its task, the launcher screen is started so the task
        // is not left empty.
        if (isTaskRoot()) {
            ActivityLauncher.startActivity(this, LauncherActivity.class);
        }
    }

    private void checkFollowState() {
        // Loads the ids of users the viewer follows. A match with liverId marks the liver as
        // followed and redraws the button at once; no match, an empty list or an error marks the
        // liver as not followed.
        FollowIdsRequest request = new FollowIdsRequest();
        request.setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object data) {
                List<String> data1 = (List<String>) data;
                handleFollowIds(data1);
            }

            protected void handleFollowIds(List<String> followIds) {
                if (followIds != null && followIds.size() > 0) {
                    for (String id : followIds) {
                        if (!TextUtils.isEmpty(liverId) && liverId.equals(id)) {
                            liver.setIsFollowed(true);
                            updateFollowButton(btn_follow, liver);
                            return;
                        }
                    }
                }
                liver.setIsFollowed(false);
            }

            @Override
            protected void showError(Meta meta){
                super.showError(meta);
                liver.setIsFollowed(false);
            }
        });
        request.load(null, null, -1);
    }

    public static void startByLiveId(Context context, String liveId, String liverName, String liverIcon, String liverProfile, String liveName) {
        Intent intent = ActivityLauncher.createIntent(context, MultiLiveActivity.class);
        intent.putExtra("liveId", liveId);
        intent.putExtra("liverName", liverName);
        intent.putExtra("liverIcon", liverIcon);
        intent.putExtra("liverProfile", liverProfile);
        intent.putExtra("liveName", liveName);
        context.startActivity(intent);
    }

    /**
     * Passes the Live as a Parcelable extra; onCreate reads it under the "live" key and prefers it
     * over Content.
     */
    public static void startByLive(Context context, Live live) {
        Intent intent = ActivityLauncher.createIntent(context, MultiLiveActivity.class);
        intent.putExtra("live", live);
        context.startActivity(intent);
    }

    /**
     * Passes a Content extra; onCreate then fetches the liver by id through message 16.
     */
    public static void startByContent(Context context, Content content) {
        Intent intent = ActivityLauncher.createIntent(context, MultiLiveActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Each back press closes one overlay, the report view before the share view. Only when
        // neither is open does the screen close and notify the server.
        if (!hideJubaoView() && !hideShareView()) {
            close();
        }
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        LiveEventTracker.reportExitLive2();
    }

    @OnClick(R.id.layout1)
    public void isShowFollowView() {
        // Shows or hides the follow card depending on its current visibility.
        ll_follow.setVisibility(ll_follow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.iv_follow_jubao)
    public void onJubaoClick() {
        // Login and blacklist are checked before the report overlay opens; the follow card is
        // hidden when the overlay appears.
        String token = AccountHelper.getToken(MultiLiveActivity.this);
        if (token == null || token.equals("")) {
            LoginUserUtil.loginWithMessage(this, getResources().getString(R.string.should_login_tip));
        } else if (blacklisted) {
            showBlacklistedTip();
        } else {
            showJubaoView();
            ll_follow.setVisibility(View.GONE);
        }
    }

    private void showJubaoView() {
        // Inflated fresh on each call and added to rl_all with full size. A tap on any of the
        // three buttons removes the overlay and maps btn_seqing to 1, btn_zhengzhi to 2 and
        // everything else to 3.
        jubaoView = getLayoutInflater().inflate(R.layout.jubao_view, null);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideJubaoView();
                final int selectedType;
                switch (v.getId()) {
                    case R.id.btn_seqing:
                        selectedType = 1;
                        break;
                    case R.id.btn_zhengzhi:
                        selectedType = 2;
                        break;
                    default:
                        selectedType = 3;
                        break;
                }
                // Skips building a new dialog while one is showing, so repeated taps do not stack
                // dialogs; the report is sent only from the positive button.
                if (jubaoDialog == null || !jubaoDialog.isShowing()) {
                    jubaoDialog = new MaterialDialog.Builder(MultiLiveActivity.this)
                            .title(R.string.report_live)
                            .content(R.string.determine_live_report)
                            .positiveColorRes(com.ralreren.common.R.color.colorPrimary)
                            .positiveText(R.string.report)
                            .negativeColorRes(R.color.main_gray)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    new LiveReportRequest(liveId, selectedType).setListener(new BaseResponseListener() {
                                        @Override
                                        protected void onData(Object data) {
                                            handleReportResult((String) data);
                                        }

                                        protected void handleReportResult(String result) {
                                            // Only the exact string "success" gives the success
                                            // toast; any other value, including null, gives the
                                            // failure toast.
                                            if ("success".equals(result)) {
                                                Toast.makeText(getApplicationContext(), R.string.success_report, Toast.LENGTH_SHORT).show();
                                            } else
                                                Toast.makeText(getApplicationContext(), R.string.report_failed, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        protected void showError(Meta meta) {
                                            super.showError(meta);
                                        }

                                        @Override
                                        public void onError(HttpException error) {
                                            super.onError(error);
                                        }
                                    }).execute();
                                }
                            })
                            .show();
                }
            }
        };

        jubaoView.findViewById(R.id.btn_seqing).setOnClickListener(l);
        jubaoView.findViewById(R.id.btn_zhengzhi).setOnClickListener(l);
        jubaoView.findViewById(R.id.btn_notlike).setOnClickListener(l);
        // A tap on the overlay's background only removes it and sends nothing.
        jubaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideJubaoView();
            }
        });

        // -1 is MATCH_PARENT for both width and height, so the overlay covers rl_all.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        rl_all.addView(jubaoView, lp);
    }

    private boolean hideJubaoView() {
        // Returns true only when it actually removed the overlay, which is how onBackPressed knows
        // whether a back press was used up.
        if (jubaoView != null && jubaoView.getParent() != null) {
            rl_all.removeView(jubaoView);
            return true;
        }
        return false;
    }

    @OnClick(R.id.iv_share)
    public void share() {
        // Sharing checks only the blacklist and does not require a login token.
        if (blacklisted) {
            showBlacklistedTip();
        } else {
            showShareView();
        }
    }

    private void showShareView() {
        // Each target button removes the overlay first and shares only if the matching client is
        // available; otherwise the tap just closes the overlay.
        shareView = getLayoutInflater().inflate(R.layout.multi_live_share_layout, null);
        shareView.findViewById(R.id.preparelive_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareView();
                if (GeneCamera.isWeixinAvailable()) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        shareView.findViewById(R.id.preparelive_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareView();
                if (GeneCamera.isWeixinAvailable()) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });
        shareView.findViewById(R.id.preparelive_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareView();
                if (GeneCamera.isWeiboAvailable()) {
                    shareTo(SHARE_MEDIA.SINA);
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareView();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        rl_all.addView(shareView, lp);
    }

    private void shareTo(final SHARE_MEDIA share_media) {
        // Fetches a check code behind a loading dialog and builds the share from it. The image is
        // the Live image when set, else the Content head image, else an empty string. Multi-stream
        // lives get the checked share URL builder.
        new LiveCheckCodeRequest(liveId).setListener(
                new LoadingResponseListener(MultiLiveActivity.this, getString(R.string.get_share_info)) {
                    @Override
                    protected void onData(Object data) {
                        handleShareCode((String) data);
                    }

                    protected void handleShareCode(String shareCode) {
                        String imgUrl = content != null && !TextUtils.isEmpty(content.getHeadImageUrl()) ? content.getHeadImageUrl() : "";
                        String imgUrl2 = live != null && !TextUtils.isEmpty(live.getLiveImageUrl()) ? live.getLiveImageUrl() : imgUrl;
                        String url = playUrls != null && playUrls.size() > 1 ? ApiRequest.buildCheckedShareUrl(liveId, shareCode) : ApiRequest.buildShareUrl(liveId, shareCode);

                        // Falls back to a fixed name when the title is empty; when no Live is
                        // present, content must be non-null here.
                        String liveName = (live == null ? content.getTitle() : live.getTitle());
                        if (TextUtils.isEmpty(liveName)) {
                            liveName = "LIVEMAN·Live My Life！";
                        }
                        String title = getResources().getString(R.string.share_title);
                        // The nickname is an empty string when liver is still null, for example
                        // before the user fetch from message 16 returns.
                        String displayName = getResources().getString(R.string.share_content, liver == null ? "" : liver.getNickName(), liveName);
                        Log.e("media", share_media + "");
                        // moments only show the title, weibo only the content, so both get the full text
                        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            title += displayName;
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            displayName = title + displayName;
                        }

                        ShareUtils.shareWithImage(MultiLiveActivity.this, title, displayName, url, share_media, shareListener, imgUrl2, false, true);
                    }
                }
        ).execute();
    }

    private boolean hideShareView() {
        if (shareView != null && shareView.getParent() != null) {
            rl_all.removeView(shareView);
            return true;
        }
        return false;
    }

    protected void updateFollowButton(Button followButton, User liver) {
        // A blocked liver always ends with the live_unfollow text and background, overriding the
        // followed branch above.
        if (liver.isFollowed()) {
            followButton.setText(getString(R.string.live_follow));
            followButton.setBackground(getResources()
                    .getDrawable(R.drawable.shape_live_follow_bg));
        } else {
            followButton.setText(getString(R.string.live_unfollow));
            followButton.setBackground(getResources()
                    .getDrawable(R.drawable.shape_live_unfollow_bg));
        }
        if (liver.isBlocked()) {
            followButton.setText(getString(R.string.live_unfollow));
            followButton.setBackground(getResources()
                    .getDrawable(R.drawable.shape_live_unfollow_bg));
        }
    }

    @OnClick(R.id.btn_follow)
    public void follow() {
        // Follows or unfollows depending on liver's current flag. On success the flag flips and
        // the follower count moves by one, for example 10 becomes 11 on follow, and message 18 or
        // 19 redraws the button and the count. Only a follow failure shows a toast.
        String token = AccountHelper.getToken(MultiLiveActivity.this);
        if (token == null || token.equals("")) {
            LoginUserUtil.loginWithMessage(this, getResources().getString(R.string.should_login_tip));
        } else if (blacklisted) {
            showBlacklistedTip();
        } else if (!liver.isFollowed()) {
            new UserFollowRequest(liverId).setListener
                    (new BaseResponseListener() {
                        @Override
                        protected void onData(Object data) {
                            handleFollowResult((String) data);
                        }

                        protected void handleFollowResult(String result) {
                            liver.setIsFollowed(true);
                            liver.setFollowedBy(liver.getFollowedBy() + 1);
                            messageHandler.sendEmptyMessage(18);
                        }

                        @Override
                        protected void showError(Meta meta) {
                            super.showError(meta);
                            Toast.makeText(MultiLiveActivity.this, getResources().getString(R.string.follow_error), Toast.LENGTH_SHORT).show();
                        }
                    }).execute();
        } else {
            new UserUnfollowRequest(liverId).setListener
                    (new BaseResponseListener() {
                        @Override
                        protected void onData(Object data) {
                            handleUnfollowResult((String) data);
                        }

                        protected void handleUnfollowResult(String result) {
                            liver.setIsFollowed(false);
                            liver.setFollowedBy(liver.getFollowedBy() - 1);
                            messageHandler.sendEmptyMessage(19);
                        }
                    }).execute();
        }
    }

    void showBlacklistedTip() {
        Toast.makeText(this, R.string.add_to_blacklist, Toast.LENGTH_SHORT).show();
    }

    /**
     * One request object is reused for every poll; each run replaces its listener before execute.
     */
    private LiveStatusRequest liveStatusApi;

    /**
     * Uses the Live id, else the Content id. If neither gives a non-empty id, liveStatusApi stays
     * null and statusPoller never sends a request or reschedules.
     */
    private void initLiveStatusTask() {
        Log.i("letv", "===live = " + live);
        String liveId = null;
        if (live != null) {
            liveId = live.getId();
        } else if (content != null) {
            liveId = content.getId();
        }
        Log.i("letv", "===liveId = " + liveId);

        if (!TextUtils.isEmpty(liveId))
            liveStatusApi = new LiveStatusRequest(liveId);
    }

    /**
     * Starts at 1, which is none of 2, 3 or 4, so the first 3 or 4 received already counts as a
     * change.
     */
    private int lastLiveStatus = 1;
    /**
     * These two flags make sure the leave tip is posted once per absence and the back tip only
     * after a leave.
     */
    boolean liverLeft = false;
    boolean liverPresent = true;

    /**
     * Posted on messageHandler by scheduleStatusPoll. Data, transport errors and server errors
     * each schedule the next run, so polling repeats about every 3 s plus request time until
     * onDestroy.
     */
    private Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            Log.i("letv", "===getLiveStatusApi = " + liveStatusApi);
            if (liveStatusApi != null) {
                liveStatusApi.setListener(new BaseResponseListener() {
                    @Override
                    protected void onData(Object data) {
                        Integer data1 = (Integer) data;
                        handleStatus(data1);
                    }

                    // 3: live stopped, 4: liver away, 2: live running
                    protected void handleStatus(Integer data) {
                        Log.i("letv", "===data = " + data);
                        Log.i("letv", "===isFail = " + lastLiveStatus);
                        // Reacts only on a change of status; for example, the sequence 2, 3, 3
                        // shows the stop dialog once.
                        if (data != null && data == 3 && lastLiveStatus != 3) {
                            Log.i("letv", "===showtoast = ");

                            showStopDialog();
                            if (interruptDialog != null)
                                interruptDialog.dismiss();
                        } else if (data != null && data == 4 && lastLiveStatus != 4) {
                            if (!liverLeft) {
                                if (commentsFragment != null)
                                    commentsFragment.addTipComment(liverLeave);
                                liverLeft = true;
                                liverPresent = false;
                            }
                        } else if (data != null && data == 2) {
                            if (interruptDialog != null)
                                interruptDialog.dismiss();

                            if (liverLeft && !liverPresent) {
                                if (commentsFragment != null)
                                    commentsFragment.addTipComment(liverBack);
                                resumeCustomerLive();
                                liverPresent = true;
                                liverLeft = false;
                            }
                        }
                        lastLiveStatus = data;
                        scheduleStatusPoll();
                    }

                    @Override
                    public void onError(HttpException error) {
                        super.onError(error);
                        Log.i("letv", "===error = " + error);
                        scheduleStatusPoll();
                    }

                    @Override
                    protected void showError(Meta meta) {
                        super.showError(meta);
                        Log.i("letv", "===meta = " + meta);

                        scheduleStatusPoll();
                    }
                }).execute();
            }
        }
    };

    /**
     * Only single-stream mode is handled; each CustomerLiveFragment found resumes its playback.
     */
    private void resumeCustomerLive() {
        if (playMode == 1) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CustomerLiveFragment) {
                    ((CustomerLiveFragment) fragment).resumePlayback();
                }
            }
        }
    }

    private void scheduleStatusPoll() {
        // Schedules the next statusPoller run 3000 ms from now on messageHandler, so onDestroy's
        // removeCallbacks can cancel it.
        messageHandler.postDelayed(statusPoller, 3000);
    }

    /**
     * Filled by the binder from resources at bind time and used as the away and back tips in the
     * comment list.
     */
    @BindString(R.string.liver_leave_dont_go_away)
    String liverLeave;
    @BindString(R.string.liver_comeback)
    String liverBack;

    /**
     * Returns the Content extra, or null when the screen was opened with a Live.
     */
    public Content getContent() {
        return content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity result on to the share SDK, so share flows started by shareTo that
        // go through another app can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
