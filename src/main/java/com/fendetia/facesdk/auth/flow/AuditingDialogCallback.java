/*
 * Confirm handler for the auditing dialog that ResultErrorHandler shows on error code 1018: it
 * logs event "305" and finishes the view with code 121.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;

/** Wraps the auditing dialog confirm callback. */
class AuditingDialogCallback implements DialogUtils.ConfirmCallback {

    final ResultErrorHandler parent;

    AuditingDialogCallback(ResultErrorHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.logger.log("305");
        parent.task.view.finishWithCode(121);
    }
}
