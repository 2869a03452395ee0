/*
 * Base Volley request that decodes the response bytes to a string and turns that string into T
 * with the configured Converter, then hands the result to a success listener. The charset comes
 * from a custom entry in the request headers when present, otherwise from the response headers
 * through HttpHeaderParser. Any failure while decoding or converting becomes a ParseError. Caching
 * is switched off for every such request.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.teldalio.common.http.Converter;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * 使用 配置好的Converter 进行解析.
 */
abstract class ConverterRequest<T> extends Request<T> {
  /**
   * This entry is read only to choose the response charset, but getHeaders returns the whole map,
   * so it is also sent with the request.
   */
  private static final String KEY_OF_RESPONSE_CHARSET = "teldalio-response-charset";

  protected final Converter converter;
  protected final Type responseType;
  protected final Response.Listener<T> mListener;
  protected Map<String, String> headers = Collections.emptyMap();

  public ConverterRequest(int method, String url, Response.ErrorListener listener,
      Map<String, String> headers, Converter converter, Response.Listener<T> mListener,
      Type responseType) {
    super(method, url, listener);
    // A null converter is rejected here because parseNetworkResponse would otherwise fail on every
    // response.
    if (converter == null) throw new NullPointerException("converter is null");
    if (headers != null) this.headers = headers;
    this.converter = converter;
    this.mListener = mListener;
    this.responseType = responseType;
    setShouldCache(false);
  }

  @Override protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {
      String charsetName = headers.get(KEY_OF_RESPONSE_CHARSET);
      if (charsetName == null) {
        charsetName = HttpHeaderParser.parseCharset(response.headers);
      }
      // Convert byte array to String response
      String dataString = new String(response.data, charsetName);
      // Convert from string to object
      return Response.success(converter.convertToObject(dataString, responseType),
          HttpHeaderParser.parseCacheHeaders(response));
    } catch (Exception e) {
      return Response.error(new ParseError(e));
    }
  }

  @Override protected void deliverResponse(T response) {
    mListener.onResponse(response);
  }

  @Override public Map<String, String> getHeaders() throws AuthFailureError {
    return headers;
  }
}
