package com.fendetia.facesdk.auth.flow;

/** Stores the phone as face key and asks the view to change the user. */
class ResetViewAndRegisterRunnable implements Runnable {
    final ResultErrorHandler parent;

    ResetViewAndRegisterRunnable(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.task.activity.isFinishing()) {
            // Unlike the other resets, the overlay stays and no scan starts here. The view handles
            // the change of user.
            parent.task.faceKey = parent.phone;
            parent.task.view.getFaceDetector().reset();
            parent.task.view.onChangeUser(parent.phone);
        }
    }
}
