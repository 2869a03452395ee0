package com.ralreren.camera.util;

import org.json.JSONObject;

/**
 * Reads JSON values the way the app expects them.
 */
public class JsonUtils {

    /** The string under key, or null when the key is missing or JSON null. */
    public static String optString(JSONObject object, String key) {
        // isNull is also true for a missing key, so both cases give null instead of optString's
        // empty string.
        return object.isNull(key) ? null : object.optString(key);
    }
}
