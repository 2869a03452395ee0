/*
 * Shows the activity_wifi_open_tip layout; its next button leads on to WifiConnectTipActivity.
 */
package com.ralreren.camera.ui.camera.setting;

import android.os.Bundle;

import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

/**
 * 打开wifi的提示
 */
public class WifiOpenTipActivity extends BaseActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wifi_open_tip);
  }

  @OnClick(R.id.btn_next)
  protected void doNextClick() {
    // This activity finishes after launching the next one, so going back from
    // WifiConnectTipActivity skips this screen.
    ActivityLauncher.startActivity(this, WifiConnectTipActivity.class);
    finish();
  }

}
