/*
 * TextView used as a centred title; setTitle only sets its text, so any text style comes from the
 * layout attributes.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Title line at the top of a tab fragment.
 */
public class FragmentTitleView extends TextView {

    public FragmentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }
}
