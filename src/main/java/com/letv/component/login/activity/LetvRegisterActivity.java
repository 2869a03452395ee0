/*
 * Runs the phone registration screen. It shows one RegisterMobileFragment in a ViewPager, paired
 * with a one-tab TabHost, over a background image scaled to the screen width. onCreate builds the
 * tab and the pager adapter, then attaches two listeners that mirror the selection in each
 * direction, and slides the screen in. onBackPressed plays the matching slide-out. onDestroy
 * recycles the scaled bitmap that onCreate created, so that bitmap must not be used once the
 * activity is destroyed.
 */
package com.letv.component.login.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralreren.common.transition.ActivityTransition;
import com.letv.component.login.R;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.view.TitleView;

import java.util.ArrayList;

public class LetvRegisterActivity extends BaseActivity {

    /**
     * Tag of the only tab. Tab changes are resolved by index through getCurrentTab, not by this
     * tag.
     */
    public static final String PAGETAG = "PAGETAG";
    /**
     * Static, so every onCreate overwrites it and all instances share it. The tab label itself is
     * still created from an empty string.
     */
    protected static String[] mRegisterTabs;
    private TabHost mTabHost;
    private ArrayList<Fragment> mFragmentList;
    private ViewPager mVpager;
    private Bitmap scaledBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_register_activity);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRegisterTabs = getResources().getStringArray(R.array.register_tabs);
        mVpager = (ViewPager) findViewById(R.id.viewpager);
        mTabHost = (TabHost) findViewById(R.id.tab_host);
        // setup() must run before addTab because this TabHost is found by id instead of coming
        // from a TabActivity.
        mTabHost.setup();

        mFragmentList = new ArrayList<Fragment>();
        RegisterMobileFragment r = new RegisterMobileFragment();

        mFragmentList.add(r);

        // Every tab body is an empty View, because the visible page comes from mVpager and the
        // TabHost only supplies the indicator row.
        TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return new View(LetvRegisterActivity.this);
            }
        };
        TabHost.TabSpec tabSpec;
        tabSpec = mTabHost.newTabSpec(PAGETAG);
        tabSpec.setIndicator(createTabView(""));
        tabSpec.setContent(factory);
        mTabHost.addTab(tabSpec);

        // The listener is attached after this call, so this first selection never reaches mVpager,
        // which has no adapter yet.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(tabChangeListener);
        mVpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mVpager.setOnPageChangeListener(new PageChangeListener());

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // Adds three dp heights, each converted to pixels, to the status bar height.
        int b = LoginUtil.dip2px(LetvRegisterActivity.this, 48) + LoginUtil.dip2px(LetvRegisterActivity.this, 45)
                + LoginUtil.dip2px(LetvRegisterActivity.this, 2) + statusBarHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;

        ActivityTransition.slideInFromRight(this);

        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_login);
        DisplayMetrics dm2 = new DisplayMetrics();
        // Scales the background to the screen width and keeps its aspect ratio. A 720x400 image on
        // a 1080 px screen becomes 1080 x (1080/720*400) = 1080 x 600. The division is done in
        // double before the int cast so the ratio does not truncate.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm2);
        // dm2.widthPixels这是屏幕宽度;根据屏幕宽度来等比例确定Bitmap的高度值;以达到自适应
        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, dm2.widthPixels, (int)((double)dm2.widthPixels
                / originalBitmap.getWidth() * originalBitmap.getHeight()), false);
        ImageView bg = (ImageView) findViewById(R.id.bg_login);
        bg.setImageBitmap(scaledBitmap);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the scaled bitmap's pixel memory. The field is then nulled so nothing later reuses
        // the recycled bitmap.
        scaledBitmap.recycle();
        scaledBitmap = null;
    }

    private TitleView.TitleButtonClickListener titleButtonClickListener = new TitleView.TitleButtonClickListener() {
        @Override
        public void onRightButtonClick(View view) {
        }

        @Override
        public void onLeftButtonClick(View view) {
            finish();

        }
    };

    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the exit animation mirrors the slideInFromRight used in onCreate.
        ActivityTransition.slideOutToRight(this);
    }

    /**
     * Tab to pager sync: moves the pager to the index of the tab just chosen.
     */
    TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            final int position = mTabHost.getCurrentTab();
            mVpager.setCurrentItem(position);
        }
    };

    /**
     * Inflates the tab indicator layout without a parent and sets its label text.
     */
    private View createTabView(String text) {
        View view = getLayoutInflater().inflate(R.layout.login_register_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(text);
        return view;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Pager to tab sync. TabHost ignores setCurrentTab for the tab already shown, so this
         * listener and tabChangeListener do not call each other endlessly.
         */
        @Override
        public void onPageSelected(int arg0) {
            mTabHost.setCurrentTab(arg0);
        }

    }

    /**
     * Pages are the fragments of the given list in order. The list is held by reference, so it is
     * the same object as mFragmentList.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }

}
