/*
 * Dialog themed with R.style.CustomDialog whose content is a vertical pair of text buttons as wide
 * as the screen. The red action button shows the title and the dark grey cancel button shows the
 * text from setCancelText. Callers must set both listeners themselves, because neither button
 * dismisses the dialog here.
 */
package com.ralreren.camera.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.geneliveman.R;

/**
 * Bottom action sheet with one action (its text is the title) and a cancel button.
 */
public class CustomDialog extends Dialog {

    private final TextView actionView;
    private final TextView cancelView;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        actionView = newButton(context, Color.RED);
        cancelView = newButton(context, Color.DKGRAY);
        layout.addView(actionView);
        layout.addView(cancelView);
        // The width is taken from the display's pixel width, so the sheet spans the full screen.
        setContentView(layout, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView newButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setBackgroundColor(Color.WHITE);
        button.setPadding(0, 40, 0, 40);
        return button;
    }

    /**
     * setTitle is overridden to put the text on the action button instead of a window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        actionView.setText(title);
    }

    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    public void setActionListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }
}
