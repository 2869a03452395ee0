package com.fendetia.facesdk.soloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;

import com.fendetia.facesdk.common.PrefUtils;

import java.io.File;

public class SoDownloadManager
{
  public static String installDir = "";

  public static void startDownload(Context paramContext, ProgressListener paramProgressListener)
  {
    String str1 = PrefUtils.getString(paramContext, "sofoldername");
    String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + str1;
    String str3 = PrefUtils.getString(paramContext, "sourl");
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

  public static boolean loadLibraries(Context paramContext)
  {
    boolean bool = true;
    String str1 = PrefUtils.getString(paramContext, "sofoldername");
    String str2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + str1;
    String str3 = PrefUtils.getString(paramContext, "sosha1");
    try
    {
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
        else if (SoFileUtils.sha1(str2 + "/" + SoConstants.ZIP_FILE_NAME).equals(str3))
        {
          SoFileUtils.unzip(str2 + "/" + SoConstants.ZIP_FILE_NAME, paramContext.getFilesDir().getAbsolutePath() + "/" + str1);
        }
        else
        {
          bool = false;
        }
      }
      installDir = paramContext.getFilesDir() + "/" + str1;
    }
    return bool;
  }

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
      if (paramInt == 8344)
      {
        int i = paramBundle.getInt("progress");
        this.listener.onProgress(i);
        // Unpack the archive once the download has finished and its SHA-1 matches.
        if (i == 100)
        {
          String str1 = this.externalDir + "/" + SoConstants.ZIP_FILE_NAME;
          String str2 = SoFileUtils.sha1(str1);
          if ((str2 != null) && (str2.equals(PrefUtils.getString(this.context, "sosha1"))))
            SoFileUtils.unzip(str1, this.context.getFilesDir().getAbsolutePath() + "/" + this.folderName);
        }
      }
    }
  }

  public static abstract interface ProgressListener
  {
    public abstract void onProgress(int paramInt);
  }
}
