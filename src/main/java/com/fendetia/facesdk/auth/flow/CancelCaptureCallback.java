package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Closes the flow with code 121 once the dialog is confirmed. */
class CancelCaptureCallback implements DialogUtils.ConfirmCallback {

    final AuthState parent;

    CancelCaptureCallback(AuthState parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.logger.log("305");
        parent.task.view.finishWithCode(121);
    }
}
