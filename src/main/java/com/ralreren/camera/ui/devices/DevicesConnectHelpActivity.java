/*
 * Shows connection help for two device models as two tabs, each backed by a fragment placed in one
 * container. The "MODEL" intent extra picks the first tab, and switchTab swaps fragments by
 * detaching the current one and adding or re-attaching the chosen one. createFragment first looks
 * up a fragment by tag and creates a new one only if the lookup finds none. onClickTab serves both
 * tabs and both close controls. The close controls finish the activity and pass a null tag, which
 * switchTab ignores.
 */
package com.ralreren.camera.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.geneliveman.R;

import java.util.HashMap;

/**
 * 连接帮助
 */
public class DevicesConnectHelpActivity extends FragmentActivity {
    public static final int TAB_M1 = 0;
    public static final int TAB_C1 = 1;
    /**
     * These values travel in the "MODEL" extra. onCreate treats only MODEL_C1 as C1 and maps every
     * other value to M1.
     */
    private static final int MODEL_M1 = 0;
    private static final int MODEL_C1 = 1;
    private static final String TAG_M1 = "m1";
    private static final String TAG_C1 = "c1";
    private static final int TAB_COUNT = 2;

    @Bind(R.id.device_tab_tx1)
    public ImageView device_m1_tab;
    @Bind(R.id.device_tab_tx1_indicator)
    public View device_tab_tx1_indicator;
    @Bind(R.id.device_tab_tx2)
    public ImageView device_c1_tab;
    @Bind(R.id.device_tab_tx2_indicator)
    public View device_tab_tx2_indicator;
    @Bind(R.id.fl_devices_conn_help_layout)
    public FrameLayout fl_devices_conn_help_layout;

    private Fragment m1Fragment;
    private Fragment c1Fragment;
    private Fragment currentFragment;

    Fragment[] fragments = new Fragment[TAB_COUNT];
    private HashMap<String, Fragment.SavedState> savedStates = new HashMap<String, Fragment.SavedState>();
    private String currentTag;

    public static void start(Context context) {
        Intent i = new Intent(context, DevicesConnectHelpActivity.class);
        i.putExtra("MODEL", MODEL_M1);
        context.startActivity(i);
    }

    /**
     * The caller's int is passed through unchecked, so any value other than 1 opens the M1 tab.
     */
    public static void startWithModel(Context context, int model) {
        Intent i = new Intent(context, DevicesConnectHelpActivity.class);
        i.putExtra("MODEL", model);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_connect_help);
        ButterKnife.bind(this);
        // Example: model 1 gives "c1", while model 0, a missing extra or 5 gives "m1".
        String tag = getIntent().getIntExtra("MODEL", MODEL_M1) == MODEL_C1 ? TAG_C1 : TAG_M1;
        device_m1_tab.setSelected(TAG_M1.equals(tag));
        switchTab(tag);

    }


    private void switchTab(String tag) {
        Fragment fragment = createFragment(tag);
        // A null tag, which comes from the close controls, or a tap on the tab already showing
        // leaves the container unchanged.
        if (fragment == null || currentFragment == fragment) return;

        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            // Detaching keeps the fragment registered under its tag, so createFragment can find it
            // again by tag later.
            ft.detach(currentFragment);
        }
        // A fragment is added only on first use, and after that the attach call shows it again.
        if (!fragment.isAdded() && !fragment.isDetached()) {
            ft.add(R.id.fl_devices_conn_help_layout, fragment, tag);
        }
        ft.attach(fragment);
        // The commit runs asynchronously, so currentFragment is updated here rather than read back
        // from the manager.
        ft.commit();

        currentFragment = fragment;
        updateTabSelection(tag);
        currentTag = tag;

    }

    /**
     * Marks both the tab and its indicator as selected for the matching tag and clears the other
     * pair.
     */
    private void updateTabSelection(String tag) {

        device_m1_tab.setSelected(TAG_M1.equals(tag));
        device_tab_tx1_indicator.setSelected(TAG_M1.equals(tag));
        device_c1_tab.setSelected(TAG_C1.equals(tag));
        device_tab_tx2_indicator.setSelected(TAG_C1.equals(tag));
    }

    /**
     * Reusing a fragment found by tag avoids stacking a duplicate, such as one the FragmentManager
     * restored after the activity was recreated. An unknown tag returns null.
     */
    private Fragment createFragment(String tag) {
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (TAG_M1.equals(tag)) {
            m1Fragment = fragmentManager.findFragmentByTag(TAG_M1);
            if (m1Fragment == null) {
                m1Fragment = Fragment.instantiate(this, DeviceM1Fragment.class.getName());
            }
            fragment = m1Fragment;
        } else if (TAG_C1.equals(tag)) {
            c1Fragment = fragmentManager.findFragmentByTag(TAG_C1);
            if (c1Fragment == null) {
                c1Fragment = Fragment.instantiate(this, DeviceC1Fragment.class.getName());
            }

            fragment = c1Fragment;
        }

        return fragment;

    }

    private void findCurrentFragment(String tag) {
        currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
    }


    @OnClick({R.id.iv_devices_close, R.id.device_tab_tx1,
            R.id.device_tab_tx2, R.id.devices_conn_help_close})
    void onClickTab(View v) {

        boolean isM1Tab = false;
        boolean isC1Tab = false;

        // This first switch only decides highlighting, and here the close icon highlights the M1
        // tab.
        switch (v.getId()) {
            case R.id.device_tab_tx1:
                isM1Tab = true;
                break;
            case R.id.device_tab_tx2:
                isC1Tab = true;
                break;
            case R.id.iv_devices_close:
                isM1Tab = true;
                break;
        }

        // This handler sets indicator visibility, while updateTabSelection sets their selected
        // state.
        device_m1_tab.setSelected(isM1Tab);
        if (!isM1Tab) {
            device_tab_tx1_indicator.setVisibility(View.INVISIBLE);
        } else {
            device_tab_tx1_indicator.setVisibility(View.VISIBLE);
        }

        device_c1_tab.setSelected(isC1Tab);
        if (!isC1Tab) {
            device_tab_tx2_indicator.setVisibility(View.INVISIBLE);
        } else {
            device_tab_tx2_indicator.setVisibility(View.VISIBLE);
        }

        String tag = null;

        // The tab ids map to a tag, and the close ids call finish and leave tag null.
        switch (v.getId()) {
            case R.id.device_tab_tx1:
                tag = TAG_M1;
                break;
            case R.id.device_tab_tx2:
                tag = TAG_C1;
                break;
            case R.id.iv_devices_close:
                finish();
                break;
            case R.id.devices_conn_help_close:
                finish();
                break;
        }

        switchTab(tag);

    }
}
