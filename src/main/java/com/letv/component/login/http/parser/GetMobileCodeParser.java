/*
 * Builds a GetMobileCodeInfo from a mobile-code response. It finds the results entry whose sid
 * equals the constructor's sid, takes that entry's data object, and copies status, action and
 * message into a new GetMobileCodeInfo. With null input or no data object, it returns null.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import com.letv.component.login.bean.GetMobileCodeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 构建GetMobileCode返回response
 * 
 */
public class GetMobileCodeParser extends LetvParser {
    private String sid;

    public GetMobileCodeParser(String sid) {
        this.sid = sid;
    }

    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        GetMobileCodeInfo mobileCodeInfo = null;
        Log.i("HttpGetMobileCodeRequest", "response=" + data);

        JSONObject o = (JSONObject) data;
        if (o != null) {
            JSONArray JsonList = null;
            if (o.has("results")) {
                JsonList = o.getJSONArray("results");
            }

            JSONObject myJson = null;
            if (JsonList != null) {
                // Each entry's sid is read with get, which throws JSONException for an entry that
                // lacks sid. When no entry matches, myJson is left as the last entry and its data
                // is parsed.
                for (int i = 0; i < JsonList.length(); i++) {
                    myJson = (JSONObject) JsonList.get(i);
                    if (myJson != null) {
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

            if (dataObject != null) {
                // Unlike FindPasswordParser and RegisterResponseParser, a missing status defaults
                // to 0 here, while action and message default to empty strings.
                int status = 0;
                if (dataObject.has("status")) {
                    status = dataObject.getInt("status");
                }

                mobileCodeInfo = new GetMobileCodeInfo();
                String action = "";
                String message = "";
                if (dataObject.has("action")) {
                    action = dataObject.getString("action");
                }
                mobileCodeInfo.setAction(action);
                if (dataObject.has("message")) {
                    message = dataObject.getString("message");
                }
                mobileCodeInfo.setStatus(status);
                mobileCodeInfo.setMessage(message);
            }
        }
        return mobileCodeInfo;
    }

}
