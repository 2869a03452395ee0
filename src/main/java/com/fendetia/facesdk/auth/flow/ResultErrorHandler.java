/*
 * Reacts to a failed login response for one phone. It records the resource id first. It then
 * reports the retry limit when loginState has reached 2, or otherwise branches on error_code to
 * show tips, dialogs or retry actions. Follow-up work is posted on the task's handler as small
 * runnables holding this handler to read task and phone; most skip their work once the activity is
 * finishing. loginState, lastUserKey and faceKey on FaceAuthTask carry state into later calls.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.request.LoginRequest;

import org.json.JSONObject;

/**
 * Handles error codes from the login request.
 */
class ResultErrorHandler implements LoginRequest.ErrorListener {

    final String phone;
    final FaceAuthTask task;

    ResultErrorHandler(FaceAuthTask task, String phone) {
        this.task = task;
        this.phone = phone;
    }

    @Override
    public void handleResult(JSONObject response) {
        // Event "413" and the resource id are recorded whenever a data object is present.
        if (response.optJSONObject("data") != null
            && response.optJSONObject("data").optString("resource_id") != null) {
            task.logger.log("413");
            task.logger.setResourceId(response
                .optJSONObject("data").optString("resource_id"));
        }

        // This check comes before the switch, so once two failures are counted any error code
        // reports the limit. Example: phone A fails with 1005 twice, taking loginState 0 to 1 to
        // 2; the third error resets it to 0 and calls onLoginRetryLimit after 500 ms.
        if (task.loginState == 2) {
            task.logger.log("401");
            task.loginState = 0;
            task.view.setTipShowing(false);
            task.handler.postDelayed(new DelayedRetryRunnable(this), 500L);
        } else {
            switch (response.optInt("error_code")) {
                case 1005:
                    task.logger.log("407");
                    // The count continues only for the same phone: with loginState 1 for phone A,
                    // a failure for phone B sets it to 0, not 2.
                    if (task.loginState > 0 && !task.lastUserKey.equals(phone)) {
                        task.loginState = 0;
                    } else {
                        task.loginState += 1;
                    }
                    // Updated after the comparison, so the comparison sees the phone of the
                    // previous failure.
                    task.lastUserKey = phone;

                    // Without an account the view only rescans, and faceKey is not set on this
                    // path.
                    if (!task.view.hasAccount()) {
                        task.view.showTip(task.activity.getString(
                            ResUtils.getStringId(task.activity, "superid_tips_rescan")
                        ), task.view.getTipColors().errorColor);
                        task.view.setTipShowing(true);
                        // After 500 ms the overlay is hidden, the detector reset and scanning
                        // restarted, unless the activity is finishing.
                        task.handler.postDelayed(new ResetViewRunnable(this), 500L);
                        break;
                    }
                    // A missing data object is read as need_change_user being false, because
                    // optJSONObject returns null when it is absent.
                    if (response.optJSONObject("data") == null || !response.optJSONObject("data")
                        .optBoolean("need_change_user")) {
                        task.view.showTip(task.activity.getString(
                            ResUtils.getStringId(task.activity, "superid_tips_rescan")
                        ), task.view.getTipColors().errorColor);
                        task.view.setTipShowing(true);
                        task.handler.postDelayed(new ResetViewWithPhoneRunnable(this), 500L);
                    } else {
                        task.view.showTip(task.activity.getString(
                            ResUtils.getStringId(task.activity, "superid_tips_loginfail")
                        ), task.view.getTipColors().errorColor);
                        task.view.setTipShowing(true);
                        // After 800 ms rather than 500, the detector is reset and the view is
                        // asked to change user for this phone.
                        task.handler.postDelayed(new ResetViewAndRegisterRunnable(this), 800L);
                    }
                    break;
                case 1006:
                    task.logger.log("406");
                    task.view.setTipShowing(false);
                    // The dialog is skipped while the activity is finishing; its confirm action
                    // fetches a new app token and resends this login.
                    if (!task.activity.isFinishing()) {
                        task.showRetryDialog(new PreloadRetryCallback(this));
                    }
                    break;
                case 1009:
                    task.logger.log("405");
                    task.view.setTipShowing(false);
                    if (!task.activity.isFinishing()) {
                        DialogUtils.showDialog(
                            task.activity,
                            ResUtils.getStringId(
                                task.activity,
                                "superid_tips_noauth"
                            ),
                            ResUtils.getStringId(
                                task.activity,
                                "superid_action_sure"
                            ),
                            new NoAuthDialogCallback(this));
                    }
                    break;
                case 1012:
                    task.logger.log("404");
                    // Errors 1012 and 1020 share the same counting and faceKey update and differ
                    // only in which missing-face callback they pass.
                    if (task.loginState > 0 && !task.lastUserKey.equals(phone)) {
                        task.loginState = 0;
                    } else {
                        task.loginState += 1;
                    }
                    task.lastUserKey = phone;

                    // Records the phone whose account lacks a face, readable through getFaceKey.
                    task.faceKey = phone;
                    task.view.setTipShowing(false);
                    DialogUtils.showDialog(
                        task.activity,
                        ResUtils.getStringId(
                            task.activity,
                            "superid_tips_missingface"
                        ),
                        ResUtils.getStringId(
                            task.activity,
                            "superid_tips_bundlemissingfaceoperate"
                        ),
                        new MissingFaceResetCallbackAlt(this));
                    break;
                case 1016:
                    task.logger.log("409");
                    // Ends the flow at once with result code 117, without touching loginState.
                    task.view.finishWithCode(117);
                    break;
                case 1017:
                    task.logger.log("402");
                    task.view.setTipShowing(false);
                    task.view.onAccountRestricted(phone);
                    break;
                case 1018:
                    task.logger.log("403");
                    DialogUtils.showDialog(
                        task.activity,
                        ResUtils.getStringId(task.activity, "superid_tips_auditing"),
                        ResUtils.getStringId(task.activity, "superid_action_sure"),
                        new AuditingDialogCallback(this));
                    break;
                case 1020:
                    task.logger.log("404");
                    if (task.loginState > 0 && !task.lastUserKey.equals(phone)) {
                        task.loginState = 0;
                    } else {
                        task.loginState += 1;
                    }
                    task.lastUserKey = phone;

                    task.faceKey = phone;
                    task.view.setTipShowing(false);
                    DialogUtils.showDialog(
                        task.activity,
                        ResUtils.getStringId(
                            task.activity,
                            "superid_tips_missingface"
                        ),
                        ResUtils.getStringId(
                            task.activity,
                            "superid_tips_bundlemissingfaceoperate"
                        ),
                        new MissingFaceResetCallback(this));
                    break;
                default:
                    task.logger.log("410");
                    // Any other code offers a generic retry that resends the same login when
                    // confirmed.
                    if (!task.activity.isFinishing()) {
                        task.view.setTipShowing(false);
                        task.showRetryDialog(new RetryDialogCallback(this));
                    }
                    break;
            }
        }
    }
}
