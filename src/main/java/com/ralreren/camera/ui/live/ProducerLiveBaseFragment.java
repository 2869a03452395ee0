/*
 * Base screen for pushing a live broadcast. It reads the Live from the host activity's intent,
 * shows the broadcaster's info and comments, and leaves the stream view and stream control to
 * subclasses through createView and the release, pause and restart hooks. Two pollers run side by
 * side. A DataPoller for audience and like counts runs between onResume and onPause, and its
 * results post message 1 to the Handler, which animates new likes. A self-rescheduling
 * statusRunnable on the same Handler turns server status codes into dialogs. The handler field is
 * shared state: confirming close() sets it to null, which ends both status rescheduling and like
 * animation.
 */
package com.ralreren.camera.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api.LiveCheckCodeRequest;
import com.ralreren.camera.api.LiveCurrentCountRequest;
import com.ralreren.camera.api.LiveEndRequest;
import com.ralreren.camera.api.LiveStatusRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.poll.DataPoller;
import com.ralreren.camera.ui.common.CommentsFragmentV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.ui.widget.PeriscopeLayout;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import io.teldalio.common.http.HttpException;

/**
 * 直播推流页，通过继承实现不同的推流模块
 */
public abstract class ProducerLiveBaseFragment extends BaseFragment implements ConnectivityListener {

    /**
     * Thirty seconds after the view is created, a delayed runnable sets ready, and only after that
     * may the not-started dialog appear.
     */
    private static final long READY_DELAY_MS = 30*1000;

    /**
     * Read from the intent in onViewCreated. pollCallback updates its counts in place, and
     * goToExit hands it to the exit screen.
     */
    protected Live live;
    private CommentsFragmentV2 commentsFragment;
    private String liveId;
    private String chatRoom;
    private String title;

    /**
     * Toggled together with four other views by hide().
     */
    @Bind(R.id.producer_live_v2_comments_layout)
    View commentsLayout;
    /**
     * Called when the server reports status 3, just before the stop dialog opens; by default the
     * subclass's stream is paused here.
     */
    protected void onLiveStopped() {
        pauseLive();
    }

    /**
     * The inflated root; the share overlay is added to it and removed from it.
     */
    private ViewGroup rootView;
    @Bind(R.id.producer_live_v2_like)
    TextView like;
    @Bind(R.id.producer_live_v2_share)
    ImageView producer_live_v2_share;
    @Bind(R.id.layout1)
    RelativeLayout layout1;
    @Bind(R.id.ll_preparelive)
    LinearLayout ll_preparelive;
    @Bind(R.id.layout_guide_electricity)
    View v_tip;
    @Bind(R.id.producer_live_v2_close)
    ImageView mClose;

    /**
     * A new overlay is inflated on each share() call; removeShareView detaches the current one.
     */
    private View shareView;
    private Dialog pendingDialog;
    /** 直播中断 */
    private Dialog interruptDialog;
    /**
     * Built on first use and then re-shown, so at most one instance exists until onDestroy cancels
     * it.
     */
    private Dialog notStartDialog;
    /**
     * The same request object is reused on every status poll. onDestroy nulls it, so a run that is
     * still queued afterwards sends nothing.
     */
    private LiveStatusRequest liveStatusRequest;
    @Nullable
    @Bind(R.id.preparelive_camera_electricity)
    ImageView preparelive_camera_electricity;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_v2_producer_live, container, false);
        return rootView;
    }

    /**
     * Held from onAttach until onDetach. goToExit and the close callbacks check it for null, so
     * responses arriving after detach start or finish nothing.
     */
    private Activity activity;

    /**
     * Created in onViewCreated, which runs before onResume, so start() in onResume finds it set.
     */
    private DataPoller<Live> dataPoller;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("===data =", "viewCreated");
        // Requires the host activity's intent to carry a Live under "live"; the following lines
        // dereference it without a check.
        live = getActivity().getIntent().getParcelableExtra("live");
        liveId = live.getId();
        chatRoom = live.getLetvChatRoom();
        title = live.getTitle();

        // Only builds the count poller; onResume starts it.
        startCountPolling(liveId);

        // tag(this) groups the image request under this fragment. The same default icon is shown
        // while loading and on failure.
        Picasso.with(getActivity()).load(live.getLiver().getHeadImageUrl()).placeholder(R.drawable.ic_v2_default_icon).error(R.drawable.ic_v2_default_icon).transform(new
                CircleTransform()).tag(this).into(producerLiveV2Avatar);
        producerLiveV2Name.setText(live.getLiver().getNickName());
        // The comments fragment is a child found by the layout id comments, so the inflated layout
        // must declare it.
        commentsFragment = (CommentsFragmentV2) getChildFragmentManager().findFragmentById(R.id.comments);
        commentsFragment.setOwnerId(live == null ? "" : live.getLiverId());
        commentsFragment.setRoomName(liveId);
        commentsFragment.loadChatHistory(chatRoom);
        commentsFragment.addTipComment(getContext().getString(R.string.live_comments_health_tip));

        // Places the subclass's stream view inside the preview container; createView is called
        // only here.
        previewLayout.addView(createView());
        createStatusRequest();
        // Registered here and removed in onDestroyView.
        ConnectivityMonitor.getInstance(getContext()).addListener(this);

        // The first status check runs after 20 s. From then on, each response reschedules
        // statusRunnable itself.
        handler.postDelayed(statusRunnable, 20*1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, READY_DELAY_MS);

        // back key asks to end the live instead of leaving
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Returning true for both the down and the up event consumes the back key, so the activity
        // never handles it. Only the up event calls close(), so one press opens one confirmation
        // dialog.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        close();
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Uses the system-alert window type, so the dialog is shown as a system-level window rather
     * than only inside the activity. Confirming simply dismisses it.
     */
    protected void showNotStartDialog(){
        if(notStartDialog == null) {
            notStartDialog = new MaterialDialog.Builder(getActivity()).content(R.string.live_not_start_tip).positiveText(R.string.live_stop_sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    notStartDialog.dismiss();
                }
            }).build();
            notStartDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            notStartDialog.show();
        }else if(!notStartDialog.isShowing()){
            notStartDialog.show();
        }
    }

    /**
     * Starts true, so the not-started dialog can appear only after setTipShown(false) is called.
     * Showing the dialog sets it back to true, so each reset allows one dialog.
     */
    private boolean tipShown = true;

    /**
     * Builds a new dialog on every call and skips it when the fragment is detached. Confirming
     * runs stopLive, which releases the stream and opens the exit screen.
     */
    protected void showStopDialog() {
        Log.d("stoplive", "showstoplived1");
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity()).content(R.string.live_stop).positiveText(R.string.live_stop_sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    stopLive();
                }
            }).build().show();
        }
    Log.d("stoplive","showstoplived3");
    }

    public void setTipShown(boolean val) {
        tipShown = val;
    }

    private boolean ready = false;
    public void setReady(boolean val) {
        ready = val;
    }

    /**
     * Built once and re-shown when hidden. Confirming ends the live on the server: success goes to
     * the exit screen, and an error finishes the activity without the summary.
     */
    private void showInterruptDialog() {
        if(interruptDialog == null) {
            interruptDialog = new MaterialDialog.Builder(getActivity()).title(R.string.live_interrupt_title).content(R.string.live_interrupt_content).positiveText(R.string.live_stop_sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            new LiveEndRequest(liveId).setListener(new BaseResponseListener<String>() {
                                @Override
                                protected void onData(String data) {
                                    goToExit();
                                }

                                @Override
                                public void onError(HttpException e) {
                                    getActivity().finish();
                                }
                            }).execute();
                        }
                    }).build();
            interruptDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            interruptDialog.show();
        } else if(!interruptDialog.isShowing()){
            interruptDialog.show();
        }
    }

    private void createStatusRequest() {
        liveStatusRequest = new LiveStatusRequest(liveId);
    }

    /**
     * Each run sends one status request, and the listener decides when the next run happens.
     * Statuses 1, 2 and any other value reschedule after 5 s, an interrupt reschedules after 10 s,
     * and an error after 5 s. Status 3 schedules nothing, so polling stops.
     */
    private Runnable statusRunnable = new Runnable() {

        @Override
        public void run() {
            if (liveStatusRequest != null) {
                liveStatusRequest.setListener(new BaseResponseListener<Integer>() {
                    @Override
                    protected void onData(Integer data) {
                        Log.i("letv", "===data = " + data);
                        // status 3: live stopped
                        if (null != data && 3 == data) {
                            onLiveStopped();
                            showStopDialog();
                            if(interruptDialog != null) interruptDialog.dismiss();
                            if(notStartDialog != null) notStartDialog.dismiss();
                        // status 4: live interrupted
                        } else if( null != data && 4 == data && lastStatus != 4) {
                            if(notStartDialog != null) notStartDialog.dismiss();
                            showInterruptDialog();
                            scheduleStatusPoll(10*1000);
                            onStatusReset();
                        }else {
                            // status 2: live started
                            if(null != data && 2 == data) {
                                if(interruptDialog != null) interruptDialog.dismiss();
                                if(notStartDialog !=null) notStartDialog.dismiss();
                                // Set only on the first status 2, so the duration passed to the
                                // exit screen counts from when polling first saw the live started,
                                // up to one poll interval late.
                                if(liveStartTime == 0) {
                                    liveStartTime = System.currentTimeMillis();
                                }
                            // status 1: live not started
                            } else if(null!= data && 1 ==  data) {
                                if(!tipShown && ready) {
                                    showNotStartDialog();
                                    tipShown = true;
                                }
                            }
                            // Stores every non-null status that reaches this branch, not only 1
                            // and 2.
                            if (null != data) {
                                lastStatus = data;
                            }
                            scheduleStatusPoll(5000);
                        }
                    }

                    @Override
                    public void onError(HttpException e) {
                        super.onError(e);
                        Log.i("===data =", "onErrorResponse");
                        scheduleStatusPoll(5000);
                    }

                    @Override
                    protected void showError(Meta meta) {
                        super.showError(meta);
                        Log.i("===data =", "onError");
                    }
                }).execute();
            }
        }
    };

    /**
     * Zero means status 2 was never seen; goToExit then leaves out liveTime.
     */
    private long liveStartTime = 0;

    private int lastStatus = 1;

    /**
     * A null handler, set once close() is confirmed, means no further status checks are queued.
     */
    private void scheduleStatusPoll(int delayMS) {
        if (handler != null) {
            handler.postDelayed(statusRunnable, delayMS);
        }
    }


    /// like
    int likeDelta = 0;
    /**
     * Starts at 0, so the first poll's delta is the whole like count: 37 likes at the first poll
     * add 37 floating items.
     */
    int lastLikeNum = 0;

    @Bind(R.id.periscope)
    PeriscopeLayout periscopeLayout;

    /**
     * Adds one floating item per new like and drains the counter to 0. A zero or negative delta,
     * when the count did not rise, adds nothing.
     */
    protected synchronized void addPeriscopeItems() {
        while(likeDelta > 0) {
            periscopeLayout.addItemAtBottom();
            likeDelta--;
        }
    }

    private DataPoller.DataPollCallback<Live> pollCallback = new DataPoller.DataPollCallback<Live>() {

        @Override
        public void onRequestCreated(ApiRequest<Live> apiRequest) {
        }

        @Override
        public void onResult(Live live) {
            int totalAudienceNum = live.getTotalAudienceNum();
            int realAudienceNum = live.getAudienceNum();
            // Shown as real/total, for example 12 and 150 give "12/150".
            producerLiveV2Audience.setText(String.valueOf(realAudienceNum) + "/" + String.valueOf(totalAudienceNum));
            like.setText(String.valueOf(live.getLikeNum()));
            Log.i("xxx", "onPolled: showLikeNum--->" + likeDelta);
            // Difference from the previous poll: counts of 40 and then 43 give a delta of 3.
            likeDelta = live.getLikeNum() - lastLikeNum;
            lastLikeNum = live.getLikeNum();
            Log.i("xxx", "onPolled: showLikeNum--->" + likeDelta);
            // Copies the fresh counts into the fragment's own Live, so goToExit passes the latest
            // figures to the exit screen.
            ProducerLiveBaseFragment.this.live.setAudienceNum(realAudienceNum);
            ProducerLiveBaseFragment.this.live.setTotalAudienceNum(totalAudienceNum);
            ProducerLiveBaseFragment.this.live.setLikeNum(live.getLikeNum());
            // Message 1 makes the handler run addPeriscopeItems; after close() nulls the handler,
            // likes are no longer animated.
            if(handler != null){
               handler.sendEmptyMessage(1);
            }
        }

    };
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. It carries both the delayed status runnable and message 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addPeriscopeItems();
                    break;
                default:
                    break;
            }
        }
    };

    @Bind(R.id.producer_live_v2_avatar)
    ImageView producerLiveV2Avatar;
    @Bind(R.id.producer_live_v2_name)
    TextView producerLiveV2Name;
    @Bind(R.id.producer_live_v2_audience)
    TextView producerLiveV2Audience;

    @Nullable
    @Bind(R.id.producer_live_v2_hide)
    ImageView producerLiveV2Hide;
    @Nullable
    @Bind(R.id.preparelive_beauty_mode)
    ImageView prepareliveBeautyMode;
    @Nullable
    @Bind(R.id.preparelive_switch_camera)
    ImageView prepareliveSwitchCamera;
    @Bind(R.id.producer_live_v2_preview)
    RelativeLayout previewLayout;

    /**
     * Returns the stream preview view. It is called once from onViewCreated and added to
     * previewLayout.
     */
    protected abstract View createView();

    /** Stops the push screen: releases the sources and opens the summary. */
    protected void stopLive() {
        // The chain releaseOnStop, then releaseViews, then releasePreview lets subclasses free the
        // stream view before goToExit opens the summary.
        releaseOnStop();
    }

    protected void releaseOnStop() {
        releaseViews();
        goToExit();
    }

    protected void releaseViews() {
        releasePreview();
    }

    /**
     * Empty by default; subclasses override it to release their stream view.
     */
    protected void releasePreview() {
    }

    /**
     * Empty by default, so the default onLiveStopped does nothing unless a subclass overrides
     * this.
     */
    protected void pauseLive() {
    }

    /**
     * Empty by default; onStatusReset calls it when status 4 arrives.
     */
    protected void restartLive() {
    }

    /**
     * A failed RTMP push is handled like a server stop: the user is offered the stop dialog.
     */
    protected void showRtmpFailedDialog() {
        showStopDialog();
    }

    protected void showPrepareLayout(boolean show) {
        ll_preparelive.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showLiveLayout(boolean show) {
        layout1.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Both this method and setLocalCamera delegate to the same setter, so they behave the same.
     */
    protected void showPhoneControls(boolean show) {
        setCameraControlsVisible(show);
    }

    protected void setLocalCamera(boolean local) {
        setCameraControlsVisible(local);
    }

    /**
     * The electricity button is optional, so the call does nothing when the layout lacks it.
     */
    protected void setExternalCamera(boolean external) {
        if (preparelive_camera_electricity != null) {
            preparelive_camera_electricity.setVisibility(external ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataPoller is non-null here because onViewCreated built it earlier.
        dataPoller.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        dataPoller.stop();
    }

    private void startCountPolling(String liveId) {
        // Builds the count poller with 2000L as its period and pollCallback as the receiver of
        // results.
        dataPoller = new DataPoller<Live>(new LiveCurrentCountRequest(liveId), 2000L, pollCallback);
    }

    /**
     * The Live goes to the exit screen, with the elapsed time when known: starting at T and
     * exiting at T+65000 gives liveTime 65000. When the fragment is detached nothing starts.
     */
    protected void goToExit() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("live", live);
        if (liveStartTime != 0) {
            bundle.putLong("liveTime", System.currentTimeMillis() - liveStartTime);
        }
        if (activity != null) {
            Intent intent = new Intent(activity, ProducerExitActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            activity.finish();
        }
    }


    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated.
        ConnectivityMonitor.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

    /**
     * Confirming ends the live. The handler is nulled first, so status polling and like animation
     * stop whether or not the end request succeeds. The close button stays disabled until the
     * request finishes. Success opens the exit screen, while an error or error meta finishes the
     * activity without a summary.
     */
    @OnClick(R.id.producer_live_v2_close)
    protected void close() {
        new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).content(R.string.confirm_end_live).positiveText(R.string.live_stop_sure).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                handler = null;
                if (null != mClose) {
                    mClose.setEnabled(false);
                }
                new LiveEndRequest(liveId).setListener(new BaseResponseListener<String>() {
                    @Override
                    protected void onData(String data) {
                        goToExit();
                    }

                    @Override
                    public void onError(HttpException e) {
                        if (null != activity) {
                            activity.finish();
                        }
                    }

                    @Override
                    protected void showError(Meta meta) {
                        if (null != activity) {
                            activity.finish();
                        }
                    }

                    @Override
                    protected void onFinish() {
                        if (null != mClose) {
                            mClose.setEnabled(true);
                        }
                    }
                }).execute();
                // The dialog closes at once while the end request is still running.
                dialog.dismiss();
            }
        }).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }).show();
    }

    /**
     * Empty hook, bound only when the layout has the beauty button; subclasses override it.
     */
    @Nullable
    @OnClick(R.id.preparelive_beauty_mode)
    protected void beautyMode() {
    }

    @Nullable
    @OnClick(R.id.preparelive_switch_camera)
    protected void switchCamera() {
    }

    /**
     * Hides the guide overlay.
     */
    @OnClick(R.id.layout_guide_electricity)
    void hideView() {
        v_tip.setVisibility(View.GONE);
    }

    /**
     * Each call inflates a full-size overlay on rootView, and tapping the overlay background
     * removes it. Each target button removes the overlay first, then shares only if the
     * availability check for that app passes; otherwise nothing further happens.
     */
    @OnClick(R.id.producer_live_v2_share)
    void share() {
        shareView = getInflater().inflate(R.layout.multi_live_share_layout, null);
        shareView.findViewById(R.id.preparelive_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShareView();
                if (GeneCamera.isWeixinAvailable()) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                }
            }
        });
        shareView.findViewById(R.id.preparelive_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShareView();
                if (GeneCamera.isWeixinAvailable()) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });
        shareView.findViewById(R.id.preparelive_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShareView();
                if (GeneCamera.isWeiboAvailable()) {
                    shareTo(SHARE_MEDIA.SINA);
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeShareView();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(shareView, params);
    }

    /**
     * Returns true only if an overlay existed and was still attached.
     */
    private boolean removeShareView() {
        boolean result = false;
        if (shareView != null) {
            if (shareView.getParent() != null) {
                rootView.removeView(shareView);
                result = true;
            }
        }
        return result;
    }

    /**
     * First fetches a check code, which goes into the share URL. For WEIXIN_CIRCLE the content is
     * appended to the title. For SINA the title is put in front of the content. Other targets keep
     * them separate.
     */
    private void shareTo(final SHARE_MEDIA shareMedia) {
        new LiveCheckCodeRequest(liveId).setListener(new LoadingResponseListener<String>(getActivity(), getContext().getString(R.string.share_get_content_tip)) {
            @Override
            protected void onData(String data) {
                String image = live.getLiveImageUrl();
                String title = getResources().getString(R.string.share_title);
                String content = getResources().getString(R.string.share_content, live.getLiver().getNickName(), live.getTitle());
                String url = isShortLinkEnabled() ? ApiRequest.buildCheckedShareUrl(liveId, data) : ApiRequest.buildShareUrl(liveId, data);
                if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    title = title + content;
                } else if (shareMedia == SHARE_MEDIA.SINA) {
                    content = title + content;
                }
                ShareUtils.shareWithImage(getActivity(), title, content, url, shareMedia, shareListener, image, false, true);
            }
        }).execute();
    }

    /**
     * Subclasses return true to use buildCheckedShareUrl instead of buildShareUrl.
     */
    protected boolean isShortLinkEnabled() {
        return false;
    }

    /**
     * Toggles five views together based on whether the comments are visible, and swaps the button
     * icon to match. This is reachable only by clicking producerLiveV2Hide, which is bound only
     * when that view exists.
     */
    @Nullable
    @OnClick(R.id.producer_live_v2_hide)
    void hide() {
        int visibility = View.VISIBLE;
        if (commentsLayout.getVisibility() == View.VISIBLE) {
            visibility = View.GONE;
            producerLiveV2Hide.setImageResource(R.drawable.ic_v2_producer_live_show);
        } else {
            visibility = View.VISIBLE;
            producerLiveV2Hide.setImageResource(R.drawable.ic_v2_producer_live_hide);
        }

        commentsLayout.setVisibility(visibility);
        like.setVisibility(visibility);
        producer_live_v2_share.setVisibility(visibility);
        layout1.setVisibility(visibility);
        ll_preparelive.setVisibility(visibility);
    }

    @Nullable
    @OnClick(R.id.preparelive_camera_electricity)
    void showElectricity() {
    }

    /**
     * Every callback only logs; share results do not change the screen.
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
     * Both buttons are optional views, so each is checked for null.
     */
    protected void setCameraControlsVisible(boolean visible) {
        if (prepareliveSwitchCamera != null) {
            prepareliveSwitchCamera.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (prepareliveBeautyMode != null) {
            prepareliveBeautyMode.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If close() already nulled the handler, the queued status runnable is not removed. It
        // still sends nothing, because liveStatusRequest is nulled on the next line.
        if(handler != null) {
            handler.removeCallbacks(statusRunnable);
        }
        liveStatusRequest = null;
        if(pendingDialog != null) {
            pendingDialog.cancel();
        }
        pendingDialog = null;
        if(interruptDialog != null) {
            interruptDialog.cancel();
        }
        interruptDialog = null;
        if(notStartDialog != null) {
            notStartDialog.cancel();
        }
        notStartDialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, so share flows that return through an activity
        // result can complete.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Ignores the connected flag and checks the network itself. The toast appears only when no
        // network of any kind is connected.
        if(getContext() != null && !WifiUtils.isAnyNetworkConnected(getContext())) {
            Toast toast = Toast.makeText(getContext(), R.string.no_internet_prompt, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Hook run when status 4 (interrupted) is reported; by default the push is restarted.
     */
    protected void onStatusReset() {
        // Default reaction to an interrupt: the subclass's restartLive, which is empty unless
        // overridden.
        restartLive();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for goToExit and the end-request callbacks; onDetach clears it.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }
}
