/*
 * Confirm handler for the missing-face dialog ResultErrorHandler shows on error 1020: logs "306",
 * hides the overlay (View.GONE), resets the face detector, then restarts scanning.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Restarts the scan after the missing-face dialog is confirmed. */
class MissingFaceResetCallback implements DialogUtils.ConfirmCallback {

    final ResultErrorHandler parent;

    MissingFaceResetCallback(ResultErrorHandler parent) {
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
