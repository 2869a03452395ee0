/*
 * Bundles an M3U8 URL string, an RTMP URL string and a list of PlayUrlMachine entries. It makes
 * them Parcelable by writing the two strings and then the list, and reads them back in the same
 * order.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayUrl implements Parcelable {

    private String playM3U8Url;
    private String playRTMPUrl;
    private List<PlayUrlMachine> playUrl;

    public String getPlayM3U8Url() {
        return playM3U8Url;
    }

    public void setPlayM3U8Url(String playM3U8Url) {
        this.playM3U8Url = playM3U8Url;
    }

    public String getPlayRTMPUrl() {
        return playRTMPUrl;
    }

    public void setPlayRTMPUrl(String playRTMPUrl) {
        this.playRTMPUrl = playRTMPUrl;
    }

    public List<PlayUrlMachine> getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(List<PlayUrlMachine> playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playM3U8Url);
        dest.writeString(this.playRTMPUrl);
        // writeTypedList stores no per-element class name, so the reader must supply
        // PlayUrlMachine.CREATOR. Content writes its own PlayUrlMachine list with writeList, so
        // the two formats cannot read each other's data.
        dest.writeTypedList(playUrl);
    }

    public PlayUrl() {
    }

    protected PlayUrl(Parcel in) {
        this.playM3U8Url = in.readString();
        this.playRTMPUrl = in.readString();
        // createTypedArrayList allocates the list itself and uses the element CREATOR, pairing
        // with the writeTypedList call above.
        this.playUrl = in.createTypedArrayList(PlayUrlMachine.CREATOR);
    }

    public static final Creator<PlayUrl> CREATOR = new Creator<PlayUrl>() {
        public PlayUrl createFromParcel(Parcel source) {
            return new PlayUrl(source);
        }

        public PlayUrl[] newArray(int size) {
            return new PlayUrl[size];
        }
    };
}
