/*
 * Models one entry of a ranking: a record id, a statistic timestamp, a total like count, a userId
 * and an embedded UserBean profile, all transferable as Parcelables. RankUser writes its scalar
 * fields directly and hands the nested UserBean to Parcel.writeParcelable. The profile is then
 * flattened by UserBean's own writeToParcel and rebuilt on the reading side through
 * UserBean.CREATOR. Both classes depend on read order matching write order exactly. The nickname
 * is the one value not returned as stored: its getter routes it through
 * CommonUtil.removeResolutionSuffix, while parceling keeps the raw field.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralreren.camera.util.CommonUtil;

/**
 * Implements ID through getId, which returns this record's own id. That id is separate from both
 * userId and the nested UserBean id, and nothing here keeps them in step.
 */
public class RankUser implements Parcelable, ID {

    private String id;
    /**
     * Stored as a long and parceled with writeLong/readLong, so the full 64-bit value round-trips;
     * the class itself never interprets it.
     */
    private long statisticTime;
    private int totalLikeNum;
    private UserBean user;
    private String userId;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStatisticTime() {
        return statisticTime;
    }

    public void setStatisticTime(long statisticTime) {
        this.statisticTime = statisticTime;
    }

    public int getTotalLikeNum() {
        return totalLikeNum;
    }

    public void setTotalLikeNum(int totalLikeNum) {
        this.totalLikeNum = totalLikeNum;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, statisticTime, totalLikeNum, user, userId. The RankUser(Parcel) constructor
     * must read these five in exactly this order, because Parcel stores no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.statisticTime);
        dest.writeInt(this.totalLikeNum);
        // writeParcelable records the concrete class name and then delegates to
        // UserBean.writeToParcel. A null user is written as a null marker, so a RankUser without a
        // profile still round-trips with user left null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.userId);
    }

    public RankUser() {
    }

    protected RankUser(Parcel in) {
        this.id = in.readString();
        this.statisticTime = in.readLong();
        this.totalLikeNum = in.readInt();
        // The class loader lets Parcel resolve the class name written by writeParcelable to
        // UserBean.CREATOR. A loader that cannot see UserBean would make unparceling throw.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.userId = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a RankUser from a Parcel and to size typed arrays. It must
     * stay public static final under this exact name for the framework to find it.
     */
    public static final Parcelable.Creator<RankUser> CREATOR = new Parcelable.Creator<RankUser>() {
        public RankUser createFromParcel(Parcel source) {
            return new RankUser(source);
        }

        public RankUser[] newArray(int size) {
            return new RankUser[size];
        }
    };

    /**
     * Profile of the ranked user: a flat set of 32 fields with getters and setters, parceled on
     * its own so RankUser can embed it.
     */
    public static class UserBean implements Parcelable {
        private String accessToken;
        private boolean block;
        private boolean delete;
        private String desc;
        private String devices;
        private String easemobId;
        private String easemobPwd;
        private String email;
        private boolean follow;
        private int followedBy;
        private int follows;
        private boolean forbidden;
        private String headImageUrl;
        private String id;
        private int isVerified;
        private String letvId;
        private String liveId;
        private String nickName;
        private String phone;
        private int priCount;
        private String qqId;
        private double random;
        private int recordVideoCount;
        private int totalLiveCount;
        private String userName;
        private int userType;
        private String weiboId;
        private String weiboInfo;
        private String weiboToken;
        private String weixinId;
        private String xgToken;
        private int xgTokenType;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public boolean isBlock() {
            return block;
        }

        public void setBlock(boolean block) {
            this.block = block;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDevices() {
            return devices;
        }

        public void setDevices(String devices) {
            this.devices = devices;
        }

        public String getEasemobId() {
            return easemobId;
        }

        public void setEasemobId(String easemobId) {
            this.easemobId = easemobId;
        }

        public String getEasemobPwd() {
            return easemobPwd;
        }

        public void setEasemobPwd(String easemobPwd) {
            this.easemobPwd = easemobPwd;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public int getFollowedBy() {
            return followedBy;
        }

        public void setFollowedBy(int followedBy) {
            this.followedBy = followedBy;
        }

        public int getFollows() {
            return follows;
        }

        public void setFollows(int follows) {
            this.follows = follows;
        }

        public boolean isForbidden() {
            return forbidden;
        }

        public void setForbidden(boolean forbidden) {
            this.forbidden = forbidden;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsVerified() {
            return isVerified;
        }

        public void setIsVerified(int isVerified) {
            this.isVerified = isVerified;
        }

        public String getLetvId() {
            return letvId;
        }

        public void setLetvId(String letvId) {
            this.letvId = letvId;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        /**
         * Passes the stored nickname through CommonUtil.removeResolutionSuffix on every call, so
         * the value returned here may differ from what setNickName stored. writeToParcel still
         * writes the raw field.
         */
        public String getNickName() {
            return CommonUtil.removeResolutionSuffix(nickName);
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getPriCount() {
            return priCount;
        }

        public void setPriCount(int priCount) {
            this.priCount = priCount;
        }

        public String getQqId() {
            return qqId;
        }

        public void setQqId(String qqId) {
            this.qqId = qqId;
        }

        public double getRandom() {
            return random;
        }

        public void setRandom(double random) {
            this.random = random;
        }

        public int getRecordVideoCount() {
            return recordVideoCount;
        }

        public void setRecordVideoCount(int recordVideoCount) {
            this.recordVideoCount = recordVideoCount;
        }

        public int getTotalLiveCount() {
            return totalLiveCount;
        }

        public void setTotalLiveCount(int totalLiveCount) {
            this.totalLiveCount = totalLiveCount;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getWeiboId() {
            return weiboId;
        }

        public void setWeiboId(String weiboId) {
            this.weiboId = weiboId;
        }

        public String getWeiboInfo() {
            return weiboInfo;
        }

        public void setWeiboInfo(String weiboInfo) {
            this.weiboInfo = weiboInfo;
        }

        public String getWeiboToken() {
            return weiboToken;
        }

        public void setWeiboToken(String weiboToken) {
            this.weiboToken = weiboToken;
        }

        public String getWeixinId() {
            return weixinId;
        }

        public void setWeixinId(String weixinId) {
            this.weixinId = weixinId;
        }

        public String getXgToken() {
            return xgToken;
        }

        public void setXgToken(String xgToken) {
            this.xgToken = xgToken;
        }

        public int getXgTokenType() {
            return xgTokenType;
        }

        public void setXgTokenType(int xgTokenType) {
            this.xgTokenType = xgTokenType;
        }

        public UserBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 32 fields in declaration order, and the UserBean(Parcel) constructor reads
         * them back in the same sequence. A new field must be added at the same position in both
         * methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.accessToken);
            // Booleans travel as one byte each, 1 for true and 0 for false. The constructor turns
            // any nonzero byte back into true, so block=true writes 1 and reads back as true.
            dest.writeByte(block ? (byte) 1 : (byte) 0);
            dest.writeByte(delete ? (byte) 1 : (byte) 0);
            dest.writeString(this.desc);
            dest.writeString(this.devices);
            dest.writeString(this.easemobId);
            dest.writeString(this.easemobPwd);
            dest.writeString(this.email);
            dest.writeByte(follow ? (byte) 1 : (byte) 0);
            dest.writeInt(this.followedBy);
            dest.writeInt(this.follows);
            dest.writeByte(forbidden ? (byte) 1 : (byte) 0);
            dest.writeString(this.headImageUrl);
            dest.writeString(this.id);
            dest.writeInt(this.isVerified);
            dest.writeString(this.letvId);
            dest.writeString(this.liveId);
            // The raw nickName field is written here, not getNickName(). The CommonUtil adjustment
            // is therefore not stored in the parcel, and the getter applies it again after
            // reading.
            dest.writeString(this.nickName);
            dest.writeString(this.phone);
            dest.writeInt(this.priCount);
            dest.writeString(this.qqId);
            // random is a double and uses writeDouble/readDouble, keeping the full eight-byte
            // value.
            dest.writeDouble(this.random);
            dest.writeInt(this.recordVideoCount);
            dest.writeInt(this.totalLiveCount);
            dest.writeString(this.userName);
            dest.writeInt(this.userType);
            dest.writeString(this.weiboId);
            dest.writeString(this.weiboInfo);
            dest.writeString(this.weiboToken);
            dest.writeString(this.weixinId);
            dest.writeString(this.xgToken);
            dest.writeInt(this.xgTokenType);
        }

        /**
         * Must read exactly the types that were written. A readInt where writeString was used, or
         * a skipped byte for a boolean, shifts every later field.
         */
        protected UserBean(Parcel in) {
            this.accessToken = in.readString();
            this.block = in.readByte() != 0;
            this.delete = in.readByte() != 0;
            this.desc = in.readString();
            this.devices = in.readString();
            this.easemobId = in.readString();
            this.easemobPwd = in.readString();
            this.email = in.readString();
            this.follow = in.readByte() != 0;
            this.followedBy = in.readInt();
            this.follows = in.readInt();
            this.forbidden = in.readByte() != 0;
            this.headImageUrl = in.readString();
            this.id = in.readString();
            this.isVerified = in.readInt();
            this.letvId = in.readString();
            this.liveId = in.readString();
            this.nickName = in.readString();
            this.phone = in.readString();
            this.priCount = in.readInt();
            this.qqId = in.readString();
            this.random = in.readDouble();
            this.recordVideoCount = in.readInt();
            this.totalLiveCount = in.readInt();
            this.userName = in.readString();
            this.userType = in.readInt();
            this.weiboId = in.readString();
            this.weiboInfo = in.readString();
            this.weiboToken = in.readString();
            this.weixinId = in.readString();
            this.xgToken = in.readString();
            this.xgTokenType = in.readInt();
        }

        /**
         * RankUser's readParcelable resolves to this CREATOR when rebuilding the nested profile,
         * so renaming or removing it also breaks RankUser unparceling.
         */
        public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }
}
