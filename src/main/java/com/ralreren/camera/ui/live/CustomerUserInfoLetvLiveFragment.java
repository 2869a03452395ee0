/*
 * Plays a video URL in a VideoView inside the host activity and lets the viewer share it. On view
 * creation, initData reads ids and a URL from the activity's intent. A non-empty videoUnique
 * starts a play-info request whose Base64 URL is decoded into videoPlayUrl; otherwise a ready URL
 * is played directly, and both paths end in startPlay. liveContent, fetched separately when the
 * intent lacks it, is what share needs to build the share link and text. onPause and the player's
 * ready callback share the wasPaused flag, so a paused video stays paused after it is prepared
 * again.
 */
package com.ralreren.camera.ui.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.LiveCheckCodeRequest;
import com.ralreren.camera.api.LiveDetailRequest;
import com.ralreren.camera.api.VideoPlayInfoRequest;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.OriginalDefinition;
import com.ralreren.camera.bean.VideoPlayInfo;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.ui.view.VideoView;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.camera.util.WifiUtils;
import com.letv.loginsdk.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.teldalio.common.Cancellable;

public class CustomerUserInfoLetvLiveFragment extends BaseFragment implements ConnectivityListener {
    private static final String TAG = "CustomerUserInfoLetv";

    /**
     * Host activity, captured in onAttach before onViewCreated runs; initData, the toasts and
     * close all use it.
     */
    private Activity activity;

    /**
     * Pending play-info request, kept so close and onDestroy can cancel it; the LiveDetailRequest
     * is not stored here.
     */
    Cancellable request;

    private long startTime;

    @Bind(com.ralreren.geneliveman.R.id.video_videw)
    VideoView video_videw;

    @Bind(R.id.loading)
    LoadingView loading;

    @Bind(com.ralreren.geneliveman.R.id.rl_letv_live)
    RelativeLayout rl_letv_live;

    @Bind(com.ralreren.geneliveman.R.id.video_controller)//视频播放控制器
            VideoController videoController;

    /**
     * Overwritten from the intent in initData and may become null there; requestPlayInfo turns
     * null into a single space.
     */
    private String liveId = "";
    private String videoUnique;
    private String videoPlayUrl;
    /**
     * Live item details, saved as a Parcelable across state saves; share does nothing while this
     * is null.
     */
    private Content liveContent;
    /**
     * Set by onPause when the player had started or completed, and read by the ready listener to
     * pause instead of start.
     */
    private boolean wasPaused;
    private String headUrl;

    /**
     * Only logs the share outcome; share passes it to ShareUtils.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Log.d(TAG, "===onResult: ");
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Log.d(TAG, "===onError: ");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Log.d(TAG, "===onCancel: ");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept as rootView so showShareMenu can lay the share overlay over it; the layout root
        // must be a RelativeLayout or this cast fails.
        rootView = (RelativeLayout) inflater.inflate(com.ralreren.geneliveman.R.layout.activity_personal_user_info_letv_live, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        // Paired with removeListener in onDestroyView, so the monitor holds this fragment only
        // while its view exists.
        ConnectivityMonitor.getInstance(getContext()).addListener(this);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.activity = act;
    }

    //屏幕翻转 切换窗口的宽高度
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        video_videw.refreshDrawableState();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(video_videw.getLayoutParams());
        // Landscape calls resizeToVideo(false), and portrait or any other orientation calls it
        // with true.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_videw.resizeToVideo(false);
        } else {
            video_videw.resizeToVideo(true);
        }
        Log.i(TAG, "onConfigurationChanged: --->" + newConfig.orientation);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onViewStateRestored.
        outState.putString("liveId", liveId);
        outState.putString("videoUnique", videoUnique);
        outState.putString("videoPlayUrl", videoPlayUrl);
        outState.putString("headUrl", headUrl);
        outState.putParcelable("liveContent", liveContent);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v(TAG, "onViewStateRestored..");
        // This runs after onViewCreated in the fragment lifecycle, so restored values replace the
        // ones initData read from the intent; with no saved state the intent values stay.
        if (savedInstanceState != null) {
            liveId = savedInstanceState.getString("liveId");
            videoUnique = savedInstanceState.getString("videoUnique");
            videoPlayUrl = savedInstanceState.getString("videoPlayUrl");
            headUrl = savedInstanceState.getString("headUrl");
            liveContent = savedInstanceState.getParcelable("liveContent");
        }
    }

    /**
     * 相关初始化数据
     */
    private void initData() {

        // Missing extras leave these null; the URL extra uses the key "url", not "videoPlayUrl".
        liveId = activity.getIntent().getStringExtra("liveId");
        videoUnique = activity.getIntent().getStringExtra("videoUnique");
        videoPlayUrl = activity.getIntent().getStringExtra("url");
        liveContent = activity.getIntent().getParcelableExtra("liveContent");
        headUrl = activity.getIntent().getStringExtra("headUrl");

        Log.d(TAG, "liveId：" + liveId + ",videoUnique：" + videoUnique);
        // videoUnique takes priority over a direct URL. If both are empty, nothing starts, but the
        // ready listener below is still installed.
        if (!TextUtils.isEmpty(videoUnique)) {
            requestPlayInfo();
        } else if (!TextUtils.isEmpty(videoPlayUrl)) {
            startPlay();
        }
        // Runs each time the player finishes preparing. If onPause set wasPaused, it waits
        // 1500 ms and then pauses both the video and the controller. It also clears the completion
        // state, so a finished video can start again.
        video_videw.setReadyListener(new VideoView.ReadyListener() {
            @Override
            public void onReady() {
                if (wasPaused) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            video_videw.pause();
                            videoController.pause();
                            if (video_videw.isPlayComplete()) {
                                video_videw.setReset(false);
                                video_videw.setPlayComplete(false);
                            }
                        }
                    }, 1500);
                } else {
                    video_videw.start();
                }
            }
        });
    }

    /**
     * 请求视频播放信息
     */
    private void requestPlayInfo() {
        // The same liveId value is sent with the play-info request and, if needed, with
        // LiveDetailRequest below.
        if (liveId == null) {
            liveId = " ";
        }
        request = new VideoPlayInfoRequest(videoUnique, liveId).setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object data) {
                handlePlayInfo((VideoPlayInfo) data);
            }

            protected void handlePlayInfo(VideoPlayInfo playInfo) {
                String playUrl = null;
                if (playInfo != null) {
                    // Definitions are tried in the order original, standard, high. Only the first
                    // non-null one is used, and its main_url and then backup URLs 1 to 3 are
                    // tried. For example, with no original definition and a standard one whose
                    // main_url is empty but backup_url_1 is set, that backup_url_1 is played.
                    OriginalDefinition definition = playInfo.getOriginalDefinition();
                    if (definition == null) {
                        definition = playInfo.getStandard_definition();
                    }
                    if (definition == null) {
                        definition = playInfo.getHigh_definition();
                    }
                    if (definition != null) {
                        playUrl = definition.getMain_url();
                        if (TextUtils.isEmpty(playUrl)) {
                            playUrl = definition.getBackup_url_1();
                        }
                        if (TextUtils.isEmpty(playUrl)) {
                            playUrl = definition.getBackup_url_2();
                        }
                        if (TextUtils.isEmpty(playUrl)) {
                            playUrl = definition.getBackup_url_3();
                        }
                        if (!TextUtils.isEmpty(playUrl)) {
                            // URLs arrive Base64-encoded, and the decoded text becomes
                            // videoPlayUrl for startPlay. The return skips the failure toast
                            // below.
                            videoPlayUrl = new String(Base64.decode(playUrl, Base64.DEFAULT));
                            startPlay();
                            return;
                        }
                    }
                }
                // Reached when playInfo is null, when no definition exists, or when all four URLs
                // of the chosen definition are empty.
                Toast.makeText(activity, com.ralreren.geneliveman.R.string.get_live_url_failed, Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
            }

            @Override
            protected void showError(Meta meta) {
                super.showError(meta);
                Toast.makeText(activity, com.ralreren.geneliveman.R.string.get_live_url_failed, Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
            }
        }).execute();
        // Fetched only when the intent gave no liveContent, since share needs it for the check
        // code, text and image.
        if (liveContent == null) {
            new LiveDetailRequest(liveId).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object data) {
                    handleContent((Content) data);
                }

                protected void handleContent(Content content) {
                    liveContent = content;
                }
            }).execute();
        }
    }

    /**
     * Gives the player its URL and controller, installs the loading and share callbacks, then
     * starts. It is called from initData or once play info has been decoded.
     */
    private void startPlay() {
        Log.i(TAG, "===startPlay videoPlayUrl = " + videoPlayUrl);
        video_videw.setDataSource(videoPlayUrl);
        video_videw.setVideoController(videoController);
        video_videw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading view once the player is prepared.
                loading.setVisibility(View.GONE);
            }
        });
        video_videw.setOnBufferringListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Buffering at 0 shows the loading view and 100 hides it; values in between leave
                // it as it is.
                if (percent == 0 && loading.getVisibility() == View.GONE) {
                    loading.setVisibility(View.VISIBLE);
                } else if (percent == 100 && loading.getVisibility() == View.VISIBLE) {
                    loading.setVisibility(View.GONE);
                }
            }
        });

        // The share button calls showShareMenu.
        video_videw.setShareButtonEnabled(true);
        video_videw.setShowShareButton(new VideoView.ShareListener() {
            @Override
            public void onShare() {
                showShareMenu();
            }
        });
        video_videw.start();
    }

    /**
     * 关闭页面
     */
    @OnClick(com.ralreren.geneliveman.R.id.iv_close)
    void close() {
        // Only the play-info request is cancelled before the host activity finishes.
        if (request != null) {
            request.cancel();
        }
        activity.finish();
    }

    /**
     * 显示分享菜单
     */
    void showShareMenu() {

        // A new overlay is inflated on every call, and tapping its background or any share target
        // removes it from rootView.
        shareView = getInflater().inflate(com.ralreren.geneliveman.R.layout.multi_live_share_layout, null);
        shareView.findViewById(com.ralreren.geneliveman.R.id.preparelive_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareMenu();
                // The menu closes before the availability check, so an unavailable target just
                // dismisses the menu.
                if (GeneCamera.isWeixinAvailable()) {
                    share(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        shareView.findViewById(com.ralreren.geneliveman.R.id.preparelive_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareMenu();
                if (GeneCamera.isWeixinAvailable()) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });
        shareView.findViewById(com.ralreren.geneliveman.R.id.preparelive_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareMenu();
                if (GeneCamera.isWeiboAvailable()) {
                    share(SHARE_MEDIA.SINA);
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareMenu();
            }
        });
        // Full-size params make the overlay cover the whole of rootView.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(shareView, layoutParams);
    }

    private View shareView;

    private RelativeLayout rootView;

    /**
     * Removes the overlay only when it is attached, and returns whether it did; the callers here
     * ignore the result.
     */
    private boolean hideShareMenu() {
        if (shareView != null && shareView.getParent() != null) {
            rootView.removeView(shareView);
            return true;
        }
        return false;
    }

    private void share(final SHARE_MEDIA shareMedia) {
        // Does nothing until liveContent is loaded. The request fetches a check code, which
        // buildShareUrl puts into the share link.
        if (liveContent != null) {
            new LiveCheckCodeRequest(liveContent.getId()).setListener(new LoadingResponseListener(getActivity(), getContext().getString(com.ralreren.geneliveman.R.string.share_get_content_tip)) {
                @Override
                protected void onData(Object data) {
                    handleShareContent((String) data);
                }

                protected void handleShareContent(String checkCode) {
                    String url = liveContent.getHeadImageUrl();
                    String head = headUrl;
                    String title = getResources().getString(com.ralreren.geneliveman.R.string.share_title);
                    String content = getResources().getString(com.ralreren.geneliveman.R.string.share_content, liveContent.getLiver().getNickName(), liveContent.getTitle());
                    String shareUrl = ApiRequest.buildShareUrl(liveContent.getId(), checkCode);
                    // How the text is merged depends on the target. With title T and content C,
                    // WEIXIN_CIRCLE shares title TC, SINA shares content TC, and WEIXIN keeps T
                    // and C apart.
                    if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        title = title + content;
                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                        content = title + content;
                    }
                    ShareUtils.shareWithImageOrUrl(getActivity(), title, content, shareUrl, shareMedia, shareListener, url, head, false, true);
                }
            }).execute();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "===onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "===onPause");
        super.onPause();
        if (video_videw != null) {
            // A started or completed player is only flagged here, and the ready listener pauses it
            // after its next prepare. A completed one is also marked for reset. Any other state is
            // paused right away.
            if (video_videw.isStarted() || video_videw.isPlayComplete()) {
                Log.i(TAG, "onPause: is paused-->" + video_videw.isStarted());
                if (video_videw.isPlayComplete()) {
                    video_videw.setReset(true);
                }
                wasPaused = true;
            } else {
                video_videw.pause();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "===onDestroy video_videw = " + video_videw);
        // Releases the player and cancels the pending play-info request when the fragment is
        // destroyed.
        if (video_videw != null) {
            video_videw.release();
        }
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "===onDestroyView");
        ConnectivityMonitor.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // The isConnected argument is ignored. The network is checked directly, and a centred long
        // toast is shown only when no network is connected.
        if (!WifiUtils.isAnyNetworkConnected(GeneCamera.getInstance())) {
            Toast toast = Toast.makeText(GeneCamera.getInstance(), com.ralreren.geneliveman.R.string.no_internet_prompt, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
