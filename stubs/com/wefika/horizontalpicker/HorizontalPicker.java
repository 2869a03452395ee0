package com.wefika.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small replacement for the open-source HorizontalPicker (com.wefika:horizontalpicker, not served):
 * a row of values with one selected. Its values come from setValues or from a "values" array
 * attribute in the layout. A tap on the selected value reports onItemClicked; a tap on another
 * selects it and reports onItemSelected.
 */
public class HorizontalPicker extends LinearLayout {

    public interface OnItemClicked {
        void onItemClicked(int index);
    }

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private CharSequence[] values = new CharSequence[0];
    private int selectedItem;
    private OnItemClicked onItemClicked;
    private OnItemSelected onItemSelected;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int id = attrs.getAttributeResourceValue(i, 0);
            if ("values".equals(attrs.getAttributeName(i)) && id != 0) {
                values = context.getResources().getTextArray(id);
            }
        }
        refresh();
    }

    public CharSequence[] getValues() {
        return values;
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        refresh();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Only redraws the row here; the library also scrolls the chosen value to the middle.
     */
    public void setSelectedItem(int index) {
        selectedItem = index;
        refresh();
    }

    public void setOnItemClickedListener(OnItemClicked listener) {
        onItemClicked = listener;
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        onItemSelected = listener;
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            TextView view = new TextView(getContext());
            view.setText(values[i]);
            // Fixed colours here; the library takes them from the android:textColor state list set
            // in the layout.
            view.setTextColor(i == selectedItem ? Color.YELLOW : Color.WHITE);
            view.setPadding(24, 8, 24, 8);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEnabled()) {
                        return;
                    }
                    if (index == selectedItem) {
                        if (onItemClicked != null) {
                            onItemClicked.onItemClicked(index);
                        }
                    } else {
                        setSelectedItem(index);
                        if (onItemSelected != null) {
                            onItemSelected.onItemSelected(index);
                        }
                    }
                }
            });
            addView(view);
        }
    }
}
