/*
 * Reads a token response into a WxTokenInfo, copying access_token and openid from the top level
 * only when each key is present.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import com.letv.component.login.bean.WxTokenInfo;

import org.json.JSONObject;

public class GetWxTokenParser extends LetvParser {
    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        WxTokenInfo wxTokenInfo;
        Log.i("LetvAccountLogin", "response=" + data);

        JSONObject jObject = (JSONObject) data;
        // Null input gives null; any non-null object yields a WxTokenInfo, even one with neither
        // key set.
        if (jObject == null) {
            wxTokenInfo = null;
        } else {

            wxTokenInfo = new WxTokenInfo();
            if (jObject.has("access_token")) {
                wxTokenInfo.setAccess_token(getString(jObject, "access_token"));
            }
            if (jObject.has("openid")) {
                wxTokenInfo.setOpenid(getString(jObject, "openid"));
            }

        }
        return wxTokenInfo;
    }

}
