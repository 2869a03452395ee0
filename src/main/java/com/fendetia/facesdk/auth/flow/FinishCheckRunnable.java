package com.fendetia.facesdk.auth.flow;

/** Finishes the check unless the activity is already finishing. */
class FinishCheckRunnable implements Runnable {

    final AuthState parent;

    FinishCheckRunnable(AuthState parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Once the activity has begun finishing, no view call is made.
        if (!(parent.task.activity.isFinishing())) {
            parent.task.view.finishCheck();
        }
    }
}
