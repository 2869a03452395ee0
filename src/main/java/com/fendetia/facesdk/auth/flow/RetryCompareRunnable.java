package com.fendetia.facesdk.auth.flow;

/** Tells the view that the compare attempt limit was reached. */
class RetryCompareRunnable implements Runnable {
    final VerifyResponseHandler parent;

    RetryCompareRunnable(VerifyResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // lastToken was set from the handler's phone just before this was posted.
        parent.task.view.onCompareRetryLimit(parent.task.lastToken);
    }
}
