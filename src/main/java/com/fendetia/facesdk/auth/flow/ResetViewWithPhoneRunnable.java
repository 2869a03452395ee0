package com.fendetia.facesdk.auth.flow;

/** Stores the phone as face key, resets the view and restarts the scan. */
class ResetViewWithPhoneRunnable implements Runnable {
    final ResultErrorHandler parent;

    ResetViewWithPhoneRunnable(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.task.activity.isFinishing()) {
            parent.task.view.getOverlay().setVisibility(8);
            // faceKey takes the failed phone before the rescan, so getFaceKey returns it during
            // the new scan.
            parent.task.faceKey = parent.phone;
            parent.task.view.getFaceDetector().reset();
            parent.task.view.startScan();
        }
    }
}
