/*
 * Represents a camera found through the UDP broadcast, built from its JSON reply or rebuilt from a
 * Parcel. Devices are compared by ip, mac and type, so two replies from the same camera are equal.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.ralreren.geneliveman.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A camera on the LAN: ip, mac, name, type ("type-M1", "type-C1", "type-none") and the random code
 * it echoes from smart-config. It answers the UDP "hello liveman" with
 * {"ip":"..","mac":"..","name":"..","type":"type-C1","random":".."}.
 */
public class LMDevice implements Parcelable {

    private String ip;
    private String mac;
    private String name;
    private String type;
    /**
     * The random code from the reply. It is set only after construction, by parsing or by
     * unparcelling, and is null when the reply has none.
     */
    private String radom;

    public LMDevice(String ip, String mac, String name, String type) {
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns null for a reply that is not such a JSON object or has no ip or mac.
     */
    public static LMDevice parseUdpMsg(String msg) {
        try {
            JSONObject o = JSON.parseObject(msg);
            // ip and mac must be present and non-empty; name and type may be null.
            if (o == null || TextUtils.isEmpty(o.getString("ip")) || TextUtils.isEmpty(o.getString("mac"))) {
                return null;
            }
            LMDevice device = new LMDevice(o.getString("ip"), o.getString("mac"), o.getString("name"), o.getString("type"));
            device.radom = o.getString("random");
            return device;
        } catch (Exception e) {
            return null;
        }
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getRadom() {
        return radom;
    }

    public boolean isC1() {
        return "type-C1".equals(type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LMDevice)) {
            return false;
        }
        LMDevice d = (LMDevice) o;
        // The name and the random code are ignored. ip, mac and type must all match, and null
        // matches null.
        return TextUtils.equals(ip, d.ip) && TextUtils.equals(mac, d.mac) && TextUtils.equals(type, d.type);
    }

    @Override
    public int hashCode() {
        // Only mac is hashed, which stays consistent with equals because equal devices always
        // share a mac.
        return mac == null ? 0 : mac.hashCode();
    }

    @Override
    public String toString() {
        // The random code is left out of the text.
        return "LMDevice{ip=" + ip + ", mac=" + mac + ", name=" + name + ", type=" + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order, and CREATOR must read them back in the same order.
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(radom);
    }

    public static final Creator<LMDevice> CREATOR = new Creator<LMDevice>() {
        @Override
        public LMDevice createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads line up with ip, mac, name
            // and type as written.
            LMDevice device = new LMDevice(in.readString(), in.readString(), in.readString(), in.readString());
            device.radom = in.readString();
            return device;
        }

        @Override
        public LMDevice[] newArray(int size) {
            return new LMDevice[size];
        }
    };
}
