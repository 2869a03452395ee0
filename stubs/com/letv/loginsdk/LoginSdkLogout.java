// Stand-in for the closed Letv login SDK's logout: the stand-in keeps no session, so there is nothing to clear.
package com.letv.loginsdk;

import android.content.Context;

public class LoginSdkLogout {
    public void logout(Context context) {
    }
}
