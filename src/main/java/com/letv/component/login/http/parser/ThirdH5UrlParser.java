/*
 * Extracts a third-party login URL into a ThirdLoginUrlInfo. parse finds the results entry whose
 * sid matches the constructor's sid and reads url from its data object. The result is non-null
 * only when that data object exists and has url.
 */
package com.letv.component.login.http.parser;

import android.util.Log;

import com.letv.component.login.bean.ThirdLoginUrlInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdH5UrlParser extends LetvParser {
    private String sid;

    public ThirdH5UrlParser(String sid) {
        this.sid = sid;
    }

    @Override
    protected String getLocationData() {
        return null;
    }

    @Override
    public Object parse(Object data) throws Exception {
        Log.i("AuthListener", "response=" + data);
        ThirdLoginUrlInfo thirdInfo = null;
        JSONObject o = (JSONObject) data;
        if (o == null) {
            thirdInfo = null;
        } else {
            JSONArray JsonList = null;
            if (o.has("results")) {
                JsonList = o.getJSONArray("results");
            }
            JSONObject myJson = null;
            if (JsonList != null) {
                for (int i = 0; i < JsonList.length(); i++) {
                    myJson = (JSONObject) JsonList.get(i);
                    if (myJson != null) {
                        // An entry without sid makes get throw JSONException out of parse, and
                        // when nothing matches, the loop leaves myJson on the last entry.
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
                thirdInfo = null;
            } else {
                thirdInfo = new ThirdLoginUrlInfo();
                if (dataObject.has("url")) {
                    thirdInfo.setUrl(dataObject.getString("url"));
                    Log.i("AuthListener", "response=" + dataObject.getString("url"));
                } else {
                    // The object created above is dropped, so callers receive null rather than an
                    // info without a URL.
                    thirdInfo = null;
                }
            }
        }

        return thirdInfo;
    }
}
