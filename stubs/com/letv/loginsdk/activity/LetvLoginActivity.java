// Stand-in for the closed Letv login SDK's login screen: user name, password and a button; hands back a UserBean.
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.utils.UITools;

import stubs.server.ApiServer;

/**
 * Any user name with a non-empty password signs in. The uid is a number made from the user name and
 * the SSO token is "sso" + uid, so the same name always comes back as the same user.
 */
public class LetvLoginActivity extends Activity implements View.OnClickListener {
    /** Set by LoginSdk.onlyLogin; called once on success. */
    public static LoginSuccessCallBack callBack;
    public EditText name;
    public EditText password;
    public Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setHint(R.string.name_null);
        password = new EditText(this);
        password.setHint(R.string.input_pwd);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        button = new Button(this);
        button.setText(buttonText());
        button.setOnClickListener(this);
        layout.addView(name);
        layout.addView(password);
        layout.addView(button);
        setContentView(layout);
    }

    protected CharSequence buttonText() {
        return getString(R.string.login);
    }

    @Override
    public void onClick(View v) {
        String user = name.getText().toString().trim();
        if (user.isEmpty() || password.length() == 0) {
            UITools.showToast(this, getString(user.isEmpty() ? R.string.name_null : R.string.input_pwd));
            return;
        }
        String uid = String.valueOf(user.hashCode() & 0x7fffffff);
        // The sign-in service and the app's server share their accounts: the token stands for this user there.
        ApiServer.registerUser("sso" + uid, uid, user);
        onUser(new UserBean(uid, user, "sso" + uid));
        finish();
    }

    protected void onUser(UserBean user) {
        LoginSuccessCallBack cb = callBack;
        callBack = null;
        if (cb != null) {
            cb.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, user);
        }
    }
}
