/*
 * Runs two steps against the MiFi through MiFiApi and reports each to the view. requestToken
 * stores the IMEI in a field, and checkConnection later sends that stored value when binding, so
 * requestToken must have succeeded first for an IMEI to be there. checkConnection chains two
 * calls: the user token is handed over, and only when that reply's result flag is true is the IMEI
 * bound.
 */
package com.ralreren.camera.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralreren.camera.Model.ApiClient;
import com.ralreren.camera.Model.Devices.MiFiApi;
import com.ralreren.camera.contract.mifi.MiFiConnectView;

import org.json.JSONObject;

/**
 * Checks the link to the MiFi the phone has joined: its IMEI is the token, then the MiFi is given
 * the user's token and the IMEI is bound to the user.
 */
public class MiFiConnectPresenter {

    private final MiFiConnectView view;
    private final MiFiApi api;
    private String imei;

    public MiFiConnectPresenter(MiFiConnectView view, Context ctx) {
        this.view = view;
        api = new MiFiApi(ctx);
    }

    public void requestToken() {
        api.fetchImei(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject data = ((JSONObject) result).optJSONObject("data");
                // A reply with no data object or no imei leaves the token null, the same value the
                // view gets on a network error.
                imei = data == null ? null : data.optString("imei", null);
                view.setToken(imei);
            }

            @Override
            public void onError(VolleyError error) {
                view.setToken(null);
            }
        });
    }

    public void checkConnection(String userToken) {
        // Built first so the second step can hand it to bindImei; every failure branch of both
        // steps ends in setFullscreen(false), so the view always receives exactly one answer.
        final ApiClient.ResponseCallback bound = new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                view.setFullscreen(((JSONObject) result).optBoolean("data"));
            }

            @Override
            public void onError(VolleyError error) {
                view.setFullscreen(false);
            }
        };
        api.setToken(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (((JSONObject) result).optBoolean("result")) {
                    api.bindImei(bound, imei);
                } else {
                    view.setFullscreen(false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.setFullscreen(false);
            }
        }, userToken);
    }
}
