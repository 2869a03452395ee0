/*
 * Uploads client user data: getRequestParams sends an "uploadUser" command with a
 * millisecond-timestamp sid and params[0], rendered by toString(), as "user", and no response
 * parsing is done. The sid field is written but no parser reads it.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;

/**
 * H5#上传客户端用户信息
 **/
public class HttpH5InfoUploadRequest extends LetvHttpAsyncRequest {

    public HttpH5InfoUploadRequest(Context context, TaskCallBack taskCallBack) {
        super(context, taskCallBack);
    }

    String sid;

    @Override
    public LetvHttpBaseParameter getRequestParams(Object... params) {

        Bundle bundle = new Bundle();
        sid = String.valueOf(System.currentTimeMillis());
        bundle.putString("cmd", "uploadUser");
        bundle.putString("sid", sid);
        // toString() is called directly, so a null params[0] throws NullPointerException; the
        // value is expected to render as JSON text.
        String jsonString = params[0].toString();
        bundle.putString("user", jsonString);


        return new LetvNewHttpParameter(context, "http://10.154.156.132:8001/api", "", bundle, 8193);

    }

    @Override
    protected int getTotalRetryCount() {
        return 0;
    }

    @Override
    public LetvBaseBean parseData(String sourceData) throws Exception {
        // Returns null, so no bean comes back for this request whatever the server answers.
        return null;
    }


}
