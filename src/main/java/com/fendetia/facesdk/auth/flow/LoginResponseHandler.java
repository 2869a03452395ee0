/*
 * Turns a successful compare-and-login response into the next screen. On a "success" message it
 * records the resource id and request token, merges name and avatar from the server info and from
 * the app-supplied user info into SessionManager, then starts Aty_Auth for result. The extras
 * decide whether profile editing or secure email setup comes next. Any other message is ignored.
 * The captured face file is deleted after the activity is started.
 */
package com.fendetia.facesdk.auth.flow;

import android.content.Intent;
import android.graphics.Bitmap;

import com.fendetia.facesdk.aty.Aty_Auth;
import com.fendetia.facesdk.common.DeviceUtils;
import com.fendetia.facesdk.common.PrefUtils;
import com.fendetia.facesdk.common.SessionManager;
import com.fendetia.facesdk.common.SuperIdConstants;
import com.fendetia.facesdk.request.CompareLoginRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles login success and routes to the auth result Activity.
 */
class LoginResponseHandler implements CompareLoginRequest.SuccessListener {

    final FaceAuthTask task;
    final String phone;

    LoginResponseHandler(FaceAuthTask task, String phone) {
        this.task = task;
        this.phone = phone;
    }

    /**
     * userName is always overwritten, with "" when no name is given; avatarUrl changes only for a
     * non-empty avatar, and URLs containing the checked host get "!avatar144" appended.
     */
    private void saveUserInfo(JSONObject info) {
        SessionManager.getInstance().userName = info.optString("name");
        if (!info.optString("avatar").equals("")) {
            if (info.optString("avatar").contains("qiniucdn.com")) {
                SessionManager.getInstance().avatarUrl =
                    info.optString("avatar") + "!avatar144";
            } else {
                SessionManager.getInstance().avatarUrl =
                    info.optString("avatar");
            }
        }
    }

    /**
     * App-supplied info only fills gaps: the name when it is still empty, and the avatar only when
     * it is still null, so an empty avatar string stays.
     */
    private void fillMissingUserInfo(JSONObject info) {
        if (SessionManager.getInstance().userName.equals("")) {
            SessionManager.getInstance().userName = info.optString("name");
        }
        if (SessionManager.getInstance().avatarUrl == null) {
            SessionManager.getInstance().avatarUrl =
                info.optString("avatar");
        }
    }

    @Override
    public void handleResponse(JSONObject result) throws JSONException {
        // Any message other than "success" leaves all state untouched and starts no activity.
        if (result.optString("message")
            .equals("success")) {
            task.faceAuthed = true;
            task.logger.log("194");
            task.logger.setResourceId(result
                .optJSONObject("data").optString("resource_id"));

            task.view.showTip(
                "",
                task.view.getTipColors().normalColor
            );
            PrefUtils.putStrings(
                task.activity,
                new String[]{
                    "request_token",
                    result.optJSONObject("data")
                        .optString("request_token")
                }
            );

            saveUserInfo(
                result.optJSONObject("data")
                    .optJSONObject("info")
            );

            // appUserInfo is parsed only when non-empty; malformed text throws JSONException out
            // of handleResponse.
            if (!SessionManager.getInstance().appUserInfo.equals("")) {
                JSONObject appInfo = new JSONObject(
                    SessionManager.getInstance().appUserInfo
                );
                fillMissingUserInfo(appInfo);
            }

            task.faceAuthed = true;
            Intent authIntent =
                new Intent(task.activity, Aty_Auth.class);

            // A missing name or avatar (null or empty) sends the user to the edit
            // screen.
            if (SessionManager.getInstance().userName.equals("")
                || SessionManager.getInstance().avatarUrl == null
                || SessionManager.getInstance().avatarUrl.equals("")) {
                // Example: a name of "Ann" with an avatarUrl of "" still sets isjump2edit to true,
                // since one missing field is enough.
                authIntent.putExtra("isjump2edit", true);
                // With the useFaceForAvatar flag on, the face is saved as a JPEG named after phone
                // at quality 80, mirrored to match the task's mirrored flag.
                if (DeviceUtils.getFlag(
                    task.activity, "useFaceForAvatar")) {
                    Bitmap face = DeviceUtils.loadBitmap(
                        task.activity,
                        SuperIdConstants.SUPERID_DIR + "/face.bin"
                    );
                    if (task.mirrored) {
                        face = DeviceUtils.adjustMirroredBitmap(
                            task.activity, face
                        );
                        DeviceUtils.saveJpeg(
                            face, phone, 80
                        );
                    } else {
                        face = DeviceUtils.adjustBitmap(
                            task.activity, face
                        );
                        DeviceUtils.saveJpeg(
                            face, phone, 80
                        );
                    }
                }
            } else {
                authIntent.putExtra("isjump2edit", false);
            }

            // optBoolean yields false when need_setemail is absent, so secure email setup is
            // requested only on an explicit true.
            if (result.optJSONObject("data")
                .optBoolean("need_setemail")) {
                authIntent.putExtra("isjump2securemail", true);
            } else {
                authIntent.putExtra("isjump2securemail", false);
            }

            authIntent.putExtra("name",
                SessionManager.getInstance().userName);
            authIntent.putExtra("avatar",
                SessionManager.getInstance().avatarUrl);
            authIntent.putExtra("phone", phone);
            // info is passed as a raw string next to the merged name and avatar, so the target
            // screen also gets the unmerged server record.
            authIntent.putExtra("intent_seruserinfo",
                result.optJSONObject("data").optString("info"));

            // These app extras are added only when present, so the target sees them missing rather
            // than empty or null.
            if (!SessionManager.getInstance().appUserInfo.equals("")) {
                authIntent.putExtra("intent_appuserinfo",
                    SessionManager.getInstance().appUserInfo);
            }
            if (SessionManager.getInstance().appUid != null) {
                authIntent.putExtra("intent_appuid",
                    SessionManager.getInstance().appUid);
            }
            authIntent.putExtra("intent_phonenum", phone);
            // Request code 101 identifies this launch in the activity's onActivityResult.
            task.activity.startActivityForResult(authIntent, 101);

            // The face file is deleted only after the launch, so nothing later can reuse this
            // capture.
            if (task.view.getFaceFile().exists()) {
                task.view.getFaceFile().delete();
            }
        }
    }
}
