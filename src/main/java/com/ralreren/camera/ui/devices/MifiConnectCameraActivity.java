/*
 * Shows a step screen whose next button opens MifiSettingTitleAndPicture with this screen's extras
 * and request code, and whose help link opens MiFiConnectCameraHelpActivity. Results that come
 * back are relayed to the caller, and result 2 also closes this screen.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

public class MifiConnectCameraActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_connect_camera_lay);
        ButterKnife.bind(this);
    }


    @OnClick(R.id.next)
    void clickNext(){
        Intent intent = new Intent(this,MifiSettingTitleAndPicture.class);
        // Copies every incoming extra, including imei, so the next screen sees the same data.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("request_code",getIntent().getIntExtra("request_code",1));
        startActivityForResult(intent,getIntent().getIntExtra("request_code",1));
    }

    @OnClick(R.id.mifi_camera_help)
    void clickHelp(){
        startActivity(new Intent(this,MiFiConnectCameraHelpActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result 2 relays and closes; request 1 with any other result only relays;
        // request 4 with result 2 relays and closes; every other pair is ignored.
        if(requestCode == 1 && resultCode == 2){
            setResult(resultCode);
            finish();
        }else if(requestCode == 1) {
            setResult(resultCode);
        }else if(requestCode == 4 && resultCode == 2){
            setResult(resultCode);
            finish();
        }
    }
}
