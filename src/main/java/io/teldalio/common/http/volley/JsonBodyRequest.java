/*
 * Volley request that sends a JSON body in UTF-8 and leaves parsing of the reply to
 * ConverterRequest.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import io.teldalio.common.http.Converter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends its body as JSON written by the Converter (a String as it is); a null body sends nothing.
 * The reply is parsed by the Converter.
 */
class JsonBodyRequest<T> extends ConverterRequest<T> {
  private final Object body;

  JsonBodyRequest(int method, String url, Map<String, String> headers, Object body,
      Response.Listener<T> listener, Response.ErrorListener errorListener, Type responseType,
      Converter converter) {
    super(method, url, errorListener, headers, converter, listener, responseType);
    this.body = body;
  }

  @Override public String getBodyContentType() {
    // The charset is fixed to UTF-8 to match the `getBytes("UTF-8")` call in `getBody`.
    return "application/json; charset=utf-8";
  }

  @Override public byte[] getBody() throws AuthFailureError {
    if (body == null) return null;
    try {
      // A String is taken as ready JSON and is not written again. A String holding {"a":1} goes
      // out unchanged rather than as a quoted string. Any other object goes through
      // `converter.convertToString`.
      return (body instanceof String ? (String) body : converter.convertToString(body)).getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support; the catch exists only because
      // `getBytes(String)` declares the checked exception.
      throw new RuntimeException(e);
    }
  }
}
