/*
 * Describes one panorama item from the server and lets it travel between Android components as a
 * Parcelable. The getters are read-only; the fields are filled by whatever builds the object from
 * a reply, or by the Parcel constructor. writeToParcel and Pano(Parcel) must write and read the
 * same fields in the same order and types, because a Parcel carries no field names and one
 * mismatch shifts every later value.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A panorama (360) live or video. type 1 = live, 0 = video; status 0/1 before, 2 live or
 * stopped, 3 interrupted.
 */
public class Pano implements Parcelable {

    private String id;
    private String title;
    private String desc;
    private String coverUrl;
    private int type;
    private int status;
    private long beginTime;
    private String video_unique;
    private boolean recordSuccess;
    private List<RecordVideoInfos> recordVideoInfos;
    private List<PlayUrl> playUrlList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getVideo_unique() {
        return video_unique;
    }

    public boolean isRecordSuccess() {
        return recordSuccess;
    }

    public List<RecordVideoInfos> getRecordVideoInfos() {
        return recordVideoInfos;
    }

    public List<PlayUrl> getPlayUrlList() {
        return playUrlList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeLong(this.beginTime);
        dest.writeString(this.video_unique);
        // A boolean goes over as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(recordSuccess ? (byte) 1 : (byte) 0);
        dest.writeList(this.recordVideoInfos);
        dest.writeList(this.playUrlList);
    }

    public Pano() {
    }

    protected Pano(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.coverUrl = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.beginTime = in.readLong();
        this.video_unique = in.readString();
        this.recordSuccess = in.readByte() != 0;
        // Each list is created fresh before readList fills it, so after unparcelling
        // recordVideoInfos and playUrlList are never null.
        this.recordVideoInfos = new ArrayList<RecordVideoInfos>();
        // The element class's class loader is passed so the entries written by writeList can be
        // rebuilt on the receiving side.
        in.readList(this.recordVideoInfos, RecordVideoInfos.class.getClassLoader());
        this.playUrlList = new ArrayList<PlayUrl>();
        in.readList(this.playUrlList, PlayUrl.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Pano objects and arrays from
     * a Parcel.
     */
    public static final Creator<Pano> CREATOR = new Creator<Pano>() {
        public Pano createFromParcel(Parcel source) {
            return new Pano(source);
        }

        public Pano[] newArray(int size) {
            return new Pano[size];
        }
    };
}
