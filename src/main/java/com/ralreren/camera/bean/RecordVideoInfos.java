/*
 * Groups an activityId, a videoId, a videoUnique and a nested VideoPlayInfo into one Parcelable
 * record, with toString for logging. Parceling writes the strings around the embedded
 * VideoPlayInfo, which flattens itself through its own writeToParcel. The Parcel constructor reads
 * in the same order and rebuilds the nested object with VideoPlayInfo's class loader.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordVideoInfos implements Parcelable {
    private String activityId;
    private String videoId;
    private VideoPlayInfo videoPlayInfo;
    private String videoUnique;

    public String getVideoUnique() {
        return videoUnique;
    }

    public void setVideoUnique(String videoUnique) {
        this.videoUnique = videoUnique;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public VideoPlayInfo getVideoPlayInfo() {
        return videoPlayInfo;
    }

    public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
        this.videoPlayInfo = videoPlayInfo;
    }

    /**
     * The concatenation calls videoPlayInfo's own toString, so its definitions appear inline; a
     * null videoPlayInfo prints as null.
     */
    @Override
    public String toString() {
        return "RecordVideoInfos{" +
                "activityId='" + activityId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoPlayInfo=" + videoPlayInfo +
                ", videoUnique='" + videoUnique + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes activityId, videoId, videoPlayInfo and videoUnique, in declaration order, not getter
     * order. The constructor below must read the same four in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.videoId);
        dest.writeParcelable(this.videoPlayInfo, flags);
        dest.writeString(this.videoUnique);
    }

    public RecordVideoInfos() {
    }

    protected RecordVideoInfos(Parcel in) {
        this.activityId = in.readString();
        this.videoId = in.readString();
        // A null videoPlayInfo was written as a null marker and comes back as null here.
        this.videoPlayInfo = in.readParcelable(VideoPlayInfo.class.getClassLoader());
        this.videoUnique = in.readString();
    }

    public static final Parcelable.Creator<RecordVideoInfos> CREATOR = new Parcelable.Creator<RecordVideoInfos>() {
        public RecordVideoInfos createFromParcel(Parcel source) {
            return new RecordVideoInfos(source);
        }

        public RecordVideoInfos[] newArray(int size) {
            return new RecordVideoInfos[size];
        }
    };
}
