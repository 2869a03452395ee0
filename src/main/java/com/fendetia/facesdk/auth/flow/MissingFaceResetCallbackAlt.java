/*
 * Confirm handler for the missing-face dialog ResultErrorHandler shows on error 1012; like
 * MissingFaceResetCallback, it logs "306", hides the overlay, resets the detector, then rescans.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Restarts the scan after the missing-face dialog is confirmed. */
class MissingFaceResetCallbackAlt implements DialogUtils.ConfirmCallback {

    final ResultErrorHandler parent;

    MissingFaceResetCallbackAlt(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.logger.log("306");
        parent.task.view.getOverlay().setVisibility(8);
        parent.task.view.getFaceDetector().reset();
        parent.task.view.startScan();
    }
}
