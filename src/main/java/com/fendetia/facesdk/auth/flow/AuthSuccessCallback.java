/*
 * On confirm, logs "306", hides the overlay (8 is View.GONE), refills the verify panel with the
 * AuthState's phone, notifies the task listener with 2 and restarts scanning.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Hides the overlay, refills the verify panel and restarts the scan. */
class AuthSuccessCallback implements DialogUtils.ConfirmCallback {

    final AuthState parent;

    AuthSuccessCallback(AuthState parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.logger.log("306");
        parent.task.view.getOverlay().setVisibility(8);
        parent.task.view.getVerifyPanel().fill(parent.phone);
        parent.task.notifyListener(2);
        parent.task.view.startScan();
    }
}
