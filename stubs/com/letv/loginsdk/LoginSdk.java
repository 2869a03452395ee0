// Stand-in for the closed Letv login SDK: opens its login screen and reports the user to the callback.
package com.letv.loginsdk;

import android.app.Activity;
import android.content.Intent;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.letv.loginsdk.callback.LoginSuccessCallBack;

public class LoginSdk {
    public void onlyLogin(Activity activity, boolean showThirdLogin, boolean showRegister, LoginSuccessCallBack callBack) {
        LetvLoginActivity.callBack = callBack;
        activity.startActivity(new Intent(activity, LetvLoginActivity.class));
    }
}
