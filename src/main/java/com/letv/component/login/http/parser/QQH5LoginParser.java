/*
 * Builds a LoginUserInfo from a login response read at the top level, with no results lookup by
 * sid. Any non-null input yields a user. message and sso_tk are copied when present, and uid,
 * username, status and nickname are taken from bean when bean exists. The avatar comes from
 * bean.user_connect.avatar only if both are present.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.bean.LoginUserInfo;

import org.json.JSONObject;

public class QQH5LoginParser extends LetvParser {
    
    
    @Override
    protected String getLocationData() {
        return null;
    }
    
    @Override
    public Object parse(Object data) throws Exception {
        LoginUserInfo user = null;
        Log.i("OpenUserParser", "response=" + data);

        JSONObject jObject = (JSONObject) data;
        
        
        // Null input gives null; otherwise any field whose key is missing keeps the LoginUserInfo
        // default.
        if (jObject == null) {
            user = null;
        } else {
            String uid = "";
            Log.i("OpenUserParser", "uid=" + uid);

            LoginResultData loginResultData = new LoginResultData();
            user = new LoginUserInfo();

            if (jObject.has("message")) {
                user.message = getString(jObject, "message");
            }

            if (jObject.has("sso_tk")) {
                user.sso_tk = getString(jObject, "sso_tk");
            }

            if (jObject.has("bean")) {
                JSONObject beanJsonObject = getJSONObject(jObject, "bean");
                user.uid = getString(beanJsonObject, "uid");
                user.username = getString(beanJsonObject, "username");
                user.status = getInt(beanJsonObject, "status");
                user.nickname = getString(beanJsonObject, "nickname");
                JSONObject userconnectJsonObject = null;
                // user_connect is read only after has confirms it, so a bean without it leaves the
                // avatar untouched.
                if (beanJsonObject.has("user_connect")) {
                    userconnectJsonObject = beanJsonObject.getJSONObject("user_connect");
                }
                if (userconnectJsonObject != null && userconnectJsonObject.has("avatar")) {
                    user.avatar = userconnectJsonObject.getString("avatar");
                }
            }

        }
        return user;
    }
}
