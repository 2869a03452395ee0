/*
 * Builds a list of four text rows in code, in the order addEntry is called; three open another
 * screen through ActivityLauncher and the last, given no screen, logs the user out and starts the
 * login flow.
 */
package com.ralreren.camera.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.LoginUserUtil;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;

/**
 * Settings, opened from the profile: edit profile, about, feedback and logout, the entries of the
 * older account hub PersonalAccountActivity.
 */
public class SettingActivity extends BaseActivity {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setTitle(R.string.setting_title);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) findViewById(R.id.base_v2_content_container)).addView(list);
        addEntry(R.string.setting_edit_profile, PersonalBaseInfoActivity.class);
        addEntry(R.string.setting_about, AboutActivity.class);
        addEntry(R.string.setting_feedback, FeedbackActivity.class);
        // Passing null as the screen is what turns this row into the logout entry.
        addEntry(R.string.setting_logout, null);
    }

    /**
     * A row that opens the given screen, or logs out when there is none.
     */
    private void addEntry(int label, final Class<?> screen) {
        TextView row = new TextView(this);
        row.setText(label);
        // 16 dp converted to pixels, so the padding keeps the same physical size at every screen
        // density.
        int padding = StatusBarUtil.dp2px(this, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is captured per row, so each listener keeps its own target.
                if (screen != null) {
                    ActivityLauncher.startActivity(SettingActivity.this, screen);
                } else {
                    // As in PersonalAccountActivity: log out, then offer the login screen again.
                    AccountHelper.logout(SettingActivity.this);
                    LoginUserUtil.logout(SettingActivity.this);
                    // The cast fixes the type of the null argument to Intent for loginAndStart.
                    LoginUserUtil.loginAndStart(SettingActivity.this, (Intent) null);
                }
            }
        });
        list.addView(row);
    }
}
