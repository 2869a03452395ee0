/*
 * Serializable holder for a MiFi's name and id, sent in broadcast extras and kept in
 * MiFiDeviceManager's set, where two beans count as the same device when their ids match.
 */
package com.ralreren.camera.Model.Devices;

import android.text.TextUtils;

import java.io.Serializable;

public class MiFiBean implements Serializable {

    String deviceName;
    String deviceId;

    public void setDeviceName(String name){
        deviceName = name;
    }

    public void setDeviceId(String id){
        deviceId = id;
    }

    /** The SSID is the id the device tab matches against the joined network. */
    public void setSsid(String ssid){
        // Writes the same field as setDeviceId, so whichever of the two runs last decides the id.
        deviceId = ssid;
    }

    /** The MiFi's token is its IMEI (MiFiConnectPresenter.requestToken), kept as the name as MainActivityV2 does. */
    public void setToken(String token){
        // Writes the same field as setDeviceName, so the last of the two calls wins.
        deviceName = token;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public String getDeviceId(){
        return deviceId;
    }

    /** One MiFi per SSID, so the registry set neither piles up copies nor misses a removal. */
    @Override
    public boolean equals(Object o){
        // The name is ignored and two null ids are equal, so adding a renamed bean with a known id
        // keeps the old object in a HashSet.
        return o instanceof MiFiBean && TextUtils.equals(deviceId, ((MiFiBean) o).deviceId);
    }

    @Override
    public int hashCode(){
        return deviceId == null ? 0 : deviceId.hashCode();
    }

}
