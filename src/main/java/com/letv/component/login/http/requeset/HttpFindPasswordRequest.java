/*
 * Builds a password-recovery request: getRequestParams packs a "getPwd" command, a
 * millisecond-timestamp sid and the account as "email" into a Bundle, and parseData hands the same
 * sid to FindPasswordParser. Because the sid is written by getRequestParams and read by parseData,
 * the parameters must be built before the response is parsed.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.FindPasswordParser;

/**
 * 找回密码
 **/
public class HttpFindPasswordRequest extends LetvHttpAsyncRequest {
    public HttpFindPasswordRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
    }

    /**
     * Set on each getRequestParams call; two calls within the same millisecond produce the same
     * value.
     */
    String sid;

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {

        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        bundle.putString("cmd", "getPwd");
        bundle.putString("sid", sid);
        // String.valueOf turns a null first argument into the text "null" rather than throwing.
        String accoutName = String.valueOf(params[0]);
        bundle.putString("email", accoutName);


        return new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

    }

    @Override
    protected int getTotalRetryCount() {
        return 0;
    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        return (LetvBaseBean) new FindPasswordParser(sid).initialParse(sourceData);
    }


}
