/*
 * Maps Volley failures to HttpException, choosing the ErrorType by the error's class and keeping
 * the original error as the cause.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.HttpException;

import java.util.concurrent.ExecutionException;

/**
 * 错误转换，{@link VolleyError} 转换为 {@link HttpException}.
 */
public class ErrorUtils {
  public static HttpException toInvocationError(VolleyError error) {
    // Classes are compared exactly, not with instanceof, so any subclass not named below falls
    // through to UNKNOWN_ERROR.
    Class<? extends VolleyError> errorClass = error.getClass();
    if (ParseError.class == errorClass) {
      return new HttpException(ErrorType.PARSE_ERROR, error);
    } else if (NetworkError.class == errorClass) {
      return new HttpException(ErrorType.NETWORK_ERROR, error);
    } else if (NoConnectionError.class == errorClass) {
      return new HttpException(ErrorType.NO_CONNECTION_ERROR, error);
    } else if (AuthFailureError.class == errorClass) {
      return new HttpException(ErrorType.AUTH_FAILURE_ERROR, error);
    } else if (ServerError.class == errorClass) {
      return new HttpException(ErrorType.SERVER_ERROR, error);
    } else if (TimeoutError.class == errorClass) {
      return new HttpException(ErrorType.TIMEOUT_ERROR, error);
    } else {
      return new HttpException(ErrorType.UNKNOWN_ERROR, error);
    }
  }

  /**
   * Unwraps the ExecutionException from a future. A Volley cause is mapped as above; any other
   * cause, including null, becomes UNKNOWN_ERROR.
   */
  public static HttpException toInvocationError(ExecutionException e) {
    Throwable cause = e.getCause();
    if (cause instanceof VolleyError) {
      return toInvocationError((VolleyError) cause);
    } else {
      return new HttpException(ErrorType.UNKNOWN_ERROR, cause);
    }
  }
}
