/*
 * Hosts the home screen's tabbed pager. onViewCreated builds the tab fragments, attaches a
 * FragmentAdapter over the child fragment manager, keeps the tab labels' selected state in step
 * with the visible page, and shows or hides a no-network banner from ConnectivityMonitor
 * callbacks. Tapping a label jumps the pager to that page, and tapping the title asks the current
 * page's fragment to refresh and scroll to its top. The connectivity listener is registered in
 * onViewCreated and removed in onDestroyView, so each created view adds one registration that is
 * later dropped.
 */
package com.ralreren.camera.ui.Home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.ui.account.TitleSlidView;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.pano.PanoListFragment;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.geneliveman.R;

import java.util.List;

public class HomeFragmentV2 extends BaseFragment implements ConnectivityListener {

    private static final String TAG = "HomeFragmentV2";
    /**
     * Number of pages the adapter reports and the tab strip draws; it is also the offscreen limit,
     * so with two pages neither is destroyed when scrolled away.
     */
    public static final int PAGE_COUNT = 2;
    /**
     * Page indexes shared by the label click handlers, onPageSelected and goTopRefresh.
     */
    private static final int TAB_HOT = 0;
    private static final int TAB_NEW = 1;
    private static final int TAB_PANO = 2;
    @Bind(R.id.viewpager)
    public ViewPager pager;
    @Bind(R.id.tabs)
    public TitleSlidView tab;
    @Bind(R.id.home_tab_tx1)
    public TextView hotText;
    @Bind(R.id.home_tab_tx2)
    public TextView newText;
    @Bind(R.id.home_tab_tx3)
    TextView panoText;
    @Bind(R.id.no_network_item_v2_home)
    View noIntenetItem;
    /**
     * Pages handed to the adapter by index; initFragments fills slots 0 and 1.
     */
    Fragment[] fragments = new Fragment[3];

    private HotFragment hotFragment;
    private NewsFragment newsFragment;
    private PanoListFragment panoFragment;

    private FragmentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated V2: ");

        // initFragments must run before the adapter is set, because getItem reads the array it
        // fills.
        initFragments();
        tab.setTitlesCount(PAGE_COUNT);
        pager.setOffscreenPageLimit(PAGE_COUNT);
        tab.setIndicatorByScreenWidth(R.drawable.home_tab_indicator_line);
        hotText.setSelected(true);

        adapter = new FragmentAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        // The banner is first set from the current connection state, then kept up to date by the
        // listener registered on the next line.
        setNetworkVisible(WifiUtils.isAnyNetworkConnected(getContext()));
        ConnectivityMonitor.getInstance(getContext()).addListener(this);

        // onPageScrolled moves the tab indicator along with the drag; onPageSelected selects
        // exactly one label for positions 0 to 2 and leaves the labels unchanged for any other
        // position.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tab.onPageScrolled(position, positionOffset);
            }
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_HOT:
                        hotText.setSelected(true);
                        newText.setSelected(false);
                        panoText.setSelected(false);
                        break;
                    case TAB_NEW:
                        hotText.setSelected(false);
                        newText.setSelected(true);
                        panoText.setSelected(false);
                        break;
                    case TAB_PANO:
                        hotText.setSelected(false);
                        newText.setSelected(false);
                        panoText.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        // The listener is unregistered before super so the monitor stops calling setNetworkVisible
        // on a view that is being torn down.
        ConnectivityMonitor.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

    private void initFragments() {
        hotFragment = new HotFragment();
        fragments[0] = hotFragment;
        newsFragment = new NewsFragment();
        fragments[1] = newsFragment;
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        setNetworkVisible(connected);
    }

    /**
     * The banner is shown when isVisible is false, so the argument means "connected", not banner
     * visibility.
     */
    public void setNetworkVisible(boolean isVisible){
        if (!isVisible) {
            noIntenetItem.setVisibility(View.VISIBLE);
        } else {
            noIntenetItem.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.home_tab_tx1)
    void showHot(){
        pager.setCurrentItem(TAB_HOT);

    }

    @OnClick(R.id.home_tab_tx2)
    void showNew(){
        pager.setCurrentItem(TAB_NEW);

    }

    @OnClick(R.id.home_tab_tx3)
    void showPano(){
        pager.setCurrentItem(TAB_PANO);

    }


    /**
     * Finds the current page's fragment by type among the child fragment manager's attached
     * fragments, turns on its refresh indicator, starts its refresh and smooth-scrolls its list to
     * position 0. Nothing happens when isRefreshAllowed returns false or no fragment of that type
     * is attached.
     */
    @OnClick(R.id.home_v2_title)
    void goTopRefresh(){
        try {
            if (StatusBarUtil.isRefreshAllowed()) {
                switch (pager.getCurrentItem()) {
                    case TAB_HOT:
                        List<Fragment> hotFragments = getChildFragmentManager().getFragments();
                        HotFragment fragment = null;
                        for (Fragment f : hotFragments) {
                            if (f instanceof HotFragment) {
                                fragment = (HotFragment) f;
                                break;
                            }
                        }
                        if (fragment != null) {
                            fragment.refreshLayout.setRefreshing(true);
                            fragment.onRefresh();
                            fragment.recyclerView.smoothScrollToPosition(0);
                        }
                        break;
                    case TAB_NEW:
                        List<Fragment> fragments = getChildFragmentManager().getFragments();
                        NewsFragment fragment2 = null;
                        for (Fragment f : fragments) {
                            if (f instanceof NewsFragment) {
                                fragment2 = (NewsFragment) f;
                                break;
                            }
                        }
                        if (fragment2 != null) {
                            fragment2.getRefreshLayout().setRefreshing(true);
                            fragment2.onRefresh();
                            fragment2.getRecyclerView().smoothScrollToPosition(0);
                        }
                        break;
                    case TAB_PANO:
                        List<Fragment> fragments3 = getChildFragmentManager().getFragments();
                        PanoListFragment fragment3 = null;
                        for (Fragment f : fragments3) {
                            if (f instanceof PanoListFragment) {
                                fragment3 = (PanoListFragment) f;
                                break;
                            }
                        }
                        if (fragment3 != null) {
                            fragment3.getRefreshLayout().setRefreshing(true);
                            fragment3.onRefresh();
                            fragment3.getRecyclerView().smoothScrollToPosition(0);
                        }
                        break;
                }
            }

        } catch (Exception e) {
            // Any exception from the lookup or refresh is logged and swallowed, leaving the pager
            // as it was.
            Log.e(TAG, "goTopRefresh: error--->"+e.getMessage() );
        }
    }

    /**
     * Serves pages straight from the fragments array, so each position below PAGE_COUNT needs its
     * slot filled before the pager asks for it.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        public FragmentAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

}
