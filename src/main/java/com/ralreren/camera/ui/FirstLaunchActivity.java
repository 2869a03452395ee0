/*
 * Entry screen offering three paths: signing in through the login SDK, opening its registration
 * screen, or going straight to the main screen. Each click handler shows the status bar and defers
 * its work by 500 ms on handler2. A successful login stores the user, starts MainActivityV2,
 * updates the account state and closes this screen. The home path also closes it, while
 * registration leaves it open underneath.
 */
package com.ralreren.camera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.activity.LetvRegisterActivity;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;

public class FirstLaunchActivity extends BaseActivity {
    @Bind(R.id.videoView)
    VideoView videoView;
    /**
     * Created with the activity on the main thread, so the delayed runnables posted to it run on
     * the main looper and may touch the UI.
     */
    private Handler handler2 = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_launch);
    }

    @OnClick(R.id.login)
    public void login() {
        showStatusBar();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoginSdk().onlyLogin(FirstLaunchActivity.this, true, true, new LoginSuccessCallBack() {
                    @Override
                    public void loginSuccessCallBack(final LoginSuccessState loginSuccessState, final LetvBaseBean letvBaseBean) {
                        // Only a LOGINSUCCESS state carrying a non-null user moves on; any other
                        // state or a null bean does nothing and leaves this screen showing.
                        if (loginSuccessState == LoginSuccessState.LOGINSUCCESS) {
                            final UserBean mUserBean = (UserBean) letvBaseBean;
                            if (mUserBean != null) {
                                Log.v(FirstLaunchActivity.class.getName(), "mUserBean:" + mUserBean.toString());
                                // User info is saved before openMainScreen, which starts the main
                                // screen and refreshes the account.
                                LoginUserUtil.saveUserInfo(FirstLaunchActivity.this, mUserBean);
                                openMainScreen();
                            }
                        }
                    }
                });
            }
        }, 500); //the time you want to delay in milliseconds
    }

    /**
     * Ends with this screen finished, so pressing back from the main screen does not come back
     * here; the fade-out transition is applied to that closing step.
     */
    private void openMainScreen() {
        Intent intent = ActivityLauncher.createIntent(this, MainActivityV2.class);
        intent.putExtra("anim", false);
        startActivity(intent);
        AccountHelper.onUserLogin(getApplication());
        AccountHelper.refreshUser(getApplicationContext());
        finish();
        //退出当前页面动画
        ActivityTransition.fadeOut(this);
    }

    @OnClick(R.id.register)
    public void register() {
        // Unlike login, the delayed runnable is posted before showStatusBar is called; the status
        // bar still changes first, because the launch waits 500 ms.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityLauncher.startActivity(FirstLaunchActivity.this, LetvRegisterActivity.class);
            }
        }, 500); //the time you want to delay in milliseconds
        showStatusBar();
    }

    /**
     * Starts the main screen with no account update, unlike openMainScreen, then finishes this
     * one.
     */
    @OnClick(R.id.home)
    public void home() {
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityLauncher.startActivity(FirstLaunchActivity.this, MainActivityV2.class);
                finish();
            }
        }, 500); //the time you want to delay in milliseconds
        showStatusBar();
    }
}
