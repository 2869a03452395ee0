/*
 * Holds one shared file-download client for the whole app. The client writes temporary files into
 * a tmp directory under external storage and is given a fixed pool of two threads to run its work
 * on.
 */
package com.ralreren.camera.http;

import android.os.Environment;

import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.download.HttpUrlFileClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Description:下载文件的客户端持有，为了统一线程管理
 */
public class FileClientHolder {
    private static ExecutorService executorService = Executors.newFixedThreadPool(2);
    private static File tmpDir;
    private static HttpUrlFileClient httpUrlFileClient;
    static {
        File externalStoragePath = Environment.getExternalStorageDirectory();
        tmpDir = new File(externalStoragePath,
                "tmp");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        // The header map is empty, so no extra headers are added, and the converter is the same
        // one AppHttpClientCreator uses.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        httpUrlFileClient = new HttpUrlFileClient(tmpDir, executorService, AppHttpClientCreator.converter, extraHeaders);
    }
    public static FileClient getFileClient() {
        return httpUrlFileClient;
    }


}
