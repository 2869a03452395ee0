/*
 * Shows the devices currently reachable through LivemanWifiManager as a list, and routes the user
 * to the search, add, control, live and help screens. onResume registers a receiver for the Wi-Fi
 * API connected and disconnected broadcasts, then rebuilds the devices list from the manager's
 * connected API servers. onPause unregisters that receiver, clears pending handler tasks and stops
 * any running scan. DevicesAdapter reads the same devices list by position, and each
 * DevicesViewHolder checks connection state through the manager when it binds. Every change to
 * devices is followed by an adapter notify call.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.ui.WebViewActivity;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.util.CommonUtil;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.WifiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.ArrayList;
import java.util.List;

public class DevicesFragment extends BaseFragment implements LMLanScanner.ScanListener {
    private static final String logTag = "DevicesFragment";
    /**
     * Non-null only while a scan started by beginSearching is running. stopSearching nulls it, and
     * until then a second beginSearching call returns at once.
     */
    private LMLanScanner wifiSearcher;
    private WifiHelper wifiHelper;

    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.devices_v2_subtitle)
    TextView devicesSubtitle;
    @Bind(R.id.devices_v2_list)
    RecyclerView devicesList;
    @Bind(R.id.devices_nodevice)
    View noDevice;
    @Bind(R.id.devices_searchinglayout)
    View searchinglayout;
    @Bind(R.id.devices_progressbar)
    ProgressBar devices_progressbar;

    /**
     * Defaults to false. When true, rows show the delete icon and get a delete click handler in
     * bindHolder.
     */
    private boolean editMode ;

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Shared by refreshDevices, onDevicesFound and the adapter. It is final, so the adapter always
     * reads one list instance that is cleared and refilled rather than replaced.
     */
    private final List<LMDevice> devices = new ArrayList<>();
    private DevicesAdapter adapter;
    /**
     * Registered only between onResume and onPause. Any connect or disconnect broadcast rebuilds
     * the list from the manager.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "onReceive: ");
            refreshDevices();
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // wifiHelper is only set once the view exists, which is why startSearch checks it for
        // null.
        wifiHelper = new WifiHelper(getActivity());
        devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DevicesAdapter();
        devicesList.setAdapter(adapter);
        // retry rebuilds the list synchronously, so the refresh spinner is hidden right after it
        // returns.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retry();
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Starts one LAN scan with auto-connect and switches the UI to the searching state. It returns
     * early while a scan is already running. The listener given to the scanner has empty
     * callbacks, so scan results are not added to the list from this path.
     */
    private void beginSearching() {
        if (wifiSearcher != null) {
            return;
        }
        wifiSearcher = new LMLanScanner(getActivity(), new LMLanScanner.ScanListener() {
            @Override
            public void onDevicesFound(List<LMDevice> devices) {

            }

            @Override
            public void onScanFinished() {

            }
        });
        wifiSearcher.setAutoConnect(true);
        noDevice.setVisibility(View.GONE);
        searchinglayout.setVisibility(View.VISIBLE);
        // The timeout is posted before the scan starts, so the 20-second limit counts from here.
        // onPause removes it together with any other handler tasks.
        scheduleTimeout();
        devices_progressbar.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        wifiSearcher.startScan();
    }

    /**
     * Posts stopSearching 20 * 1000 = 20000 ms later on mainHandler. If the scan has already
     * stopped by then, stopSearching does nothing.
     */
    private void scheduleTimeout() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSearching();
            }
        }, 20 * 1000);
    }

    /**
     * Does nothing when no scan is running. After stopping, the no-device view replaces the
     * searching view only when the list is still empty; otherwise the searching layout is left as
     * it was.
     */
    private void stopSearching() {
        if (wifiSearcher != null) {
            wifiSearcher.stopScan();
            wifiSearcher = null;
            devices_progressbar.setVisibility(View.GONE);
            if (devices.isEmpty()) {
                noDevice.setVisibility(View.VISIBLE);
                searchinglayout.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.devices_v2_retry)
    void retry() {
        refreshDevices();
    }

    /**
     * With Wi-Fi on, opens DevicesSearchActivity directly. Otherwise it shows a dialog whose
     * button turns Wi-Fi on and then opens the same screen.
     */
    @OnClick(R.id.device_test)
    void startSearch() {
        if (wifiHelper != null && wifiHelper.isWifiEnabled()) {
            ActivityLauncher.startActivity(getActivity(), DevicesSearchActivity.class);

        } else {
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            View view = View.inflate(getActivity(), R.layout.dialog_devices_error, null);
            Button positive = (Button) view.findViewById(R.id.dialog_retry);
            TextView check = (TextView) view.findViewById(R.id.dialog_check);
            TextView title = (TextView) view.findViewById(R.id.dialog_error_title);
            title.setText(R.string.device_need_wifi);
            // The dialog layout's check text is hidden, leaving only the title and the single
            // button.
            check.setVisibility(View.GONE);
            positive.setText(R.string.user_info_defriend_dia_positive);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wi-Fi is only asked to turn on here; the search screen opens at once,
                    // without waiting for a connection.
                    wifiHelper.enableWifi();
                    dialog.dismiss();
                    ActivityLauncher.startActivity(getActivity(), DevicesSearchActivity.class);
                }
            });
            // setContentView comes after show because an AlertDialog installs its own content when
            // it is first shown, which would replace a view set earlier.
            dialog.show();
            dialog.setContentView(view);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.devices_help)
    void help() {
        WebViewActivity.start(getActivity(), 0, "http://devices.example/help/index.html", true);
    }

    /**
     * Both the connected and disconnected actions share one filter, so either change triggers
     * refreshDevices.
     */
    private void registerWifiReceiver() {
        Log.d(logTag, "register Receiver: ");
        IntentFilter filter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        getActivity().registerReceiver(wifiReceiver, filter);
    }

    /**
     * This must pair with registerWifiReceiver, because unregistering a receiver that is not
     * registered throws IllegalArgumentException. That is why the two calls sit in onResume and
     * onPause.
     */
    private void unregisterWifiReceiver() {
        Log.d(logTag, "unregisterReceiver: ");
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * Rebuilds devices from the manager's API server connections, keeping only those that report
     * connected. Example: three servers with two connected give a two-item list. A null server
     * list leaves the list empty and still notifies the adapter.
     */
    private void refreshDevices() {
        List<WifiApiConnection> apis = LivemanWifiManager.getInstance().getApiServers();
        devices.clear();
        if (apis != null) {
            for (WifiApiConnection connection : apis) {
                if (connection.isConnected()) {
                    devices.add(connection.getDevice());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the first refresh, so a connection change that lands
        // after the snapshot still triggers another refresh.
        registerWifiReceiver();
        refreshDevices();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterWifiReceiver();
        // Clearing handler callbacks drops the pending scan timeout; stopSearching then ends any
        // scan directly.
        mainHandler.removeCallbacksAndMessages(null);
        stopSearching();
    }

    /**
     * Merges a scan result. removeAll followed by addAll moves entries equal to found ones to the
     * end and appends new ones, leaving other devices in place. Example: the list [A, B] with
     * found [B, C] becomes [A, B, C].
     */
    @Override
    public void onDevicesFound(List<LMDevice> foundDevices) {
        devices.removeAll(foundDevices);
        devices.addAll(foundDevices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScanFinished() {
    }

    @OnClick(R.id.devices_v2_add)
    public void addDevice() {
          startActivity(ActivityLauncher.createIntent(getActivity(),DevicesWifiSelectingActivity.class));
    }

    /**
     * Adapter over the fragment's devices list. Each row is a DevicesViewHolder inflated from
     * item_v2_deivces.
     */
    private class DevicesAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DevicesViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDeviceHolder(parent, viewType);
        }

        public DevicesViewHolder createDeviceHolder(ViewGroup parent, int viewType) {
            return new DevicesViewHolder(getInflater().inflate(R.layout.item_v2_deivces, parent, false));
        }

        public void bindHolder(DevicesViewHolder vh, final int position) {
            final LMDevice device = devices.get(position);
            vh.bindDevice(device, position);
            // Only the last row shows its bottom line. For 4 items, only position 3 shows it.
            vh.bottomLine.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            if(isEditMode()){
                // The delete handler removes the device object and notifies a removal at the
                // position captured at bind time. It then disconnects every socket connection the
                // manager holds for the device's MAC.
                vh.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        devices.remove(device);
                        adapter.notifyItemRemoved(position);
                        List<WifiConnection> cons = LivemanWifiManager.getInstance().getSocketConnections(device.getMac());
                        if (cons != null) {
                            for (WifiConnection con : cons) {
                                con.disconnect();
                            }
                        }

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    class DevicesViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.devices_v2_del)
        ImageView del;
        @Bind(R.id.devices_v2_control)
        ImageView control;
        @Bind(R.id.devices_v2_live)
        ImageView live;
        @Bind(R.id.devices_v2_icon)
        ImageView icon;
        @Bind(R.id.devices_v2_name)
        TextView name;
        @Bind(R.id.devices_v2_ip)
        TextView ip;
        @Bind(R.id.devices_v2_bottom_line)
        View bottomLine;
        /**
         * Set in bindDevice and read by the status checks and click methods, which call
         * device.getMac, so bindDevice must run before any of them.
         */
        LMDevice device;
        int position;

        public DevicesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * control is activated when the device's Wi-Fi link is up and enabled when either link is
         * available. live is activated only when Wi-Fi is up and the camera host is online.
         * isBleEnabled always returns true, so both icons are always enabled.
         */
        void bindDevice(LMDevice device, int position) {
            this.device = device;
            this.position = position;
            del.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
            boolean wifiEnable = isWifiEnabled();
            boolean bleEnable = isBleEnabled();
            Log.e(logTag, "updateView: wifiEnable=" + wifiEnable + " bleEnable=" + bleEnable);
            control.setActivated(wifiEnable);
            control.setEnabled(bleEnable || wifiEnable);
            live.setActivated(wifiEnable && isCameraOnline());
            live.setEnabled(bleEnable);
            icon.setImageResource(getIconResource(getIconKind()));
            name.setText(device.getName());
            ip.setText(device.getMac());
        }

        /**
         * Maps the device type to an icon kind. "type-C1" gives 3; "type-M1", any other type and a
         * null device all give 0.
         */
        private int getIconKind() {
            if (device != null) {
                if ("type-M1".equals(device.getType())) {
                    if ("type-M1".equals(device.getType())) {
                        return 0;
                    }
                } else if ("type-C1".equals(device.getType())) {
                    return 3;
                }
            }
            return 0;
        }

        /**
         * Kinds 0 to 3 each select a drawable. Any other value keeps the kind-0 drawable assigned
         * before the switch.
         */
        private int getIconResource(int kind) {
            int ret = R.drawable.ic_v2_camera_liveman;
            switch (kind) {
                case 0:
                    ret = R.drawable.ic_v2_camera_liveman;
                    break;
                case 1:
                    ret = R.drawable.ic_v2_camera_xiaomi;
                    break;
                case 2:
                    ret = R.drawable.ic_v2_camera_gopro;
                    break;
                case 3:
                    ret = R.drawable.ic_v2_liveman_c1;
                    break;
            }
            return ret;
        }

        boolean isWifiEnabled() {
            return LivemanWifiManager.getInstance().isConnected(device.getMac());
        }

        /**
         * The camera counts as online when the first socket connection's host passes the manager's
         * isNotDefaultGateway check. With no connection there is no host, and the result is false.
         */
        boolean isCameraOnline() {
            return getCameraId() == null ? false :
                    LivemanWifiManager.getInstance().isNotDefaultGateway(getCameraId());
        }

        boolean isBleEnabled() {
            return true;
        }

        /**
         * Takes the host of the first socket connection for the device's MAC. Returns null when
         * the manager returns null or an empty list.
         */
        String getCameraId() {
            List<WifiConnection> cons = LivemanWifiManager.getInstance().getSocketConnections(device.getMac());
            if (cons == null || cons.isEmpty()) {
                return null;
            }
            WifiConnection con = cons.get(0);
            return con.getHost();
        }

        /**
         * With Wi-Fi connected, opens the camera control screen for this device. Otherwise, since
         * isBleEnabled is always true, it opens DevicesControlSettingActivity.
         */
        @OnClick(R.id.devices_v2_control_layout)
        void control() {
            if (isWifiEnabled()) {
                CameraControlActivityV2.start(getActivity(), device);
            } else if (isBleEnabled()) {
                ActivityLauncher.startActivity(getActivity(), DevicesControlSettingActivity.class);
            }
        }

        /**
         * With Wi-Fi up and the camera online, returns without starting when
         * CommonUtil.checkForbiddenAndToast reports true; otherwise it opens the live preparation
         * screen. In the other case, a device with an empty MAC stops with a toast.
         */
        @OnClick(R.id.devices_v2_live_layout)
        void live() {
            if (isCameraOnline() && isWifiEnabled()) {
                if (CommonUtil.checkForbiddenAndToast(getActivity(), true)) {
                    return;
                }
                ProducerPrepareLiveActivity.start(getActivity(), device);
            } else if (isBleEnabled()) {
                if (TextUtils.isEmpty(device.getMac())) {
                    Toast.makeText(getActivity(), "错误的设备信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = ActivityLauncher.createIntent(getActivity(), DevicesWifiSettingActivity.class);
                // LMDevice goes into the intent as an extra, so it must be Parcelable or
                // Serializable.
                intent.putExtra("device", device);
                startActivity(intent);
            }
        }
    }
}
