/*
 * Volley request that writes the whole response body, which Volley already holds in memory, to a
 * destination file and reports that file to a Listener. Volley errors are mapped to HttpException
 * through ErrorUtils before they reach listener.onError.
 */
package io.teldalio.common.http.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.teldalio.common.b.IoUtils;
import io.teldalio.common.http.Listener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadRequest extends Request<File> {
  private Listener<File> listener;
  private File destFile;

  public DownloadRequest(int method, String url, final Listener<File> listener, File destFile) {
    super(method, url, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        listener.onError(ErrorUtils.toInvocationError(error));
      }
    });
    this.destFile = destFile;
    this.listener = listener;
  }

  /**
   * An old file is deleted and the parent directories are created before writing. A failed write
   * becomes a ParseError. The success response carries a null cache entry, so nothing is cached.
   */
  @Override protected Response<File> parseNetworkResponse(NetworkResponse response) {
    if (destFile.exists()) {
      destFile.delete();
    }
    destFile.getParentFile().mkdirs();
    FileOutputStream output = null;
    try {
      output = new FileOutputStream(destFile);
      output.write(response.data);
      return Response.success(destFile, null);
    } catch (FileNotFoundException e) {
      return Response.error(new ParseError(e));
    } catch (IOException e) {
      return Response.error(new ParseError(e));
    } finally {
      IoUtils.closeQuietly(output);
    }
  }

  @Override protected void deliverResponse(File file) {
    listener.onSuccess(file);
  }
}
