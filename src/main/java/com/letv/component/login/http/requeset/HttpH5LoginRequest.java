/*
 * Starts a third-party web login: getRequestParams sends a "thirdLogin" command with a
 * millisecond-timestamp sid and the provider code from params[0] as "act", and parseData feeds the
 * reply, with the same sid, to H5LoginParser. Unlike several siblings it does not override
 * getTotalRetryCount, so the base class count applies.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.H5LoginParser;

/**
 * @ClassName HttpH5LoginRequest
 * @Description H5网页登录
 */
public class HttpH5LoginRequest extends LetvHttpAsyncRequest {
    /**
     * Holds the constructor's context; getRequestParams reads this field rather than the inherited
     * one.
     */
    private Context context;
    public HttpH5LoginRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
        this.context = context;
    }

    private String sid;

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {

        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        bundle.putString("cmd", "thirdLogin");
        bundle.putString("sid", sid);
        // A null params[0] throws here before anything is sent.
        String act = params[0].toString();
        bundle.putString("act", act);


        return new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new H5LoginParser(sid).initialParse(sourceData);
    }

}
