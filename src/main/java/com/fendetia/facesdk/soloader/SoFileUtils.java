/*
 * File helpers for the library loader: hashing a file to lowercase hex with SHA-1 or MD5,
 * unpacking a zip archive into a folder, and downloading a URL into a file. Errors do not
 * propagate. sha1 and md5 return null, while unzip and downloadFile print the stack trace and
 * stop.
 */
package com.fendetia.facesdk.soloader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SoFileUtils
{
  /**
   * Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero. Byte 0x0A becomes
   * 0x10A, which is "10a" and then "0a"; byte -1 masks to 255, giving "1ff" and then "ff". A
   * 20-byte SHA-1 digest yields 40 characters.
   */
  private static String toHex(byte[] paramArrayOfByte)
  {
    int i = paramArrayOfByte.length;
    String str1 = "";
    for (int j = 0; j < i; j++)
    {
      String str2 = str1 + Integer.toString(0x100 + (0xFF & paramArrayOfByte[j]), 16).substring(1);
      str1 = str2;
    }
    return str1.toLowerCase();
  }

  /**
   * Reads the whole response into memory before writing, so the target file is opened only after
   * the download completes; a null stream from openStream leaves the file untouched.
   */
  public static void downloadFile(String paramString, File paramFile)
  {
    try
    {
      InputStream localInputStream = openStream(paramString);
      if (localInputStream == null)
        return;
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte1 = new byte[1024];
      while (true)
      {
        int i = localInputStream.read(arrayOfByte1);
        if (i <= -1)
          break;
        localByteArrayOutputStream.write(arrayOfByte1, 0, i);
      }
      byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
      localByteArrayOutputStream.close();
      localInputStream.close();
      if (!paramFile.exists())
        paramFile.createNewFile();
      DataOutputStream localDataOutputStream = new DataOutputStream(new FileOutputStream(paramFile));
      localDataOutputStream.write(arrayOfByte2);
      localDataOutputStream.flush();
      localDataOutputStream.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
    }
  }

  /**
   * Unpacks every entry of the archive at paramString1 under paramString2, creating parent folders
   * as needed; it stops at the first IOException, keeping the entries written so far.
   */
  public static void unzip(String paramString1, String paramString2)
  {
    // The slash is needed because entry names are appended by plain string concatenation.
    if (!paramString2.endsWith("/"))
      paramString2 = paramString2 + "/";
    byte[] arrayOfByte = new byte[4096];
    try
    {
      ZipInputStream localZipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(paramString1)));
      // Uses canonical form with a trailing separator, so a sibling folder such as "lib2" cannot
      // pass the prefix check for "lib".
      String str1 = new File(paramString2).getCanonicalPath() + File.separator;
      while (true)
      {
        ZipEntry localZipEntry = localZipInputStream.getNextEntry();
        if (localZipEntry == null)
          return;
        File localFile = new File(paramString2 + localZipEntry.getName());
        // Skip entries that would be written outside the target folder.
        if (!localFile.getCanonicalPath().startsWith(str1))
        {
          localZipInputStream.closeEntry();
          continue;
        }
        if (!localZipEntry.isDirectory())
        {
          File localParentFile = localFile.getParentFile();
          if (!localParentFile.exists())
            localParentFile.mkdirs();
          FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
          while (true)
          {
            int i = localZipInputStream.read(arrayOfByte);
            // read returns -1 at the end of an entry, and a return of 0 is treated the same way.
            if (i <= 0)
              break;
            localFileOutputStream.write(arrayOfByte, 0, i);
          }
          localFileOutputStream.close();
        }
        else
        {
          localFile.mkdirs();
        }
        localZipInputStream.closeEntry();
      }
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }

  /**
   * Hashes the file in 1 KB blocks until read returns -1; an empty file gives the SHA-1 of no
   * data.
   */
  public static String sha1(String paramString)
  {
    String str = null;
    int i = 0;
    InputStream localInputStream = null;
    try
    {
      localInputStream = new FileInputStream(paramString);
      byte[] arrayOfByte = new byte[1024];
      MessageDigest localMessageDigest = MessageDigest.getInstance("SHA-1");
      while (i != -1)
      {
        i = localInputStream.read(arrayOfByte);
        if (i > 0)
          localMessageDigest.update(arrayOfByte, 0, i);
      }
      str = toHex(localMessageDigest.digest());
    }
    catch (Exception localException)
    {
      // Returns null when the file cannot be read.
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (Exception localException)
        {
        }
      }
    }
    return str;
  }

  /**
   * Returns null instead of throwing when the URL is malformed or the connection fails; the cast
   * expects an http or https URL.
   */
  private static InputStream openStream(String paramString)
  {
    InputStream localInputStream;
    try
    {
      localInputStream = ((HttpURLConnection)new URL(paramString).openConnection()).getInputStream();
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
      localInputStream = null;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      localInputStream = null;
    }
    return localInputStream;
  }

  /**
   * Works like sha1 but with MD5, giving 32 hex characters; unlike the other helpers it is an
   * instance method.
   */
  public String md5(String paramString)
  {
    String str = null;
    int i = 0;
    InputStream localInputStream = null;
    try
    {
      localInputStream = new FileInputStream(paramString);
      byte[] arrayOfByte = new byte[1024];
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      while (i != -1)
      {
        i = localInputStream.read(arrayOfByte);
        if (i > 0)
          localMessageDigest.update(arrayOfByte, 0, i);
      }
      str = toHex(localMessageDigest.digest());
    }
    catch (Exception localException)
    {
      // Returns null when the file cannot be read.
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (Exception localException)
        {
        }
      }
    }
    return str;
  }
}
