package com.letv.component.login.adapter;

import android.content.Context;
import android.view.View;

/**
 * 功能描述：每个tab的业务类
 */
public abstract class BaseScrollingTabsAdapter{
    
    /**
     * Kept for subclasses to inflate or build tab views. It is set once in the constructor.
     */
    protected final Context context;

    public BaseScrollingTabsAdapter(final Context context) {
        this.context = context;
    }

    /**
     * @return 多少个tab
     */
    public abstract int getCount();

    /**
     * 获取中间对应的view
     * @param position
     * @return
     */
    public abstract View getView(final int position);
    
    /**
     * 更新状态
     * @param view
     * @param tabView
     * @param position
     * @param state
     */
    public abstract void updateView(final View view,final View tabView, final int position, final int state);

}
