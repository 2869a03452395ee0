/*
 * Tells the user that a camera could not join Wi-Fi, using the extras passed on by the connection
 * check screen: the Wi-Fi tip from ssid0 and pwd, and an image chosen by deviceType. The reselect
 * text opens the Wi-Fi selection screen. The reason view opens the failure reasons screen with the
 * same extras, and reconnect just closes this screen. Each path finishes this activity.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class DeviceConnectionFailActivity extends BaseActivity {

    @Bind(R.id.text)
    TextView wifiText;

    @Bind(R.id.image)
    ImageView typeImageView;

    @Bind(R.id.reselect_wifi)
    TextView reSelectWifiText;

    private String deviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        String ssid0 = getIntent().getStringExtra("ssid0");
        String pwd = getIntent().getStringExtra("pwd");
        // getExtras is dereferenced directly, so this screen must be started with extras.
        deviceType = getIntent().getExtras().getString("deviceType");
        this.setContentView(R.layout.activity_device_connection_fail);
        ButterKnife.bind(this);
        wifiText.setText(String.format(getResources().getString(R.string.wifi_pwd_tip), ssid0, pwd));

        // The whole trimmed layout text becomes one underlined link that runs from 0 to its
        // length.
        SpannableString spannableString = new SpannableString(reSelectWifiText.getText().toString().trim());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceConnectionFailActivity.this, DevicesWifiSelectingActivity.class);
                startActivity(intent);
                finish();
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color 0 is transparent, so tapping the link shows no highlight; LinkMovementMethod is
        // what routes taps to the ClickableSpan.
        reSelectWifiText.setHighlightColor(0);
        reSelectWifiText.setText(spannableString);
        reSelectWifiText.setMovementMethod(LinkMovementMethod.getInstance());

        // Any other deviceType, including null, keeps the image that the layout sets.
        if (deviceType != null && deviceType.equals("device_c1")) {
            typeImageView.setImageResource(R.drawable.camera_connection_fail_c1);
        } else if (deviceType != null && deviceType.equals("device_m1")) {
            typeImageView.setImageResource(R.drawable.camera_connection_fail);
        }
    }

    @OnClick(R.id.reason)
    void gotoConnectionReason() {
        Intent intent = new Intent(this, DeviceConnectionFaillResonActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.reconnect)
    void gotoQRCode() {
        finish();
    }
}
