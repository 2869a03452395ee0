/*
 * Reads liveId and videoUnique from the host activity's intent and requests a play URL for them.
 * With a liveId, it asks for the record list and uses the first record's original-definition
 * main_url. Otherwise, with a videoUnique, it asks for play info and uses the original
 * definition's backup_url_1. The chosen URL is decoded from Base64 into playUrl and startPlayback
 * is called; if no URL is found, a toast is shown. Server or HTTP errors on the record path also
 * close the activity. Tapping rl_live toggles mediaController when it is set, and the close icon
 * goes back.
 */
package com.ralreren.camera.ui.live;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.api.RecordVideoInfosRequest;
import com.ralreren.camera.api.VideoPlayInfoRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.OriginalDefinition;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.bean.VideoPlayInfo;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.LoadingView;
import com.letv.loginsdk.R;
import io.teldalio.common.http.HttpException;

import java.util.List;

public class CustomerUserInfoLiveFragment extends BaseFragment {

    private Activity activity;

    @Bind(com.ralreren.geneliveman.R.id.rl_live)
    RelativeLayout rl_live;

    @Bind(R.id.loading)
    LoadingView loading;

    /**
     * showOrHideMediaControl toggles this; while it is null, taps on rl_live do nothing.
     */
    private MediaController mediaController;
    /**
     * Decoded play URL, set by either request path just before startPlayback.
     */
    private String playUrl;

    private String liveId;
    private String videoUnique;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.ralreren.geneliveman.R.layout.activity_personal_user_info_live_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requestLiveUrl uses activity, which onAttach sets before onViewCreated runs.
        requestLiveUrl();
        dismissProgressDialog();
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.activity = act;
    }

    private void dismissProgressDialog() {
    }

    private void requestLiveUrl() {
        liveId = activity.getIntent().getStringExtra("liveId");
        videoUnique = activity.getIntent().getStringExtra("videoUnique");

        // liveId takes priority. If both ids are empty, no request is made and the loading view is
        // left as it is.
        if (!TextUtils.isEmpty(liveId)) {
            new RecordVideoInfosRequest(liveId).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object data) {
                    handleRecordVideoInfos((List<RecordVideoInfos>) data);
                }

                protected void handleRecordVideoInfos(List<RecordVideoInfos> records) {
                    String playUrl = null;
                    // Only the first record is used, and any further records are ignored.
                    if (records != null && !records.isEmpty()) {
                        RecordVideoInfos record = records.get(0);
                        if (record != null) {
                            VideoPlayInfo playInfo = record.getVideoPlayInfo();
                            if (playInfo != null) {
                                OriginalDefinition definition = playInfo.getOriginalDefinition();
                                if (definition != null) {
                                    playUrl = definition.getMain_url();
                                    if (!TextUtils.isEmpty(playUrl)) {
                                        // The field has to be named through the outer class
                                        // because the local playUrl hides it.
                                        CustomerUserInfoLiveFragment.this.playUrl = new String(Base64.decode(playUrl, Base64.DEFAULT));
                                        startPlayback();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Reached when the list is empty or null, or when any step down to main_url is
                    // null or empty.
                    loading.setVisibility(View.GONE);
                    Toast.makeText(activity, com.ralreren.geneliveman.R.string.get_live_url_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void showError(Meta meta) {
                    loading.setVisibility(View.GONE);
                    super.showError(meta);
                    Toast.makeText(activity, com.ralreren.geneliveman.R.string.get_live_url_failed, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }

                @Override
                public void onError(HttpException exception) {
                    super.onError(exception);
                    Toast.makeText(activity, com.ralreren.geneliveman.R.string.get_live_url_failed, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }).execute();
        } else if (!TextUtils.isEmpty(videoUnique)) {
            // The liveId sent here is always null or empty, since this branch runs only when it is
            // empty.
            new VideoPlayInfoRequest(videoUnique, liveId).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object data) {
                    handlePlayInfo((VideoPlayInfo) data);
                }

                protected void handlePlayInfo(VideoPlayInfo playInfo) {
                    String playUrl = null;
                    if (playInfo != null) {
                        OriginalDefinition definition = playInfo.getOriginalDefinition();
                        if (definition != null) {
                            // Only backup_url_1 of the original definition is tried; main_url and
                            // the other definitions are not.
                            playUrl = definition.getBackup_url_1();
                            if (!TextUtils.isEmpty(playUrl)) {
                                CustomerUserInfoLiveFragment.this.playUrl = new String(Base64.decode(playUrl, Base64.DEFAULT));
                                startPlayback();
                                return;
                            }
                        }
                    }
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
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void startPlayback() {
    }

    @OnClick(com.ralreren.geneliveman.R.id.iv_close)
    public void close() {
        // Goes back through the activity's back handling rather than calling finish directly.
        activity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(com.ralreren.geneliveman.R.id.rl_live)
    void showOrHideMediaControl() {
        if (mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
    }
}
