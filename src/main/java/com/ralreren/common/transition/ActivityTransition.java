/*
 * Static wrappers around overridePendingTransition, each pairing an enter animation for the
 * incoming activity with an exit animation for the outgoing one from the app's anim resources.
 * Android applies the override only to the transition that was just started, so callers invoke one
 * of these right after startActivity or finish.
 */
package com.ralreren.common.transition;

import android.app.Activity;

import com.ralreren.geneliveman.R;

public class ActivityTransition {
    public static void slideInFromLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.left_side_in_enter, R.anim.left_side_in_exit);
    }

    public static void slideOutToLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.left_side_out_enter, R.anim.left_side_out_exit);
    }

    public static void slideInFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.right_side_in_enter, R.anim.right_side_in_exit);
    }

    public static void slideOutToRight(Activity activity) {
        activity.overridePendingTransition(R.anim.right_side_out_enter, R.anim.right_side_out_exit);
    }

    /**
     * Uses the transparent_out enter/exit pair; unlike the slide directions, there is no matching
     * "in" helper for this pair.
     */
    public static void fadeOut(Activity activity) {
        activity.overridePendingTransition(R.anim.transparent_out_enter, R.anim.transparent_out_exit);
    }

    public static void slideInFromBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.bottom_side_in_enter, R.anim.bottom_side_in_exit);
    }

    public static void slideOutToBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.bottom_side_out_enter, R.anim.bottom_side_out_exit);
    }
}
