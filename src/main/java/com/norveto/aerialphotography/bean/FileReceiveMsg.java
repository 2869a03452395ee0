/*
 * Builds the JSON text of a file-receive request. The class extends SendMsg with a byte offset,
 * and toJson writes msg_id, the application token, the optional param and type, the offset and a
 * fetch_size of 0.
 */
package com.norveto.aerialphotography.bean;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.utils.Logdb;

import org.json.JSONException;
import org.json.JSONObject;

public class FileReceiveMsg extends SendMsg{

	private int offset;
	
	public FileReceiveMsg(int msg_id, String param, String type,int offset) {
		super(msg_id, param, type);
		this.offset=offset;
	}
	
	/**
	 * Builds the param object from bytessent and md5sum. If JSON building throws, the result is an
	 * empty string.
	 */
	public static String getParamJson(int bytessent,String md5sum) {
		String result = "";
		JSONObject object = new JSONObject();
		try {
			object.put("bytessent", bytessent);
			object.put("md5sum", md5sum);
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	public String toJson() {
		String result = "";
		JSONObject object = new JSONObject();
		try {
			object.put("msg_id", msg_id);
			object.put("token", AeeApplication.getInstance().token);
			if (param!=null) {
				object.put("param", param);
			}
			if (type!=null) {
				object.put("type", type);
			}
			object.put("offset", offset);
			object.put("fetch_size", 0);
			
			Logdb.d("SendMsg", object.toString());
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
