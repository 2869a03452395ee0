/*
 * Logs in with username and password: getRequestParams sends a "login" command, a
 * millisecond-timestamp sid and both credentials in a Bundle, and parseData hands the reply plus
 * that sid to LetvLoginParser. The sid is instance state, so one instance should build and parse a
 * single request at a time.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.LetvLoginParser;

/**
 * 账号密码登录
 **/
public class HttpLetvLoginRequest extends LetvHttpAsyncRequest {
    private Context context;

    public HttpLetvLoginRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
        this.context = context;
    }

    /**
     * Stays null until getRequestParams runs, and parseData passes whatever it holds.
     */
    private String sid;

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {

        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        bundle.putString("cmd", "login");
        bundle.putString("sid", sid);
        // params must hold at least two non-null values in the order username, password; fewer
        // entries throw ArrayIndexOutOfBoundsException.
        String username = params[0].toString();
        String password = params[1].toString();
        bundle.putString("username", username);
        bundle.putString("password", password);

        return new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new LetvLoginParser(sid).initialParse(sourceData);
    }

}
