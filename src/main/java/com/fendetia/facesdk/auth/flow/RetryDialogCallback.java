/*
 * Action for the generic retry dialog shown on unknown login errors: confirm logs "303", shows
 * loading because requestLogin does not, and resends the login; cancel only logs "304".
 */
package com.fendetia.facesdk.auth.flow;

/** Wraps the retry dialog callback. */
class RetryDialogCallback implements AuthTaskBase.ActionCallback {

    final ResultErrorHandler parent;

    RetryDialogCallback(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.logger.log("303");
        parent.task.view.showLoading("");
        parent.task.requestLogin(parent.phone);
    }

    @Override
    public void onCancel() {
        parent.task.logger.log("304");
    }
}
