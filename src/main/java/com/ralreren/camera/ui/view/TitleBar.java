/*
 * Operations a title bar offers for its back button and title text.
 */
package com.ralreren.camera.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface TitleBar {
    void setBackDrawable(Drawable drawable);
    void setBackOnClickListener(View.OnClickListener listener);
    void setBackButtonText(CharSequence text);
    void setTitleView(CharSequence text);
}
