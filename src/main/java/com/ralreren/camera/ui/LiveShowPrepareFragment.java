/*
 * Lets a user set up a live show. After onViewCreated binds the views and builds the scope
 * chooser, taps on the location, share, scope and start views run the click methods. clickStart
 * sends a begin request, and the resulting Live goes to the hosting activity through
 * OnLiveReadyListener. Two fields link the steps: city is filled by a one-shot location fix and
 * read by the begin request, and scopeIndex is set by the chooser rows and sent as the scope.
 * Share results return through onActivityResult, which passes them on to UMShareAPI.
 */
package com.ralreren.camera.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralreren.camera.api.LiveBeginRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Live;
import com.ralreren.geneliveman.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class LiveShowPrepareFragment extends Fragment {
    @Bind(R.id.video_stub)
    public ViewStub videoStub;

    @Bind(R.id.live_name)
    public EditText liveNameView;
    @Bind(R.id.start)
    Button startButton;
    protected View scopeView;
    protected PopupWindow scopePopup;
    /**
     * Index into the chooser's rows in the order check_public, check_followed, check_private; the
     * default 0 marks the public row checked when the chooser is built.
     */
    protected int scopeIndex = 0;
    private boolean pendingFlag;

    private String city;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_liveshow_prepare, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding fills the @Bind fields and attaches the @OnClick handlers, and each click method
        // below relies on it having run.
        ButterKnife.bind(this, view);
        setupScopeView();
    }


    @OnClick(R.id.location)
    public void clickLocation(){
        startLocation();
    }
    private void startLocation() {
        // Each tap creates a new client. The city it reports is stored in city, which the begin
        // request sends (北京 until then) and startLive later puts in the intent.
        final AMapLocationClient mLocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                LiveShowPrepareFragment.this.city = location.getCity();
                // The option asks for a single fix, so the client is destroyed after its first
                // report and no client outlives its tap.
                mLocationClient.onDestroy();
            }
        });
        // One fix, taken in the battery-saving mode, is enough to learn a city.
        option.setOnceLocation(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }
    public Intent buildLiveIntent(Live live, String key, String skey) {
        return null;
    }

    final String appKey = "YOUR_APP_KEY";
    final String appSecret = "YOUR_APP_SECRET";

    @OnClick(R.id.share)
    public void clickShare() {
        UMImage image = new UMImage(getActivity(), "http://www.umeng.com/images/pic/social/integrated_3.png");
        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setContentList(new ShareContent(), new ShareContent())
                .withMedia(image)
                .setListenerList(umShareListener, umShareListener)
                .open();
    }


    /**
     * One listener instance serves all platforms offered by clickShare, and each toast names the
     * platform it reports on.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getActivity(), share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getActivity(), share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sharing platforms return their results to this callback, and forwarding them lets
        // UMShareAPI finish the share and call umShareListener.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.start)
    public void clickStart() {
        // getText().toString() never yields null, and trim turns a name of only spaces into an
        // empty string, so such a name is rejected with the toast below.
        final String name = liveNameView.getText().toString().trim();
        if (name == null || name.isEmpty()) {
            Toast.makeText(getActivity(), "请您先输入直播名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled so that repeated taps cannot send duplicate begin requests while one is
        // pending; onFinish turns it back on.
        startButton.setEnabled(false);
        // the live begins two days from now
        final long beginTime = System.currentTimeMillis() + 172800000L;
        // The scope goes out as the row index in text, so the check_private row sends "2".
        new LiveBeginRequest(beginTime, name, String.valueOf(scopeIndex), city != null ? city : "北京", new String[0]).setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object response) {
                deliverLive((Live) response);
            }

            protected void deliverLive(Live live) {
                FragmentActivity activity = LiveShowPrepareFragment.this.getActivity();
                // A null activity (the fragment is detached) or one that doesn't implement the
                // interface fails this test, and the Live is then dropped without notice.
                if (activity instanceof OnLiveReadyListener) {
                    ((OnLiveReadyListener) activity).onLiveReady(live);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Turning the button back on here lets the user start again after the request is
                // over.
                startButton.setEnabled(true);
            }

            @Override
            public boolean shouldShowError() {
                return true;
            }

        }).execute();
    }

    /**
     * 直播ready回调
     */
    public interface OnLiveReadyListener {
        /**
         * Implemented by the hosting activity to receive the Live created by the begin request.
         */
        void onLiveReady(Live live);
    }

    private void startLive(Live live) {
        Intent intent = buildLiveIntent(live, appKey, appSecret);
        intent.putExtra("city", city);
        onBeforeStart();

        startActivity(intent);
    }


    protected long getTimeOffset() {
        return 0;
    }

    /**
     * Hook for subclasses, run by startLive after the city extra is set and just before the
     * activity starts.
     */
    protected void onBeforeStart() {
        // default nothing
    }


    private void setupScopeView() {
        // The chooser is inflated once per view creation and reused by every popup that clickScope
        // builds.
        scopeView = getLayoutInflater(null).inflate(R.layout.dialog_scope_select, null);
        final ImageView[] checkViews = new ImageView[]{
                (ImageView) scopeView.findViewById(R.id.check_public),
                (ImageView) scopeView.findViewById(R.id.check_followed),
                (ImageView) scopeView.findViewById(R.id.check_private),
        };

        // Marks the row saved in scopeIndex, so a re-created view shows the last chosen scope.
        checkViews[scopeIndex].setImageResource(R.drawable.ic_checked);
        View.OnClickListener scopeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ImageView iv : checkViews) {
                    // Each row's tag must parse as an integer equal to its position in checkViews
                    // and must equal its image's tag: tapping the row tagged "1" sets scopeIndex
                    // to 1, checks the followed image and unchecks the other two.
                    scopeIndex = Integer.parseInt(v.getTag().toString());
                    if (iv.getTag().equals(v.getTag())) {
                        iv.setImageResource(R.drawable.ic_checked);
                    } else {
                        iv.setImageResource(R.drawable.ic_unchecked);
                    }
                }
                dismissScopePopup();
            }
        };

        // The listener goes on each image's parent so the whole row responds to a tap, not only
        // the check image.
        for (ImageView iv : checkViews) {
            ((View) iv.getParent()).setOnClickListener(scopeClickListener);
        }
    }

    @OnClick(R.id.scope)
    public void clickScope() {
        int height = getResources().getDimensionPixelSize(R.dimen.ScopeSelectHeight);
        // Each tap builds a new focusable popup over the shared scopeView, as wide as the window
        // and as tall as the ScopeSelectHeight dimension.
        scopePopup = new PopupWindow(scopeView, WindowManager.LayoutParams.MATCH_PARENT, height, true);
        scopePopup.setAnimationStyle(R.style.MenuBarAnim);
        scopePopup.setOutsideTouchable(true);
        // A non-null background, even one wrapping no bitmap, is what lets an outside touch
        // dismiss the popup on older platform versions.
        scopePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    private void dismissScopePopup() {
        // The check covers a row tapped while no popup exists, and clearing the field lets the
        // next clickScope build a fresh popup.
        if (scopePopup != null && scopePopup.isShowing()) {
            scopePopup.dismiss();
            scopePopup = null;
        }
    }
}
