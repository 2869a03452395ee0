/*
 * Static helpers that turn device-reported strings into display text or parsed collections, plus
 * helpers for screen orientation and bitmap scaling. The methods share no state. Most parse by
 * plain string splitting, so they depend on the exact input shapes traced below.
 */
package com.ralreren.geneliveman.wifi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

  /** 判断屏幕是否是横屏 */
  public static boolean isLandscape(Context context) {
    // Any orientation other than landscape yields false.
    boolean isLand = false;
    Configuration cf = context.getResources().getConfiguration();
    int ori = cf.orientation;
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        isLand = true;
    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
        isLand = false;
    }
    return isLand;
}
  /** 缩放图片 */
  public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
    int bghe = bitmap.getHeight();
    int bgwi = bitmap.getWidth();
    // Width and height get separate factors, so the result is always size by size and non-square
    // sources are stretched: 200x100 with size 50 scales by 0.25 and 0.5.
    float bewi = (float) size / bgwi;
    float behe = (float) size / bghe;
    Matrix mat = new Matrix();
    mat.postScale(bewi, behe);
    Bitmap floor = Bitmap.createBitmap(bitmap, 0, 0, bgwi, bghe, mat, true);
    return floor;
  }
  
  private static int spareIndexA;
  private static int spareIndexB;
  
  /** Formats a size in bytes as megabytes with two decimals. */
  public static String formatFileSize(long size) {
    // 1048576 bytes prints "1.00MB".
    double result = size /1024.0/1024;
    return String.format("%.2f", result) + "MB";
  }

  public static String getMimeType(String url) {
    String name = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
    name = name.equalsIgnoreCase("jpg") || name.equalsIgnoreCase("png") ? "image" : (name
        .equalsIgnoreCase("3gp") || name.equalsIgnoreCase("mp4") ? "video" : "*");
    name += "/*";
    return name;
  }

  /** Parses string representation of string array into string array. */
  public static String[] parseStringArray(String value) {
    String[] array = {};
    int startIndex = value.indexOf("[");
    // Any other shape returns an empty array. All brackets and quotes are stripped, so ["a","b"]
    // gives {a, b} and "[]" gives one empty string.
    if (value.endsWith("]") && startIndex == 0) {
      value =
          value.replace("[", "").replace("]", "")
              .replace("\"", "");
      array = value.split(",");
    }
    return array;
  }

  public static int indexOfString(String value, String[] array) {
    // A missing value and a match at index 0 both return 0.
    int result = 0;
    try {
        int length = array.length;
        int i = 0;
        for (; i < length; i++) {
            if (value.equals(array[i])) {
                result = i;
                break;
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        result = 0;
    }
    return result;
}

  /** Parses string representation of string array into string map. */
  public static Map<String, String> parseStringMap(String str) {
    Map<String, String> map = new HashMap<String, String>();
    int startIndex = str.indexOf("[");
    if (str.endsWith("]") && startIndex == 0) {
      str = str.replace("[", "").replace("]", "");
      for (String s : str.split(",")) {
        s = s.replace("{", "").replace("}", "");
        if (s.isEmpty()) {
          continue;
        }
        // Each piece is split at the quote-colon pair: [{"a":"1"},{"b":"2"}] gives a=1, b=2. A
        // piece without that pair throws.
        map.put(s.split("\":")[0].replace("\"", ""), s.split("\":")[1].replace("\"", ""));
      }
    }
    return map;
  }

  public static int getModeCode(String value) {
    int result = 0;
    // Unrecognised values also map to 0.
    if (value == null || value.equals("idle")) {
      result = 0;
    } else if (value.equals("vf")) {
      result = 1;
    } else if (value.equals("record")) {
      result = 2;
    } else if (value.equals("capture")) {
      result = 3;
    }
    return result;
  }

  public static String formatDuration(String value) {
    int time = Integer.parseInt(value);
    // The input is whole seconds, so 125 prints "02:05".
    int second = time % 60;
    int minute = time / 60;
    String seconds = minute < 10 ? "0" + minute : minute + "";
    String minutes = second < 10 ? "0" + second : second + "";
    return seconds + ":" + minutes;
  }

  public static String parseResolution(String value) {
    // "1920x1080 30P" becomes "1080 30P", then "1080 30", then "1080P/30".
    return value.split("x")[1].split("P")[0].replace(" ", "P/");
  }

  public static String formatMegapixels(String value) {
    // "12M (4000x3000)" gives "12M".
    String result = value.split("M")[0]  + "M";
    return result;
  }

  public static String extractInitial(String name) {
    String result = "";
    try {
        // Upper-cases the first character of the third underscore-separated part, so "a_b_cat"
        // gives "C". When there are too few parts, the result is "".
        result = name.split("_")[2].substring(0, 1).toUpperCase();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
}
