/*
 * Fetches the address of a third-party web login page: getRequestParams sends a "thirdH5Login"
 * command, a millisecond-timestamp sid and the provider code from params[0] as "act", and
 * parseData passes the reply with that sid to ThirdH5UrlParser. The Bundle has the same shape as
 * the "thirdLogin" request; only the command name differs.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.ThirdH5UrlParser;

/**
 * @ClassName HttpThirdH5UrlRequest
 * @Description 获取第三方网页登录地址
 */
public class HttpThirdH5UrlRequest extends LetvHttpAsyncRequest {
    /**
     * Written per request; parseData must follow getRequestParams on the same instance to see it.
     */
    private String sid;
    private Context context;

    public HttpThirdH5UrlRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
        this.context = context;
    }

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {
        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        // A null params[0] throws NullPointerException here.
        String apptype = params[0].toString();
        bundle.putString("cmd", "thirdH5Login");
        bundle.putString("sid", sid);
        bundle.putString("act", apptype);


        return new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new ThirdH5UrlParser(sid).initialParse(sourceData);
    }

}
