/*
 * Registration retry dialog action: confirm logs "303" and resends the phone registration with the
 * AuthState's stored values; cancel only logs "304".
 */
package com.fendetia.facesdk.auth.flow;

/** Wraps the retry-registration dialog callback. */
class RetryCallback implements AuthTaskBase.ActionCallback {

    final AuthState parent;

    RetryCallback(AuthState parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.task.logger.log("303");
        parent.task.requestRegisterWithPhone(
            parent.phone, parent.token
        );
    }

    @Override
    public void onCancel() {
        parent.task.logger.log("304");
    }
}
