/*
 * Shows a password notice for one of two device types chosen by the "type" extra. It colors the
 * status bar, sets the layout, then picks the matching icon and text. The OK view only finishes
 * the activity.
 */
package com.ralreren.camera.ui.devices;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class DevicesForgetPassActivity extends BaseActivity {

    @Bind(R.id.pass_text)
    TextView mTextView;
    @Bind(R.id.pass_icon)
    View mIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_device_forget);

        // TextUtils.equals handles null, so a missing or unknown type matches neither branch and
        // leaves the layout's default icon and text; for example "device_m1" selects the m1 icon
        // and notice.
        String type = getIntent().getStringExtra("type");
        if (TextUtils.equals(type, "device_c1")) {
            // mIconView and mTextView are used right after setContentView, so they must already be
            // bound at this point.
            mIconView.setBackgroundResource(R.drawable.icon_pass_c1);
            mTextView.setText(R.string.device_notice_c1);
        } else if (TextUtils.equals(type, "device_m1")) {
            mIconView.setBackgroundResource(R.drawable.icon_pass_m1);
            mTextView.setText(R.string.device_notice_m1);
        }
    }

    @OnClick(R.id.pass_ok)
    public void close() {
        finish();
    }
}
