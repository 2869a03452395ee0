/*
 * Starts face authentication based on the app token. startAppTokenAuth shows a loading state,
 * writes two debug lines and builds an AppTokenAuthRequest with three inputs: the view's face
 * file, the app token from SessionManager and the access token stored in preferences. Its outcome
 * goes to AppTokenAuthSuccessHandler or AppTokenAuthErrorHandler, and both receive this task. The
 * session and preference values are read at the moment of the call.
 */
package com.fendetia.facesdk.auth.flow;

import android.app.Activity;

import com.fendetia.facesdk.analytics.EventLogger;
import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.LogUtils;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.SessionManager;
import com.fendetia.facesdk.common.SuperIdConstants;
import com.fendetia.facesdk.request.AppTokenAuthRequest;
import com.fendetia.facesdk.ui.AuthView;

/**
 * Auth task that sends the captured face together with the app token
 * and the stored access token.
 */
public class AppTokenAuthTask extends AuthTaskBase {

    int retryCount;

    public AppTokenAuthTask(
        AuthView view, Activity activity, EventLogger logger
    ) {
        super(view, activity, logger);
    }

    public void startAppTokenAuth() {
        view.showLoading("");
        // Only "null" or "***" is logged, so the token value itself never reaches the log.
        LogUtils.debug(
            ">>>mAppToken=>>>>"
                + (SessionManager.getInstance().appToken == null ? "null" : "***")
        );
        LogUtils.debug(
            ">>>mAppToken=>>>>"
                + view.getFaceFile().length()
        );
        DeviceUtils.loadBitmap(
            activity,
            SuperIdConstants.SUPERID_DIR + "/face.bin"
        );
        new AppTokenAuthRequest(
            activity,
            view.getFaceFile(),
            SessionManager.getInstance().appToken,
            PrefUtils.getString(activity, "access_token"),
            new AppTokenAuthSuccessHandler(this),
            new AppTokenAuthErrorHandler(this)
        );
    }

}
