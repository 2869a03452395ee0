package com.ralreren.camera.util;

import android.content.Context;

/**
 * The app language as a type number: 1 for Chinese, 2 for any other language.
 */
public class LanguageUtils {
    public static int getLanguageType(Context context) {
        // Only the language code is checked, so Chinese in any region gives 1.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage()) ? 1 : 2;
    }
}
