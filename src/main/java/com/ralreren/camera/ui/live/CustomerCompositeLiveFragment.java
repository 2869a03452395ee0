/*
 * Plays two RTMP live streams through two LetvPlayer instances, each drawing into its own
 * TextureView, and polls machine state to choose which streams show. onViewCreated wires the
 * texture listeners, configures both players and sets their URLs; prepareAsync is posted so it
 * runs after all three. A texture becoming available hands its player a Surface and starts it.
 * Player state callbacks and surface swaps send messages to mUiHandler, which reapplies a crop
 * matrix from buildVideoMatrix using the sizes the texture listeners record. mMachineStateCheck
 * reposts itself while an activity is attached, and onDestroy releases both players and clears
 * both handlers.
 */
package com.ralreren.camera.ui.live;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ralreren.camera.api.MachineStateRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Content;
import com.ralreren.camera.bean.MachineState;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;

import java.util.List;

public class CustomerCompositeLiveFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "xxx";
    @Bind(R.id.main_layout)
    FrameLayout mMainLayout;
    @Bind(R.id.assist_layout)
    FrameLayout mAssistLayout;
    @Bind(R.id.main)
    TextureView mMainSurface;
    @Bind(R.id.assist)
    TextureView mAssistSurface;
    @Bind(R.id.loadingView)
    View loadingView;
    @Bind(R.id.live1_break_off_text)
    TextView mLive1Break;
    @Bind(R.id.live2_break_off_text)
    TextView mLive2Break;
    /**
     * These hold the latest TextureView sizes from the surface texture callbacks. buildVideoMatrix
     * uses them as the view size, so they stay 0 until a texture becomes available.
     */
    int mMainWidth, mMainHeight, mAssistWidth, mAssistHeight;
    private String mUrl1, mUrl2;
    private LetvPlayer mMainPlayer, mAssistPlayer;
    /**
     * While one of these is true, onPause and onResume leave that player alone.
     */
    private boolean mMainPlaybackStopped = false;
    private boolean mAssistPlaybackStopped = false;
    /**
     * Set in onPause and cleared in onResume, so resetPlay runs only when the fragment resumes
     * after a real pause, not on the first resume.
     */
    private boolean mPausedByLifecycle = false;
    /**
     * False while each layout holds its own original params. Each switchSurfaces call toggles it,
     * and onClick reads it to decide which tap swaps.
     */
    private boolean mSurfacesSwapped = false;

    // 查询直播机器状态
    private Handler mHandler = new Handler();

    /**
     * Landscape or square video, including a 0x0 size before any frame is known, gets an identity
     * matrix, so TextureView keeps stretching it to the view. Portrait video is center-cropped:
     * preScale undoes the stretch back to the video's own size, preTranslate centres it, and
     * postScale enlarges it about the view centre by the larger ratio so it covers the view.
     * Example: a 720x1280 video in a 1080x600 view gives scale max(1.5, 0.469) = 1.5 and an offset
     * of (180, -340). The video ends up 1080x1920 and centred, with top and bottom cropped.
     */
    @NonNull
    private Matrix buildVideoMatrix(LetvPlayer player, int viewWidth, int viewHeight) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        Log.i(TAG, "getMatrix: video--->w:" + videoWidth + ",h:" + videoHeight);
        Matrix matrix = new Matrix();
        boolean isPortrait = videoHeight > videoWidth;
        if (isPortrait) {
            float scale = Math.max(1.0f * viewWidth / videoWidth, 1.0f * viewHeight / videoHeight);
            matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2);
            matrix.preScale(1.0f * videoWidth / viewWidth, 1.0f * videoHeight / viewHeight);
            matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        }
        return matrix;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first machine-state check runs 30 seconds after the view is created; the runnable
        // then reschedules itself.
        mHandler.postDelayed(mMachineStateCheck, 30000);
        return inflater.inflate(R.layout.fragment_customer_composite_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is listeners, then players, then URLs. The texture callbacks skip their work
        // while a player is still null.
        bindSurfaceListeners();
        initPlayers();
        setUpDataSources();
    }


    /**
     * Requires arguments built by createArguments; a missing url key passes null to setDataSource.
     */
    private void setUpDataSources() {
        mUrl1 = getArguments().getString("url1");
        mUrl2 = getArguments().getString("url2");
        Log.i(TAG, "start: url1--->" + mUrl1);
        Log.i(TAG, "start: url2--->" + mUrl2);
        mMainPlayer.setDataSource(mUrl1);
        mAssistPlayer.setDataSource(mUrl2);
    }

    /**
     * Each player gets its own PlayContext tied to its TextureView, with the player proxy off and
     * the same playMode and rtmp parameters. State listeners are attached before preparing.
     */
    private void initPlayers() {
        mMainPlayer = new LetvPlayer();
        mAssistPlayer = new LetvPlayer();

        PlayContext mainPlayContext = new PlayContext(getActivity());
        PlayContext assistPlayContext = new PlayContext(getActivity());
        mainPlayContext.setVideoContentView(mMainSurface);
        assistPlayContext.setVideoContentView(mAssistSurface);
        mainPlayContext.setUsePlayerProxy(false);
        assistPlayContext.setUsePlayerProxy(false);
        mMainPlayer.setPlayContext(mainPlayContext);
        mAssistPlayer.setPlayContext(assistPlayContext);
        mMainPlayer.init();
        mAssistPlayer.init();
        Bundle mainParam = new Bundle();
        mainParam.putInt("playMode", 4101);
        mainParam.putBoolean("isrtmp", true);
        mMainPlayer.setParameter(mMainPlayer.getPlayerId(), mainParam);
        Bundle vipParam = new Bundle();
        vipParam.putInt("playMode", 4101);
        vipParam.putBoolean("isrtmp", true);
        mAssistPlayer.setParameter(mAssistPlayer.getPlayerId(), vipParam);

        mMainPlayer.setOnPlayStateListener(mMainPlayStateListener);
        mAssistPlayer.setOnPlayStateListener(mAssistPlayStateListener);
        // Posting defers prepareAsync until onViewCreated has also run setUpDataSources, so each
        // player prepares with its URL already set.
        mMainSurface.post(new Runnable() {
            @Override
            public void run() {
                mMainPlayer.prepareAsync();
            }
        });
        mAssistSurface.post(new Runnable() {
            @Override
            public void run() {
                mAssistPlayer.prepareAsync();
            }
        });
    }

    private void bindSurfaceListeners() {
        mMainSurface.setSurfaceTextureListener(mMainTextureListener);
        mAssistSurface.setSurfaceTextureListener(mAssistTextureListener);
        // Only the main surface carries the keep-screen-on flag.
        mMainSurface.setKeepScreenOn(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause, resetPlay reloads each stream from its URL rather than resuming it, and
        // players flagged as stopped are skipped.
        if (mPausedByLifecycle) {
            if (!mMainPlaybackStopped && mMainPlayer != null) {
                mMainPlayer.resetPlay(mUrl1);
            }
            if (!mAssistPlaybackStopped && mAssistPlayer != null) {
                mAssistPlayer.resetPlay(mUrl2);
            }
        }
        mPausedByLifecycle = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPausedByLifecycle = true;
        if (!mMainPlaybackStopped && mMainPlayer != null) {
            mMainPlayer.pause();
        }
        if (!mAssistPlaybackStopped && mAssistPlayer != null) {
            mAssistPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each created player is stopped before it is released. Pending state checks and transform
        // messages are then dropped, so none of them runs after destroy.
        if (mMainPlayer != null) {
            mMainPlayer.stop();
            mMainPlayer.release();
        }
        if (mAssistPlayer != null) {
            mAssistPlayer.stop();
            mAssistPlayer.release();
        }
        mHandler.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);
    }

    private TextureView.SurfaceTextureListener mMainTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "mMainTextureListener onSurfaceTextureAvailable: ");
            if (mMainPlayer != null) {
                mMainWidth = width;
                mMainHeight = height;
                mMainPlayer.setDisplay(new Surface(surface));
                mMainPlayer.start();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mMainHeight = height;
            mMainWidth = width;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "mMainTextureListener onSurfaceTextureDestroyed: ");
            if (mMainPlayer != null) {
                mMainPlayer.pause();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Mirrors the main listener for the assist player and its size fields.
     */
    private TextureView.SurfaceTextureListener mAssistTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "mAssistTextureListener onSurfaceTextureAvailable: ");
            if (mAssistPlayer != null) {
                mAssistHeight = height;
                mAssistWidth = width;
                mAssistPlayer.setDisplay(new Surface(surface));
                mAssistPlayer.start();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mAssistWidth = width;
            mAssistHeight = height;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.i(TAG, "mAssistTextureListener onSurfaceTextureDestroyed: ");
            if (mAssistPlayer != null) {
                mAssistPlayer.pause();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private OnPlayStateListener mMainPlayStateListener = new OnPlayStateListener() {
        @Override
        public void videoState(int state, Bundle arg1) {
            Log.d(TAG, "mainListener videoState: " + state + " " + arg1);
            switch (state) {
                case 4:
                    mMainPlayer.start();
                    loadingView.setVisibility(View.GONE);
                    break;
                case 0:
                    mUiHandler.sendEmptyMessage(1);
                    break;
            }
        }
    };

    private OnPlayStateListener mAssistPlayStateListener = new OnPlayStateListener() {
        @Override
        public void videoState(int state, Bundle arg1) {
            Log.d(TAG, "mainListener videoState: " + state + " " + arg1);
            switch (state) {
                case 4:
                    mAssistPlayer.start();
                    loadingView.setVisibility(View.GONE);
                    break;
                case 0:
                    mUiHandler.sendEmptyMessage(2);
                    break;
            }
        }
    };

    /**
     * Created with the looper of the thread that builds the fragment. Message 1 rebuilds the main
     * surface's matrix and message 2 the assist's, each from the last recorded texture size. The
     * reposted machine-state checks also run here.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "main surface: --->w:" + mMainLayout.getWidth() + ",h:" + mMainLayout.getHeight());
                    mMainSurface.setTransform(buildVideoMatrix(mMainPlayer, mMainWidth, mMainHeight));
                    break;
                case 2:
                    Log.i(TAG, "assist surface: --->w:" + mAssistWidth + ",h:" + mAssistHeight);
                    mAssistSurface.setTransform(buildVideoMatrix(mAssistPlayer, mAssistWidth, mAssistHeight));
                    break;
            }
        }
    };

    /**
     * The keys must match those read by setUpDataSources: url1 feeds the main player and url2 the
     * assist player.
     */
    public static Bundle createArguments(String url1, String url2) {
        Bundle bundle = new Bundle();
        bundle.putString("url1", url1);
        bundle.putString("url2", url2);
        return bundle;
    }

    /**
     * Needs the host to be a MultiLiveActivity with content. Without content the check only
     * reschedules itself, and once the fragment has no activity the polling stops. A response or
     * an error schedules the next check 20 seconds later.
     */
    private Runnable mMachineStateCheck = new Runnable() {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity != null && ((MultiLiveActivity) activity).getContent() != null) {
                Content content = ((MultiLiveActivity) activity).getContent();
                new MachineStateRequest(content.getActivityId()).setListener(
                        new BaseResponseListener() {
                            @Override
                            protected void onData(Object o) {
                                handleMachineStates((List<MachineState>) o);
                            }

                            protected void handleMachineStates(List<MachineState> machineStates) {
                                // Only a list of exactly two entries changes the views, with index
                                // 0 for the main stream and index 1 for the assist. Both surfaces
                                // show only when both statuses are 1, and one shows when its
                                // status is 1 and the other's is 0. Any other pair, such as 0 and
                                // 0 or a value outside 0 and 1, hides both surfaces and shows both
                                // break-off texts. A list of another size changes nothing but
                                // still reschedules.
                                if (machineStates != null && machineStates.size() == 2) {
                                    int main = machineStates.get(0).getStatus();
                                    int assist = machineStates.get(1).getStatus();
                                    Log.i("Machine State", "onSuccess: --->0:" + main + ", 1:" + assist);
                                    if (main == 0 && assist == 1) {
                                        mLive1Break.setVisibility(View.VISIBLE);
                                        mLive2Break.setVisibility(View.GONE);
                                        mMainSurface.setVisibility(View.GONE);
                                        mAssistSurface.setVisibility(View.VISIBLE);
                                    } else if (main == 1 && assist == 0) {
                                        mLive1Break.setVisibility(View.GONE);
                                        mLive2Break.setVisibility(View.VISIBLE);
                                        mMainSurface.setVisibility(View.VISIBLE);
                                        mAssistSurface.setVisibility(View.GONE);
                                    } else if (main == 1 && assist == 1) {
                                        mLive1Break.setVisibility(View.GONE);
                                        mLive2Break.setVisibility(View.GONE);
                                        mMainSurface.setVisibility(View.VISIBLE);
                                        mAssistSurface.setVisibility(View.VISIBLE);
                                    } else {
                                        mLive1Break.setVisibility(View.VISIBLE);
                                        mLive2Break.setVisibility(View.VISIBLE);
                                        mMainSurface.setVisibility(View.GONE);
                                        mAssistSurface.setVisibility(View.GONE);
                                    }
                                }
                                mUiHandler.postDelayed(mMachineStateCheck, 20000);
                            }

                            @Override
                            protected void showError(Meta meta) {
                                Log.i("Machine State", "onError");
                                super.showError(meta);
                                mUiHandler.postDelayed(mMachineStateCheck, 20000);
                            }
                        }
                ).execute();
            } else if (activity != null) {
                mUiHandler.postDelayed(mMachineStateCheck, 20000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only a tap on the surface in the secondary slot swaps: the assist surface while
        // unswapped, the main surface once swapped. Other taps do nothing.
        if (v == mMainSurface) {
            if (mSurfacesSwapped) {
                // switch
                switchSurfaces();
            }

        } else if (v == mAssistSurface) {
            if (!mSurfacesSwapped) {
                // switch
                switchSurfaces();
            }
        }
    }

    /**
     * Both layouts' parents must be RelativeLayout, since their params are cast. The layouts
     * exchange params so they trade position and size, and whichever moved into the assist's
     * original slot is brought to front. The flag is then toggled, and both transform messages are
     * queued so each matrix is rebuilt.
     */
    public void switchSurfaces() {
        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
        RelativeLayout.LayoutParams assistLayoutParams = (RelativeLayout.LayoutParams) mAssistLayout.getLayoutParams();

        mMainLayout.setLayoutParams(assistLayoutParams);
        mAssistLayout.setLayoutParams(mainLayoutParams);
        if (!mSurfacesSwapped) {
            mMainLayout.bringToFront();
        } else {
            mAssistLayout.bringToFront();
        }
        mSurfacesSwapped = !mSurfacesSwapped;
        mUiHandler.sendEmptyMessage(1);
        mUiHandler.sendEmptyMessage(2);
    }
}
