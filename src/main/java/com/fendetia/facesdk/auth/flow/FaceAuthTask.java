/*
 * Drives the server-side face login, compare and registration requests. Each request method sends
 * the view's face file, the SessionManager app token and the "position" preference, and passes a
 * handler that keeps a reference back to this task. Those handlers read and update the counters
 * and keys held here and drive the view and listener. Retry paths call requestLogin and
 * requestRegisterWithPhone again, so these methods can run repeatedly.
 */
package com.fendetia.facesdk.auth.flow;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fendetia.facesdk.analytics.EventLogger;
import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.SessionManager;
import com.fendetia.facesdk.common.SuperIdConstants;
import com.fendetia.facesdk.request.CompareLoginRequest;
import com.fendetia.facesdk.network.FastSignupRequest;
import com.fendetia.facesdk.request.LoginRequest;
import com.fendetia.facesdk.request.PhoneVerifyRequest;
import com.fendetia.facesdk.request.RegisterPhoneRequest;
import com.fendetia.facesdk.request.RegisterRequest;
import com.fendetia.facesdk.ui.AuthView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Authentication task implementing the server-side face auth flow.
 */
public class FaceAuthTask extends AuthTaskBase implements AuthOperations {

    /**
     * Receives integer codes from notifyListener; the shown callers pass 2. It may stay null,
     * which notifyListener checks.
     */
    FaceAuthListener listener;
    /**
     * Consecutive login failures for lastUserKey, kept by ResultErrorHandler; once it reads 2, the
     * next error response reports the retry limit and resets it to 0.
     */
    int loginState;
    String lastToken;
    String lastPhone;
    /**
     * Phone of the last counted login failure, compared with the incoming phone to decide whether
     * loginState continues or restarts.
     */
    String lastUserKey;
    /**
     * Compare failures kept by VerifyResponseHandler; at 1, the next response other than error
     * 1008 reports the compare limit.
     */
    int comparePhase;
    /**
     * Set to the phone by ResultErrorHandler on errors 1012 and 1020 and by runnables it posts for
     * error 1005.
     */
    String faceKey;
    boolean faceAuthed;

    public interface FaceAuthListener {
        void onAuthCode(int code);
    }

    public FaceAuthTask(AuthView view,
        Activity activity, EventLogger logger) {
        super(view, activity, logger);
        // Empty strings instead of null let handlers call equals on these fields, as in
        // lastUserKey.equals(phone), before any response sets them.
        lastToken = "";
        lastPhone = "";
        lastUserKey = "";
        faceKey = "";
    }

    void notifyListener(int callbackId) {
        if (listener != null) {
            listener.onAuthCode(callbackId);
        }
    }

    // --- Public API ---

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setListener(
        FaceAuthListener listener
    ) {
        this.listener = listener;
    }

    /** Uploads the captured face together with an avatar image made from it. */
    @Override
    public void uploadFaceImage() {
        // Builds the avatar from face.bin, using the mirrored adjustment when the inherited
        // mirrored flag is set, and saves it as JPEG quality 80 named fakeidImg.
        Bitmap face = DeviceUtils.loadBitmap(
            activity,
            SuperIdConstants.SUPERID_DIR + "/face.bin"
        );
        if (mirrored) {
            DeviceUtils.saveJpeg(DeviceUtils.adjustMirroredBitmap(activity, face), "fakeidImg", 80);
        } else {
            DeviceUtils.saveJpeg(DeviceUtils.adjustBitmap(activity, face), "fakeidImg", 80);
        }
        File avatarFile = new File(
            SuperIdConstants.SUPERID_DIR + "/fakeidImg.JPEG"
        );
        // Recycled only after both adjust calls have read it; using face after this line would
        // fail.
        face.recycle();

        Map<String, Object> params = new HashMap<>();
        params.put("face", view.getFaceFile());
        params.put("avatar", avatarFile);
        new FastSignupRequest(
            activity,
            params,
            SessionManager.getInstance().appToken,
            null,
            PrefUtils.getString(activity, "position"),
            SessionManager.getInstance().appUid,
            SessionManager.getInstance().appUserInfo,
            new FastSignupSuccessHandler(this),
            new FastSignupErrorHandler(this));
    }

    // --- Auth operations ---

    @Override
    public void requestLogin(String phone) {
        // No loading state is shown here; RetryDialogCallback and PreloadRetryCallback show it
        // before calling. Errors reach ResultErrorHandler with the same phone for retry counting.
        logger.log("110");
        new LoginRequest(
            activity,
            view.getFaceFile(),
            SessionManager.getInstance().appToken,
            phone,
            "none",
            PrefUtils.getString(activity, "position"),
            new LoginSuccessHandler(this, phone),
            new ResultErrorHandler(this, phone)
        );
    }

    @Override
    public void requestCompareAndLogin(
        String code, String token
    ) {
        // An empty token returns at once, without loading or logging.
        if (token.isEmpty()) {
            return;
        }
        view.showLoading("");
        logger.log("108");
        new CompareLoginRequest(
            activity,
            view.getFaceFile(),
            SessionManager.getInstance().appToken,
            token,
            code,
            "none",
            PrefUtils.getString(activity, "position"),
            new LoginResponseHandler(
                this, code
            ),
            new VerifyResponseHandler(
                this, code, token
            ));
    }

    @Override
    public void requestPhoneVerify() {
        view.showLoading("");
        // Sends lastToken, which starts empty and is set by VerifyResponseHandler when the compare
        // limit is reached.
        new PhoneVerifyRequest(
            activity,
            view.getFaceFile(),
            SessionManager.getInstance().appToken,
            lastToken,
            "none",
            PrefUtils.getString(activity, "position"),
            new PhoneVerifySuccessHandler(this),
            new PhoneVerifyErrorHandler(this));
    }

    @Override
    public void requestRegister(String token) {
        new RegisterRequest(
            activity,
            view.getFaceFile(),
            SessionManager.getInstance().appToken,
            token,
            "none",
            PrefUtils.getString(activity, "position"),
            new RegisterSuccessHandler(this),
            new RegisterErrorHandler(this, token));
    }

    @Override
    public void requestRegisterWithPhone(
        String code, String phone
    ) {
        // An empty phone returns without sending. AuthState receives code and phone so its retry
        // callbacks can resend this request.
        if (phone.isEmpty()) {
            return;
        }
        logger.log("109");
        view.showLoading("");
        new RegisterPhoneRequest(
            activity,
            view.getFaceFile(),
            SessionManager.getInstance().appToken,
            phone,
            code,
            "none",
            PrefUtils.getString(activity, "position"),
            new RegisterPhoneSuccessHandler(this, code),
            new AuthState(
                this, code, phone
            ));
    }

    // --- Getters ---

    public String getFaceKey() {
        return faceKey;
    }

    public void setFaceKey(String faceKey) {
        this.faceKey = faceKey;
    }

    public boolean isFaceAuthed() {
        return faceAuthed;
    }
}
