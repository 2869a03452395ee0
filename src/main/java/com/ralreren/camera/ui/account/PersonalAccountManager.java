/*
 * Stores the signed-in user's profile in preferences through PreferenceUtil, one key per field.
 * setUser writes all nine fields from a User, getUser builds a new User from the stored values,
 * and clear overwrites each field with an empty string or zero. Reads return "" for a missing
 * string and 0 for a missing number, so a profile that was never stored reads the same as a
 * cleared one.
 */
package com.ralreren.camera.ui.account;

import android.content.Context;

import com.ralreren.camera.bean.User;
import com.letv.component.login.sharedpreference.PreferenceUtil;

public class PersonalAccountManager {

    /**
     * These strings are the preference keys; renaming one leaves values saved under the old key
     * unread.
     */
    public static final String HEADIMAGEURL = "headImageUrl";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String NICKNAME = "nickName";
    public static final String DESC = "desc";
    public static final String FOLLOWS = "follows";
    public static final String FOLLOWEDBY = "followedBy";
    public static final String PRICOUNT = "priCount";
    public static final String TOTALLIVECOUNT = "totalLiveCount";

    public static void setHeadImageUrl(Context context, String headImageUrl) {
        PreferenceUtil.putString(HEADIMAGEURL, headImageUrl, context);
    }

    public static String getHeadImageUrl(Context context) {
        return PreferenceUtil.getString(HEADIMAGEURL, "", context);
    }

    public static void setEmail(Context context, String email) {
        PreferenceUtil.putString(EMAIL, email, context);
    }

    public static String getEmail(Context context) {
        return PreferenceUtil.getString(EMAIL, "", context);
    }

    public static void setPhone(Context context, String phone) {
        PreferenceUtil.putString(PHONE, phone, context);
    }

    public static String getPhone(Context context) {
        return PreferenceUtil.getString(PHONE, "", context);
    }

    public static void setNickName(Context context, String nickName) {
        PreferenceUtil.putString(NICKNAME, nickName, context);
    }

    public static String getNickName(Context context) {
        return PreferenceUtil.getString(NICKNAME, "", context);
    }

    public static void setDesc(Context context, String desc) {
        PreferenceUtil.putString(DESC, desc, context);
    }

    public static String getDesc(Context context) {
        return PreferenceUtil.getString(DESC, "", context);
    }

    /**
     * Follow counts are stored as long, while priCount and totalLiveCount are stored as int.
     */
    public static void setFollows(Context context, long follows) {
        PreferenceUtil.putLong(FOLLOWS, follows, context);
    }

    public static long getFollows(Context context) {
        // Returns 0 when nothing has been stored under this key.
        return PreferenceUtil.getLong(FOLLOWS, 0, context);
    }

    public static void setFollowedBy(Context context, long followedBy) {
        PreferenceUtil.putLong(FOLLOWEDBY, followedBy, context);
    }

    public static long getFollowedBy(Context context) {
        return PreferenceUtil.getLong(FOLLOWEDBY, 0L, context);
    }

    public static void setPriCount(Context context, int priCount) {
        PreferenceUtil.putInt(PRICOUNT, priCount, context);
    }

    public static int getPriCount(Context context) {
        return PreferenceUtil.getInt(PRICOUNT, 0, context);
    }

    public static void setTotalLiveCount(Context context, int totalLiveCount) {
        PreferenceUtil.putInt(TOTALLIVECOUNT, totalLiveCount, context);
    }

    public static int getTotalLiveCount(Context context) {
        return PreferenceUtil.getInt(TOTALLIVECOUNT, 0, context);
    }

    public static void setUser(Context context, User user) {
        // A null user is ignored and leaves the stored profile as it was; otherwise the fields are
        // written one at a time in this order.
        if (user == null) return;
        setHeadImageUrl(context, user.getHeadImageUrl());
        setEmail(context, user.getEmail());
        setPhone(context, user.getPhone());
        setNickName(context, user.getNickName());
        setDesc(context, user.getDesc());
        setFollows(context, user.getFollows());
        setFollowedBy(context, user.getFollowedBy());
        setPriCount(context, user.getPriCount());
        setTotalLiveCount(context, user.getTotalLiveCount());
    }

    public static User getUser(Context context) {
        // Always returns a new User, never null, with defaults filled in for any field not stored.
        User user = new User();
        user.setHeadImageUrl(getHeadImageUrl(context));
        user.setEmail(getEmail(context));
        user.setPhone(getPhone(context));
        user.setNickName(getNickName(context));
        user.setDesc(getDesc(context));
        user.setFollows(getFollows(context));
        user.setFollowedBy(getFollowedBy(context));
        user.setPriCount(getPriCount(context));
        user.setTotalLiveCount(getTotalLiveCount(context));
        return user;
    }

    /**
     * Clearing writes empty values rather than removing the keys; because the getters use the same
     * defaults, the result reads just like an absent profile.
     */
    public static void clear(Context context) {
        setHeadImageUrl(context, "");
        setEmail(context, "");
        setPhone(context, "");
        setNickName(context, "");
        setDesc(context, "");
        // The int literal 0 widens to long for the two follow counters.
        setFollows(context, 0);
        setFollowedBy(context, 0);
        setPriCount(context, 0);
        setTotalLiveCount(context, 0);
    }
}
