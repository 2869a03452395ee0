/*
 * Builds a URL string from a base, appended path segments and query parameters. of() rejects a
 * null base, the add methods chain, and build() joins the paths and then appends parameters after
 * '?' and '&' with URL-encoded values.
 */
package io.teldalio.common.b;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlBuilder {
	private String baseUrl = "";
	private List<String> paths = new ArrayList<String>();
	/**
	 * Held in a HashMap, so a repeated key keeps its last value and parameters come out in no
	 * fixed order.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	private UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public static UrlBuilder of(String baseUrl) {
		if (baseUrl == null) {
			throw new NullPointerException("baseUrl is Null");
		}
		return new UrlBuilder(baseUrl);
	}
	
	public UrlBuilder addPath(String path) {
		this.paths.add(path);
		return this;
	}
	
	public UrlBuilder addParam(String key, String value) {
		params.put(key, value);
		return this;
	}
	
	public UrlBuilder addParams(Map<String, String> params) {
		this.params.putAll(params);
		return this;
	}
	
	public String build() {
		StringBuilder sbUrl = new StringBuilder(baseUrl);
		for (String path: paths) {
			if (sbUrl.charAt(sbUrl.length() - 1) != '/' && path.charAt(0) != '/') {
				sbUrl.append('/');
			}
			sbUrl.append(path);
		}
		
		if (params != null && params.size() > 0) {
			char joinChar = '?';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();
				try {
					// Only the value is encoded; the key is appended exactly as given.
					sbUrl.append(joinChar).append(key).append('=')
							.append(URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {}
				joinChar = '&';
			}
		}
		
		return sbUrl.toString();
	}
}
