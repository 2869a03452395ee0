/*
 * Builds the JSON for a request about a file. It holds the inherited msg_id, token and param plus
 * an offset, and, when a local file exists, that file's size and MD5 checksum. The static helpers
 * compute hex MD5 digests of a file or a string.
 */
package com.ralreren.geneliveman.wifi.bean;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileRequest extends Request{
	
	private int offset;
	private String sendFilePath;
		
	public FileRequest(int msg_id, String token, String param, int offset, String sendFilePath) {
		super(msg_id, token, param);
		this.offset = offset;
		this.sendFilePath = sendFilePath;
	}

	/**
	 * Leaves offset 0 and no file path, so toJson writes offset 0 and no size or checksum.
	 */
	public FileRequest(int msg_id, String token) {
		super(msg_id, token, null);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public String getSendFilePath() {
		return sendFilePath;
	}

	public void setSendFilePath(String sendFilePath) {
		this.sendFilePath = sendFilePath;
	}
	
	@Override
	public String toJson() {
		JSONObject requestObject = new JSONObject();	
		String jsonString = "";				
		try {
			requestObject.put("msg_id", msg_id);
			
			if(param != null) {
				requestObject.put("param", param);
			}
			
			requestObject.put("offset", offset);
			requestObject.put("token", token);
			
			// size and md5sum are added only when a path is set and the file exists. If getFileMD5
			// fails and returns null, JSONObject.put removes the md5sum key rather than storing
			// null.
			if(sendFilePath != null){
				File sendFile = new File(sendFilePath);
				if(sendFile.exists()) {
					requestObject.put("size", sendFile.length());
					requestObject.put("md5sum", getFileMD5(sendFile));
				}
			}
			requestObject.put("fetch_size", 0);
			Log.d("FileRequest", requestObject.toString());
			jsonString = requestObject.toString();			
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		// Returns an empty string if building the JSON throws.
		return jsonString;
	}	
	
	public static String getFileMD5(File file) {
		String ret = null;
		// Returns null for a missing file or a directory, and also when reading or hashing fails.
		if (!file.isFile()) {
		    return ret;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
		    digest = MessageDigest.getInstance("MD5");
		    in = new FileInputStream(file);
		    // Reads in 1 KB blocks, so a large file is hashed without being loaded whole.
		    while ((len = in.read(buffer, 0, 1024)) != -1) {
		        digest.update(buffer, 0, len);
		    }
		    in.close();
		} catch (Exception e) {
		    e.printStackTrace();
		    return ret;
		}
		// BigInteger drops leading zeros, so the hex is padded back to 32 characters.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		ret = String.format("%032x", bigInt);
		return ret;
	}
	
	/**
	 * Returns null for null input. The hex can lose leading zeros.
	 */
	public static String md5(String paramString) {
		String returnStr = null;
        MessageDigest md5 = null;
        if (paramString != null) {
            // The bytes come from the platform default charset.
            byte[] data = paramString.getBytes();
            try {
                md5 = MessageDigest.getInstance("MD5");
                md5.update(data);
            } catch (Exception e) {
                e.printStackTrace();
                return returnStr;
            }
            BigInteger bi = new BigInteger(1, md5.digest());
            returnStr = bi.toString(16);
        }
        return returnStr;
    }
}
