/*
 * Adapts an AuthTaskBase.ActionCallback to the DialogUtils.ConfirmCallback a dialog expects,
 * forwarding only the confirm event; the stored task is never read by onConfirm.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Forwards a dialog confirmation to an action callback. */
class ActionWrapper implements DialogUtils.ConfirmCallback {

    final AuthTaskBase task;
    final AuthTaskBase.ActionCallback callback;

    ActionWrapper(AuthTaskBase task, AuthTaskBase.ActionCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.onConfirm();
    }
}
