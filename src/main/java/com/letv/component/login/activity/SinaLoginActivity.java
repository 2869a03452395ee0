/*
 * Starts Sina Weibo single sign-on as soon as the activity is created, and sends the returning
 * activity result back to the same SsoHandler. onCreate picks a SinaWbAuthListener variant from
 * the intent, builds an AuthInfo from the app ID, the redirect URL and the requested scopes, then
 * calls authorize. onActivityResult must later pass the result through authorizeCallBack so the
 * handler can finish that flow. The other lifecycle overrides only log.
 */
package com.letv.component.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.letv.component.login.LoginContants;
import com.letv.component.login.listener.SinaWbAuthListener;
import com.letv.component.utils.DebugLog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class SinaLoginActivity extends Activity{
    
    public static final String TAG = "SinaLoginActivity";
    
    /**
     * Public, and shared by two methods: onCreate creates it and onActivityResult feeds results
     * back to it.
     */
    public SsoHandler mSsoHandler;
    
    private SinaWbAuthListener sinaWbAuthListener ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "onCreate");
        
        String auth = getIntent().getStringExtra("auth");
        // A missing or empty auth extra selects the two-argument listener; any other value selects
        // the constructor that also receives true.
        if (auth != null && !auth.equals("")) {
            sinaWbAuthListener = new SinaWbAuthListener(this,true,this);
        }else {
            sinaWbAuthListener = new SinaWbAuthListener(this,this);
        }
        
        LinearLayout layout_in = new LinearLayout(this);
        layout_in.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        layout_in.setBackgroundDrawable(null);
        
        // login
        AuthInfo mWeiboAuth = null;
        // The scope argument is a single comma-separated string of permission names.
        mWeiboAuth = new AuthInfo(this, LoginContants.getSINA_APP_ID(this),
                LoginContants.URL_REDIRECT, "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(sinaWbAuthListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log(TAG, "onPause");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log(TAG, "onDestroy");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log(TAG, "onActivityResult1");
        // Stays null only if onCreate did not reach the point where the handler is created.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        DebugLog.log(TAG, "onActivityResult2");
    }

}
