/*
 * Parcelable record of one Wi-Fi network entry, holding its SSID and two flags as public fields
 * with no accessors.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiBean implements Parcelable {
    public String SSID;//wifi名字
    public boolean hasLock;//是否锁定
    public boolean isConnect;//是否连接

    public WifiBean() {
    }

    /**
     * Reads SSID and then the two flag bytes, in the order writeToParcel writes them; any nonzero
     * byte becomes true.
     */
    protected WifiBean(Parcel in) {
        this.SSID = in.readString();
        this.hasLock = in.readByte() != 0;
        this.isConnect = in.readByte() != 0;
    }

    public static final Creator<WifiBean> CREATOR = new Creator<WifiBean>() {
        @Override
        public WifiBean createFromParcel(Parcel source) {
            return new WifiBean(source);
        }

        @Override
        public WifiBean[] newArray(int size) {
            return new WifiBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.SSID);
        dest.writeByte(this.hasLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isConnect ? (byte) 1 : (byte) 0);
    }
}
