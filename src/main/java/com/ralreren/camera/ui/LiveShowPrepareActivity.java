/*
 * Setup screen for a live show. The user types a name, picks a visibility scope from a popup, can
 * fetch the current city once, and can open a share panel. Start sends a begin request with the
 * name, scope index and city. Its Live result goes through createLiveIntent, and the intent it
 * returns is launched after getStartDelay while this screen finishes. A receiver held from
 * onCreate to onDestroy also closes the screen when LiveShowFinishActivity broadcasts
 * ACTION_FINISH.
 */
package com.ralreren.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralreren.camera.api.LiveBeginRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Base screen for setting up a live show: name, scope, location and sharing. Subclasses supply the
 * live intent through createLiveIntent and may override onLiveStarting and getStartDelay.
 */
public class LiveShowPrepareActivity extends BaseActivity {
    @Bind(R.id.start)
    Button startButton;
    @Bind(R.id.video_stub)
    public ViewStub videoStub;
    @Bind(R.id.live_name)
    public EditText liveNameView;
    /**
     * Starts at 0, which marks the first of the popup's three checks (check_public) as selected.
     * Later it is set by parsing the tapped row's tag, and it is sent as a string in the begin
     * request.
     */
    protected int scopeIndex = 0;
    /**
     * Passed unchanged with appKey to createLiveIntent in startLive.
     */
    static String appId = "YOUR_APP_ID";
    static String appKey = "YOUR_APP_KEY";
    /**
     * Set only by the location listener. It stays null until a location arrives and is passed as
     * the begin request's location (北京 until then) and the "city" extra in startLive.
     */
    private String city;
    /**
     * Lets the finish screen close this one when its home button is pressed; any other action is
     * ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LiveShowFinishActivity.ACTION_FINISH.equals(intent.getAction())) {
                finish();
            }
        }
    };
    /**
     * Inflated once in initScopeView and reused as the content of every popup that clickScope
     * creates.
     */
    protected View scopeView;
    protected PopupWindow scopePopup;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveshow_prepare);
        initScopeView();
        registerFinishReceiver();
    }

    /**
     * Paired with unregisterFinishReceiver in onDestroy, using the same receiver field in both
     * calls.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LiveShowFinishActivity.ACTION_FINISH);
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    private void unregisterFinishReceiver() {
        unregisterReceiver(finishReceiver);
    }

    @OnClick(R.id.stop)
    public void clickCancel() {
        // Cancel behaves exactly like the back key.
        onBackPressed();
    }

    @OnClick(R.id.location)
    public void clickLocation() {
        startLocating();
    }

    /**
     * Each call makes a fresh single-shot client. Its listener saves the city, destroys that
     * client and hides the progress dialog shown at the end of this method.
     */
    private void startLocating() {
        final AMapLocationClient locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                city = aMapLocation.getCity();
                locationClient.onDestroy();
                dismissProgress();
            }
        });
        locationOption.setOnceLocation(true);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        // Shown after startLocation; dismissProgress in the listener hides it once the location
        // callback arrives.
        showProgress("Locating...");
    }

    /**
     * subclass override
     */
    public Intent createLiveIntent(Live live, String appId, String appKey) {
        // startLive calls putExtra on this result, so an override must return a non-null intent.
        // The live comes from the begin request, and appId and appKey come from the static fields.
        return null;
    }

    @OnClick(R.id.share)
    public void clickShare() {
        UMImage image = new UMImage(this, "http://www.umeng.com/images/pic/social/integrated_3.png");
        ShareAction action = new ShareAction(this);
        // All five platforms share shareListener, so success, error or cancel each shows a toast
        // naming the platform.
        action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setContentList(new ShareContent(), new ShareContent())
                .withMedia(image).setListenerList(shareListener, shareListener).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the share library, which needs them to finish shares that
        // went through other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.start)
    public void clickStart() {
        // trim makes a whitespace-only name empty, so "   " is rejected with the toast just like
        // an empty field.
        String name = liveNameView.getText().toString().trim();
        if (name == null || name.isEmpty()) {
            Toast.makeText(this, "请您先输入直播名称", Toast.LENGTH_SHORT).show();
        } else {
            // start
            startButton.setEnabled(false);
            // The button is disabled just above to block repeated requests. The first argument is
            // now plus 60*60*1000*24*2 = 172,800,000 ms, 48 hours ahead, a product that fits in
            // int. The tag array is empty.
            new LiveBeginRequest(System.currentTimeMillis() + 60 * 60 * 1000 * 24 * 2, name, String.valueOf(scopeIndex), city != null ? city : "北京", new String[]{}).setListener(new BaseResponseListener() {
                @Override
                protected void onData(Object o) {
                    // The response object is cast to Live, so this request must deliver a Live
                    // here.
                    handleLive((Live) o);
                }

                protected void handleLive(Live live) {
                    startLive(live);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Re-enables the start button that clickStart disabled before sending the
                    // request.
                    startButton.setEnabled(true);
                }

                @Override
                public boolean shouldShowError() {
                    return true;
                }
            }).execute();
        }
    }

    private void startLive(Live live) {
        // The subclass builds the intent; the city extra is added here and holds null if no
        // location has arrived yet.
        final Intent intent = createLiveIntent(live, appId, appKey);
        intent.putExtra("city", city);
        // onLiveStarting runs at once. The launch and finish wait getStartDelay() ms on the base
        // handler.
        onLiveStarting();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, getStartDelay()); //the time you want to delay in milliseconds
    }

    /**
     * Zero here, so the launch is posted to run on the handler's next pass rather than
     * immediately; subclasses return a longer wait in ms.
     */
    protected long getStartDelay() {
        return 0;
    }

    /**
     * subclass override
     */
    protected void onLiveStarting() {

    }

    /**
     * Used in both listener slots passed by clickShare; each toast uses the application context
     * and the platform's name.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void initScopeView() {
        // Inflated without a parent, so layout params on the XML root are not applied; the popup
        // in clickScope supplies width and height instead.
        scopeView = getLayoutInflater().inflate(R.layout.dialog_scope_select, null);
        final ImageView[] checks = new ImageView[]{
                (ImageView) scopeView.findViewById(R.id.check_public),
                (ImageView) scopeView.findViewById(R.id.check_followed),
                (ImageView) scopeView.findViewById(R.id.check_private)
        };
        // Marks the initial scope as checked; the other two keep whatever image the layout gives
        // them.
        checks[scopeIndex].setImageResource(R.drawable.ic_checked);
        // Clicks arrive on the rows, so v is a row. Its tag is parsed as the new scopeIndex and
        // compared with each check's tag, so a row and its check need equal tags holding the index
        // as a string. For example, a row tagged "2" sets scopeIndex 2 and checks only the image
        // tagged "2".
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ImageView check : checks) {
                    scopeIndex = Integer.parseInt(v.getTag().toString());
                    if (check.getTag().equals(v.getTag())) {
                        check.setImageResource(R.drawable.ic_checked);
                    } else {
                        check.setImageResource(R.drawable.ic_unchecked);
                    }
                }
                dismissScopePopup();
            }
        };
        // Each check's parent row gets the shared listener, so a tap anywhere on the row selects
        // that scope.
        for (ImageView check : checks) {
            ((View) check.getParent()).setOnClickListener(listener);
        }
    }

    @OnClick(R.id.scope)
    public void clickScope() {
        // A new focusable popup is created each time, full width and ScopeSelectHeight tall. It
        // reuses the same scopeView, so check states persist between openings.
        scopePopup = new PopupWindow(scopeView, WindowManager.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ScopeSelectHeight), true);
        scopePopup.setAnimationStyle(R.style.MenuBarAnim);
        scopePopup.setOutsideTouchable(true);
        // A background drawable, even one with no bitmap, is what lets PopupWindow close on
        // outside touches together with setOutsideTouchable.
        scopePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The negative y offset lifts the popup by its own height, so it ends at the bottom edge
        // of scope_list instead of starting there. With a 300 px height, it covers the 300 px
        // above that edge.
        scopePopup.showAsDropDown(findViewById(R.id.scope_list), 0, -getResources().getDimensionPixelOffset(R.dimen.ScopeSelectHeight));
    }

    private void dismissScopePopup() {
        // The field is nulled after dismissing, so later calls do nothing until clickScope shows a
        // new popup. A popup closed by an outside touch fails isShowing and is skipped.
        if (scopePopup != null && scopePopup.isShowing()) {
            scopePopup.dismiss();
            scopePopup = null;
        }
    }
}
