/*
 * Holds a parsed live record and carries it between screens as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, and reading depends on that order
 * because a Parcel stores no field names. Adding, removing or reordering a field means changing
 * both methods together. Most fields are read-only; only the audience counts, the like count and
 * the like flag can be changed after parsing.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A live as the live endpoints return it (begin, current count, lists): close to Content, plus the
 * push URLs of a begun live and the caller's like. Status values are Content.STATUS_*.
 */
public class Live implements Parcelable {

    private String activityId;
    private String id;
    private String liveId;
    private String title;
    private String location;
    private String liverId;
    private User liver;
    private String headImageUrl;
    private String liveImageUrl;
    private String imageBucketName;
    private String imageObjectName;
    private String letvChatRoom;
    private String pushUrl;
    private String video_unique;
    private int contentType;
    private int status;
    private long beginTime;
    private long endTime;
    private int audienceNum;
    private int totalAudienceNum;
    private int commentNum;
    private int likeNum;
    private boolean isLike;
    private List<String> pushList;
    private List<PlayUrlMachine> playUrl;
    private List<RecordVideoInfos> recordVideoInfos;

    public String getActivityId() {
        return activityId;
    }

    public String getId() {
        return id;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getLiverId() {
        return liverId;
    }

    public User getLiver() {
        return liver;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getLiveImageUrl() {
        return liveImageUrl;
    }

    public String getImageBucketName() {
        return imageBucketName;
    }

    public String getImageObjectName() {
        return imageObjectName;
    }

    public String getLetvChatRoom() {
        return letvChatRoom;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getVideo_unique() {
        return video_unique;
    }

    public int getContentType() {
        return contentType;
    }

    public int getStatus() {
        return status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAudienceNum() {
        return audienceNum;
    }

    /**
     * Only the audience count, total audience, like count and like flag have setters; every other
     * field changes only through parsing or a parcel.
     */
    public void setAudienceNum(int audienceNum) {
        this.audienceNum = audienceNum;
    }

    public int getTotalAudienceNum() {
        return totalAudienceNum;
    }

    public void setTotalAudienceNum(int totalAudienceNum) {
        this.totalAudienceNum = totalAudienceNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public List<String> getPushList() {
        return pushList;
    }

    public List<PlayUrlMachine> getPlayUrl() {
        return playUrl;
    }

    public List<RecordVideoInfos> getRecordVideoInfos() {
        return recordVideoInfos;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.id);
        dest.writeString(this.liveId);
        dest.writeString(this.title);
        dest.writeString(this.location);
        dest.writeString(this.liverId);
        // The liver is nested as its own Parcelable and read back with User's class loader, so
        // User must implement Parcelable.
        dest.writeParcelable(this.liver, flags);
        dest.writeString(this.headImageUrl);
        dest.writeString(this.liveImageUrl);
        dest.writeString(this.imageBucketName);
        dest.writeString(this.imageObjectName);
        dest.writeString(this.letvChatRoom);
        dest.writeString(this.pushUrl);
        dest.writeString(this.video_unique);
        dest.writeInt(this.contentType);
        dest.writeInt(this.status);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.audienceNum);
        dest.writeInt(this.totalAudienceNum);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.likeNum);
        // The flag is written as a single byte, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte(isLike ? (byte) 1 : (byte) 0);
        // writeStringList records -1 for a null list, so createStringArrayList can return null for
        // it, or rebuild the list otherwise.
        dest.writeStringList(this.pushList);
        // writeList writes each element by its runtime type, so PlayUrlMachine and
        // RecordVideoInfos must be types a Parcel can write, such as Parcelable or Serializable.
        dest.writeList(this.playUrl);
        dest.writeList(this.recordVideoInfos);
    }

    public Live() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a skipped or swapped read shifts every
     * later field onto another field's bytes.
     */
    protected Live(Parcel in) {
        this.activityId = in.readString();
        this.id = in.readString();
        this.liveId = in.readString();
        this.title = in.readString();
        this.location = in.readString();
        this.liverId = in.readString();
        this.liver = in.readParcelable(User.class.getClassLoader());
        this.headImageUrl = in.readString();
        this.liveImageUrl = in.readString();
        this.imageBucketName = in.readString();
        this.imageObjectName = in.readString();
        this.letvChatRoom = in.readString();
        this.pushUrl = in.readString();
        this.video_unique = in.readString();
        this.contentType = in.readInt();
        this.status = in.readInt();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.audienceNum = in.readInt();
        this.totalAudienceNum = in.readInt();
        this.commentNum = in.readInt();
        this.likeNum = in.readInt();
        this.isLike = in.readByte() != 0;
        this.pushList = in.createStringArrayList();
        // The lists are created empty before readList fills them, so after a round trip playUrl
        // and recordVideoInfos are never null, even if they were null when written, while pushList
        // can come back null.
        this.playUrl = new ArrayList<PlayUrlMachine>();
        in.readList(this.playUrl, PlayUrlMachine.class.getClassLoader());
        this.recordVideoInfos = new ArrayList<RecordVideoInfos>();
        in.readList(this.recordVideoInfos, RecordVideoInfos.class.getClassLoader());
    }

    /**
     * Parcel uses CREATOR to rebuild a Live; newArray only allocates the array, with every slot
     * null.
     */
    public static final Creator<Live> CREATOR = new Creator<Live>() {
        public Live createFromParcel(Parcel source) {
            return new Live(source);
        }

        public Live[] newArray(int size) {
            return new Live[size];
        }
    };
}
