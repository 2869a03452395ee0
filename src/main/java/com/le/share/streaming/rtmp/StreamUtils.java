/*
 * Offers a static reset with an empty body; loading the class runs a static initializer.
 */
package com.le.share.streaming.rtmp;

import java.util.LinkedList;

public final class StreamUtils {
    public static void reset() {
    }

    static {
        new LinkedList<>();
    }
}
