/*
 * Builds one file-capable HTTP client when the class loads and hands it out through getHttpClient.
 * It uses a two-thread pool, a "tmp" directory at the external storage root, ApiClient's shared
 * converter and an empty header map.
 */
package com.ralreren.camera.api2;

import android.os.Environment;

import io.teldalio.common.http.FileClient;
import io.teldalio.common.http.task.BasicHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClientHolder {
    private static ExecutorService executor;
    private static BasicHttpClient httpClient;
    private static File tmpDir;

    static {
        // Work submitted to this pool runs at most two tasks at a time.
        executor = Executors.newFixedThreadPool(2);
        File sdCard = Environment.getExternalStorageDirectory();
        tmpDir = new File(sdCard, "tmp");

        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        Map<String, String> headers = new HashMap<String, String>();
        // Reading ApiClient.dataConverter runs ApiClient's static block first, so the converter is
        // never null here.
        httpClient = new BasicHttpClient(tmpDir, executor, ApiClient.dataConverter, headers);
    }

    public static FileClient getHttpClient() {
        return httpClient;
    }
}
