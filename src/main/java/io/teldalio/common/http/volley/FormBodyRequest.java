/*
 * Volley request whose body is a FormBody encoded with the request's params encoding. Parsing the
 * reply is left to ConverterRequest.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import io.teldalio.common.http.Converter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends a {@link FormBody} url-encoded; the reply is parsed by the Converter.
 */
class FormBodyRequest<T> extends ConverterRequest<T> {
  private final FormBody body;

  FormBodyRequest(int method, String url, Map<String, String> headers, FormBody body,
      Response.Listener<T> listener, Response.ErrorListener errorListener, Type responseType,
      Converter converter) {
    super(method, url, errorListener, headers, converter, listener, responseType);
    this.body = body;
  }

  @Override public String getBodyContentType() {
    // The charset named here is the same one `getBody` passes to `encode`, so the header and the
    // bytes agree.
    return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
  }

  @Override public byte[] getBody() throws AuthFailureError {
    try {
      return body.encode(getParamsEncoding());
    } catch (UnsupportedEncodingException e) {
      // An unknown charset name is rethrown unchecked, because `getBody` may only throw
      // AuthFailureError.
      throw new RuntimeException(e);
    }
  }
}
