/*
 * Turns dates and second counts into text, building a new SimpleDateFormat on every call.
 */
package com.ralreren.camera.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration text.
 */
public class TimeUtils {

    /**
     * The camera clock format, e.g. "2016-05-01 12:30:00".
     */
    public static String getCurrentDateTime() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String formatDate(Date date, String pattern) {
        // The default locale decides month and day names in pattern output.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formatDuration(long seconds) {
        // Hours are not capped, so 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
