/*
 * Sizes a RecyclerView so that its height fits every adapter item, using the first laid-out
 * child's height for all items plus a divider gap between them. The (Context, RecyclerView)
 * constructor reads the adapter and the theme's list divider, then waits for the first pre-draw
 * pass, when a child exists, to set the height; refresh repeats the same calculation later.
 */
package com.ralreren.camera.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ItemLinearLayoutManager extends LinearLayoutManager {

    RecyclerView.Adapter adapter;
    Drawable divider;
    private RecyclerView recyclerView;
    ViewTreeObserver viewTreeObserver;
    TypedArray styledAttributes;

    public ItemLinearLayoutManager(Context context) {
        super(context);
    }

    public ItemLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ItemLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ItemLinearLayoutManager(Context context, final RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        // The adapter is read once here, so it has to be set on the RecyclerView before this
        // constructor runs.
        adapter = this.recyclerView.getAdapter();
        styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = styledAttributes.getDrawable(0);
        viewTreeObserver = recyclerView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                                  @Override
                                                  public boolean onPreDraw() {
                                                      updateHeight();
                                                      // The listener removes itself, so the height is set
                                                      // only on the first pre-draw; returning true lets
                                                      // that frame draw.
                                                      recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                                      return true;
                                                  }
                                              }

        );

    }


    private void updateHeight() {
        // With no child laid out yet, for example with an empty adapter, the height stays
        // unchanged.
        if (recyclerView.getChildAt(0) != null) {
            int height = recyclerView.getChildAt(0).getHeight();      //第一个子view的高
            int count = adapter.getItemCount();     //条目总数
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            //设置
            layoutParams.height = height * count + (count - 1) * divider.getIntrinsicWidth();

            recyclerView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Relies on the recyclerView, adapter and divider fields, which only the (Context,
     * RecyclerView) constructor sets.
     */
    public void refresh() {
        updateHeight();
    }
}
