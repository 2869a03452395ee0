/*
 * Shows the user's cameras in two paged rows, a live row and a setting row, with three entries per
 * page and a dot indicator under each row, plus a pull-to-refresh that runs a LAN scan.
 * onViewCreated must run first: it builds the adapters and starts the scan. The device lists are
 * then rebuilt from LivemanWifiManager on every onResume and whenever the broadcast receiver
 * (registered in onResume, removed in onPause) hears a Wi-Fi API connect or disconnect. Each list
 * ends with a placeholder entry whose click opens setup or search, while real entries open the
 * live producer or camera control, depending on the row.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.dialog.DevicesConnHelpDialogBuilder;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.letv.adlib.model.utils.SharedPreferencedUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceQRFragment extends BaseFragment {

    ViewPager liveCameraPager;
    ViewPager settingCameraPager;
    LinearLayout liveIndicator;
    LinearLayout settingIndicator;
    /**
     * Both adapters are created in initPagers; calling notifyDataSetChanged on either one resizes
     * both indicator rows.
     */
    DevicePageAdapter liveAdapter;
    DevicePageAdapter settingAdapter;

    /**
     * Created on the first refreshDevices call and reused after that; onStop stops its scan.
     */
    LMLanScanner deviceSearcher;
    /**
     * Created once on the first onResume, registered on every onResume and unregistered on every
     * onPause.
     */
    BroadcastReceiver wifiReceiver;
    private WifiHelper wifiChecker;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    Boolean loading = false;
    /**
     * The adapter's page type picks click targets: TYPE_CAMERA opens the live producer or Wi-Fi
     * setup, and TYPE_SETTING opens camera control or device search.
     */
    final int TYPE_CAMERA = 1;
    final int TYPE_SETTING = 0;
    boolean isNewUser = false;
    private String newUserPrefKey = "is_new_user";

    public DeviceQRFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String v = SharedPreferencedUtil.getString(getContext(), newUserPrefKey, "new_user");
        // Only a stored value of "no" marks a returning user; null or any other value counts as
        // new.
        isNewUser = !(v != null && v.equals("no"));
        View view = inflater.inflate(R.layout.device_fragment_qr, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(view);

        // Both rows come from the containers live_camera and setting_camera, which use the same
        // inner ids, so each lookup is scoped to its container first.
        liveCameraPager = (ViewPager) view.findViewById(R.id.live_camera).findViewById(R.id.viewpager);
        liveIndicator = (LinearLayout) view.findViewById(R.id.live_camera).findViewById(R.id.indicator);
        settingCameraPager = (ViewPager) view.findViewById(R.id.setting_camera).findViewById(R.id.viewpager);
        settingIndicator = (LinearLayout) view.findViewById(R.id.setting_camera).findViewById(R.id.indicator);
        initPagers();
        // These calls go through the overridden notifyDataSetChanged, which builds the indicator
        // rows; with empty lists getCount is 0, so no dots are added yet.
        settingAdapter.notifyDataSetChanged();
        liveAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("deviceqrfragment", "onrefresh");
                refreshDevices();
            }
        });

        // The help dialog appears only once: the preference is set to "no" right after it is
        // shown.
        if (isNewUser) {
            DevicesConnHelpDialogBuilder.create(getActivity()).show().show();
            SharedPreferencedUtil.putString(getContext(), newUserPrefKey, "new_user", "no");
        }

        // Must exist before openDeviceSearch can see Wi-Fi as enabled, because that method treats
        // a null checker as Wi-Fi off.
        wifiChecker = new WifiHelper(getActivity());

        refreshDevices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is active only while the fragment
        // is resumed.
        getActivity().unregisterReceiver(wifiReceiver);
    }

    private void refreshDevices() {
        if (deviceSearcher == null) {
            // Devices found by the scan are not used here; the rows are rebuilt from
            // LivemanWifiManager in updateConnectedDevices, and this listener only stops the
            // spinner.
            deviceSearcher = new LMLanScanner(getContext(), new LMLanScanner.ScanListener() {
                @Override
                public void onDevicesFound(List<LMDevice> found) {
                }

                @Override
                public void onScanFinished() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
        deviceSearcher.setAutoConnect(true);
        deviceSearcher.startScan();

        // Stop scanning after one minute
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                deviceSearcher.stopScan();
                swipeRefreshLayout.setRefreshing(false);
            }
        }.sendEmptyMessageDelayed(0, 60 * 1000);

        // Posted so the call runs after the current layout pass. onScanFinished and the
        // one-minute timer turn the spinner off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created lazily so the same receiver instance is registered and unregistered across pause
        // and resume cycles.
        if (wifiReceiver == null) wifiReceiver = new WifiStateReceiver();

        IntentFilter filter = new IntentFilter();
        // These are the same two actions that WifiStateReceiver checks before it rebuilds the
        // lists.
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        getActivity().registerReceiver(wifiReceiver, filter);

        // Rebuilt on every resume so the rows reflect connections that changed while the fragment
        // was paused.
        updateConnectedDevices();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Relies on refreshDevices in onViewCreated having created deviceSearcher.
        deviceSearcher.stopScan();
    }

    @OnClick(R.id.devices_help)
    void help() {
        Intent intent = new Intent(getActivity(), MiFiConnectAp.class);
        startActivity(intent);
    }

    void initPagers() {
        settingAdapter = new DevicePageAdapter();
        settingAdapter.setPageType(TYPE_SETTING);
        liveAdapter = new DevicePageAdapter();
        liveAdapter.setPageType(TYPE_CAMERA);

        settingCameraPager.setAdapter(settingAdapter);
        liveCameraPager.setAdapter(liveAdapter);


        liveCameraPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to unselected, then highlights the one at the selected
                // position; this assumes the row has at least as many dots as pages.
                for (int i = 0; i < liveIndicator.getChildCount(); i++) {
                    ((ImageView) liveIndicator.getChildAt(i)).setImageResource(R.drawable.viewpage_indicator_unselected);
                }
                ((ImageView) liveIndicator.getChildAt(position)).setImageResource(R.drawable.viewpage_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is enabled only while the pager is idle, so a horizontal page
                // swipe is not read as a pull.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        settingCameraPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < settingIndicator.getChildCount(); i++) {
                    ((ImageView) settingIndicator.getChildAt(i)).setImageResource(R.drawable.viewpage_indicator_unselected);
                }
                ((ImageView) settingIndicator.getChildAt(position)).setImageResource(R.drawable.viewpage_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }


    /**
     * Rules for each server: a connected server whose host is not the default gateway is kept in
     * both rows only if its saved password equals its SSID, and is disconnected otherwise. A
     * connected server on the default gateway is added to the setting row only. A server that is
     * not connected is skipped.
     */
    void updateConnectedDevices() {
        Log.d(getClass().getName(), "updateCurrentConnectedCameraList");
        LivemanWifiManager api = LivemanWifiManager.getInstance();
        List<WifiApiConnection> apis = api.getApiServers();
        // Clearing first keeps repeated rebuilds from piling up duplicate entries.
        settingAdapter.clearDevices();
        liveAdapter.clearDevices();
        if (apis != null) {
            for (WifiApiConnection conn : apis) {
                Log.d(getClass().getName(), conn.toString());

                if (conn.isConnected()) {
                    if (api.isNotDefaultGateway(conn.getHost())) {
                        String password = WifiHistory.findPassword(conn.getSsid());
                        if (conn.getSsid().equals(password)) {
                            settingAdapter.addDevice(conn.getDevice());
                            liveAdapter.addDevice(conn.getDevice());
                        } else {
                            api.disconnectDevice(conn.getDevice());
                        }
                    } else {
                        settingAdapter.addDevice(conn.getDevice());
                    }
                }

            }
        }
        // Placeholder entry shown as the "add camera" item
        final LMDevice nullDevice = new LMDevice("", "", "", "type-none");
        // The same placeholder instance goes last in both lists, so each adapter has at least one
        // entry and getCount is at least 1.
        settingAdapter.addDevice(nullDevice);
        liveAdapter.addDevice(nullDevice);
        liveAdapter.notifyDataSetChanged();
        settingAdapter.notifyDataSetChanged();

        Log.d(getClass().getName(), liveAdapter.devices.size() + "," + settingAdapter.devices.size());
        // Jumps to the last page, which holds the placeholder; for example, 3 devices plus the
        // placeholder make 4 entries, or 2 pages, so the row jumps to page 1.
        liveCameraPager.setCurrentItem(liveAdapter.getCount() - 1);
        settingCameraPager.setCurrentItem(settingAdapter.getCount() - 1);
    }

    /**
     * Adds or removes dots until their count equals the page count, and hides the row when there
     * is exactly one page. For example, 1 dot with 3 pages adds 2 dots, and 4 dots with 2 pages
     * removes the dots at indices 3 and then 2.
     */
    void updateLiveIndicator() {
        final int pageCount = liveAdapter.getCount();
        int indexCount = liveIndicator.getChildCount();
        if (indexCount <= pageCount) {
            if (pageCount == 1) {
                liveIndicator.setVisibility(View.GONE);
            } else {
                liveIndicator.setVisibility(View.VISIBLE);
            }
            for (int i = indexCount; i < pageCount; i++) {

                ImageView index = new ImageView(getContext());
                index.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_indicator_unselected));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // dot_interval is applied as both the left and right margin, so neighbouring dots
                // end up two intervals apart.
                int px = (int) getResources().getDimension(R.dimen.dot_interval);
                params.setMargins(px, 0, px, 0);
                liveIndicator.addView(index, params);
            }
        } else {
            for (int i = indexCount; i > pageCount; i--) {
                liveIndicator.removeViewAt(i - 1);
            }
        }
    }

    /**
     * Same steps as updateLiveIndicator, applied to the setting row and its adapter.
     */
    void updateSettingIndicator() {
        final int pageCount = settingAdapter.getCount();
        int indexCount = settingIndicator.getChildCount();
        if (indexCount <= pageCount) {
            if (pageCount == 1) {
                settingIndicator.setVisibility(View.GONE);
            } else {
                settingIndicator.setVisibility(View.VISIBLE);
            }
            for (int i = indexCount; i < pageCount; i++) {

                ImageView index = new ImageView(getContext());
                index.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_indicator_unselected));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int px = (int) getResources().getDimension(R.dimen.dot_interval);
                params.setMargins(px, 0, px, 0);
                settingIndicator.addView(index, params);
            }
        } else {
            for (int i = indexCount; i > pageCount; i--) {
                settingIndicator.removeViewAt(i - 1);
            }
        }
    }

    void openWifiSetup() {
        Intent intent = new Intent(getActivity(), DevicesWifiSelectingActivity.class);
        startActivity(intent);
    }

    void openLiveProducer(LMDevice device) {
        Intent intent = new Intent();
        // ProducerPrepareLiveActivity.start receives the device and opens the live producer screen
        // for it.
        ProducerPrepareLiveActivity.start(getActivity(), device);
    }

    void openDeviceSearch() {
        // When Wi-Fi is off or the checker is missing, a dialog's retry button turns Wi-Fi on,
        // closes the dialog and opens device search; otherwise device search opens directly.
        if (wifiChecker == null || !wifiChecker.isWifiEnabled()) {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            View alertView = View.inflate(getActivity(), R.layout.dialog_devices_error2, null);
            Button btn = ((Button) alertView.findViewById(R.id.dialog_retry));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wifiChecker.enableWifi();
                    dialog.dismiss();
                    ActivityLauncher.startActivity(getActivity(), DevicesSearchActivity.class);
                }
            });

            dialog.show();
            // The content view is set after show because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            dialog.setContentView(alertView);
            return;
        }
        ActivityLauncher.startActivity(getActivity(), DevicesSearchActivity.class);
    }

    void openCameraControl(LMDevice device) {
        CameraControlActivityV2.start(getActivity(), device);
    }

    /**
     * Pages a flat device list three entries at a time; each entry is treated as an LMDevice when
     * bound.
     */
    class DevicePageAdapter<Device> extends PagerAdapter {

        final int pageSize = 3;
        List<Device> devices = new ArrayList<>();

        int pageType;

        public void setPageType(int type) {
            this.pageType = type;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("deviceqrfragmen", "instantiateitem");
            final View page = createPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            // Ceiling division by pageSize: 7 entries give 2 + 1 = 3 pages, 6 give 2, and 0 give
            // 0.
            return devices.size() / pageSize + (devices.size() % pageSize == 0 ? 0 : 1);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so pages pick up list changes.
            return PagerAdapter.POSITION_NONE;
        }

        View createPage(int position) {
            LinearLayout v = (LinearLayout) getInflater().inflate(R.layout.camera_show_page, null);
            // The last page holds whatever is left and every other page holds three; with 7
            // entries, page 2 gets 7 - 6 = 1 and page 0 gets 3.
            int deviceInPage = (position == getCount() - 1 ? devices.size() : position * pageSize + pageSize) - position * pageSize;
            View view0 = v.findViewById(R.id.camera1);
            View view1 = v.findViewById(R.id.camera2);
            View view2 = v.findViewById(R.id.camera3);
            Log.d("deviceqrfragment", "getpage " + deviceInPage);
            // Slots fill from the right: 1 entry uses only camera3, and 2 entries use camera2 and
            // camera3.
            if (deviceInPage == 1) {
                view0.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                bindDeviceView(view2, position * pageSize);
            } else if (deviceInPage == 2) {
                view0.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                bindDeviceView(view1, position * pageSize);
                bindDeviceView(view2, position * pageSize + 1);
            } else {
                view0.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                bindDeviceView(view0, position * pageSize);
                bindDeviceView(view1, position * pageSize + 1);
                bindDeviceView(view2, position * pageSize + 2);
            }
            return v;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Each adapter's notify refreshes both rows, so either adapter's change keeps both
            // indicators in step.
            updateLiveIndicator();
            updateSettingIndicator();
        }

        void bindDeviceView(final View view, int index) {
            final LMDevice device = (LMDevice) this.devices.get(index);

            // C1 and M1 types get their own icons; any other type, including the placeholder
            // type-none, gets the add-camera icon.
            int imageRes = "type-C1".equals(device.getType()) ? R.drawable.liveman_c1 :
                    ("type-M1".equals(device.getType()) ? R.drawable.liveman_m1 :
                            R.drawable.add_camera_icon);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(imageRes);
            ((TextView) view.findViewById(R.id.text)).setText(device.getName());
            view.findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder opens Wi-Fi setup on the live row and device search on the
                    // setting row; a real device opens the live producer or camera control.
                    if ("type-none".equals(device.getType())) {
                        if (pageType == TYPE_CAMERA) {
                            openWifiSetup();
                        } else {
                            openDeviceSearch();
                        }
                    } else {
                        if (pageType == TYPE_CAMERA) {
                            openLiveProducer(device);
                        } else {
                            openCameraControl(device);
                        }
                    }
                }
            });
        }

        public void addDevice(Device dev) {
            devices.add(dev);
        }

        public void clearDevices() {
            devices.clear();
        }

    }

    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("deviceqrfragment", "onreceive onConnected onDisconnected"+ intent.getAction());
            // Any other action is ignored; either listed action rebuilds both rows.
            if ("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED".equals(intent.getAction()) ||
                    "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED".equals(intent.getAction())) {
                updateConnectedDevices();
            }
        }
    }
}
