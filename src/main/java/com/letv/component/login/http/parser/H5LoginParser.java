/*
 * Walks a login response the same way as the other sid-based parsers: it finds the results entry
 * matching the constructor's sid and reads its data object. parse returns null in every case.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5LoginParser extends LetvParser {
    private String sid;
    private String TAG = "H5LoginParser";

    public H5LoginParser(String sid) {
        this.sid = sid;
    }

    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        Log.i(TAG, "response=" + data);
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
                        // With no matching sid the loop stops on the last entry; an entry without
                        // sid makes get throw JSONException out of parse.
                        if (myJson.get("sid").equals(sid)) {
                            break;
                        }
                    }
                }
            }

            JSONObject userJsonObject = null;
            if (null != myJson && myJson.has("data")) {
                userJsonObject = myJson.getJSONObject("data");
            }
        }
        return null;
    }

}
