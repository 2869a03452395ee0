/*
 * Only forwards the frame time and pts to TimingTracker.moveToDurations and keeps no state of its
 * own.
 */
package com.le.common.utils;

/**
 * Links a camera frame's timestamp to the pts it is encoded with, so the send delay can be
 * measured per pts.
 */
public final class TimestampUtils {

    public static void recordVideoPts(long frameTimeNanos, long pts) {
        TimingTracker.moveToDurations(frameTimeNanos, pts);
    }
}
