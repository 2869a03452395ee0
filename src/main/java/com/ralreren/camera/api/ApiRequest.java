/*
 * Base class for every HTTP API call in this package. A subclass supplies a path and a response
 * Type. execute then builds a Request2 from the base URL plus that path, lets hooks add URL
 * parameters, form fields and builder settings, and attaches the stored account token unless
 * shouldAttachToken returns false. It sends the request with the verb from getMethod. The listener
 * given to setListener is passed to the request builder; a LoadingResponseListener also receives
 * the returned Cancellable. Static helpers build share and panorama page links from the configured
 * prefixes.
 */
package com.ralreren.camera.api;

import android.util.Log;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api2.ApiClient;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.ui.account.AccountHelper;

import io.teldalio.common.Cancellable;
import io.teldalio.common.b.UrlBuilder;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.HttpException;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.http.Request2;
import io.teldalio.common.http.volley.FormBody;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the payload type the listener expects; getResponseType must describe the wrapper actually
 * parsed, which subclasses build as Response<T> with a TypeToken.
 */
public abstract class ApiRequest<T> {

    //DEBUG
    public static final Boolean DEBUG = true;

    private static final String TAG = "Api";

    /**
     * Not final, so reassigning it changes every link built later by buildShareUrl and
     * buildCheckedShareUrl.
     */
    public static String SHARE_URL = "http://sports.example/liveman/sharelive";

    /**
     * Not final; getBaseUrl reads it on every build, so a reassignment affects all later requests
     * that do not override getBaseUrl.
     */
    public static String API_BASE_URL = "http://sports.example/api/liveman";

    //分享
    public static String PANORAMA_SHARE_URL = " http://sports.example/fe_dev/gene_liveman_share/panorama.html?id=";

    //认证
    public static String AUTH_URL = "http://sports.example/liveman/host_auth/index.html?access_token=";
    public static String EN_AUTH_URL = "http://sports.example/liveman/host_auth/enIndex.html?access_token=";

    //静态帮助页
    public static String HELP_URL = "http://203.0.113.10/fe_dev/gene_static_page/Liveman_help/dist/index.html";
    /**
     * newRequestBuilder appends this to getBaseUrl. Several subclasses return only a prefix here
     * and add further segments in customizeParams.
     */
    protected abstract String getPath();

    /**
     * Passed to Request2 through responseType; it must match the JSON shape returned for getPath.
     */
    protected abstract Type getResponseType();

    private BaseResponseListener<T> listener;

    /**
     * dispatch consults this before sending. When isAllowed returns true, nothing is sent and the
     * listener receives an INTERRUPTED_ERROR instead. The field is package-private, so code in
     * this package can replace it per request.
     */
    Condition interruptChecker = new NeverCondition();

    /**
     * Returns the raw ApiRequest so calls can chain, for example new
     * UserRequest(id).setListener(l).execute().
     */
    public ApiRequest setListener(BaseResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public BaseResponseListener<T> getListener() {
        return listener;
    }

    protected String getBaseUrl() {
        return API_BASE_URL;
    }


    protected boolean shouldAttachToken() {
        return true;
    }

    /**
     * The order is fixed. customizeParams runs on the URL builder before the token, so subclass
     * query parameters come first. addParams fills the form map before the token is put in. The
     * token is read from AccountHelper on each build, so a token stored after construction is
     * still picked up.
     */
    private Request2 buildRequest() {
        UrlBuilder urlBuilder = newRequestBuilder();
        customizeParams(urlBuilder);

        if (shouldAttachToken()) {
            urlBuilder.addParam("access_token", AccountHelper.getToken(GeneCamera.getInstance()));
        }

        Request2.RequestBuilder2 builder = Request2.builder().url(urlBuilder)
                .method(getMethod())
                .body(getRequestBody())
                .responseType(getResponseType())
                .listener(listener);
        customizeRequest(builder);
        HashMap<String, String> params = new HashMap<>();
        addParams(params);
        if (shouldAttachToken()) {
            params.put("access_token", AccountHelper.getToken(GeneCamera.getInstance()));
        }
        // Example: LiveListRequest adds no form fields and skips the token, so the map stays empty
        // and the body is the empty string.
        if (!params.isEmpty()) {
            builder.body(toFormBody(params));
        } else {
            builder.body("");
        }
        // Every request asks for Chinese responses, whatever the device locale.
        builder.header("Accept-Language", "zh");
        Request2 client = builder.build();
        if (DEBUG) {
            // the access token is masked so it never reaches the log
            Log.i(TAG, "url = " + String.valueOf(client.getUrl()).replaceAll("access_token=[^&]*", "access_token=***"));
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                sb.append(key).append("=").append("access_token".equals(key) ? "***" : params.get(key)).append("&");
            }
            Log.i(TAG, "body : " + sb.toString());
        }
        return client;
    }

    /**
     * Each call takes a fresh ListenerClient from ApiClient's default client. Use executeWith to
     * supply one instead.
     */
    public Cancellable execute() {
        return executeWith(createClient());
    }

    public Cancellable executeWith(ListenerClient listenerClient) {
        return dispatch(listenerClient, buildRequest());
    }

    /**
     * Returns a Cancellable in both branches, never null. On the interrupted branch, getListener
     * is called directly, so a listener must have been set. Its Cancellable only reports true.
     */
    private Cancellable dispatch(ListenerClient listenerClient, Request2 client) {
        Cancellable result = null;
        if (interruptChecker.isAllowed()) {
            getListener().onError(new HttpException(ErrorType.INTERRUPTED_ERROR));
            result = new Cancellable() {
                @Override
                public boolean cancel() {
                    return true;
                }
            };
        } else {
            // Maps the HttpMethod to the matching execute call; any value not listed falls back to
            // GET.
            switch (getMethod()) {
                case GET : result = client.executeGet(listenerClient);
                    break;
                case POST : result = client.executePost(listenerClient);
                    break;
                case PUT : result = client.executePut(listenerClient);
                    break;
                case DELETE : result = client.executeDelete(listenerClient);
                    break;
                case PATCH : result = client.executePatch(listenerClient);
                    break;
                default: result = client.executeGet(listenerClient);
                    break;
            }
            // Runs only when the request was actually sent, so loading UI is never shown for an
            // interrupted request.
            attachResult(getListener(), result);
        }
        return result;
    }

    private ListenerClient createClient() {
        return ApiClient.getDefaultClient().newListenerClient();
    }


    /**
     * Default is no body object. Subclasses that return one have it passed to the builder before
     * the form body is set.
     */
    protected Object getRequestBody() {
        return null;
    }

    protected void customizeRequest(Request2.RequestBuilder2 builder) {
    }

    protected void customizeParams(UrlBuilder builder) {
    }

    /**
     * Fields added here become the form body through toFormBody, together with the token when
     * shouldAttachToken is true.
     */
    protected void addParams(HashMap<String, String> params) {
    }

    protected Request2.HttpMethod getMethod() {
        return Request2.HttpMethod.GET;
    }

    /**
     * Reads the same stored account token that buildRequest attaches.
     */
    protected String getAuthToken() {
        return AccountHelper.getToken(GeneCamera.getInstance());
    }

    /**
     * Only a LoadingResponseListener gets the Cancellable. A null listener fails instanceof and is
     * skipped.
     */
    private static void attachResult(Listener<?> listener, Cancellable result) {
        if (listener instanceof LoadingResponseListener) {
            ((LoadingResponseListener) listener).showLoading(result);
        }
    }

    /**
     * Copies every entry with set. HashMap iteration order is unspecified, so field order in the
     * body is unspecified too.
     */
    public static FormBody toFormBody(HashMap<String, String> params) {

        FormBody formBody = new FormBody();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            formBody.set(entry.getKey(), entry.getValue());
        }

        return formBody;
    }


    /**
     * Values are concatenated without encoding. Example: liveId "42" and checkCode "ab" give
     * SHARE_URL followed by "/index.html?liveId=42&checkCode=ab".
     */
    public static String buildShareUrl(String liveId, String checkCode) {
        return SHARE_URL + "/index.html?liveId="+liveId+"&checkCode="+checkCode;
    }

    public static String buildCheckedShareUrl(String liveId, String checkCode) {
        return buildShareUrl(liveId, checkCode);
    }

    /**
     * panoramaId is appended directly after the "id=" at the end of PANORAMA_SHARE_URL, without
     * encoding.
     */
    public static String buildPanoramaUrl(String panoramaId) {
        return PANORAMA_SHARE_URL + panoramaId;
    }

    /**
     * Public so callers can get the bare base-plus-path URL. It carries none of the parameters
     * added by customizeParams or the token.
     */
    public UrlBuilder newRequestBuilder() {
        return UrlBuilder.of(getBaseUrl()).addPath(getPath());
    }
}
