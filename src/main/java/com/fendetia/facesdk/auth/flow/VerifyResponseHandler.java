/*
 * Reacts to a failed compare-and-login response. After recording the resource id, it either
 * reports the compare limit or branches on error_code to show a tip, a dialog or a retry action.
 * The limit applies when FaceAuthTask.comparePhase is already 1 and the error is not the code
 * error 1008. Tips are followed by runnables posted on the task's handler. Counted failures raise
 * comparePhase, so the following response can hit the limit.
 */
package com.fendetia.facesdk.auth.flow;

import com.fendetia.facesdk.common.DialogUtils;
import com.fendetia.facesdk.common.ResUtils;
import com.fendetia.facesdk.request.CompareLoginRequest;

import org.json.JSONObject;

/**
 * Handles error codes from the face compare request.
 */
class VerifyResponseHandler implements CompareLoginRequest.ErrorListener {

    final FaceAuthTask task;
    final String phone;
    final String code;

    VerifyResponseHandler(FaceAuthTask task,
        String phone, String code) {
        this.task = task;
        this.phone = phone;
        this.code = code;
    }

    /**
     * Shows the compare-failure tip and schedules CompareFailRunnable after 500 ms; it does
     * nothing while the activity is finishing, though callers have already raised comparePhase.
     */
    private void showCompareFailed() {
        if (task.activity.isFinishing()) {
            return;
        }
        task.view.showTip(task.activity.getResources()
                .getString(ResUtils.getStringId(
                        task.activity,
                        "superid_tips_facecomparefail")),
                task.view.getTipColors().errorColor);
        task.view.setTipShowing(true);
        task.handler.postDelayed(new CompareFailRunnable(this), 500L);
    }

    @Override
    public void handleResponse(JSONObject response) {
        if (response.optJSONObject("data") != null
            && response.optJSONObject("data").optString("resource_id") != null) {
            task.logger.setResourceId(response
                .optJSONObject("data").optString("resource_id"));
        }
        // optInt gives 0 when error_code is missing.
        int errorCode = response.optInt("error_code");

        // Example: a 1005 raises comparePhase from 0 to 1 and shows the failure tip; the next
        // response, say 1020, finds 1 and reports the limit instead, resetting the count to 0. A
        // 1008 never triggers this and is not counted.
        if (task.comparePhase == 1 && errorCode != 1008) {
            // Stored before posting because RetryCompareRunnable reads task.lastToken when it runs
            // 500 ms later.
            task.lastToken = phone;
            task.comparePhase = 0;
            task.view.setTipShowing(false);
            task.handler.postDelayed(new RetryCompareRunnable(this), 500L);
        } else {
            switch (errorCode) {
                case 1005:
                    task.logger.log("407");
                    task.comparePhase += 1;
                    task.lastPhone = phone;
                    showCompareFailed();
                    break;
                case 1006:
                    task.logger.log("406");
                    if (!task.activity.isFinishing()) {
                        task.view.setTipShowing(false);
                        // The retry action fetches a new app token after confirmation.
                        task.showRetryDialog(new CompareRetryDialogCallback(this));
                    }
                    break;
                case 1008:
                    task.logger.log("408");
                    task.view.showTip(task.activity.getString(
                        ResUtils.getStringId(task.activity, "superid_tips_codeerror")
                    ), task.view.getTipColors().errorColor);
                    task.view.setTipShowing(true);
                    // The verify panel is cleared so a new code can be entered; CodeErrorRunnable
                    // follows after 800 ms.
                    task.view.getVerifyPanel().clear();
                    task.handler.postDelayed(new CodeErrorRunnable(this), 800L);
                    break;
                case 1012:
                    task.logger.log("404");
                    // Counts toward the limit like 1005 and 1020, but shows the missing-face
                    // dialog instead of the tip.
                    task.comparePhase += 1;
                    if (!task.activity.isFinishing()) {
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
                            new CompareMissingFaceCallback(this));
                    }
                    break;
                case 1015:
                    task.logger.log("411");
                    if (!task.activity.isFinishing()) {
                        task.view.setTipShowing(false);
                        DialogUtils.showDialog(task.activity,
                            ResUtils.getStringId(
                                task.activity,
                                "superid_tips_idexist"
                            ),
                            ResUtils.getStringId(
                                task.activity,
                                "superid_action_sure"
                            ),
                            new IdExistsCallback(this));
                    }
                    break;
                case 1016:
                    task.logger.log("409");
                    // Ends the flow at once with result code 117, leaving comparePhase unchanged.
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
                        new CompareRetryCallback(this));
                    break;
                case 1020:
                    task.logger.log("404");
                    task.comparePhase += 1;
                    showCompareFailed();
                    break;
                default:
                    task.logger.log("410");
                    // Unknown codes, including a missing error_code read as 0, offer a generic
                    // retry dialog unless the activity is finishing.
                    if (!task.activity.isFinishing()) {
                        task.view.setTipShowing(false);
                        task.showRetryDialog(new CompareDefaultRetryCallback(this));
                    }
                    break;
            }
        }
    }
}
