/*
 * Option picker that rebuilds its child TextViews on every change. Folded, it holds one view with
 * the selected text; expanded, it holds one view per option, with the selected one in yellow.
 * State lives in data, selectIndex and expend, and setDataSource, setSelectIndex and setExpend
 * each update it and call refresh. Taps are ignored while the view is disabled.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line option picker. Folded it shows the selected text; a tap unfolds it into a row of all
 * options, and a tap on one selects it, folds the row and tells the item listener.
 */
public class HorizontalTextSelector extends LinearLayout {

    public interface ExpendChangedListener {
        void onExpendChanged(boolean expend);
    }

    public interface TextItemClickListener {
        void onTextItemClick(int position, String value);
    }

    /**
     * Never null, because setDataSource swaps null for an empty array.
     */
    private String[] data = new String[0];
    /**
     * Not checked against data; an index out of range shows an empty folded text and no yellow
     * option.
     */
    private int selectIndex;
    private boolean expend;
    private ExpendChangedListener expendListener;
    private TextItemClickListener itemListener;

    public HorizontalTextSelector(Context context) {
        this(context, null);
    }

    public HorizontalTextSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The constructor builds the folded view with no options, so it shows empty text.
        refresh();
    }

    public void setDataSource(String[] data) {
        this.data = data != null ? data : new String[0];
        refresh();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        refresh();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * "" while there is no option at the selected index.
     */
    public String getSelectText() {
        return selectIndex >= 0 && selectIndex < data.length ? data[selectIndex] : "";
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        // The listener hears only real changes; setting the same state does nothing, not even a
        // refresh.
        if (this.expend != expend) {
            this.expend = expend;
            refresh();
            if (expendListener != null) {
                expendListener.onExpendChanged(expend);
            }
        }
    }

    public void setOnExpendChangedListener(ExpendChangedListener listener) {
        expendListener = listener;
    }

    public void setTextItemCleck(TextItemClickListener listener) {
        itemListener = listener;
    }

    private void refresh() {
        removeAllViews();
        if (!expend) {
            // Position -1 marks the folded view, whose tap unfolds the row instead of selecting.
            addText(getSelectText(), -1, true);
        } else {
            for (int i = 0; i < data.length; i++) {
                addText(data[i], i, i == selectIndex);
            }
        }
    }

    private void addText(String text, final int position, boolean selected) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        view.setPadding(20, 10, 20, 10);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }
                if (position < 0) {
                    setExpend(true);
                } else {
                    // selectIndex is set before folding so the folded view shows the new choice;
                    // the listener is told last, once the view is already folded.
                    selectIndex = position;
                    setExpend(false);
                    refresh();
                    if (itemListener != null) {
                        itemListener.onTextItemClick(position, data[position]);
                    }
                }
            }
        });
        addView(view);
    }
}
