/*
 * Background service that streams the file at the intent's "url" extra into the archive file
 * inside the external folder named by the "sofoldername" preference. It reports progress through
 * the ResultReceiver passed as "receiver". Every report uses code PROGRESS_CODE with a "progress"
 * int: percentages while reading, 100 at the end, or -100 when an IOException occurs.
 */
package com.fendetia.facesdk.soloader;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.fendetia.facesdk.common.PrefUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService
{
  /**
   * Result code the receiver checks; the sends below use the same literal value.
   */
  public static final int PROGRESS_CODE = 8344;

  public DownloadService()
  {
    super("DownloadService");
  }

  @Override
  protected void onHandleIntent(Intent paramIntent)
  {
    String str = paramIntent.getStringExtra("url");
    ResultReceiver localResultReceiver = (ResultReceiver)paramIntent.getParcelableExtra("receiver");
    try
    {
      URLConnection localURLConnection = new URL(str).openConnection();
      localURLConnection.connect();
      // This is -1 when the server gives no length; then no percentages are sent, only the final
      // 100 or -100.
      int i = localURLConnection.getContentLength();
      BufferedInputStream localBufferedInputStream = new BufferedInputStream(localURLConnection.getInputStream());
      String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PrefUtils.getString(this, "sofoldername") + "/" + SoConstants.ZIP_FILE_NAME;
      FileOutputStream localFileOutputStream = new FileOutputStream(str2);
      byte[] arrayOfByte = new byte[1024];
      long l = 0L;
      while (true)
      {
        int j = localBufferedInputStream.read(arrayOfByte);
        if (j == -1)
          break;
        l += j;
        if (i > 0)
        {
          Bundle localBundle2 = new Bundle();
          // The multiplication is done in long so large files do not overflow; e.g. 512 bytes read
          // of 2048 gives 25.
          localBundle2.putInt("progress", (int)(l * 100L / i));
          localResultReceiver.send(8344, localBundle2);
        }
        localFileOutputStream.write(arrayOfByte, 0, j);
      }
      localFileOutputStream.flush();
      localFileOutputStream.close();
      localBufferedInputStream.close();
      Bundle localBundle1 = new Bundle();
      localBundle1.putInt("progress", 100);
      localResultReceiver.send(8344, localBundle1);
    }
    catch (IOException localIOException)
    {
      // A progress of -100 reports a failed download.
      Bundle localBundle3 = new Bundle();
      localBundle3.putInt("progress", -100);
      localResultReceiver.send(8344, localBundle3);
    }
    stopSelf();
  }
}
