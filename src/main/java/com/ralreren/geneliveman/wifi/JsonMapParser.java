/*
 * Uses string splitting to parse a bracketed list of single-pair JSON objects such as
 * [{"a":"1"},{"b":"2"}] into the map a=1, b=2; any other input gives an empty map.
 */
package com.ralreren.geneliveman.wifi;

import java.util.HashMap;
import java.util.Map;

public class JsonMapParser {
	public static Map<String,String> parseMap(String str){
		Map<String,String> map = new HashMap<String,String>();
		int i = str.indexOf("[");
		if(str.endsWith("]") && i ==0){
			String string = str.replace("[", "").replace("]", "");
			for(String s : string.split(",")){
				String ss = s.replace("{", "").replace("}", "");
				if(ss.isEmpty()) continue;
				map.put(ss.split("\":")[0].replace("\"", ""), ss.split("\":")[1].replace("\"", ""));
			}
		}
		
		
		return map;
	}
}
