/*
 * Saves the system brightness mode and level, switches to manual mode at full brightness, and
 * later writes the saved values back. applyMaxBrightness must run before restoreBrightness,
 * because only the reads inside it fill the saved fields. Until then, restore writes the int field
 * defaults of zero. Every settings read or write catches its own exception, so neither public
 * method throws from the settings calls.
 */
package com.fendetia.facesdk.common;

import android.content.Context;
import android.provider.Settings;

/**
 * Use this class to access and change screen brightness settings.
 *
 * 这是一个辅助设置“屏幕亮度“的类。主要的作用是：保存当前亮度设置，切换到手动模式并设为最大亮度，之后再恢复原设置。
 */

public class ScreenBrightnessHelper {

    private int savedBrightness;
    private int savedBrightnessMode;

    private Context context;

    public ScreenBrightnessHelper(Context context) {
        this.context = context;
    }

    private void setBrightnessMode(int mode) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int readBrightnessMode() {
        // If the mode cannot be read, manual mode is kept as the fallback, so a later restore
        // leaves automatic mode off.
        int currentBrightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        try {
            currentBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            //suppress exception
        }
        savedBrightnessMode = currentBrightnessMode;
        return currentBrightnessMode;
    }

    private int readScreenBrightness() {
        // If the level cannot be read, it falls back to 255, the same level applyMaxBrightness
        // writes, so a later restore keeps full brightness.
        int currentBrightness = 255;
        try {
            currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            //suppress exception
        }
        savedBrightness = currentBrightness;
        return currentBrightness;
    }

    public void applyMaxBrightness() {
        readBrightnessMode();
        readScreenBrightness();

        // Manual mode is set before the level because in automatic mode the system adjusts
        // brightness on its own, and the fixed value of 255 would not hold.
        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        setScreenBrightness(255);
    }

    public void restoreBrightness() {
        setBrightnessMode(savedBrightnessMode);
        setScreenBrightness(savedBrightness);
    }


}
