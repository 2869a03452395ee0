/*
 * Builds an application/x-www-form-urlencoded body from named fields. `set` calls chain, and the
 * request calls `encode` when the body is needed.
 */
package io.teldalio.common.http.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form request body, sent as application/x-www-form-urlencoded. A field set to null is left out.
 */
public class FormBody {
  /**
   * A LinkedHashMap keeps fields in the order first set, so the body lists them in that order.
   * Setting a name again replaces its value in place.
   */
  private final Map<String, String> fields = new LinkedHashMap<String, String>();

  public FormBody set(String name, String value) {
    fields.put(name, value);
    return this;
  }

  byte[] encode(String charset) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : fields.entrySet()) {
      // Null is skipped here rather than in `set`, so setting a field to null drops any earlier
      // value from the output.
      if (entry.getValue() == null) continue;
      // An ampersand goes only between kept pairs: a=1, b=null, c=2 gives "a=1&c=2", and an empty
      // form gives an empty array.
      if (sb.length() > 0) sb.append('&');
      sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
          .append(URLEncoder.encode(entry.getValue(), charset));
    }
    return sb.toString().getBytes(charset);
  }
}
