/*
 * Pairs a Content with two per-item flags, block and follow, and makes the pair Parcelable. Its ID
 * is the wrapped content's id. The parcel layout is the block byte, then the nested Content, then
 * the follow byte, read back in that order.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeItem2 implements Parcelable,ID {
    /**
     * Delegates to content, so it throws NullPointerException when content has not been set.
     */
    @Override
    public String getId() {
        return content.getId();
    }

    private boolean block;
    private Content content;

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    private boolean follow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(block ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.content, flags);
        dest.writeByte(follow ? (byte) 1 : (byte) 0);
    }

    public HomeItem2() {
    }

    protected HomeItem2(Parcel in) {
        this.block = in.readByte() != 0;
        // Content's class loader resolves the class name that writeParcelable stored for the
        // nested object.
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.follow = in.readByte() != 0;
    }

    public static final Creator<HomeItem2> CREATOR = new Creator<HomeItem2>() {
        public HomeItem2 createFromParcel(Parcel source) {
            return new HomeItem2(source);
        }

        public HomeItem2[] newArray(int size) {
            return new HomeItem2[size];
        }
    };
}
