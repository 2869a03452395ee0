/*
 * Parses a registration response into a LoginUserInfo that carries only errorCode, status and
 * message. parse finds the results entry whose sid matches the constructor's sid, reads its data
 * object and copies those three fields, defaulting each number to -1 and the message to empty.
 * Null input or a missing data object returns null, and the missing data object case is logged.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import com.letv.component.login.bean.LoginUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterResponseParser extends LetvParser {
    private String sid;

    public RegisterResponseParser(String sid) {
        this.sid = sid;
    }

    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        LoginUserInfo user = null;
        Log.i("RegisterResponseParser", "response=" + data);
        JSONObject o = (JSONObject) data;
        if (o != null) {
            JSONArray JsonList = null;
            if (o.has("results")) {
                JsonList = o.getJSONArray("results");
            }
            JSONObject myJson = null;
            if (JsonList != null) {
                for (int i = 0; i < JsonList.length(); i++) {
                    myJson = (JSONObject) JsonList.get(i);
                    if (myJson != null) {
                        // The match compares with Object.equals, so a numeric sid in the JSON
                        // never equals the String sid. With no match, the last entry checked is
                        // the one parsed.
                        if (myJson.get("sid").equals(sid)) {
                            break;
                        }
                    }
                }
            }
            JSONObject dataObject = null;
            if (null != myJson && myJson.has("data")) {
                dataObject = myJson.getJSONObject("data");
            }

            if (dataObject == null) {
                Log.i("RegisterResponseParser", "dataObject=" + dataObject);
            } else {
                int errorCode = -1;
                int status = -1;
                String message = "";
                if (dataObject.has("errorCode")) {
                    errorCode = dataObject.getInt("errorCode");
                }
                if (dataObject.has("status")) {
                    status = dataObject.getInt("status");
                }
                if (dataObject.has("message")) {
                    message = dataObject.getString("message");
                }
                // A data object with none of the keys still gives a user with errorCode -1, status
                // -1 and an empty message.
                user = new LoginUserInfo();
                user.errorCode = errorCode;
                user.status = status;
                user.message = message;
                Log.i("RegisterResponseParser", "errorCode=" + errorCode);
            }
        }
        return user;
    }

}
