/*
 * Text callback plus in/out state pairs, optionally with a float ratio, and a lock flag.
 */
package com.ralreren.camera.listener;

public interface StateListener extends BaseTextListener {

    void onPair(String inState, String outState);

    void onPairWithRatio(String inState, String outState, float ratio);

    void setLocked(boolean locked);
}
