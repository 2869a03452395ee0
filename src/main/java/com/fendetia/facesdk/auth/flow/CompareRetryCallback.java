package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Closes the flow with code 121 once the auditing dialog is confirmed. */
class CompareRetryCallback implements DialogUtils.ConfirmCallback {

    final VerifyResponseHandler parent;

    CompareRetryCallback(VerifyResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        // Confirming logs 305 and closes the flow with 121. No request is repeated.
        parent.task.logger.log("305");
        parent.task.view.finishWithCode(121);
    }
}
