/*
 * Home screen with a side drawer holding a personal fragment, three animated navigation icons and
 * a pop-up capture menu. Login state read from LoginSpManager decides, in onResume, whether the
 * drawer can open and, in login, whether to start the login flow or toggle the drawer. Icon clicks
 * start the frame animation of the icon's drawable and then post a delayed runnable on the
 * handler, so the action follows the animation. The capture menu toggles between shown and gone:
 * capture plays the in animations, dismissMenu plays the out animations and hides the layout when
 * they end, and each menu entry launches a screen and then dismisses the menu.
 */
package com.ralreren.camera.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.lecloud.common.cde.LeCloud;
import com.ralreren.camera.ui.camera.ConnectCameraForExplorerActivity;
import com.ralreren.camera.ui.camera.ConnectCameraForLiveActivity;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.phone.PhoneLiveShowPrepareActivity;
import com.ralreren.camera.ui.recommend.RecommendUserActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.letv.component.login.sharedpreference.LoginSpManager;
import com.letv.component.login.utils.LoginUtil;

import umeng.analytics.CustomEvent;

public class MainActivity extends BaseActivity {

    private static final String FRAGMENT_TAG = "fragment";

    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.main_navi_recommend)
    ImageView recommend;
    @Bind(R.id.main_navi_side)
    ImageView side;
    @Bind(R.id.main_navi_login)
    carbon.widget.ImageView login;
    @Bind(R.id.main_navi_capture)
    ImageView capture;
    @Bind(R.id.dialog_layout)
    View dialogLayout;
    @Bind(R.id.root)
    View dialog;

    private Fragment personalFramgment;
    private Animation dialogIn;
    private Animation dialogOut;
    private Animation mainIn;
    private Animation mainOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // LeCloud is set up with the application context here and torn down in onDestroy.
        LeCloud.init(getApplicationContext());
        drawerLayout.setDrawerListener(drawerListener);
        // The drawer is opened and closed through this fragment's view.
        personalFramgment = getSupportFragmentManager().findFragmentById(R.id.main_personal);
        // The four menu animations are loaded once and reused on every show and dismiss.
        dialogIn = AnimationUtils.loadAnimation(this, R.anim.menu_main_dialog_in);
        dialogOut = AnimationUtils.loadAnimation(this, R.anim.menu_main_dialog_out);
        mainIn = AnimationUtils.loadAnimation(this, R.anim.menu_main_in);
        mainOut = AnimationUtils.loadAnimation(this, R.anim.menu_main_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeCloud.destory();
    }

    @OnClick(R.id.main_navi_login)
    public void login() {
        // The cast assumes the login icon's drawable is an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        AnimationDrawable drawableLogin = (AnimationDrawable) login.getDrawable();
        drawableLogin.start();
        // The 400 ms delay lets the icon animation run before the drawer moves or the login screen
        // starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String loginUserID = LoginSpManager.getLoginUserID(MainActivity.this);
                // An empty or null stored user id counts as logged out, so the login flow is
                // started and given an Intent that targets this activity.
                if (TextUtils.isEmpty(loginUserID)) {
                    Intent accountIntent = new Intent(MainActivity.this, MainActivity.class);
                    LoginUtil.login(MainActivity.this, accountIntent);
                } else {
                    // When logged in, the click toggles the drawer: it closes if open and opens
                    // otherwise.
                    if (drawerLayout.isDrawerOpen(personalFramgment.getView())) {
                        drawerLayout.closeDrawer(personalFramgment.getView());
                    } else {
                        drawerLayout.openDrawer(personalFramgment.getView());
                    }
                }
            }
        }, 400);
    }

    /**
     * Only onDrawerOpened acts; the slide, closed and state callbacks are empty.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            CustomEvent.toUserCenter();
            CustomEvent.userCenterLoad();
            // The login icon started animating in login(), so it is stopped and reset to its first
            // frame once the drawer is open.
            AnimationDrawable drawableLogin = (AnimationDrawable) login.getDrawable();
            drawableLogin.stop();
            drawableLogin.selectDrawable(0);
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume so a login or logout done on another screen takes effect on
        // return: logged out locks the drawer closed and hides the side icon.
        String loginUserID = LoginSpManager.getLoginUserID(this);
        if (TextUtils.isEmpty(loginUserID)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            side.setVisibility(View.GONE);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            side.setVisibility(View.VISIBLE);
        }


        // The recommend and login animations may still be running from a click that opened another
        // screen, so both are stopped and reset to their first frames.
        AnimationDrawable drawableRecommend = (AnimationDrawable) recommend.getDrawable();
        drawableRecommend.stop();
        drawableRecommend.selectDrawable(0);

        AnimationDrawable drawableLogin = (AnimationDrawable) login.getDrawable();
        drawableLogin.stop();
        drawableLogin.selectDrawable(0);

        // The capture icon blinks one second after the screen resumes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blink();
            }
        }, 1000);
    }

    @OnClick(R.id.main_navi_capture)
    public void capture() {
        blink();

        // The menu toggles: a visible menu is dismissed, otherwise it appears after 320 ms, giving
        // the blink time to play.
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dismissMenu();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogLayout.setVisibility(View.VISIBLE);
                    dialogLayout.startAnimation(mainIn);
                    dialog.startAnimation(dialogIn);
                }
            }, 320);
        }
    }

    /**
     * start() does nothing on an AnimationDrawable that is already running, so it is stopped and
     * rewound to frame 0 first, which makes every call replay the animation from the start.
     */
    private void blink() {
        AnimationDrawable drawableCapture = (AnimationDrawable) capture.getDrawable();
        drawableCapture.stop();
        drawableCapture.selectDrawable(0);
        drawableCapture.start();
    }

    @OnClick(R.id.dialog_layout)
    public void dismissMenu() {
        // The listener is set again on each call; the layout is hidden only when dialogOut ends,
        // so it stays visible while both out animations play.
        dialogOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogLayout.startAnimation(mainOut);
        dialog.startAnimation(dialogOut);
    }

    @OnClick(R.id.main_navi_recommend)
    public void recommend() {
        // One second after the animation starts, the recommend screen opens and an analytics event
        // is logged; onResume later rewinds the icon.
        final AnimationDrawable drawableRecommend = (AnimationDrawable) recommend.getDrawable();
        drawableRecommend.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityLauncher.startActivity(MainActivity.this, RecommendUserActivity.class);
                CustomEvent.toHot();
            }
        }, 1000);
    }

    @OnClick(R.id.control_camera)
    public void cameraControl() {
        // Unlike the two capture entries, this entry opens its screen without a login check.
        ActivityLauncher.startActivity(this, ConnectCameraForExplorerActivity.class);
        dismissMenu();
    }

    @OnClick(R.id.capture_camera)
    public void cameraCapture() {
        // If checkLoginIfNotLogin returns true the live camera screen opens; otherwise a short
        // toast is shown. In both cases the menu is dismissed.
        if (LoginUtil.checkLoginIfNotLogin(this)) {
            ActivityLauncher.startActivity(this, ConnectCameraForLiveActivity.class);
        } else {
            Toast.makeText(this, "请先登录哦~", Toast.LENGTH_SHORT).show();
        }
        dismissMenu();
    }

    @OnClick(R.id.capture_cellphone)
    public void phoneCapture() {
        // Same login gate as cameraCapture, but opens the phone live-show screen.
        if (LoginUtil.checkLoginIfNotLogin(this)) {
            ActivityLauncher.startActivity(this, PhoneLiveShowPrepareActivity.class);
        } else {
            Toast.makeText(this, "请先登录哦~", Toast.LENGTH_SHORT).show();
        }
        dismissMenu();
    }
}
