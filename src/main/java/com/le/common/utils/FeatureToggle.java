/*
 * Holds one process-wide on/off flag that starts off and changes only through setEnabled.
 */
package com.le.common.utils;

public final class FeatureToggle {
    
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        FeatureToggle.enabled = enabled;
    }

    public static boolean isEnabled() {
        return FeatureToggle.enabled;
    }
    
}
