// Stand-in for the closed Letv login SDK: the callback that receives the signed-in user.
package com.letv.loginsdk.callback;

import com.letv.loginsdk.bean.LetvBaseBean;

public interface LoginSuccessCallBack {
    enum LoginSuccessState { LOGINSUCCESS }

    void loginSuccessCallBack(LoginSuccessState loginSuccessState, LetvBaseBean letvBaseBean);
}
