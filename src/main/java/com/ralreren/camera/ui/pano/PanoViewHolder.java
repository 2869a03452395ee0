/*
 * Shows one panorama entry in a RecyclerView row and starts playback when its cover is tapped.
 * bind stores the Pano and fills the cover, title, description, start time and one of three status
 * labels. play chooses a path from type and status. A running live item asks
 * PanoramaPlayUrlRequest for an RTMP url and sends it as message 2. Recorded live items and
 * on-demand items send a video unique id as message 1; the handler then fetches video info,
 * Base64-decodes a play url and sends that as message 2. Message 2 opens PanoPlayActivity with the
 * url and the holder's current pano, which is shared state between bind, the request callbacks and
 * playback.
 */
package com.ralreren.camera.ui.pano;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.api.PanoramaPlayUrlRequest;
import com.ralreren.camera.api.PanoramaVideoInfosRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.OriginalDefinition;
import com.ralreren.camera.bean.Pano;
import com.ralreren.camera.bean.PlayUrl;
import com.ralreren.camera.bean.RecordVideoInfos;
import com.ralreren.camera.bean.VideoPlayInfo;
import com.ralreren.camera.util.TimeUtils;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class PanoViewHolder extends RecyclerView.ViewHolder {
    private final static String TAG = "PanoViewHolder";
    /**
     * These fields are filled by ButterKnife.bind in the constructor and must not be used before
     * it runs.
     */
    @Bind(R.id.pano_item_cover)
    ImageView cover;
    @Bind(R.id.pano_item_date)
    TextView date;
    @Bind(R.id.pano_item_title)
    TextView title;
    @Bind(R.id.pano_item_desc)
    TextView desc;
    @Bind(R.id.pano_item_type)
    TextView type_live;
    @Bind(R.id.pano_item_type_not_start)
    TextView pano_item_type_not_start;
    @Bind(R.id.pano_item_type_back)
    TextView pano_item_type_back;

    View itemView;

    /**
     * Set by bind and read by play. The live-url callback replaces it with the Pano returned by
     * the server before playback starts.
     */
    Pano pano;
    Context context;
    private Resources resources;

    @OnClick(R.id.pano_item_cover)
    void play() {
        // type 1: live (status 0 live, 1 not started, 2 recorded); type 0: on demand
        if (pano.getType() == 1) {
            // Status 0 means the live stream is running. The url is fetched asynchronously and
            // arrives in onData.
            if (pano.getStatus() == 0) {
                new PanoramaPlayUrlRequest(pano.getId()).setListener(new BaseResponseListener() {
                    @Override
                    protected void onData(Object response) {
                        handlePano((Pano) response);
                    }

                    protected void handlePano(Pano pano) {
                        // A null response or an empty url list ends here without any message, so
                        // nothing plays.
                        if (pano != null && pano.getPlayUrlList() != null && pano.getPlayUrlList().size() > 0) {
                            String infos = ((PlayUrl) pano.getPlayUrlList().get(0)).getPlayRTMPUrl();
                            Message message = handler.obtainMessage(2);
                            message.obj = infos;
                            // Replaces the holder's pano with the server copy, so PanoPlayActivity
                            // receives the returned Pano rather than the one given to bind.
                            PanoViewHolder.this.pano=pano;
                            handler.sendMessage(message);
                        }
                    }
                    @Override
                    protected void showError(Meta meta) {
                        super.showError(meta);
                        // Server code 140 adds the not-started toast on top of the base class's
                        // error handling.
                        if (meta.getCode()==140) Toast.makeText(context,R.string.pano_item_tip_not_start,Toast.LENGTH_SHORT).show();
                    }
                })
                        .execute();
            }

            // A recorded live item skips the url request and goes straight to the video-info step,
            // using the first recorded video's unique id.
            if (pano.getStatus() == 2 && pano.isRecordSuccess()) {
                Message message = handler.obtainMessage(1);
                message.obj = ((RecordVideoInfos) pano.getRecordVideoInfos().get(0)).getVideoUnique();//VideoUnique
                handler.sendMessage(message);
            }

            if (pano.getStatus() == 1){
                Toast.makeText(context,R.string.pano_item_tip_not_start,Toast.LENGTH_SHORT).show();
            }
        }

        // On-demand items with a blank video unique id do nothing when tapped.
        if (pano.getType() == 0) {
            if (!TextUtils.isEmpty(pano.getVideo_unique())) {
                // obtainMessage() followed by setting what to 1 gives the same message as
                // obtainMessage(1) in the live branch.
                Message message = handler.obtainMessage();
                message.obj = pano.getVideo_unique();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    public PanoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemView = itemView;
        this.context = itemView.getContext();
        this.resources = this.context.getResources();
    }

    public void bind(Pano pano) {
        this.pano = pano;
        if (!TextUtils.isEmpty(this.pano.getCoverUrl())) {
            Picasso.with(context).load(this.pano.getCoverUrl())
                    .placeholder(R.drawable.bg_v2_home_item_defult)
                    .error(R.drawable.ic_home_liver_head)
                    .tag(this.pano.getCoverUrl())
                    .into(cover);
        } else {
            // No cover url shows the default drawable directly. Otherwise Picasso shows it while
            // loading, and the url tag lets requests be paused or cancelled as a group.
            cover.setImageResource(R.drawable.bg_v2_home_item_defult);
        }
        // An empty title or description leaves the view's current text as it is.
        if (!TextUtils.isEmpty(this.pano.getTitle())) {
            title.setText(this.pano.getTitle());
        }

        if (!TextUtils.isEmpty(this.pano.getDesc())) {
            desc.setText(this.pano.getDesc());
        }

        // Begin time is in seconds. Multiplying by the long 1000L gives milliseconds without int
        // overflow; for example, 1500000000 seconds becomes 1500000000000 ms.
        String time = TimeUtils.formatDate(new Date(this.pano.getBeginTime() * 1000L), "yyyy-MM-dd HH:mm");
        if (!TextUtils.isEmpty(time)) {
            date.setText(time);
        }

        // type 1: live (status 0 live, 1 not started, 2 recorded); other types show as recorded
        if (this.pano.getType() == 1) {
            // For live items exactly one label is shown for status 0, 1 or 2. Any other status
            // leaves all three visibilities as they were.
            if (this.pano.getStatus() == 1) {
                type_live.setVisibility(View.GONE);
                pano_item_type_not_start.setVisibility(View.VISIBLE);
                pano_item_type_back.setVisibility(View.GONE);
            } else if (this.pano.getStatus() == 0) {
                type_live.setVisibility(View.VISIBLE);
                pano_item_type_not_start.setVisibility(View.GONE);
                pano_item_type_back.setVisibility(View.GONE);
            } else if (this.pano.getStatus() == 2) {
                type_live.setVisibility(View.GONE);
                pano_item_type_not_start.setVisibility(View.GONE);
                pano_item_type_back.setVisibility(View.VISIBLE);
            }
        } else {
            type_live.setVisibility(View.GONE);
            pano_item_type_not_start.setVisibility(View.GONE);
            pano_item_type_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the first non-empty url in the order main, backup 1, backup 2, backup 3, then
     * Base64-decodes it. Flag 0 is Base64.DEFAULT.
     */
    private String decodePlayUrl(OriginalDefinition originalDefinition) {
        String playUrl;

        //main_url
        playUrl = originalDefinition.getMain_url();
        if (TextUtils.isEmpty(playUrl))
            playUrl = originalDefinition.getBackup_url_1();
        if (TextUtils.isEmpty(playUrl))
            playUrl = originalDefinition.getBackup_url_2();
        if (TextUtils.isEmpty(playUrl))
            playUrl = originalDefinition.getBackup_url_3();

        //decode
        playUrl = new String(Base64.decode(playUrl, 0));

        return playUrl;
    }

    // what 1: video unique id received, what 2: play url received
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // msg.obj is a video unique id, sent from play.
                    new PanoramaVideoInfosRequest(msg.obj.toString()).setListener(new BaseResponseListener() {
                        @Override
                        protected void onData(Object response) {
                            handleVideoPlayInfo((VideoPlayInfo) response);
                        }

                        protected void handleVideoPlayInfo(VideoPlayInfo infos) {
                            if (infos != null) {
                                String playUrl = "";
                                // Definitions are tried in the order standard, original, high. The
                                // first non-null one supplies the url.
                                OriginalDefinition definition = infos.getStandard_definition();
                                if (definition == null)
                                    definition = infos.getOriginalDefinition();
                                if (definition == null)
                                    definition=infos.getHigh_definition();
                                if (definition != null) {
                                    playUrl =  decodePlayUrl(definition);
                                }

                                // Message 2 is sent even when no definition was found, so
                                // playPanoVideo then receives an empty string.
                                Message message = handler.obtainMessage();
                                message.obj = playUrl;
                                message.what=2;
                                handler.sendMessage(message);
                            }
                        }
                    }).execute();
                    break;
                case 2:
                    playPanoVideo(msg.obj.toString());
                    break;
            }
        }
    };

    private void playPanoVideo(String playUrl) {
        try {
            // Any exception thrown while starting the player is logged and reported with a failure
            // toast instead of propagating.
            PanoPlayActivity.start(context, playUrl,pano);
        } catch (Exception e) {
            Log.e(TAG, "playPanoVideo: "+e.getMessage());
            Toast.makeText(context, "获取播放地址失败", Toast.LENGTH_SHORT).show();
        }
    }
}
