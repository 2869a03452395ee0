/*
 * Uploads one file as a single-part multipart/form-data POST and converts the response body into T
 * with the given Converter. call() runs upload(), which writes the part header, the file in 1 KB
 * chunks and the closing boundary while reporting byte progress, then reads the response only if
 * the task was not canceled. A canceled upload yields null, so onFinished is skipped, but the
 * controller is still stopped. Failures, including error statuses for which
 * HttpURLConnection.getInputStream throws, reach onError as UNKNOWN_ERROR.
 */
package io.teldalio.common.http.download;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class UploadTask<T> extends CallableTask<Boolean> {

    private Map<String, String> headers = Collections.emptyMap();

    private URL url;

    private File uploadFile;

    private ProgressListener<T> listener;

    private Converter responseConverter;

    private String uploadName;

    private Type type;

    /**
     * MP_BOUNDARY is two dashes plus BOUNDARY and opens the part; END_MP_BOUNDARY adds two more
     * dashes to close the body.
     */
    public static final String MP_BOUNDARY = "--7cd4a6d158c";
    public static final String END_MP_BOUNDARY = "--7cd4a6d158c--";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String BOUNDARY = "7cd4a6d158c";

    public UploadTask(String url, String uploadName, File uploadFile, Map<String, String> headers,
                      Converter responseConverter, Type responseType, ProgressListener<T> listener)
                          throws MalformedURLException {
        this.url = new URL(url);
        this.uploadName = uploadName;
        this.uploadFile = uploadFile;
        if (headers != null) {
            this.headers = headers;
        }
        this.responseConverter = responseConverter;
        this.listener = listener;
        this.type = responseType;
    }

    @Override
    public Boolean call() throws Exception {
        try {
            listener.onStarted();
            HttpURLConnection connection = upload();
            if (connection != null) {
                listener.onFinished(convertResponse(connection, type));
            }
            getTaskController().stop();
        } catch (Throwable t) {
            listener.onError(new InvocationError(ErrorType.UNKNOWN_ERROR, t));
        }
        return true;
    }

    private HttpURLConnection upload() throws IOException {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        connection.setRequestMethod("POST");

        StringBuilder prefix = new StringBuilder();
        prefix.append(MP_BOUNDARY).append("\r\n");
        prefix.append("Content-Disposition: " + "form-data; name=\"").append(uploadName).append("\"; filename=\"")
            .append(uploadName).append("\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n");
        StringBuilder sufix = new StringBuilder();
        sufix.append("\r\n").append(END_MP_BOUNDARY).append("\r\n");

        try {
            if (isCanceled()) {
                return null;
            }
            connection.setDoOutput(true);
            os = connection.getOutputStream();
            is = new FileInputStream(uploadFile);
            // getBytes() uses the platform default charset, so how a non-ASCII uploadName is
            // encoded depends on the platform.
            uploadFile(os, is, prefix.toString().getBytes(), sufix.toString().getBytes(), uploadFile.length());
            // A cancel during writing leaves the body unterminated, and returning null keeps
            // convertResponse from sending the request.
            if (isCanceled()) {
                return null;
            }
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
        return connection;
    }

    private void uploadFile(OutputStream os, InputStream is, byte[] prefixToUpload, byte[] sufixToUpload, long isLen)
        throws IOException {
        // Example: a 120-byte header, a 5000-byte file and the 19-byte closing boundary give 5139,
        // reported as 0, 120, then per chunk up to 5139.
        long totalLen = prefixToUpload.length + isLen + sufixToUpload.length;
        long progress = 0;
        listener.onProgress(progress, totalLen);
        os.write(prefixToUpload);
        progress += prefixToUpload.length;
        listener.onProgress(progress, totalLen);
        // After a cancel inside the loop the suffix is not written and the request is not sent, so
        // progress never reaches the total.
        if (!isCanceled()) {
            int count;
            byte data[] = new byte[1024];
            // A chunk read after cancel is not written, so progress stops below the total.
            while ((count = is.read(data)) != -1 && !isCanceled()) {
                progress += count;
                os.write(data, 0, count);
                listener.onProgress(progress, totalLen);
            }
            if (isCanceled()) {
                return;
            }
            os.write(sufixToUpload);
            progress += sufixToUpload.length;
            listener.onProgress(progress, totalLen);
        }
    }

    /**
     * Reading the input stream is what sends the request and waits for the response.
     */
    private T convertResponse(HttpURLConnection connection, Type type) throws IOException {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = connection.getInputStream();
            os = new ByteArrayOutputStream();
            int count;
            byte data[] = new byte[1024];
            // A cancel during reading stops early, and the converter then gets only the partial
            // body.
            while ((count = is.read(data)) != -1 && !isCanceled()) {
                os.write(data, 0, count);
            }
            // Without a converter the result is null, and onFinished receives null.
            if (responseConverter != null) {
                return responseConverter.convertToObject(new String(os.toByteArray(), "utf-8"), type);
            }
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
        return null;
    }

}
