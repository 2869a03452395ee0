package com.ralreren.camera.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Json解析工具
 */
public class JsonParseUtil {

	/**
	 * 简单Map解析
	 */
	public static Map<String, String> parseStringMap(String jString) {
		// Only a flat array of one-pair objects parses. For example, [{"a":"1"},{"b":"2"}] gives
		// {a=1, b=2}. Commas or quotes inside values split wrongly, a later duplicate key wins,
		// and "[]" gives an empty map.
		Map<String, String> m = new HashMap<>();
		int p = jString.indexOf("[");
		if (jString.endsWith("]") && p == 0) {
			jString = jString.replace("[", "").replace("]", "");
			String[] mSet = jString.split(",");
			for (String k : mSet) {
				k = k.replace("{", "").replace("}", "");
				if (k.isEmpty()) {
					continue;
				}
				m.put(k.split("\":")[0].replace("\"", ""), k.split("\":")[1].replace("\"", ""));
			}
		}
		return m;
	}

	/**
	 * 简单String数组解析
	 */
	public static String[] parseStringArray(String jString) {
		// Input not wrapped in [ ] gives an empty array. "[]" gives one empty string.
		String[] arr = new String[0];
		int p = jString.indexOf("[");
		if (jString.endsWith("]") && p == 0) {
			jString = jString.replace("[", "").replace("]", "").replace("\"", "");
			arr = jString.split(",");
		}
		return arr;
	}

}
