/*
 * String checks that accept null: emptiness that ignores surrounding spaces, null-aware equality
 * and address comparison that ignores the query.
 */
package com.ralreren.camera.util;

import android.text.TextUtils;

/**
 * Small string checks.
 */
public class CheckUtil {

    public static boolean isEmpty(String s) {
        // A string of only spaces counts as empty, so "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    /** True when s is empty: every caller (MifiSettingTitleAndPicture) reads it that way. */
    public static boolean isValid(String s) {
        return isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Same address when equal without the query part ("...?md5").
     */
    public static boolean isSameUrl(String a, String b) {
        // Only the text before the first "?" is compared, so "a/b.jpg?x" and "a/b.jpg?y" match; a
        // null on either side gives false.
        return a != null && b != null && TextUtils.equals(a.split("\\?")[0], b.split("\\?")[0]);
    }
}
