/*
 * Guides the user onto the camera's Wi-Fi and then starts a LAN connection to it. A ViewPager of
 * three course pages moves forward every five seconds through a self-rescheduling handler loop.
 * Tapping the Wi-Fi icon opens system Wi-Fi settings, and tapping retry re-checks the network. A
 * broadcast receiver re-checks the network on each connectivity change. When the current SSID
 * matches and a user action has set outToConnect, the fragment starts an LMLanScanner and a
 * 30-second timeout. Success finishes the activity, while the disconnect broadcast or the timeout
 * shows the retry button. The receiver is registered in onViewCreated and torn down with all
 * pending handler work in onDestroyView.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.WifiChoosePopup;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

public class DevicesConnectAndCourseFragment extends BaseFragment {
    /**
     * The page constants double as slots in pageFragments and as ViewPager positions.
     */
    private static final int PAGE_COUNT = 3;
    private static final int PAGE_OPEN_CAMERA = 0;
    private static final int PAGE_MAKE_SURE_WIFI = 1;
    private static final int PAGE_CONNECT_WIFI = 2;
    private static final int MSG_SWITCH_PAGE = 0x1100;

    @Bind(R.id.vp_connect)
    ViewPager vp_connect;
    @Bind(R.id.iv_wifi)
    ImageView iv_wifi;
    @Bind(R.id.pb_loading)
    ProgressBar pb_loading;
    @Bind(R.id.btn_try_again)
    Button btn_try_again;
    @Bind(R.id.tv_tip_connect_wifi)
    TextView tv_tip_connect_wifi;

    /**
     * This flag is set by connectWifi and tryAgain and cleared by checkWifiConnected. Each user
     * action therefore allows only one connect attempt, however many connectivity broadcasts
     * arrive.
     */
    private boolean outToConnect;

    private Fragment[] pageFragments = new Fragment[PAGE_COUNT];
    private Fragment openCameraFragment;
    private Fragment makeSureOpenWifiFragment;
    private Fragment connectWifiFragment;

    /**
     * The connector is non-null only while a scan runs. startWifiConnect creates it only when it
     * is null, and stopWifiConnect stops it and nulls it again.
     */
    private LMLanScanner wifiConnector;
    private LMDevice connectedDevice;

    /**
     * This popup is shown when Wi-Fi settings is opened and dismissed in onResume when the user
     * returns.
     */
    private WifiChoosePopup statsTracker;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED")) {
                Log.i("letv","===disconnected");
                // Removing the pending timeout first stops it from later overwriting this result
                // with its own failure UI.
                handler.removeCallbacks(connectTimeoutRunnable);
                // Nulling the connector here lets a later successful SSID check create a fresh
                // scanner.
                stopWifiConnect();
                btn_try_again.setVisibility(View.VISIBLE);
                iv_wifi.setVisibility(View.GONE);
                pb_loading.setVisibility(View.GONE);
                tv_tip_connect_wifi.setText(getString(R.string.connect_and_course_fail_try_again));
            } else if(intent.getAction().equals("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED")){
                Log.i("letv","===connected");
                handler.removeCallbacks(connectTimeoutRunnable);
                connectedDevice = intent.getParcelableExtra("device");
                btn_try_again.setVisibility(View.GONE);
                iv_wifi.setVisibility(View.VISIBLE);
                pb_loading.setVisibility(View.GONE);
                tv_tip_connect_wifi.setText(getString(R.string.connect_and_course_set_wifi));
                // Finishing the host activity ends the connect flow once the device is reported
                // connected.
                getActivity().finish();
            }else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                Log.i("letv","===change");
                // Any connectivity change, such as joining a network in settings, re-runs the SSID
                // check.
                checkWifiConnected();
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_PAGE:
                    int currentItem = vp_connect.getCurrentItem();
                    // The pager advances until the last index, 2, and then stays there. Example:
                    // page 0 moves to 1 after about 5 s and to 2 after about 10 s.
                    if (currentItem < PAGE_COUNT - 1) {
                        vp_connect.setCurrentItem(++currentItem);
                    }
                    // The loop reschedules even on the last page and stops only when onDestroyView
                    // clears the handler.
                    schedulePageSwitch();
            }
        }
    };


    /**
     * Runs 30 s after a connect attempt starts, unless either connect broadcast removes it first.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("letv", "===timeerror");
            btn_try_again.setVisibility(View.VISIBLE);
            iv_wifi.setVisibility(View.GONE);
            pb_loading.setVisibility(View.GONE);
            tv_tip_connect_wifi.setText(getString(R.string.connect_and_course_fail_try_again));
            stopWifiConnect();
        }

    };
    private class ConnectPagerAdapter extends FragmentStatePagerAdapter {

        public ConnectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments built in createPageFragments, so these must exist before the
            // adapter is set.
            return pageFragments[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_connect_and_course_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page fragments must be created before initViewPager installs the adapter that hands
        // them out.
        createPageFragments();
        initViewPager();
        IntentFilter intentFilter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        intentFilter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the activity, so onDestroyView must unregister it there.
        getActivity().registerReceiver(this.wifiReceiver,intentFilter);
    }

    private void createPageFragments() {
        openCameraFragment = new DevicesCourseOpenCameraFragment();
        pageFragments[0] = openCameraFragment;

        makeSureOpenWifiFragment = new DevicesCourseMakeSureOpenWifiFragment();
        pageFragments[1] = makeSureOpenWifiFragment;

        connectWifiFragment = new DevicesCourseConnectWifiFragment();
        pageFragments[2] = connectWifiFragment;

    }

    private void initViewPager() {
        statsTracker = new WifiChoosePopup(getActivity());
        // A limit of 3 keeps every page alive, so the adapter never has to rebuild a page.
        vp_connect.setOffscreenPageLimit(PAGE_COUNT);
        // The child fragment manager is used because the pages are nested inside this fragment.
        vp_connect.setAdapter(new ConnectPagerAdapter(getChildFragmentManager()));
        vp_connect.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPage) {
                switch (currentPage) {
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the five-second auto-advance loop that the handler keeps alive.
        schedulePageSwitch();

    }

    private void schedulePageSwitch() {
        // The runnable fires after 5000 ms and posts MSG_SWITCH_PAGE, which handleMessage turns
        // into one page step plus the next schedule.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_SWITCH_PAGE);
            }
        }, 5000);
    }

    @OnClick(R.id.iv_wifi)
    void connectWifi() {
        // Arms the SSID check, so the connectivity broadcast sent when the user joins a network
        // can start the connector.
        outToConnect = true;
        Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(i);
        statsTracker.show("LIVEMAN_xxxxxx","ralreren");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from Wi-Fi settings resumes the fragment, which hides the popup shown in
        // connectWifi.
        statsTracker.dismiss();
    }

    @OnClick(R.id.btn_try_again)
    void tryAgain() {
        outToConnect = true;
        btn_try_again.setVisibility(View.GONE);
        iv_wifi.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        tv_tip_connect_wifi.setText(getString(R.string.connect_and_course_set_wifi));
        // Checking right away covers the case where the phone is already on the camera network,
        // because then no connectivity broadcast would follow.
        checkWifiConnected();
    }

    private void checkWifiConnected() {
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null){
            String ssid = wifiInfo.getSSID();
            // Only these two exact casings match as substrings. For example, "LIVEMAN_1" and
            // "x_liveman" pass, but "LiveMan" does not.
            if (ssid.contains("LIVEMAN") || ssid.contains("liveman")){
                Log.i("letv","===outToConnect = " + outToConnect);
                // Clearing the flag here means repeated connectivity broadcasts start only one
                // scanner and one timeout.
                if (outToConnect){
                    outToConnect = false;
                    iv_wifi.setVisibility(View.GONE);
                    btn_try_again.setVisibility(View.GONE);
                    pb_loading.setVisibility(View.VISIBLE);
                    tv_tip_connect_wifi.setText(getString(R.string.connect_and_course_set_wifi));
                    startWifiConnect();
                    // The timeout is armed after the scan starts, and either connect broadcast
                    // cancels it.
                    startConnectTimeout();
                }
            }
        }
    }
    private void startWifiConnect() {
        // This guard keeps a second scanner from starting while one is already running.
        if (wifiConnector == null) {
            wifiConnector = new LMLanScanner(getActivity(), null);
            wifiConnector.setAutoConnect(true);
            wifiConnector.startScan();
        }
    }

    private void stopWifiConnect() {
        if (wifiConnector != null){
            wifiConnector.stopScan();
            wifiConnector = null;
        }
    }
    private void startConnectTimeout() {
        // 30 * 1000 = 30000 ms before the failure UI appears.
        handler.postDelayed(connectTimeoutRunnable, 30 * 1000);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(wifiReceiver);
        // A null token removes every pending callback and message, which stops both the
        // page-switch loop and the connect timeout.
        handler.removeCallbacksAndMessages(null);
        if(wifiConnector!=null){
            wifiConnector.stopScan();
        }
        statsTracker.dismiss();
    }

}
