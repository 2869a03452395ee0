/*
 * Gets the native face libraries either from the system library path or from a SHA-1-checked zip
 * archive unpacked into app-private storage. startDownload runs DownloadService, whose progress
 * reaches ProgressReceiver on the caller's Handler. When 100 arrives, the receiver copies the
 * archive from external storage into the files dir, compares its hash with the "sosha1"
 * preference, unzips it into a folder named by "sofoldername", and deletes the copy. loadLibraries
 * repeats that check-and-unpack step itself when the system libraries cannot be linked, and stores
 * the unpacked folder in installDir.
 */
package com.fendetia.facesdk.soloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;

import com.fendetia.facesdk.common.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SoDownloadManager
{
  /**
   * Set only when system loading fails; it then points to the private unpack folder whether or not
   * unpacking happened.
   */
  public static String installDir = "";

  /**
   * The Handler is created on the calling thread, so this must be called from a thread with a
   * Looper, typically the main thread, where the listener then receives its progress calls.
   */
  public static void startDownload(Context paramContext, ProgressListener paramProgressListener)
  {
    String str1 = PrefUtils.getString(paramContext, "sofoldername");
    String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + str1;
    String str3 = PrefUtils.getString(paramContext, "sourl");
    // Makes sure the folder exists before the service writes the archive into it.
    File localFile = Environment.getExternalStoragePublicDirectory(str1);
    if ((!localFile.exists()) || (!localFile.isDirectory()))
    {
      localFile.mkdirs();
    }
    Intent localIntent = new Intent(paramContext, DownloadService.class);
    localIntent.putExtra("url", str3);
    Handler localHandler = new Handler();
    ProgressReceiver localProgressReceiver = new ProgressReceiver(paramContext, str2, str1, localHandler, paramProgressListener);
    localIntent.putExtra("receiver", localProgressReceiver);
    paramContext.startService(localIntent);
  }

  /**
   * Returns true when the system libraries load, when the unpacked library file already exists, or
   * when the copied archive matched its hash and was unpacked. Returns false when the archive is
   * missing, cannot be copied, or fails the hash.
   */
  public static boolean loadLibraries(Context paramContext)
  {
    boolean bool = true;
    String str1 = PrefUtils.getString(paramContext, "sofoldername");
    String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + str1;
    String str3 = PrefUtils.getString(paramContext, "sosha1");
    try
    {
      // If either load throws, the fallback below runs even when facesdk already loaded.
      System.loadLibrary("facesdk");
      System.loadLibrary("face-jni");
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError)
    {
      File localFile2 = Environment.getExternalStoragePublicDirectory(str1);
      if ((!localFile2.exists()) || (!localFile2.isDirectory()))
      {
        localFile2.mkdirs();
      }
      File localFile3 = new File(str2, SoConstants.ZIP_FILE_NAME);
      // Unpack the downloaded archive only if it is not installed yet and its SHA-1 matches.
      if (!new File(paramContext.getFilesDir() + "/" + str1, SoConstants.LIB_FILE_NAME).exists())
      {
        if (!localFile3.exists())
        {
          bool = false;
        }
        else
        {
          File localFile4 = new File(paramContext.getFilesDir(), SoConstants.ZIP_FILE_NAME);
          // The private copy is hashed, so the check covers the exact bytes that get unpacked; a
          // failed copy short-circuits before hashing.
          if ((copyFile(localFile3, localFile4)) && (SoFileUtils.sha1(localFile4.getAbsolutePath()).equals(str3)))
          {
            SoFileUtils.unzip(localFile4.getAbsolutePath(), paramContext.getFilesDir().getAbsolutePath() + "/" + str1);
          }
          else
          {
            bool = false;
          }
          // The private copy is removed on both paths, while the external archive stays.
          localFile4.delete();
        }
      }
      installDir = paramContext.getFilesDir() + "/" + str1;
    }
    return bool;
  }

  /**
   * Copies in 8 KB blocks and returns false on any read or write error; both streams are closed in
   * finally, and close errors are ignored.
   */
  private static boolean copyFile(File paramFile1, File paramFile2)
  {
    InputStream localInputStream = null;
    OutputStream localOutputStream = null;
    try
    {
      localInputStream = new FileInputStream(paramFile1);
      localOutputStream = new FileOutputStream(paramFile2);
      byte[] arrayOfByte = new byte[8192];
      int i;
      while ((i = localInputStream.read(arrayOfByte)) != -1)
        localOutputStream.write(arrayOfByte, 0, i);
      return true;
    }
    catch (IOException localIOException)
    {
      return false;
    }
    finally
    {
      try { if (localInputStream != null) localInputStream.close(); } catch (IOException localIOException1) { }
      try { if (localOutputStream != null) localOutputStream.close(); } catch (IOException localIOException2) { }
    }
  }

  /**
   * Receives DownloadService results on the Handler given at construction, forwards every progress
   * value to the listener, and unpacks the archive on completion.
   */
  private static class ProgressReceiver extends ResultReceiver
  {
    Context context;
    private String externalDir;
    private String folderName;
    SoDownloadManager.ProgressListener listener;

    public ProgressReceiver(Context paramContext, String paramString1, String paramString2, Handler paramHandler, SoDownloadManager.ProgressListener paramProgressListener)
    {
      super(paramHandler);
      this.listener = paramProgressListener;
      this.context = paramContext;
      this.externalDir = paramString1;
      this.folderName = paramString2;
    }

    @Override
    protected void onReceiveResult(int paramInt, Bundle paramBundle)
    {
      super.onReceiveResult(paramInt, paramBundle);
      // Results with any other code are ignored.
      if (paramInt == 8344)
      {
        int i = paramBundle.getInt("progress");
        // The listener sees -100 for a failed download as well as values from 0 to 100.
        this.listener.onProgress(i);
        // Unpack the archive once the download has finished and its SHA-1 matches.
        if (i == 100)
        {
          File localFile = new File(this.context.getFilesDir(), SoConstants.ZIP_FILE_NAME);
          String str1 = localFile.getAbsolutePath();
          // str2 stays null when the copy fails, which skips the unzip.
          String str2 = copyFile(new File(this.externalDir, SoConstants.ZIP_FILE_NAME), localFile) ? SoFileUtils.sha1(str1) : null;
          if ((str2 != null) && (str2.equals(PrefUtils.getString(this.context, "sosha1"))))
            SoFileUtils.unzip(str1, this.context.getFilesDir().getAbsolutePath() + "/" + this.folderName);
          // The temporary copy is deleted whether or not the hash matched.
          localFile.delete();
        }
      }
    }
  }

  /**
   * Receives percentages, or -100 on failure, on the thread of the Handler made in startDownload.
   */
  public static abstract interface ProgressListener
  {
    public abstract void onProgress(int paramInt);
  }
}
