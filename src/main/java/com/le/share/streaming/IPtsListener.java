/*
 * Supplies the current video and audio presentation timestamps as longs.
 */
package com.le.share.streaming;

public interface IPtsListener {

    long getVideoPts();
    long getAudioPts();
}
