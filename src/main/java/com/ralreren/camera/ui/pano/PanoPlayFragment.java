/*
 * Plays a panoramic video, either a live stream or a recording, inside the hosting activity, and
 * serves as the MediaPlayerControl for the bound VideoController. The play URL comes from the
 * activity's intent or, failing that, from a PanoramaVideoInfosRequest built from the Pano bean.
 * Either path posts MSG_VIDEO_URL_FETCHED to the main-thread handler, which marks rtsp/rtmp URLs
 * as live, starts a status poller for them and calls startPlayer. The player's state callbacks
 * then create the PanoVideoControllerView, whose surface callbacks, together with the lifecycle
 * methods, start, pause and release playback. isLive, playCompleted, surfaceState and duration are
 * shared between these callbacks and the controller methods.
 */
package com.ralreren.camera.ui.pano;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api.PanoramaLiveStatusRequest;
import com.ralreren.camera.api.PanoramaVideoInfosRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.OriginalDefinition;
import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.bean.VideoPlayInfo;
import com.ralreren.camera.poll.DataPoller;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.geneliveman.R;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.pano.ISurfaceListener;
import com.letv.pano.OnPanoViewTapUpListener;
import com.letv.pano.PanoVideoControllerView;
import com.letv.universal.iplay.OnPlayStateListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * VR直播播放
 */
public class PanoPlayFragment extends BaseFragment implements VideoController.MediaPlayerControl {
    private static final String LOG_TAG = "PanoPlayFragment";

    /**
     * surfaceState must equal SURFACE_CREATED_STATE before startPlayback touches the player, and
     * the surface callbacks move it between these values.
     */
    private static final String PREPARE_READY_STATE = "PREPARE_STATE_READY";
    private static final String PREPARE_NOT_READY_STATE = "PREPARE_STATE_NOT_READY";
    private static final String SURFACE_CREATED_STATE = "SURFACE_STATE_CREATED";
    private static final String SURFACE_NOT_CREATED_STATE = "SURFACE_STATE_NOT_CREATED";
    private static final String SURFACE_DESTROYED_STATE = "SURFACE_STATE_DESTORYED";

    /**
     * These fields are filled by PanoPlayFragment$$ViewBinder and nulled by its unbind.
     */
    @Bind(R.id.container) RelativeLayout container;
    @Bind(com.letv.loginsdk.R.id.loading) LoadingView loading;
    @Bind(R.id.play_top) View top;
    @Bind(R.id.pano_title) TextView title;
    @Bind(R.id.iv_share) ImageView share;
    @Bind(R.id.controller) VideoController videoController;

    /**
     * player and playContext are created in startPlayer and released in onDestroyView. player is
     * set to null there, and the state listener checks for null, so callbacks that arrive later
     * are ignored.
     */
    LetvPlayer player;
    PlayContext playContext;
    /**
     * panoView is created in initPanoView only once the player reports state 252.
     */
    PanoVideoControllerView panoView;
    Pano pano;
    String playUrl;
    Activity activity;
    /**
     * poller exists only for live URLs with a non-null pano; it is started in onResume and stopped
     * in onPause.
     */
    DataPoller poller;

    /**
     * The position is read in surfaceCreated before resetPlay, so playback can be sought back to
     * it afterwards.
     */
    private long savedPosition;

    /**
     * Cached when prepare completes; getDuration prefers this over asking the player.
     */
    private long duration = 0;
    public static final int PLAY_MODE_PAUSED = 2;
    public static final int PLAY_MODE_STOPPED = 3;
    /**
     * isLive is set from the URL scheme. It turns off pause and seeking, and makes toggleControls
     * switch only the top bar.
     */
    private boolean isLive = false;
    /**
     * Set on the completion event. While true, getCurrentPosition reports the full duration, and
     * the next startPlayback or seekTo calls resetPlay("replay") and clears the flag.
     */
    private boolean playCompleted = false;
    private String prepareState = PREPARE_NOT_READY_STATE;
    private String surfaceState = SURFACE_NOT_CREATED_STATE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pano_play, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments reads the activity field set in onAttach and writes to the bound title
        // view, so it must run after attach and binding.
        readArguments();
        // Registers this fragment as the controller's media player, so the controller's actions
        // call start, pause and seekTo below.
        videoController.setMediaPlayer(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void readArguments() {
        // A non-empty pano_play_url extra skips the network lookup entirely.
        playUrl = activity.getIntent().getStringExtra("pano_play_url");
        pano = activity.getIntent().getParcelableExtra("pano_bean");
        if (pano != null) {
            if (!TextUtils.isEmpty(pano.getTitle())) {
                title.setText(pano.getTitle());
            }
        }

        // Both branches end in MSG_VIDEO_URL_FETCHED or MSG_GET_URL_FAILED, so URL handling always
        // continues on the handler.
        if (TextUtils.isEmpty(playUrl)) {
            loadVideo(pano);
        } else {
            Message message = handler.obtainMessage(MSG_VIDEO_URL_FETCHED);
            message.obj = playUrl;
            handler.sendMessage(message);
        }
    }

    /**
     * The handler is bound to the main looper, so messages posted from the request listener and
     * the player callbacks update views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_VIDEO_SIZE_CHANGED:
                    int width = msg.arg1;
                    int height = msg.arg2;
                    onVideoSizeChanged(width, height);
                    break;

                case MSG_SHOW_CONTROLS:
                    toggleControls();
                    break;

                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;

                case MSG_QUIT_PLAY:
                    activity.finish();
                    break;

                case MSG_VIDEO_URL_FETCHED:
                    // If the view is already gone when a late URL arrives, the message is dropped
                    // and no player is started.
                    if (getView() == null) {
                        break;
                    }
                    playUrl = msg.obj.toString();
                    // A URL starting with rtmp or rtsp is treated as live. Any other URL, such as
                    // an http one, is treated as a recording, so the controller and share button
                    // become visible.
                    if (playUrl.startsWith("rtsp") || playUrl.startsWith("rtmp")) {
                        isLive = true;
                        if (pano != null) {
                            // Polls PanoramaLiveStatusRequest every 2000 ms and delivers each
                            // result to pollCallback.
                            poller = new DataPoller<>(new PanoramaLiveStatusRequest(pano.getId()), 2000L, pollCallback);
                            poller.start();
                        }
                    }
                    if (!isLive) {
                        videoController.setVisibility(View.VISIBLE);
                        share.setVisibility(View.VISIBLE);
                    }
                    startPlayer();


                    break;

                case MSG_GET_URL_FAILED:
                    // The dialog cannot be dismissed by touching outside it. Its single button
                    // sends MSG_QUIT_PLAY, which finishes the activity.
                    new MaterialDialog.Builder(getContext())
                            .content(getString(R.string.get_live_url_failed))
                            .positiveText(getString(R.string.live_stop_sure))
                            .canceledOnTouchOutside(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    handler.sendEmptyMessage(MSG_QUIT_PLAY);
                                }
                            })
                            .build().show();
                    break;
            }
        }
    };

    /**
     * toggleControls posts this with HIDE_DELAY and removes it when it hides the controls itself,
     * so a pending hide does not fire later.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        }
    };

    private void loadVideo(Pano pano) {
        if (pano == null) {
            handler.sendEmptyMessage(MSG_GET_URL_FAILED);
            return;
        }

        String videoUnique = pano.getVideo_unique();
        // If the pano has no video unique, the fallback applies only when type is 1, status is 2,
        // the recording succeeded and a record list exists.
        if (TextUtils.isEmpty(videoUnique) && pano.getType() == 1 && pano.getStatus() == 2
                && pano.isRecordSuccess() && pano.getRecordVideoInfos() != null) {

            // take the first recording that has a video unique
            for (RecordVideoInfos record : pano.getRecordVideoInfos()) {
                videoUnique = record.getVideoUnique();
                if (!TextUtils.isEmpty(videoUnique)) {
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(videoUnique)) {
            handler.sendEmptyMessage(MSG_GET_URL_FAILED);
            return;
        }

        // The request runs asynchronously, and its listener reports back only through handler
        // messages.
        new PanoramaVideoInfosRequest(videoUnique)
                .setListener(new BaseResponseListener() {

                    @Override
                    protected void onData(Object response) {
                        onPlayInfo((VideoPlayInfo) response);
                    }

                    protected void onPlayInfo(VideoPlayInfo info) {
                        String playUrl = "";
                        if (info != null) {
                            // Definitions are tried in this order: standard, then original, then
                            // high.
                            OriginalDefinition definition = info.getStandard_definition();
                            if (definition == null) {
                                definition = info.getOriginalDefinition();
                            }
                            if (definition == null) {
                                definition = info.getHigh_definition();
                            }
                            if (definition != null) {
                                playUrl = pickPlayUrl(definition);
                            }
                            // A response with no usable definition still sends
                            // MSG_VIDEO_URL_FETCHED, carrying an empty string. Only a null info
                            // goes to MSG_GET_URL_FAILED.
                            Message message = handler.obtainMessage(MSG_VIDEO_URL_FETCHED);
                            message.obj = playUrl;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(MSG_GET_URL_FAILED);
                        }
                    }
                }).execute();
    }

    private String pickPlayUrl(OriginalDefinition definition) {
        // Takes the first non-empty entry among the main URL and backups 1 to 3. It is
        // Base64-decoded with the DEFAULT flags, and the bytes are turned into a String with the
        // platform default charset.
        String playUrlBase64 = definition.getMain_url();
        if (TextUtils.isEmpty(playUrlBase64)) {
            playUrlBase64 = definition.getBackup_url_1();
        }
        if (TextUtils.isEmpty(playUrlBase64)) {
            playUrlBase64 = definition.getBackup_url_2();
        }
        if (TextUtils.isEmpty(playUrlBase64)) {
            playUrlBase64 = definition.getBackup_url_3();
        }
        String playUrl = new String(Base64.decode(playUrlBase64, Base64.DEFAULT));

        return playUrl;
    }

    private void startPlayer() {
        // A new player is built each time a URL arrives. The pano parameter is set before init,
        // and the state listener is attached before prepareAsync so the prepare events reach
        // PlayStateListener.
        playContext = new PlayContext(getContext());
        playContext.setUsePlayerProxy(false);

        Bundle bundleInit = new Bundle();
        bundleInit.putBoolean("pano", true);
        player = new LetvPlayer();
        player.setPlayContext(playContext);
        player.setParameter(player.getPlayerId(), bundleInit);
        player.init();
        player.setOnPlayStateListener(new PlayStateListener());
        player.setDataSource(playUrl);
        player.prepareAsync();

    }

    private void initPanoView() {
        panoView = new PanoVideoControllerView(getContext());
        // The view hands its rendering surface to the player whenever it supplies one, provided
        // the player still exists.
        panoView.registerSurfacelistener(new ISurfaceListener() {
            @Override
            public void setSurface(Surface surface) {
                if (player != null) {
                    player.setDisplay(surface);
                }
            }
        });
        panoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the share menu is open, a touch only closes the menu and returns false, so
                // the gesture is not passed to the pano view.
                if (shareView != null) {
                    dismissShareMenu();
                    return false;
                }
                return panoView.onPanoTouch(v, event);
            }
        });
        panoView.setTapUpListener(new OnPanoViewTapUpListener() {
            @Override
            public void onSingleTapUp(MotionEvent e) {
                toggleControls();
            }
        });
        panoView.init();
        panoView.switchControllMode(PanoVideoControllerView.PanoControllMode.GESTURE_AND_GYRO);
        // surfaceCallback records the surface state that startPlayback depends on.
        panoView.getHolder().addCallback(surfaceCallback);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(panoView, params);
    }

    private void toggleControls() {
        // For live playback only the top bar is toggled. For recordings, the controller and top
        // bar show or hide together, and showing schedules an automatic hide after HIDE_DELAY
        // (5000 ms).
        if (isLive) {
            if (top.getVisibility() == View.VISIBLE) {
                top.setVisibility(View.GONE);
                handler.removeCallbacks(hideControlsRunnable);
            } else {
                top.setVisibility(View.VISIBLE);
                handler.postDelayed(hideControlsRunnable, HIDE_DELAY);
            }
        } else {
            if (videoController == null) {
                return;
            }
            if (videoController.isShowing()) {
                videoController.hide();
                top.setVisibility(View.GONE);
                handler.removeCallbacks(hideControlsRunnable);
            } else {
                videoController.show(HIDE_DELAY);
                top.setVisibility(View.VISIBLE);
                handler.postDelayed(hideControlsRunnable, HIDE_DELAY);
            }
        }
    }

    @OnClick(R.id.iv_close)
    void close() {
        activity.finish();
    }

    @OnClick(R.id.iv_share)
    void share() {
        // Controls are hidden before the share menu is added to the container.
        handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
        showShareMenu();
    }

    private void startPlayback() {
        // Nothing happens until startPlayer has created the player and a non-empty URL is known.
        if (player == null || TextUtils.isEmpty(playUrl)) {
            return;
        }

        int status = player.getStatus();
        // Acts only while a surface exists. A getStatus value of 0 triggers a full re-prepare,
        // adding live parameters for rtsp/rtmp URLs. A value of 3 calls start. Any other status
        // restarts playback only if it had completed.
        if (SURFACE_CREATED_STATE.equals(surfaceState)) {
            if (0 == status) {
                // 往player传值
                Bundle bd = new Bundle();
                if (playUrl.startsWith("rtsp") || playUrl.startsWith("rtmp")) {
                    bd.putInt("playMode", 4101);
                    bd.putBoolean("isrtmp", true);
                    isLive = true;
                }
                bd.putBoolean("pano", true);
                player.setDataSource(playUrl);
                player.setParameter(player.getPlayerId(), bd);
                player.prepareAsync();
                prepareState = PREPARE_READY_STATE;
                handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
            } else if (3 == status) {
                Log.i(LOG_TAG, "===startPlay start = ");
                player.start();
                handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
            } else if (playCompleted) {
                Log.i(LOG_TAG, "===startPlay player.isComplete() = " + player.isComplete());
                playCompleted = false;
                player.resetPlay("replay");
            }
        }


    }

    private void hideControls() {
        // Also reached through hideControlsRunnable and share via MSG_HIDE_CONTROLS. The top bar
        // is hidden in either mode.
        if (videoController != null && videoController.isShowing()) {
            videoController.hide();
        }
        top.setVisibility(View.GONE);
    }

    private void onVideoSizeChanged(float videoWidth, int videoHeight) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "onResume: --->startPlay");
        // On the first resume the player usually does not exist yet, so startPlayback returns
        // without effect.
        start();
        // The poller runs only between onResume and onPause, so polling stops while the fragment
        // is paused.
        if (poller != null) {
            poller.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "onPause: --->pause");
        pause();
        if (poller != null) {
            poller.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown order: the play context is destroyed, then the player is stopped, reset and
        // released, and the field is cleared so later state callbacks return early.
        if (playContext != null) {
            playContext.destory();
        }
        Log.i(LOG_TAG, "onDestroyView: --->play release");
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        if (videoController != null) {
            videoController.hide();
        }
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onShareClicked() {


    }

    @Override
    public int getDuration() {
        // Uses the cached duration once prepare has completed, otherwise asks the player, and
        // returns 0 with no player.
        return duration > 0 ? (int) duration : (player != null ? (int) player.getDuration() : 0);
    }

    @Override
    public int getCurrentPosition() {
        // After completion the position equals the duration, so the progress stays at the end.
        return playCompleted ? getDuration() : (player != null ? (int) player.getCurrentPosition() : 0);
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) {
            Log.i("letv", "===seekTo pos = " + pos);
            int tempPos = pos;
            // Clamps into range. With a duration of 60000, a pos of 65000 becomes 60000 and a pos
            // of -10 becomes 0.
            if (tempPos < 0) {
                tempPos = 0;
            } else if (tempPos > getDuration()) {
                tempPos = getDuration();
            }
            // After completion, resetPlay runs before the seek and the flag is cleared.
            if (playCompleted) {
                playCompleted = false;
                player.resetPlay("replay");
            }
            Log.i("letv", "===seekTo tempPos = " + tempPos);
            player.seekTo(tempPos);

        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        int percent = 0;
        if (player != null) {
            try {
                // The result is the player's buffer figure minus the current position, cast to
                // int. Any exception is printed and leaves 0.
                long defult = player.getBufferPercentage() - player.getCurrentPosition();
                percent = (int) defult;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return percent;
    }

    @Override
    public boolean canPause() {
        // canPause, canSeekBackward and canSeekForward all return false for live streams.
        return !isLive;
    }

    @Override
    public boolean canSeekBackward() {
        return !isLive;
    }

    @Override
    public boolean canSeekForward() {
        return !isLive;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    // player*****************
    private class PlayStateListener implements OnPlayStateListener {
        @Override
        public void videoState(int state, Bundle bundle) {
            // Callbacks after onDestroyView find player null and stop here.
            if (player == null) {
                return;
            }
            Log.i(LOG_TAG, "===videoState state = " + state);
            switch (state) {
                case 0:
                    Log.i(LOG_TAG, "videoState: --->MEDIA_EVENT_VIDEO_SIZE");
                    int width = player.getVideoWidth();
                    int height = player.getVideoHeight();
                    Message msg = handler.obtainMessage();
                    msg.arg1 = width;
                    msg.arg2 = height;
                    msg.what = MSG_VIDEO_SIZE_CHANGED;
                    handler.sendMessage(msg);
                    break;

                case 252:
                    Log.i(LOG_TAG, "videoState: --->PLAYER_EVENT_PREPARE_VIDEO_VIEW");
                    // The pano view is created only at this state and handed to the play context.
                    // Surface callbacks, and therefore startPlayback, depend on it.
                    initPanoView();
                    playContext.setVideoContentView(panoView);
                    break;
                case 100:
                    // prepareState is reset and playback is retried through startPlayback, which
                    // checks surface and player status.
                    prepareState = PREPARE_NOT_READY_STATE;
                    startPlayback();
                    break;


                case 4:
                    Log.i(LOG_TAG, "videoState: --->MEDIA_EVENT_PREPARE_COMPLETE");
                    // On prepare complete the loading view is hidden. For a non-empty URL,
                    // playback starts and the duration is cached.
                    loading.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(playUrl)) {
                        player.start();
                        duration = player.getDuration();
                        handler.sendEmptyMessageAtTime(MSG_SHOW_CONTROLS, 5000);
                    }
                    break;
                case 1:
                    Log.i(LOG_TAG, "videoState: --->MEDIA_EVENT_PLAY_COMPLETE");
                    // The flag is later consumed by startPlayback, seekTo and getCurrentPosition.
                    playCompleted = true;
                    break;
                case 3:
                    Log.i(LOG_TAG, "videoState: --->MEDIA_EVENT_SEEK_COMPLETE");
                    break;
                case 5:
                    Log.i(LOG_TAG, "videoState: --->MEDIA_EVENT_BUFFER_START");
                    // Buffer start and end events show and hide the loading view.
                    loading.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    Log.i(LOG_TAG, "videoState: --->MEDIA_EVENT_BUFFER_END");
                    loading.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(LOG_TAG, "surfaceCreated: ");

            if (player != null) {
                // The created state is recorded only when a player exists. The current position is
                // saved, playback restarts with resetPlay, and it seeks back. For example, a saved
                // 42000 ms gives resetPlay followed by seekTo(42000).
                surfaceState = SURFACE_CREATED_STATE;
                player.setDisplay(holder.getSurface());
                savedPosition = player.getCurrentPosition();
                if (!TextUtils.isEmpty(playUrl)) {
                    player.resetPlay("replay");
                    player.seekTo(savedPosition);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(LOG_TAG, "surfaceChanged: ");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(LOG_TAG, "surfaceDestroyed: ");
            // Marking the surface destroyed makes startPlayback do nothing until a new surface is
            // created. Playback is paused meanwhile.
            surfaceState = SURFACE_DESTROYED_STATE;
            pause();
        }
    };
    // end player *****************

    public static final int HIDE_DELAY = 5000;
    /**
     * Message codes for the handler's what field; each must be distinct.
     */
    private static final int MSG_VIDEO_SIZE_CHANGED = 1;
    private static final int MSG_SHOW_CONTROLS = 2;
    private static final int MSG_HIDE_CONTROLS = 3;
    private static final int MSG_QUIT_PLAY = 4;
    private static final int MSG_VIDEO_URL_FETCHED = 5;
    private static final int MSG_GET_URL_FAILED = 6;

    DataPoller.DataPollCallback<Integer> pollCallback = new DataPoller.DataPollCallback<Integer>() {
        @Override
        public void onRequestCreated(ApiRequest<Integer> request) {

        }

        @Override
        public void onResult(Integer result) {
            // Poll result 3 shows the live_interrupt dialog and result 2 shows the live_stop
            // dialog. Both quit through MSG_QUIT_PLAY, and any other value is ignored.
            if (result == 3) {
                new MaterialDialog.Builder(getContext())
                        .content(getString(R.string.live_interrupt))
                        .positiveText(getString(R.string.live_stop_sure))
                        .canceledOnTouchOutside(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                handler.sendEmptyMessage(MSG_QUIT_PLAY);
                            }
                        })
                        .build().show();
            } else if (result == 2) {
                new MaterialDialog.Builder(getContext())
                        .content(getString(R.string.live_stop))
                        .positiveText(getString(R.string.live_stop_sure))
                        .canceledOnTouchOutside(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                handler.sendEmptyMessage(MSG_QUIT_PLAY);
                            }
                        })
                        .build().show();
            }
        }
    };

    //share begin*****************************
    private View shareView;

    /**
     * Share outcomes are only logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("letv", "===onResult: ");
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("letv", "===onError: ");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("letv", "===onCancel: ");
        }
    };

    private void showShareMenu() {
        // While the menu is attached, shareView is non-null, so repeated share taps do nothing.
        if (shareView == null) {
            shareView = getInflater().inflate(R.layout.multi_live_share_layout, container, false);
            shareView.findViewById(R.id.preparelive_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShareMenu();
                    // Each platform button closes the menu first, then shares only if GeneCamera
                    // reports that platform's app as available.
                    if (GeneCamera.isWeixinAvailable()) {
                        shareTo(SHARE_MEDIA.WEIXIN);
                    }
                }
            });
            shareView.findViewById(R.id.preparelive_moment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShareMenu();
                    if (GeneCamera.isWeixinAvailable()) {
                        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }
            });
            shareView.findViewById(R.id.preparelive_weibo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShareMenu();
                    if (GeneCamera.isWeiboAvailable()) {
                        shareTo(SHARE_MEDIA.SINA);
                    }
                }
            });

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShareMenu();
                }
            });
            // The menu is centred at 9/16 of the screen width and half the height. On a 1080x1920
            // screen, integer division gives 607x960.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = StatusBarUtil.getScreenWidth(activity) * 9 / 16;
            layoutParams.height = StatusBarUtil.getScreenHeight(activity) / 2;
            container.addView(shareView, layoutParams);
        }
    }

    private void shareTo(SHARE_MEDIA shareMedia) {
        // Sharing needs the pano for its title, id and cover, so nothing is shared without it.
        if (pano == null) {
            return;
        }
        // Falls back to an empty image URL when the pano has no cover.
        String avatar = pano == null || TextUtils.isEmpty(pano.getCoverUrl()) ? "" : pano.getCoverUrl();
        String title = getContext().getString(R.string.pano_share_title, pano.getTitle());
        String summary = "Live My Life";
        String targetUrl = ApiRequest.buildPanoramaUrl(pano.getId());
        ShareUtils.shareWithImage(activity, title, summary, targetUrl, shareMedia, shareListener, avatar, false, true);
    }

    private boolean dismissShareMenu() {
        // Returns true only when it actually removed the menu. Clearing shareView makes
        // showShareMenu inflate a fresh menu next time, and it stops the touch listener from
        // treating the menu as open.
        if (shareView != null && shareView.getParent() != null) {
            container.removeView(shareView);
            shareView = null;
            return true;
        }
        return false;
    }
    //share ends*****************************
}
