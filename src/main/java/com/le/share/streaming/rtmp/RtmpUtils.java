/*
 * A final class with no members, so it holds no state or behavior.
 */
package com.le.share.streaming.rtmp;

public final class RtmpUtils {
}
