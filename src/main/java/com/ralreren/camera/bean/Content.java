/*
 * Content is a plain data holder for one content record: timing fields, media locations, counters,
 * the linked User, and lists of play URLs, push targets and recorded videos. It exposes them
 * through getters and setters that do no validation. It implements Parcelable, so writeToParcel
 * flattens every field in one fixed sequence and the protected Parcel constructor reads them back
 * in that same sequence. CREATOR is the entry point that rebuilds an instance from a Parcel. It
 * also implements ID by returning its id field.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Content implements Parcelable, ID {

    /**
     * Content-kind codes 1 to 3; nothing in this class checks that a stored int is one of them,
     * since every setter accepts any value.
     */
    public static final int TYPE_CONTENT_LIVE = 1;
    public static final int TYPE_CONTENT_VIDEO = 2;
    public static final int TYPE_CONTENT_PIC = 3;

    /**
     * Live-kind codes; an int field left at Java's default of 0 matches none of them, because the
     * default code here is -1, not 0.
     */
    public static final int TYPE_LIVE_DEFULT = -1; //默认
    public static final int TYPE_LIVE_PHONE = 1; //手机直播
    public static final int TYPE_LIVE_CAMERA = 2;
    public static final int TYPE_LIVE_MULTI = 3; //多源直播
    public static final int TYPE_LIVE_360 = 4; //全景直播
    public static final int TYPE_LIVE_MIFI = 6; //Mifi直播

    /**
     * Lifecycle codes are plain ordered ints, so a check such as value >= STATUS_END would treat
     * an interruption (4) as ended as well.
     */
    public static final int STATUS_BEFORE = 1;// 直播前，创建直播时的状态
    public static final int STATUS_ONGONING = 2;// 直播进行中
    public static final int STATUS_END = 3;// 直播结束
    public static final int STATUS_INTERRUPT = 4;// 直播中断

    /**
     * Until a setter or the Parcel constructor supplies them, strings stay null, numbers stay 0
     * and booleans stay false; the no-arg constructor fills nothing.
     */
    private String activityId;
    private String easemobChatRoom;
    private String letvChatRoom;
    private String beginDate;
    /**
     * Stored separately from the beginDate string; the two are set independently, and nothing here
     * keeps them consistent.
     */
    private long beginTime;
    private int type;
    private String checkCode;
    private long createTime;
    private String endDate;
    private long endTime;
    private String headImageUrl;
    private String id;
    private String imageBucketName;
    private String imageStringName;
    private int liveType;
    private String liverId;
    private String location;
    private int needRecord;
    private int originType;
    private String playCode;
    private String playPicUrl;
    private int priority;
    private String shareUrl;
    private int status;
    private String title;
    private String video_id;
    private String video_unique;
    private String thumbnail180p;
    private String thumbnail60p;
    private String thumbnail720p;
    /**
     * audienceNum, baseAudienceNum and totalAudienceNum are three independent counters; no method
     * in this class derives one from another.
     */
    private int audienceNum;
    private int commentNum;
    private int likeNum;
    /**
     * Nested Parcelable, written with writeParcelable and read back with User's class loader.
     */
    private User liver;
    /**
     * Parceled with the untyped writeList, which records each element's type; PlayUrl writes the
     * same element type with writeTypedList, a different format.
     */
    private List<PlayUrlMachine> playUrl;
    private boolean show;
    private int contentType;
    private int endType;
    private boolean report;
    private String tags;
    private boolean transcode;
    private boolean delete;
    private int scope;
    private int liveNum;
    private int baseAudienceNum;
    private boolean recordSuccess;

    /**
     * Parceled with writeStringList and recreated on reading with createStringArrayList.
     */
    private List<String> pushList;
    /**
     * Parceled with writeList/readList in the same way as playUrl, so RecordVideoInfos elements
     * need their class loader on reading.
     */
    private List<RecordVideoInfos> recordVideoInfos;


    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getAudienceNum() {
        return audienceNum;
    }

    public void setAudienceNum(int audienceNum) {
        this.audienceNum = audienceNum;
    }

    public int getBaseAudienceNum() {
        return baseAudienceNum;
    }

    public void setBaseAudienceNum(int baseAudienceNum) {
        this.baseAudienceNum = baseAudienceNum;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getEasemobChatRoom() {
        return easemobChatRoom;
    }

    public void setEasemobChatRoom(String easemobChatRoom) {
        this.easemobChatRoom = easemobChatRoom;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    /**
     * Satisfies ID by returning the raw id field, which stays null until setId or the Parcel
     * constructor supplies a value.
     */
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageBucketName() {
        return imageBucketName;
    }

    public void setImageBucketName(String imageBucketName) {
        this.imageBucketName = imageBucketName;
    }

    public String getImageStringName() {
        return imageStringName;
    }

    public void setImageStringName(String imageStringName) {
        this.imageStringName = imageStringName;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getLiverId() {
        return liverId;
    }

    public void setLiverId(String liverId) {
        this.liverId = liverId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getNeedRecord() {
        return needRecord;
    }

    public void setNeedRecord(int needRecord) {
        this.needRecord = needRecord;
    }

    public int getOriginType() {
        return originType;
    }

    public void setOriginType(int originType) {
        this.originType = originType;
    }

    public String getPlayCode() {
        return playCode;
    }

    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }

    public String getPlayPicUrl() {
        return playPicUrl;
    }

    public void setPlayPicUrl(String playPicUrl) {
        this.playPicUrl = playPicUrl;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isRecordSuccess() {
        return recordSuccess;
    }

    public void setRecordSuccess(boolean recordSuccess) {
        this.recordSuccess = recordSuccess;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbnail180p() {
        return thumbnail180p;
    }

    public void setThumbnail180p(String thumbnail180p) {
        this.thumbnail180p = thumbnail180p;
    }

    public String getThumbnail60p() {
        return thumbnail60p;
    }

    public void setThumbnail60p(String thumbnail60p) {
        this.thumbnail60p = thumbnail60p;
    }

    public String getThumbnail720p() {
        return thumbnail720p;
    }

    public void setThumbnail720p(String thumbnail720p) {
        this.thumbnail720p = thumbnail720p;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalAudienceNum() {
        return totalAudienceNum;
    }

    public void setTotalAudienceNum(int totalAudienceNum) {
        this.totalAudienceNum = totalAudienceNum;
    }

    public boolean isTranscode() {
        return transcode;
    }

    public void setTranscode(boolean transcode) {
        this.transcode = transcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_unique() {
        return video_unique;
    }

    public void setVideo_unique(String video_unique) {
        this.video_unique = video_unique;
    }

    public List<PlayUrlMachine> getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(List<PlayUrlMachine> playUrl) {
        this.playUrl = playUrl;
    }

    public List<String> getPushList() {
        return pushList;
    }

    public void setPushList(List<String> pushList) {
        this.pushList = pushList;
    }

    public List<RecordVideoInfos> getRecordVideoInfos() {
        return recordVideoInfos;
    }

    public void setRecordVideoInfos(List<RecordVideoInfos> recordVideoInfos) {
        this.recordVideoInfos = recordVideoInfos;
    }
    public String getLetvChatRoom() {
        return letvChatRoom;
    }

    public void setLetvChatRoom(String letvChatRoom) {
        this.letvChatRoom = letvChatRoom;
    }

    public User getLiver() {
        return liver;
    }

    public void setLiver(User liver) {
        this.liver = liver;
    }

    /**
     * Declared after the accessors but handled like any other field; in the parcel it sits between
     * title and transcode.
     */
    private int totalAudienceNum;

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeInt(this.audienceNum);
        dest.writeInt(this.baseAudienceNum);
        dest.writeString(this.beginDate);
        dest.writeLong(this.beginTime);
        dest.writeString(this.checkCode);
        dest.writeInt(this.commentNum);
        dest.writeInt(this.contentType);
        dest.writeLong(this.createTime);
        // Each boolean is stored as a byte, 1 for true and 0 for false; the reader maps any
        // non-zero byte back to true.
        dest.writeByte(delete ? (byte) 1 : (byte) 0);
        dest.writeString(this.easemobChatRoom);
        dest.writeString(this.letvChatRoom);
        dest.writeString(this.endDate);
        dest.writeLong(this.endTime);
        dest.writeInt(this.endType);
        dest.writeString(this.headImageUrl);
        dest.writeString(this.id);
        dest.writeString(this.imageBucketName);
        dest.writeString(this.imageStringName);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.liveNum);
        dest.writeInt(this.liveType);
        // Passes the same flags on, so the nested User is written under the flags this object was
        // written with.
        dest.writeParcelable(this.liver, flags);
        dest.writeString(this.liverId);
        dest.writeString(this.location);
        dest.writeInt(this.needRecord);
        dest.writeInt(this.originType);
        dest.writeString(this.playCode);
        dest.writeString(this.playPicUrl);
        dest.writeInt(this.priority);
        dest.writeByte(recordSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(report ? (byte) 1 : (byte) 0);
        dest.writeInt(this.scope);
        dest.writeString(this.shareUrl);
        dest.writeByte(show ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeString(this.tags);
        dest.writeString(this.thumbnail180p);
        dest.writeString(this.thumbnail60p);
        dest.writeString(this.thumbnail720p);
        dest.writeString(this.title);
        dest.writeInt(this.totalAudienceNum);
        dest.writeByte(transcode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.video_id);
        dest.writeString(this.video_unique);
        // The two object lists use writeList, which tags each element with its class so the reader
        // needs a class loader; pushList in between uses the string-specific list write.
        dest.writeList(this.playUrl);
        dest.writeStringList(this.pushList);
        dest.writeList(this.recordVideoInfos);
    }

    /**
     * Leaves every field at its Java default; callers fill the object through the setters.
     */
    public Content() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; any
     * change to one method must be mirrored in the other.
     */
    protected Content(Parcel in) {
        this.activityId = in.readString();
        this.audienceNum = in.readInt();
        this.baseAudienceNum = in.readInt();
        this.beginDate = in.readString();
        this.beginTime = in.readLong();
        this.checkCode = in.readString();
        this.commentNum = in.readInt();
        this.contentType = in.readInt();
        this.createTime = in.readLong();
        // Inverse of the byte encoding: byte 1 gives true and byte 0 gives false.
        this.delete = in.readByte() != 0;
        this.easemobChatRoom = in.readString();
        this.letvChatRoom = in.readString();
        this.endDate = in.readString();
        this.endTime = in.readLong();
        this.endType = in.readInt();
        this.headImageUrl = in.readString();
        this.id = in.readString();
        this.imageBucketName = in.readString();
        this.imageStringName = in.readString();
        this.likeNum = in.readInt();
        this.liveNum = in.readInt();
        this.liveType = in.readInt();
        // User's class loader is passed so the class name stored by writeParcelable can be
        // resolved.
        this.liver = in.readParcelable(User.class.getClassLoader());
        this.liverId = in.readString();
        this.location = in.readString();
        this.needRecord = in.readInt();
        this.originType = in.readInt();
        this.playCode = in.readString();
        this.playPicUrl = in.readString();
        this.priority = in.readInt();
        this.recordSuccess = in.readByte() != 0;
        this.report = in.readByte() != 0;
        this.scope = in.readInt();
        this.shareUrl = in.readString();
        this.show = in.readByte() != 0;
        this.status = in.readInt();
        this.tags = in.readString();
        this.thumbnail180p = in.readString();
        this.thumbnail60p = in.readString();
        this.thumbnail720p = in.readString();
        this.title = in.readString();
        this.totalAudienceNum = in.readInt();
        this.transcode = in.readByte() != 0;
        this.type = in.readInt();
        this.video_id = in.readString();
        this.video_unique = in.readString();
        // readList appends into a list it is given rather than creating one, so a fresh ArrayList
        // is made first; the result is an ArrayList whatever List type was parceled.
        this.playUrl = new ArrayList<PlayUrlMachine>();
        in.readList(this.playUrl, PlayUrlMachine.class.getClassLoader());
        // createStringArrayList allocates its own list, so no list is created beforehand here.
        this.pushList=in.createStringArrayList();
        this.recordVideoInfos = new ArrayList<RecordVideoInfos>();
        in.readList(this.recordVideoInfos, RecordVideoInfos.class.getClassLoader());

    }

    /**
     * Parcel looks up this static CREATOR field to build instances; createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

}
