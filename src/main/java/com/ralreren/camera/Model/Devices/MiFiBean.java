package com.ralreren.camera.Model.Devices;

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

    public String getDeviceName(){
        return deviceName;
    }

    public String getDeviceId(){
        return deviceId;
    }

}
