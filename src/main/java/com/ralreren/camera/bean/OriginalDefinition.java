/*
 * Holds the data of one video definition: a main URL, three backup URLs, a definition label, a
 * store path, and the gbr, vheight, vtype and vwidth values. Every field is a String, vheight and
 * vwidth included, so callers must parse those before using them as numbers. It is Parcelable,
 * writing and reading ten strings in one fixed order. toString prints all ten fields.
 */
package com.ralreren.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OriginalDefinition implements Parcelable {

    /**
     * The three backup URLs are independent fields; nothing in this class chooses among them or
     * falls back to them.
     */
    private String backup_url_1;
    private String backup_url_2;
    private String backup_url_3;
    private String definition;
    private String gbr;
    private String main_url;
    private String storePath;
    /**
     * Kept as unvalidated text, so a value such as "720" is stored exactly as given and is never
     * checked as a number here.
     */
    private String vheight;
    private String vtype;

    public String getMain_url() {
        return main_url;
    }

    public void setMain_url(String main_url) {
        this.main_url = main_url;
    }

    public String getBackup_url_1() {
        return backup_url_1;
    }

    public void setBackup_url_1(String backup_url_1) {
        this.backup_url_1 = backup_url_1;
    }

    public String getBackup_url_2() {
        return backup_url_2;
    }

    public void setBackup_url_2(String backup_url_2) {
        this.backup_url_2 = backup_url_2;
    }

    public String getBackup_url_3() {
        return backup_url_3;
    }

    public void setBackup_url_3(String backup_url_3) {
        this.backup_url_3 = backup_url_3;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getGbr() {
        return gbr;
    }

    public void setGbr(String gbr) {
        this.gbr = gbr;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getVheight() {
        return vheight;
    }

    public void setVheight(String vheight) {
        this.vheight = vheight;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public String getVwidth() {
        return vwidth;
    }

    public void setVwidth(String vwidth) {
        this.vwidth = vwidth;
    }

    /**
     * Declared after the accessors, and it is also the last string written and read in the parcel,
     * right after vtype.
     */
    private String vwidth;

    /**
     * Concatenates every field, so a null field prints as the text null. The quotes around each
     * value make an empty string visible as ''.
     */
    @Override
    public String toString() {
        return "OriginalDefinition{" +
                "backup_url_1='" + backup_url_1 + '\'' +
                ", backup_url_2='" + backup_url_2 + '\'' +
                ", backup_url_3='" + backup_url_3 + '\'' +
                ", definition='" + definition + '\'' +
                ", gbr='" + gbr + '\'' +
                ", main_url='" + main_url + '\'' +
                ", storePath='" + storePath + '\'' +
                ", vheight='" + vheight + '\'' +
                ", vtype='" + vtype + '\'' +
                ", vwidth='" + vwidth + '\'' +
                '}';
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings carry no field names in the parcel, so the Parcel constructor must mirror this order
     * exactly. Swapping the vheight and vtype reads, for example, would silently exchange their
     * values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backup_url_1);
        dest.writeString(this.backup_url_2);
        dest.writeString(this.backup_url_3);
        dest.writeString(this.definition);
        dest.writeString(this.gbr);
        dest.writeString(this.main_url);
        dest.writeString(this.storePath);
        dest.writeString(this.vheight);
        dest.writeString(this.vtype);
        dest.writeString(this.vwidth);
    }

    public OriginalDefinition() {
    }

    /**
     * Reads the ten strings back in the order writeToParcel wrote them.
     */
    protected OriginalDefinition(Parcel in) {
        this.backup_url_1 = in.readString();
        this.backup_url_2 = in.readString();
        this.backup_url_3 = in.readString();
        this.definition = in.readString();
        this.gbr = in.readString();
        this.main_url = in.readString();
        this.storePath = in.readString();
        this.vheight = in.readString();
        this.vtype = in.readString();
        this.vwidth = in.readString();
    }

    /**
     * Entry point Parcel uses to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<OriginalDefinition> CREATOR = new Creator<OriginalDefinition>() {
        public OriginalDefinition createFromParcel(Parcel source) {
            return new OriginalDefinition(source);
        }

        public OriginalDefinition[] newArray(int size) {
            return new OriginalDefinition[size];
        }
    };
}
