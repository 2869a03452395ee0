/*
 * Static file helpers: copying one file to another through NIO channels, taking the first three
 * entries of a sorted folder listing and turning them into thumbnail bitmaps, hashing a file with
 * MD5, and recursively deleting a path. getLastThirdBitmap builds on getLastThirdFiles, which
 * takes its order from SortFiles, and fills any slot it cannot decode with the bg_pic drawable.
 * The other helpers are independent; on failure they print the stack trace and return false, null
 * or nothing.
 */
package com.norveto.aerialphotography.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class FileUtils {


    /**
     * 复制单个文件
     *
     * @param s  File 原文件
     * @param t  File 复制后文件
     * @return boolean
     */
    public static boolean fileChannelCopy(File s, File t) {
        // flag turns true only once every byte has been transferred. An error while closing
        // does not reset it.
        boolean flag = false;
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            // For an empty source size is 0, the loop never runs and pos equals size, so the copy
            // counts as a success.
            long size = in.size();
            long pos = 0;
            long n;
            // transferTo may move fewer bytes than requested, so the loop advances pos until it
            // reaches size. A transfer of zero bytes ends the loop early and leaves flag false.
            while (pos < size && (n = in.transferTo(pos, size - pos, out)) > 0) {//连接两个通道，并且从in通道读取，然后写入out通道
                pos += n;
            }
            flag = pos == size;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fi.close();
                in.close();
                fo.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    // 取最后三个文件
    public static File[] getLastThirdFiles(String path) {
        // Starts empty, so a folder with no entries yields a zero-length array.
        File[] lastThirdFiles = new File[]{};
        // The order is whatever SortFiles returns; this method only copies from the front of that
        // array.
        File[] files = SortFiles.sortFolderCreateTimeToFiles(path);
        int filesLength = files.length;
        if (filesLength == 0) {// 如果文件为0
            return lastThirdFiles;

        } else if (filesLength >= 3) {
            // 取最新的三个文件
            lastThirdFiles = new File[3];
            System.arraycopy(files, 0, lastThirdFiles, 0, 3);

        } else if (filesLength == 2) {
            lastThirdFiles = new File[2];
            System.arraycopy(files, 0, lastThirdFiles, 0, 2);
        } else if (filesLength == 1) {
            // A single file gives a two-slot array whose second slot stays null;
            // getLastThirdBitmap skips null entries.
            lastThirdFiles = new File[2];
            System.arraycopy(files, 0, lastThirdFiles, 0, 1);

        }
        return lastThirdFiles;

    }

    /* 返回最后三张缩略图 */
    public static synchronized Bitmap[] getLastThirdBitmap(String path) {
        String filePath = "";
        File[] files = getLastThirdFiles(path);
        int count = files.length;
        // Pre-filled with bg_pic so that slots beyond the number of files still hold an image.
        Bitmap[] bitmapArray = new Bitmap[]{
                BitmapFactory.decodeResource(AeeApplication.getAppResources(),
                        R.drawable.bg_pic),
                BitmapFactory.decodeResource(AeeApplication.getAppResources(),
                        R.drawable.bg_pic),
                BitmapFactory.decodeResource(AeeApplication.getAppResources(),
                        R.drawable.bg_pic)
        };
        for (int i = 0; i < count; i++) {
            File file = files[i];
            if (file != null) {
                String name = file.getName();
                filePath = file.getAbsolutePath();
                /**
                 * 显示缩略图
                 */
                String type = PublicUtils.thisFileType(name);
                if (type.equals("video/*")) {
                    bitmapArray[i] = ThumbnailUtils.createVideoThumbnail(
                            filePath, MediaStore.Images.Thumbnails.MINI_KIND);

                } else if (type.equals("image/*")) {
                    bitmapArray[i] = BitmapUtils.getImageThumbnail(
                            filePath, 400, 400);
                } else {
                    bitmapArray[i] = BitmapFactory.decodeResource(
                            AeeApplication.getAppResources(),
                            R.drawable.bg_pic);
                }
                // count is at most 3, so this break only fires on the last possible slot.
                if (i >= 2) {
                    break;
                }
            }

        }
        // 把位置换一下
        Bitmap b = bitmapArray[2];
        bitmapArray[2] = bitmapArray[0];
        bitmapArray[0] = b;
        for (int i = 0; i < 3; i++) {
            // A thumbnail call that returned null, such as createVideoThumbnail on a frame it
            // cannot decode, leaves a null slot that is replaced with bg_pic here.
            if (bitmapArray[i] == null) {
                bitmapArray[i] = BitmapFactory.decodeResource(
                        AeeApplication.getAppResources(), R.drawable.bg_pic);
            }
        }
        return bitmapArray;
    }

    /**
     * 获取文件的MD5值
     *
     * @param file
     * @return
     */
    public static String getFileMD5(File file) {
        // Stays null when the argument is not a regular file, or when opening, reading or hashing
        // throws.
        String value = null;
        if (file.isFile()) {
            InputStream in = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[1024];
                int len = 0;
                in = new FileInputStream(file);
                // Reads 1024-byte chunks, so a large file is hashed without being loaded into
                // memory whole.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Signum 1 treats the 16 digest bytes as an unsigned value, so the hex result
                // never carries a minus sign.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                // BigInteger drops leading zeros, so the hex string is left-padded to 32
                // characters.
                value = String.format("%032x", bigInt);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Deletes the path and everything under it, including the path itself; a path that does not
     * exist is left alone.
     */
    public static void clearFile(String path) {
        File file = new File(path);
        clearPathFiles(file);
    }

    private static void clearPathFiles(File file) {
        try {
            if (file.exists() && file.isFile()) {// 如果文件存在
                file.delete();
            } else if (file.exists() && file.isDirectory()) {// 如果文件夹存在
                // listFiles returns null when a directory cannot be listed; that case is handled
                // like an empty directory, and only the directory delete is tried.
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    clearPathFiles(f);
                }
                // Children are removed first because a directory must be empty before delete can
                // succeed; the results of delete are not checked.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
