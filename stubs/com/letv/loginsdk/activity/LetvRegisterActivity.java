// Stand-in for the closed Letv login SDK's registration screen: finishes with result 250 and the new user in "userBean".
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.letv.loginsdk.bean.UserBean;

public class LetvRegisterActivity extends LetvLoginActivity {
    public static final int RESULT_REGISTERED = 250;

    public static void lunch(Activity activity, boolean fromLead) {
        activity.startActivityForResult(new Intent(activity, LetvRegisterActivity.class), 0);
    }

    @Override
    protected CharSequence buttonText() {
        return "注册";
    }

    @Override
    protected void onUser(UserBean user) {
        setResult(RESULT_REGISTERED, new Intent().putExtra("userBean", user));
    }
}
