package io.teldalio.common.http.volley;

import com.android.volley.Response;

/**
 * Volley Listener 的组合.
 */
public interface CombinedListener<T> extends Response.ErrorListener, Response.Listener<T> {
}
