/*
 * Exchanges an OAuth authorization code for an access token: the code from params[0] goes into the
 * query string with the app id and secret read from LoginContants, and GetWxTokenParser turns the
 * reply into a bean. Unlike the other requests here it keeps no sid and builds a LetvHttpParameter
 * without a Bundle.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvHttpParameter;
import com.letv.component.login.LoginContants;
import com.letv.component.login.http.parser.GetWxTokenParser;

/**
 * @ClassName HttpGetWxTokenRequest
 * @Description 获取微信的token
 */
public class HttpGetWxTokenRequest extends LetvHttpAsyncRequest {


    public HttpGetWxTokenRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
    }

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {
        // The code is appended unescaped, so it must already be URL-safe.
        String code = String.valueOf(params[0]);
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token" +
                "?appid=" + LoginContants.getWX_APP_ID(context) +
                "&secret=" + LoginContants.getWX_APP_SECRET(context) +
                "&code=" + code +
                "&grant_type=authorization_code";

        // No Bundle is passed since every value travels in the URL.
        return new LetvHttpParameter(url, "", null, 8194);
    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new GetWxTokenParser().initialParse(sourceData);
    }

    @Override
    protected int getTotalRetryCount() {
        // Zero retries; an OAuth authorization code is meant to be redeemed only once.
        return 0;
    }
}
