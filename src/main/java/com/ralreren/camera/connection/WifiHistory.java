/*
 * Stores Wi-Fi passwords by SSID in the HistoryWifi table through ActiveAndroid models. Each
 * static helper looks up a row with a ssid=? query and then inserts, updates, deletes or reads it.
 * Database errors are printed and swallowed, so callers get null or no change instead of an
 * exception.
 */
package com.ralreren.camera.connection;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * WIFI密码历史数据库
 */
@Table(name = "HistoryWifi")
public class WifiHistory extends Model {

    private static final String TABLE_NAME = "HistoryWifi";

    @Column(name = "ssid")
    private String ssid;

    @Column(name = "password")
    private String password;

    /**
     * No-argument constructor that ActiveAndroid uses to build instances when it loads query
     * results.
     */
    public WifiHistory() {
    }

    public WifiHistory(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static void addOrUpdate(String ssid, String password) {
        Log.d(TABLE_NAME, "add: " + ssid);
        try {
            // executeSingle returns one matching row, so if several rows share an SSID only that
            // row is updated.
            WifiHistory chat = new Select().from(WifiHistory.class).where("ssid=?", ssid).executeSingle();
            if (chat != null) { // 存在则更新
                // Skips the write when the stored password is unchanged; TextUtils.equals treats
                // two nulls as equal.
                if (!TextUtils.equals(chat.getPassword(), password)) {
                    chat.setPassword(password);
                    chat.save();
                }
            } else { // 创建
                try {
                    WifiHistory history2 = new WifiHistory(ssid, password);
                    history2.save();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(String ssid) {
        try {
            WifiHistory chat = new Select().from(WifiHistory.class).where("ssid=?", ssid).executeSingle();
            if (chat != null) {
                chat.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row matches and when the query throws.
     */
    public static String findPassword(String ssid) {
        String password = null;
        try {
            WifiHistory chat = new Select().from(WifiHistory.class).where("ssid=?", ssid).executeSingle();
            if (chat != null) {
                Log.d(TABLE_NAME, "getPassword: " + ssid);
                password = chat.getPassword();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public static List<WifiHistory> getAll() {
        List<WifiHistory> results = null;
        try {
            results = new Select().from(WifiHistory.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof WifiHistory)) {
            return false;
        }
        // Two entries are equal when their SSIDs match, whatever their passwords.
        return getSsid().equals(((WifiHistory) o).getSsid());
    }
}
