/*
 * Hosts a single photo preview fragment whose arguments are this activity's intent extras, so the
 * "file" extra reaches the fragment unchanged. The share icon appears on resume, and the share
 * dialog opens on its click, only when the "device" extra's IP is not the default gateway. The
 * dialog sits at the bottom left and shares the file's URI.
 */
package com.ralreren.camera.ui.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.dialog.ShareDialog;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.FileAttr;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class CameraPhotoPreviewActivity extends SingleFragmentActivity {

    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CameraPhotoPreviewFragment.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    @Override
    protected void onRightImageClick() {
        // The intent must carry a "device" extra, since its IP decides whether sharing is offered.
        LMDevice device = getIntent().getParcelableExtra("device");
        if (!LivemanWifiManager.getInstance().isDefaultGateway(device.getIp())) {
            ShareDialog dialog = new ShareDialog(this, ((FileAttr) getFragmentArguments().getParcelable("file")).getUri(), this);
            dialog.show();
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LMDevice device = getIntent().getParcelableExtra("device");
        if (!LivemanWifiManager.getInstance().isDefaultGateway(device.getIp())) {
            setRightImageResource(R.drawable.live_icon_share);
            setRightImageVisibility(View.VISIBLE);
        }
    }
}
