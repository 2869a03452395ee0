/*
 * Shows the activity_wifi_select layout with the status bar tinted in the nav_color resource; its
 * binder fills mBtControl with the btn_wifi_control button.
 */
package com.ralreren.camera.ui.camera.setting;

import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

/**
 * 连接Wifi的提示
 */
public class WifiConnectTipActivity extends BaseActivity {


  @Bind(R.id.btn_wifi_control) Button mBtControl;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
    setContentView(R.layout.activity_wifi_select);
  }

}
