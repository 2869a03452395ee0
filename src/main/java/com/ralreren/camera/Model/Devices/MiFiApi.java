/*
 * Addresses two servers. The first is the MiFi device on its local address: its status (data,
 * hotspot, IMEI, version) is read with GET through requestJson, and its settings (token, Wi-Fi,
 * lehost) are written as form POSTs through requestForm. The second is the cloud API under
 * ApiRequest.API_BASE_URL, used to bind, unbind, describe and look up a MiFi for the signed-in
 * account. The cloud calls are GETs whose query string carries the IMEI and the account token.
 * Every call goes through the inherited shared queue and reports back through the caller's
 * ResponseCallback.
 */
package com.ralreren.camera.Model.Devices;

import android.content.Context;

import com.android.volley.Request;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.Model.ApiClient;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.ui.account.AccountHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MiFiApi extends ApiClient {

    /**
     * Public and mutable, but the URL fields below copy it when each MiFiApi is constructed, so a
     * change affects only instances created afterwards.
     */
    public static String baseUrl = "http://192.168.0.1:8080";

    String dataUrl = baseUrl + "/data.json";
    String hotspotUrl = baseUrl + "/hotspot.json";
    String imeiUrl = baseUrl + "/imei.json";
    String setTokenUrl = baseUrl + "/settoken.json";
    String setWifiUrl = baseUrl + "/setap.json";
    String setLehostUrl = baseUrl + "/setlehost.json";
    String versionUrl = baseUrl + "/version.json";

    /**
     * This base is also what setLehost sends to the device.
     */
    String cloudUrl = ApiRequest.API_BASE_URL;
    String bindImeiUrl = cloudUrl + "/user/bindimei";
    String unbindImeiUrl = cloudUrl + "/user/unbindimei";
    String setMiFiUrl = cloudUrl + "/live/setmifi";
    String getMiFiUrl = cloudUrl + "/live/getmifi";


    public MiFiApi(Context ctx){
        super(ctx);
    }

    public void fetchData(ResponseCallback callback){
        requestJson(dataUrl, Request.Method.GET, (JSONObject)null, callback);
    }


    public void fetchHotspot(ResponseCallback callback){
        requestJson(hotspotUrl, Request.Method.GET, (JSONObject)null, callback);
    }

    public void fetchImei(ResponseCallback callback){
        requestJson(imeiUrl, Request.Method.GET, (JSONObject)null, callback);
    }

    public void setToken(ResponseCallback callback, String token){
        Map<String,String> params = new HashMap<>();
        params.put("token",token);
        requestForm(setTokenUrl, Request.Method.POST, params, callback);
    }

    /**
     * security is sent as its decimal text, so 3 becomes "3"; the device reply must be JSON object
     * text, as requestForm requires.
     */
    public void setWifi(ResponseCallback callback, String SSID, String password, int security){
        Map<String,String> params = new HashMap<>();
        params.put("SSID",SSID);
        params.put("password", password);
        params.put("security", String.valueOf(security));
        requestForm(setWifiUrl, Request.Method.POST, params, callback);
    }

    /**
     * The IMEI and token are appended as given, and the token is read from the application at call
     * time, so each call uses the currently stored login.
     */
    public void bindImei(ResponseCallback callback, String imei){
        requestJson(bindImeiUrl + "?imei=" + imei + "&access_token="
                        + AccountHelper.getToken(GeneCamera.getInstance()),
                Request.Method.GET, (JSONObject)null, callback);
    }

    public void unbindImei(ResponseCallback callback, String imei){
        requestJson(unbindImeiUrl + "?imei=" + imei + "&access_token="
                        + AccountHelper.getToken(GeneCamera.getInstance()),
                Request.Method.GET, (JSONObject)null, callback);
    }


    /**
     * The title is inserted as given, so callers pass it already URL-encoded, as
     * MiFiPresenter.updateMiFi does; isChanged goes out as imgchange.
     */
    public void setMiFi(ResponseCallback callback, String imei, String title, int isChanged){
        requestJson(setMiFiUrl + "?imei=" + imei + "&title=" + title + "&imgchange="+isChanged
                        + "&access_token="
                        + AccountHelper.getToken(GeneCamera.getInstance()),
                Request.Method.GET, (JSONObject)null, callback);
    }
    /**
     * The IMEI comes before the callback here, unlike the other methods in this class.
     */
    public void getMiFi(String imei, ResponseCallback callback){
        requestJson(getMiFiUrl + "?imei=" + imei + "&access_token="
                        + AccountHelper.getToken(GeneCamera.getInstance()),
                Request.Method.GET, (JSONObject)null, callback);
    }

    public void fetchVersion(ResponseCallback callback){
        requestJson(versionUrl, Request.Method.GET, (JSONObject)null, callback);
    }

    /**
     * Sends the cloud base URL to the device as its lehost setting, through a form POST.
     */
    public void setLehost(ResponseCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("lehost",cloudUrl);
        requestForm(setLehostUrl, Request.Method.POST, params, callback);
    }
}
