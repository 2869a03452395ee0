package com.fendetia.facesdk.auth.flow;

/** Tells the view that the login attempt limit was reached. */
class DelayedRetryRunnable implements Runnable {
    final ResultErrorHandler parent;

    DelayedRetryRunnable(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The view receives the phone whose repeated failures reached the limit.
        parent.task.view.onLoginRetryLimit(parent.phone);
    }
}
