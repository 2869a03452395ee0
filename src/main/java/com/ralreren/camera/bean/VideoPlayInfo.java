/*
 * Describes one playable video: a user_id, a video_id and a video_name, plus three
 * OriginalDefinition slots for high, original and standard definition. Each slot is a nested
 * Parcelable. writeToParcel hands the three to writeParcelable one after another, and the Parcel
 * constructor reads them back with OriginalDefinition's class loader, in the same high, original,
 * standard order, before the three strings. RecordVideoInfos embeds this class the same way.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayInfo implements Parcelable {

    private OriginalDefinition high_definition;
    private OriginalDefinition original_definition;
    private OriginalDefinition standard_definition;
    private String user_id;
    private String video_id;
    private String video_name;

    public OriginalDefinition getHigh_definition() {
        return high_definition;
    }

    public void setHigh_definition(OriginalDefinition high_definition) {
        this.high_definition = high_definition;
    }

    public OriginalDefinition getStandard_definition() {
        return standard_definition;
    }

    public void setStandard_definition(OriginalDefinition standard_definition) {
        this.standard_definition = standard_definition;
    }

    /**
     * Unlike the other two definitions, the accessors for original_definition use camel case. Code
     * that reaches this field by accessor name must use
     * getOriginalDefinition/setOriginalDefinition.
     */
    public OriginalDefinition getOriginalDefinition() {
        return original_definition;
    }

    public void setOriginalDefinition(OriginalDefinition original_definition) {
        this.original_definition = original_definition;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    /**
     * Embeds each OriginalDefinition's own toString output; null fields print as null.
     */
    @Override
    public String toString() {
        return "VideoPlayInfo{" +
                "high_definition='" + high_definition + '\'' +
                ", original_definition=" + original_definition +
                ", standard_definition='" + standard_definition + '\'' +
                ", user_id='" + user_id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", video_name='" + video_name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three nested definitions depend on order: high, then original, then standard, matched
     * one for one by the constructor. All three share the OriginalDefinition type, so swapping two
     * lines on one side would not fail; it would quietly exchange the definitions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.high_definition, flags);
        dest.writeParcelable(this.original_definition, flags);
        dest.writeParcelable(this.standard_definition, flags);
        dest.writeString(this.user_id);
        dest.writeString(this.video_id);
        dest.writeString(this.video_name);
    }

    public VideoPlayInfo() {
    }

    protected VideoPlayInfo(Parcel in) {
        this.high_definition = in.readParcelable(OriginalDefinition.class.getClassLoader());
        this.original_definition = in.readParcelable(OriginalDefinition.class.getClassLoader());
        this.standard_definition = in.readParcelable(OriginalDefinition.class.getClassLoader());
        this.user_id = in.readString();
        this.video_id = in.readString();
        this.video_name = in.readString();
    }

    public static final Parcelable.Creator<VideoPlayInfo> CREATOR = new Parcelable.Creator<VideoPlayInfo>() {
        public VideoPlayInfo createFromParcel(Parcel source) {
            return new VideoPlayInfo(source);
        }

        public VideoPlayInfo[] newArray(int size) {
            return new VideoPlayInfo[size];
        }
    };
}
