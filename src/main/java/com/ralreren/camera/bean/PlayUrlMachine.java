/*
 * Carries one set of playback addresses (RTMP, M3U8 and FLV URLs) with a machine number, an
 * activeid and a coderate, so Android can pass them between components as a Parcelable. Values are
 * set through setters after the no-argument constructor. writeToParcel flattens the six fields in
 * a fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayUrlMachine implements Parcelable {
    private int machine;
    private String activeid;
    private int coderate;
    private String playRTMPUrl;
    private String playM3U8Url;
    private String playFLVUrl;

    public int getMachine() {
        return machine;
    }

    public void setMachine(int machine) {
        this.machine = machine;
    }

    public String getActiveid() {
        return activeid;
    }

    public void setActiveid(String activeid) {
        this.activeid = activeid;
    }

    public int getCoderate() {
        return coderate;
    }

    public void setCoderate(int coderate) {
        this.coderate = coderate;
    }

    public String getPlayRTMPUrl() {
        return playRTMPUrl;
    }

    public void setPlayRTMPUrl(String playRTMPUrl) {
        this.playRTMPUrl = playRTMPUrl;
    }

    public String getPlayM3U8Url() {
        return playM3U8Url;
    }

    public void setPlayM3U8Url(String playM3U8Url) {
        this.playM3U8Url = playM3U8Url;
    }

    public String getPlayFLVUrl() {
        return playFLVUrl;
    }

    public void setPlayFLVUrl(String playFLVUrl) {
        this.playFLVUrl = playFLVUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out by position with no names, so this order (int, string, int, three strings) is
     * the wire format. Adding, removing or reordering a field here needs the identical change in
     * the Parcel constructor, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.machine);
        dest.writeString(this.activeid);
        dest.writeInt(this.coderate);
        dest.writeString(this.playRTMPUrl);
        dest.writeString(this.playM3U8Url);
        dest.writeString(this.playFLVUrl);
    }

    public PlayUrlMachine() {
    }

    /**
     * Mirrors writeToParcel step for step. readString returns null for a URL that was null when
     * written, so a missing address stays null after the round trip.
     */
    protected PlayUrlMachine(Parcel in) {
        this.machine = in.readInt();
        this.activeid = in.readString();
        this.coderate = in.readInt();
        this.playRTMPUrl = in.readString();
        this.playM3U8Url = in.readString();
        this.playFLVUrl = in.readString();
    }

    public static final Parcelable.Creator<PlayUrlMachine> CREATOR = new Parcelable.Creator<PlayUrlMachine>() {
        public PlayUrlMachine createFromParcel(Parcel source) {
            return new PlayUrlMachine(source);
        }

        public PlayUrlMachine[] newArray(int size) {
            return new PlayUrlMachine[size];
        }
    };
}
