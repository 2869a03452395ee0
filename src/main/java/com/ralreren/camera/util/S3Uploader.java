/*
 * Makes a new client for each call with anonymous credentials and path-style addressing, which
 * puts the bucket in the path rather than the host name. The file is then sent in a single put.
 */
package com.ralreren.camera.util;

import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import java.io.File;

/**
 * Uploads a file to the object store (S3 API) under the bucket and object name the server gave.
 * ENDPOINT is the store's address; runs point it at the local replacement.
 */
public class S3Uploader {

    private static final String TAG = "S3Uploader";

    public static String ENDPOINT = "https://s3.amazonaws.com";

    public static boolean uploadFile(String bucket, String objectName, String path) {
        try {
            AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
            s3.setEndpoint(ENDPOINT);
            s3.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
            s3.putObject(bucket, objectName, new File(path));
            // Any failure, including a missing file, is logged and returned as false instead of
            // thrown.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "upload " + path + " failed", e);
            return false;
        }
    }
}
