/*
 * Drives MiFiApi calls and reports the results to one view, held as a BaseTextListener. Each
 * method casts the view to the interface its result needs: StateListener, ToggleListener,
 * TitleListener, FlagListener, InfoListener, or MiFiDataFlowActivity. A view that lacks that type
 * fails with ClassCastException when the reply arrives. All presenters share one static MiFiApi,
 * built with the first presenter's context. A JSON parse failure is only printed and leaves the
 * view uninformed; some methods ignore network errors, while others report null or false.
 */
package com.ralreren.camera.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ralreren.camera.Model.ApiClient;
import com.ralreren.camera.Model.Devices.MiFiApi;
import com.ralreren.camera.listener.BaseTextListener;
import com.ralreren.camera.listener.FlagListener;
import com.ralreren.camera.listener.InfoListener;
import com.ralreren.camera.listener.StateListener;
import com.ralreren.camera.listener.TitleListener;
import com.ralreren.camera.listener.ToggleListener;
import com.ralreren.camera.ui.devices.MiFiDataFlowActivity;
import com.ralreren.camera.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MiFiPresenter{

    /**
     * Shared by every presenter; only the first constructor creates it, and later contexts are not
     * used.
     */
    static MiFiApi apiClient = null;

    BaseTextListener view;



    public MiFiPresenter(BaseTextListener view, Context ctx) {

        this.view = view;
        synchronized (view) {
            if (apiClient == null) {
                apiClient = new MiFiApi(ctx);
            }
        }
    }

    public MiFiApi getMiFiApi(){
        return apiClient;
    }

    public void loadStorage(){
        apiClient.fetchData(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.i("mifi", result.toString());
                    String total = ((JSONObject) result).getString("total");
                    String used = ((JSONObject)result).getString("used");
                    // The device's whole-number percent becomes a fraction, for example 45 becomes
                    // 0.45f.
                    float percent = ((JSONObject)result).getInt("percent") / 100.0f;
                    ((StateListener) view).onPairWithRatio(total, used, percent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public void loadHotspot(){
        apiClient.fetchHotspot(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.i("mifi", result.toString());
                    String ssid = ((JSONObject)result).getString("ssid");
                    ((StateListener) view).onPair(ssid, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    public void loadImei(){
        apiClient.fetchImei(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.i("mifi", result.toString());
                    // Expects the IMEI nested under "data"; a network error reports null through
                    // onText, so null means the IMEI could not be read.
                    String imei = ((JSONObject)result).getJSONObject("data").getString("imei");
                    view.onText(imei);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.onText(null);
            }
        });
    }

    public void setToken(String token){
        Log.i("mifi", "setMiFiToken");
        apiClient.setToken(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.i("mifi", result.toString());
                    // The device's boolean "result" is reported through setFullscreen, and a
                    // network error reports false.
                    boolean isOk = ((JSONObject)result).getBoolean("result");
                    ((ToggleListener) view).setFullscreen(isOk);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.v("mifi", "setMiFiToken onErrorResponse");
                ((ToggleListener) view).setFullscreen(false);
            }
        }, token);
    }

    public void unbindImei(String imei){
        apiClient.unbindImei(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.i("mifi", result.toString());
                    // The boolean under "data" is passed to setMuted, and a network error passes
                    // false.
                    boolean isBound = ((JSONObject)result).getBoolean("data");
                    if(isBound){
                        ((ToggleListener) view).setMuted(true);

                    }else{
                        ((ToggleListener) view).setMuted(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ((ToggleListener) view).setMuted(false);

            }
        }, imei);
    }



    public void checkVersion(){
        apiClient.fetchVersion(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.i("mifi", result.toString());
                    // The version string nested under "data" is handed to onTitle; errors leave
                    // the view untouched.
                    String title = ((JSONObject)result).getJSONObject("data").getString("version");
                    ((TitleListener) view).onTitle(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * The device's boolean "result" reaches FlagListener.setPaused; network errors are ignored.
     */
    public void setWifi(String ssid, String password, int security){

        apiClient.setWifi(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    boolean ok = ((JSONObject)result).getBoolean("result");
                    ((FlagListener)view).setPaused(ok);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }, ssid, password, security);
    }

    /**
     * The title is URL-encoded here because MiFiApi.setMiFi appends it raw, so "My MiFi" is sent
     * as "My+MiFi". On success the image bucket and object names go to onInfo, and on error
     * onInfo(null, null) is called.
     */
    public void updateMiFi(final String imei, String title, final int imgChange){
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below does not run
            // in practice.
            title = URLEncoder.encode(title, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        apiClient.setMiFi(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject data = ((JSONObject)result).getJSONObject("data");

                    String bucket = data.getString("imageBucketName");
                    String key = data.getString("imageObjectName");
                    ((InfoListener) view).onInfo(bucket, key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                ((InfoListener) view).onInfo(null, null);
            }
        }, imei, title, imgChange);
    }

    public void loadMiFi(String imei){
        apiClient.getMiFi(imei, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject data = ((JSONObject)result).getJSONObject("data");
                    // Both values are read from the "data" object and handed to onUpdate; a
                    // network error calls onUpdate(null, null).
                    String title = JsonUtils.optString(data, "title");
                    String imgUrl = JsonUtils.optString(data, "imageUrl");
                    ((InfoListener) view).onUpdate(title, imgUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                ((InfoListener) view).onUpdate(null, null);
            }
        });

    }

    /**
     * The view must be a MiFiDataFlowActivity, and the device's boolean "result" is passed to
     * setLocked.
     */
    public void setLehost(){
        apiClient.setLehost(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    boolean ok = ((JSONObject)result).getBoolean("result");
                    ((MiFiDataFlowActivity) view).setLocked(ok);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

}
