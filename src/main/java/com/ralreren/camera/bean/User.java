/*
 * Holds a user record that AccountHelper stores and reloads as JSON through Gson, and that is
 * passed between screens as a Parcelable. Most fields have setters so AccountHelper can change one
 * value of the cached profile and save it whole; isVerified, rank, forbidden and totalLiveTime
 * have only getters here. writeToParcel and User(Parcel) walk all nineteen fields in one order,
 * and any added field must be written and read at the same place in both.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile and counters, with the caller's relation to that user (follow, block) and
 * whether the user may go live (forbidden). The same data as RankUser.UserBean; parcelled in
 * declaration order.
 */
public class User implements Parcelable {

    /**
     * Gson maps JSON keys onto these field names, so renaming a field changes the key that is
     * stored and read back.
     */
    private String id;
    private String accessToken;
    private String nickName;
    private String headImageUrl;
    private String desc;
    private String email;
    private String phone;
    private String devices;
    private String easemobId;
    /**
     * Kept as a string, not a boolean; its values are not interpreted here.
     */
    private String isVerified;
    private String rank;
    /**
     * The field names, not the accessor names, are the JSON keys: follow and block, though the
     * accessors speak of followed and blocked.
     */
    private boolean follow;
    private boolean block;
    private boolean forbidden;
    private long follows;
    private long followedBy;
    private int priCount;
    private int totalLiveCount;
    private long totalLiveTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public void setEasemobId(String easemobId) {
        this.easemobId = easemobId;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public String getRank() {
        return rank;
    }

    public boolean isFollowed() {
        return follow;
    }

    public void setFollowed(boolean follow) {
        this.follow = follow;
    }

    /**
     * Same effect as setFollowed; both write the follow field.
     */
    public void setIsFollowed(boolean follow) {
        this.follow = follow;
    }

    public boolean isBlocked() {
        return block;
    }

    public void setBlocked(boolean block) {
        this.block = block;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public long getFollows() {
        return follows;
    }

    public void setFollows(long follows) {
        this.follows = follows;
    }

    public long getFollowedBy() {
        return followedBy;
    }

    public void setFollowedBy(long followedBy) {
        this.followedBy = followedBy;
    }

    public int getPriCount() {
        return priCount;
    }

    public void setPriCount(int priCount) {
        this.priCount = priCount;
    }

    public int getTotalLiveCount() {
        return totalLiveCount;
    }

    public void setTotalLiveCount(int totalLiveCount) {
        this.totalLiveCount = totalLiveCount;
    }

    public long getTotalLiveTime() {
        return totalLiveTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The access token is part of the parcel, so a parcelled User carries it to the receiving
        // screen.
        dest.writeString(this.accessToken);
        dest.writeString(this.nickName);
        dest.writeString(this.headImageUrl);
        dest.writeString(this.desc);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.devices);
        dest.writeString(this.easemobId);
        dest.writeString(this.isVerified);
        dest.writeString(this.rank);
        // Booleans go into the Parcel as single bytes and come back true for any non-zero byte.
        dest.writeByte(follow ? (byte) 1 : (byte) 0);
        dest.writeByte(block ? (byte) 1 : (byte) 0);
        dest.writeByte(forbidden ? (byte) 1 : (byte) 0);
        dest.writeLong(this.follows);
        dest.writeLong(this.followedBy);
        dest.writeInt(this.priCount);
        dest.writeInt(this.totalLiveCount);
        dest.writeLong(this.totalLiveTime);
    }

    /**
     * Gson can create the object through this constructor, as when AccountHelper parses "{}" into
     * a profile whose strings are null and numbers zero.
     */
    public User() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: eleven strings, three flag bytes, two
     * longs, two ints and a long.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.accessToken = in.readString();
        this.nickName = in.readString();
        this.headImageUrl = in.readString();
        this.desc = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.devices = in.readString();
        this.easemobId = in.readString();
        this.isVerified = in.readString();
        this.rank = in.readString();
        this.follow = in.readByte() != 0;
        this.block = in.readByte() != 0;
        this.forbidden = in.readByte() != 0;
        this.follows = in.readLong();
        this.followedBy = in.readLong();
        this.priCount = in.readInt();
        this.totalLiveCount = in.readInt();
        this.totalLiveTime = in.readLong();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild User objects and arrays from a
     * Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
