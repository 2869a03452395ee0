/*
 * Registers an account: getRequestParams reads a numeric type from params[0] and fills a
 * "register" command to match, and parseData gives the reply and the same sid to
 * RegisterResponseParser. Type 1 carries user, password and a code; type 2 carries only user and
 * password. The parser receives the sid set while building parameters, so building must come
 * first.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.RegisterResponseParser;

/**
 * @ClassName HttpRegisterRequest
 * @Description 注册界面的请求网络
 */
public class HttpRegisterRequest extends LetvHttpAsyncRequest {


    private String sid;

    public HttpRegisterRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
    }

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {
        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        // Integer.parseInt throws NumberFormatException for non-numeric input such as "a", before
        // the Bundle is filled.
        int type = Integer.parseInt(params[0].toString());

        // For type 1 params is [type, user, pwd, code]; for example [1, "u", "p", "1234"] yields
        // cmd, sid, user, pwd, code and type "1".
        if (type == 1) {
            String username = String.valueOf(params[1]);
            String password = String.valueOf(params[2]);
            String code = String.valueOf(params[3]);
            bundle.putString("cmd", "register");
            bundle.putString("sid", sid);
            bundle.putString("user", username);
            bundle.putString("pwd", password);


            bundle.putString("code", code);
            bundle.putString("type", "" + type);
        } else if (type == 2) {
            String username = String.valueOf(params[1]);
            String password = String.valueOf(params[2]);
            bundle.putString("cmd", "register");
            bundle.putString("sid", sid);
            bundle.putString("user", username);
            bundle.putString("pwd", password);


            bundle.putString("type", "" + type);
        }

        // Any other type, such as 3, falls through with an empty Bundle, which is still sent.
        return new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);
    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new RegisterResponseParser(sid).initialParse(sourceData);
    }

    @Override
    protected int getTotalRetryCount() {
        // Zero total retries for registration.
        return 0;
    }


}
