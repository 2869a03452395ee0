/*
 * Turns a find-password response into a FindPasswordInfo. parse searches the top-level results
 * array for the entry whose sid matches the one given to the constructor, reads that entry's data
 * object, and copies its status and message. It returns null when the input is null or no data
 * object is found.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import com.letv.component.login.bean.FindPasswordInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPasswordParser extends LetvParser {
    private String sid;

    public FindPasswordParser(String sid) {
        this.sid = sid;
    }

    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        FindPasswordInfo findPasswordInfo = null;
        Log.i("FindPasswordResponseParser", "response=" + data);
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
                        // The match uses Object.equals against the String sid, so only a
                        // string-typed sid in the JSON can match. If no entry matches, the loop
                        // ends holding the last entry and that entry's data is used.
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
                Log.i("FindPasswordResponseParser", "dataObject=" + dataObject);
            } else {
                // Missing keys keep these defaults: status -1 and an empty message.
                int status = -1;
                String message = "";
                if (dataObject.has("status")) {
                    status = dataObject.getInt("status");
                }
                if (dataObject.has("message")) {
                    message = dataObject.getString("message");
                }
                findPasswordInfo = new FindPasswordInfo();
                findPasswordInfo.setStatus(status);
                findPasswordInfo.setMessage(message);
                Log.i("FindPasswordResponseParser", "status=" + status);
            }
        }
        return findPasswordInfo;
    }
}
