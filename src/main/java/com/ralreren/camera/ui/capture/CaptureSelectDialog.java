/*
 * Shows a chooser dialog with three capture choices. Each choice runs only after the login check
 * passes, then opens its activity and cancels the dialog, while a tap on the root view or the
 * close button just dismisses it. onCreate sets the layout and binds the clicks through the
 * generated ViewBinder, and onDetachedFromWindow unbinds them.
 */
package com.ralreren.camera.ui.capture;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.camera.ConnectCameraForExplorerActivity;
import com.ralreren.camera.ui.camera.ConnectCameraForLiveActivity;
import com.ralreren.camera.ui.phone.PhoneLiveShowPrepareActivity;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.letv.component.login.utils.LoginUtil;

public class CaptureSelectDialog extends Dialog {

    public CaptureSelectDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public CaptureSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CaptureSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour 0 is fully transparent, so around the content only the layout's own background is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_captureselect);
        setCanceledOnTouchOutside(true);
        // Binding must come after setContentView, because the binder looks up required views and
        // throws if the layout is not inflated yet.
        ButterKnife.bind(this, this);
    }

    /**
     * Also the click target of R.id.root, so a tap on the layout background closes the dialog.
     */
    @Override
    @OnClick(R.id.root)
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.control_camera)
    public void cameraControl() {
        // If the login check returns false, nothing is launched and the dialog stays open. cancel,
        // unlike dismiss, also fires any cancel listener before closing.
        if (LoginUtil.checkLoginIfNotLogin(getContext())) {
            ActivityLauncher.startActivity(getContext(), ConnectCameraForExplorerActivity.class);
            cancel();
        }
    }

    @OnClick(R.id.capture_camera)
    public void cameraCapture() {
        if (LoginUtil.checkLoginIfNotLogin(getContext())) {
            ActivityLauncher.startActivity(getContext(), ConnectCameraForLiveActivity.class);
            cancel();
        }
    }

    @OnClick(R.id.capture_cellphone)
    public void phoneCapture() {
        if (LoginUtil.checkLoginIfNotLogin(getContext())) {
            ActivityLauncher.startActivity(getContext(), PhoneLiveShowPrepareActivity.class);
            cancel();
        }
    }
}
