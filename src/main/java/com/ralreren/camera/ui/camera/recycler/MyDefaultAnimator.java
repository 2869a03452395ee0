/*
 * Recycler item animator keeping the default add, remove and move animations while turning change
 * animations off.
 */
package com.ralreren.camera.ui.camera.recycler;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Default item animations without the cross-fade on change, so selecting an item does not flash.
 */
public class MyDefaultAnimator extends DefaultItemAnimator {

    public MyDefaultAnimator() {
        setSupportsChangeAnimations(false);
    }
}
