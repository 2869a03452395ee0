/*
 * Turns millisecond durations into "H:mm:ss" or Chinese unit text, and turns an "H:mm:ss" elapsed
 * time back into a past timestamp. One shared HH:mm:ss formatter in the default time zone is used.
 * baseMillis cancels that zone's offset, so the formatted fields show elapsed time rather than
 * clock time.
 */
package com.ralreren.camera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static long baseMillis = 0;

    static {
        try {
            // Parsing "00:00:00" gives local midnight of the epoch day, so baseMillis is minus the
            // zone offset, for example -28800000 at UTC+8.
            baseMillis = TIME_FORMAT.parse("00:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static long getBaseMillis() {
        return baseMillis;
    }

    public static String formatTime(long timeMillis){
        long fixMillis = 0;
        // For durations longer than one day, the whole days are counted here and added back as
        // hours below, because the HH field wraps every 24 hours.
        if(timeMillis > 3600*24*1000){
            fixMillis = timeMillis / (24 * 60 * 60 * 1000);
        }
        // For example, 90000000 ms (25 h) formats as "01:00:00", and adding 24 gives "25:00:00".
        // 3661000 ms gives "1:01:01", because parseInt drops the leading zero of the hour.
        String s = TIME_FORMAT.format(new Date(timeMillis + getBaseMillis()));
        String[] times = s.split(":");
        int extHour = (int)(24 * fixMillis);
        int hour = Integer.parseInt(times[0]) + extHour;
        String durationText = hour + ":" + times[1] + ":" + times[2];
        return durationText;
    }

    /**
     * Each unit is added only when it is non-zero: 3725000 ms gives "1小时2分钟5秒", 60000 gives "1分钟",
     * and anything under 1000 ms gives an empty string.
     */
    public static String formatChineseDuration(long durationMillis) {
        String duration = "";
        int hour = 0, minute = 0, second = 0;
        if (durationMillis >= 60 * 60 * 1000) {
            hour = (int) (durationMillis / (60 * 60 * 1000));
        }        if (hour > 0) {
            duration += (hour + "小时");
        }
        durationMillis = durationMillis % (60 * 60 * 1000);        if (durationMillis >= 60 * 1000) {
            minute = (int) (durationMillis / (60 * 1000));
        }        if (minute > 0) {
            duration += (minute + "分钟");
        }
        durationMillis = durationMillis % (60 * 1000);        if (durationMillis >= 1000) {
            second = (int) (durationMillis / 1000);
        }        if (second > 0) {
            duration += (second + "秒");
        }        return duration;
    }

    /**
     * 将 “10:23:54” 格式的时长转为当前时间之前的时间戳
     * @param hms
     * @return
     */
    public static long parseTimeAgo(String hms) {
        // "10:23:54" is 36000 + 1380 + 54 = 37434 seconds, so the result is the current time minus
        // 37434000 ms. Input without ":" returns 0, and input with fewer than three numeric fields
        // throws. Multiplying by 1000L keeps that step in long.
        long timestamp = 0;
        if (hms.contains(":")) {
            String[] timeArr = hms.split(":");
            int secondEscaped = Integer.parseInt(timeArr[0])* 60 * 60 + Integer.parseInt(timeArr[1])* 60 + Integer.parseInt(timeArr[2]);
            timestamp = System.currentTimeMillis() - secondEscaped * 1000L;
        }
        return timestamp;
    }
}
