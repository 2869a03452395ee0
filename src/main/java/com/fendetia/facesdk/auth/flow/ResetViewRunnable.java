package com.fendetia.facesdk.auth.flow;

/** Resets the view and restarts the scan after a rescan tip. */
class ResetViewRunnable implements Runnable {
    final ResultErrorHandler parent;

    ResetViewRunnable(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // This runs 500 ms after the rescan tip and is skipped once the activity is finishing.
        // faceKey is left unchanged.
        if (!parent.task.activity.isFinishing()) {
            parent.task.view.getOverlay().setVisibility(8);
            parent.task.view.getFaceDetector().reset();
            parent.task.view.startScan();
        }
    }
}
