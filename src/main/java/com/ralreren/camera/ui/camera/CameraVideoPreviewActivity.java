/*
 * Hosts a single video preview fragment that receives this activity's intent extras as its
 * arguments. Clicking the right image opens a share dialog at the bottom left for the "file"
 * extra's URI, with no device check here, and onResume only defers to the base class.
 */
package com.ralreren.camera.ui.camera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.ralreren.camera.ui.component.SingleFragmentActivity;
import com.ralreren.camera.ui.dialog.ShareDialog;
import com.ralreren.geneliveman.wifi.bean.FileAttr;

public class CameraVideoPreviewActivity extends SingleFragmentActivity {
    @Override
    protected Class<? extends Fragment> getFragmentClass() {
        return CameraVideoPreviewFragment.class;
    }

    @Override
    protected Bundle getFragmentArguments() {
        return getIntent().getExtras();
    }

    @Override
    protected void onRightImageClick() {
        ShareDialog dialog = new ShareDialog(this, ((FileAttr) getFragmentArguments().getParcelable("file")).getUri(), this);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
