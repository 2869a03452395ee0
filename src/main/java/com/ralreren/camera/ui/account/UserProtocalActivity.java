/*
 * Shows the user agreement screen: it sets the status bar to the navigation colour and then sets
 * the agreement layout as the content, with no further setup.
 */
package com.ralreren.camera.ui.account;

import android.os.Bundle;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

/**
 * 用户协议界面
 */
public class UserProtocalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(UserProtocalActivity.this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_userprotocal);



    }
}
