/*
 * Shows a connection failure screen with two choices: reconnect closes it to return to the
 * previous screen, and reason closes it and opens MiFiConnecedFailReasonActivity.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;

public class MifiConnectFailActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mifi_connection_fail_lay);
    }

    @OnClick(R.id.reconnect)
    void clickReconnect(){
        finish();
    }

    @OnClick(R.id.reason)
    void clickReason(){
        finish();
        startActivity(new Intent(this,MiFiConnecedFailReasonActivity.class));
    }
}
