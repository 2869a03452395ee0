/*
 * Shows a broadcaster's summary after a live stream ends: avatar, blurred background, name, title,
 * audience and like counts, and duration. It also offers sharing when the stream lasted over
 * thirty seconds. onCreate reads the Live object and the duration from the intent extras, then
 * fills the views bound by its ViewBinder. A share first asks the server for a check code, then
 * builds the link and text and hands them to ShareUtils. Close and back both open MainActivityV2
 * on its home tab and finish this screen. While the screen is in the foreground, the
 * OneKeyFloatManager floating widget is suspended.
 */
package com.ralreren.camera.ui.live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api.LiveCheckCodeRequest;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.MainActivityV2;
import com.ralreren.camera.ui.view.CircleImageView;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.camera.ui.widget.OneKeyFloatManager;
import com.ralreren.camera.util.GaussianTransformation;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.TimeUtils;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProducerExitActivity extends Activity {

    @Bind(R.id.user_avatar)
    CircleImageView mUserAvat;
    @Bind(R.id.bg)
    ImageView mBg;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.live_title)
    TextView mLiveTitle;
    @Bind(R.id.audience_num)
    TextView mAudienceNum;
    @Bind(R.id.live_des)
    TextView mLiveDes;
    @Bind(R.id.live_time)
    TextView mLiveTime;
    @Bind(R.id.live_lover)
    TextView mLiveLover;
    @Bind(R.id.live_share_fl)
    FrameLayout live_share_fl;
    @Bind(R.id.live_share)
    TextView live_share;
    /**
     * Set once in onCreate from the "live" extra. Later share callbacks read it for the id, title,
     * image and nickname.
     */
    private Live live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_producer_close_live);
        checkSdkVersion();
        // Binding must follow setContentView, because the binder looks the ids up in the layout
        // that call installs.
        ButterKnife.bind(this);
        // Needs extras carrying a "live" Parcelable. Without extras, getExtras() returns null and
        // this line throws.
        live = getIntent().getExtras().getParcelable("live");
        // The duration arrives in milliseconds. Dividing by 1000 truncates, so 30999 ms gives 30
        // s, which does not pass the "> 30" test, while 31000 ms gives 31 s, which does.
        long liveTime = getIntent().getExtras().getLong("liveTime");
        long second = liveTime / 1000;
        // A stream over 30 s gets the success text and shows the share row and its label. Anything
        // shorter gets the unsaved text, and both share views are gone.
        mLiveDes.setText(second > 30 ? R.string.live_des_succes : R.string.live_des_unsave);
        live_share_fl.setVisibility(second > 30 ? View.VISIBLE : View.GONE);
        live_share.setVisibility(second > 30 ? View.VISIBLE : View.GONE);
        // The same head image feeds two loads: a circular avatar, and a full-width blurred
        // background.
        String imageUrl = live.getLiver().getHeadImageUrl();
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_person_icon_default)
                .error(R.drawable.ic_home_item_error)
                .resizeDimen(R.dimen.exit_live_avatar_width, R.dimen.exit_live_avatar_width)
                .transform(new CircleTransform())
                .centerCrop()
                .tag(this)
                .into(mUserAvat);
        // The background is resized to a square as wide as the screen, centre-cropped, then
        // blurred with the shared GaussianTransformation instance.
        Picasso.with(this).load(imageUrl)
                .placeholder(R.drawable.black)
                .resize(StatusBarUtil.getScreenWidth(this), StatusBarUtil.getScreenWidth(this))
                .centerCrop()
                .transform(GaussianTransformation.getInstance())
                .into(mBg);

        Log.i("exit", second + " s");

        mUserName.setText(live.getLiver().getNickName());
        // Concatenating with "" turns the number into a String. Passing an int straight to setText
        // would be read as a string resource id.
        mAudienceNum.setText("" + live.getTotalAudienceNum());
        mLiveTitle.setText(live.getTitle());
        // The duration is already truncated to whole seconds here, so sub-second remainders are
        // lost.
        mLiveTime.setText(TimeUtils.formatDuration(second));
        mLiveLover.setText("" + String.valueOf(live.getLikeNum()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void checkSdkVersion() {
        if (Build.VERSION.SDK_INT >= 19) {
        }
    }

    /**
     * Back does not pop to the previous screen. It opens the main screen just as the close button
     * does.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @OnClick(R.id.user_close)
    protected void exitLive() {
        returnToMain();
    }

    /**
     * Moments (pengyouquan) uses the same Weixin availability check as a Weixin chat share. When
     * the platform is unavailable, the click does nothing.
     */
    @OnClick({R.id.live_share_weixin, R.id.live_share_pengyouquan, R.id.live_share_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_share_weixin:
                if (GeneCamera.canShareToWeixin()) {
                    shareTo(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.live_share_pengyouquan:
                if (GeneCamera.canShareToWeixin()) {
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.live_share_weibo:
                if (GeneCamera.canShareToWeibo()) {
                    shareTo(SHARE_MEDIA.SINA);
                }
                break;
        }
    }

    /**
     * Passes tab "home" so MainActivityV2 can choose its tab, then finishes this activity so it is
     * not left in the back stack.
     */
    private void returnToMain() {
        Intent intent = new Intent(ProducerExitActivity.this, MainActivityV2.class);
        Bundle bundle = new Bundle();
        bundle.putString("tab", "home");
        intent.putExtras(bundle);
        startActivity(intent);
        ProducerExitActivity.this.finish();
    }

    /**
     * Sharing is two-step: a LiveCheckCodeRequest for this live id runs with a loading listener,
     * and only its onData callback builds and sends the share. If the request never delivers data,
     * nothing is shared.
     */
    private void shareTo(final SHARE_MEDIA media) {
        LiveCheckCodeRequest liveCheckCodeRequest = new LiveCheckCodeRequest(live.getId());
        LoadingResponseListener listener = new LoadingResponseListener(this, getString(R.string.share_get_content_tip)) {
            @Override
            protected void onData(Object s) {
                // The response payload is cast to String and used as the check code in the share
                // URL.
                shareWithToken((String) s);
            }

            protected void shareWithToken(String checkCode) {
                String imageUrl = live.getLiveImageUrl();
                String title = live == null ? "LIVEMAN·Live My Life" : live.getTitle();
                String secondTitle = getResources().getString(R.string.share_title);
                String desc = getResources().getString(R.string.share_content, live.getLiver().getNickName(), title);
                // isShortLinkEnabled returns false here, so buildShareUrl is used unless a
                // subclass overrides it.
                String jumpUrl = isShortLinkEnabled() ? ApiRequest.buildCheckedShareUrl(live.getId(), checkCode) : ApiRequest.buildShareUrl(live.getId(), checkCode);
                // Texts are merged per platform. For Moments, title and description are joined
                // into the title, giving secondTitle + desc. For Weibo, they are joined into the
                // description. Weixin chat keeps them separate.
                if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    secondTitle = secondTitle + desc;
                } else if (media == SHARE_MEDIA.SINA) {
                    desc = secondTitle + desc;
                }
                ShareUtils.shareWithImage(ProducerExitActivity.this, secondTitle, desc, jumpUrl, media, shareListener,
                        imageUrl, false, true);
            }
        };

        liveCheckCodeRequest.setListener(listener).execute();
    }

    /**
     * Only logs the outcome of a share. Success, error and cancel cause no visible change on
     * screen.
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
     * 是否使用短链，默认不启用
     */
    protected boolean isShortLinkEnabled() {
        // Protected, so a subclass can override it to switch shareTo to buildCheckedShareUrl.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the floating widget is suspended. onPause brings it back.
        OneKeyFloatManager.getInstance().suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the application context, so the widget is not tied to this activity's lifetime.
        OneKeyFloatManager.getInstance().resume(getApplicationContext());
    }
}
