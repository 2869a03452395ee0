/*
 * Confirm handler for the no-auth dialog shown on login error 1009: notifies the task listener
 * with 2, then passes the login phone to onNoAuth.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Wraps the no-auth dialog callback. */
class NoAuthDialogCallback implements DialogUtils.ConfirmCallback {

    final ResultErrorHandler parent;

    NoAuthDialogCallback(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.notifyListener(2);
        parent.task.view.onNoAuth(parent.phone);
    }
}
