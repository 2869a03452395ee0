/*
 * Shows the device screen. Until a device has been added it shows a first-run intro; after that it
 * shows two lists: cameras connected through LivemanWifiManager, and the MiFi whose id matches the
 * current Wi-Fi SSID. Data arrives from LAN scans, the shared connection lists and broadcasts.
 * refreshCameras and refreshMifi rebuild the adapters, and updateViews then chooses the visible
 * panels from the added flag and the adapter counts. Receivers registered in onResume are
 * unregistered in onPause, and the connectivity listener added in onCreateView is removed in
 * onDestroyView.
 */
package com.ralreren.camera.ui.devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.Model.ApiClient;
import com.ralreren.camera.Model.Devices.MiFiBean;
import com.ralreren.camera.Model.Devices.MiFiDeviceManager;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.ble.ConnectivityListener;
import com.ralreren.camera.ble.ConnectivityMonitor;
import com.ralreren.camera.ble.NetworkChangedReceiver;
import com.ralreren.camera.listener.BaseTextListener;
import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.presenter.MiFiPresenter;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.WebViewActivity;
import com.ralreren.camera.ui.camera.CameraControlActivityV2;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.live.ProducerPrepareLiveActivity;
import com.ralreren.camera.ui.view.FragmentTitleView;
import com.ralreren.camera.ui.view.SilderListView;
import com.ralreren.camera.ui.view.SliderView;
import com.ralreren.camera.util.CommonUtil;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.camera.util.WifiUtils;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.letv.adlib.model.utils.SharedPreferencedUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceQRFragmentV3 extends BaseFragment implements BaseTextListener, ConnectivityListener {
    private static final String TAG = "DeviceQRFragmentV3";
    @Bind(R.id.device_title)
    FragmentTitleView mTitleView;
    @Bind(R.id.device_add)
    ImageView mAddView;
    @Bind(R.id.device_refresh_sf)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.device_camera_lv)
    SilderListView mDeviceListView;
    @Bind(R.id.device_parts_lv)
    SilderListView mPartsListView;
    @Bind(R.id.device_list_ll)
    LinearLayout mDeviceView;
    @Bind(R.id.devices_nodevice_ll)
    LinearLayout mNoDeviceView;
    @Bind(R.id.devices_first_ll)
    FrameLayout mFirstView;

    @Bind(R.id.device_camera_tv)
    TextView mCameraText;
    @Bind(R.id.device_parts_tv)
    TextView mPartsText;
    @Bind(R.id.devices_icon_mifi)
    View mifiView;
    @Bind(R.id.devices_icon_m1)
    View m1View;
    @Bind(R.id.devices_icon_c1)
    View c1View;
    @Bind(R.id.devices_icon_stick)
    View stickView;

    @Bind(R.id.no_network_item_qr3)
    View noIntenetItem;

    BroadcastReceiver wifiReceiver;
    @BindString(R.string.device_title)
    String mDeviceTitle;
    /**
     * hasAddedDevice is true only when the stored value equals "add". It is read again in each
     * onResume, so it picks up the flag that add writes.
     */
    boolean hasAddedDevice = false;

    private String addedKey = "is_added";

    /**
     * Holds the latest non-empty LAN scan result. startScan empties it, and onStop walks it to
     * tear down connections that are still in progress.
     */
    private List<LMDevice> devices = new ArrayList<>();
    LMLanScanner deviceScanner;
    /**
     * Set only while a scan started by startScan is running, so onStop stops the scanner only in
     * that case.
     */
    boolean scanning;
    /**
     * Assigned in refreshCameras. Camera rows exist only after refreshCameras has filled
     * cameraAdapter, so getView and openDevice can rely on this field being set.
     */
    private LivemanWifiManager deviceManager;

    private CameraAdapter cameraAdapter;
    private MifiAdapter mifiAdapter;
    private MiFiPresenter api;
    /**
     * Reset on each refreshMifi call and set on the first SSID match, which caps the MiFi list at
     * one entry.
     */
    private boolean mifiConnected;
    private BroadcastReceiver mifiReceiver;
    /**
     * Created once per fragment instance and registered again on each onResume.
     */
    private final BroadcastReceiver networkReceiver = new NetworkChangedReceiver();
    private WifiApi deviceController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the exact string "add", which add writes, counts as added. Any other value,
        // including null, leaves the flag false.
        String hasAddedStr = SharedPreferencedUtil.getString(getContext(), addedKey, "is_add");
        hasAddedDevice = hasAddedStr == null ? false : hasAddedStr.equals("add") ? true : false;
        // Paired with removeListener in onDestroyView, so callbacks stop once the view is gone.
        ConnectivityMonitor.getInstance(getContext()).addListener(this);
        return inflater.inflate(R.layout.device_fragment_qr3, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the no-network banner from the current state, before any connectivity callback
        // arrives.
        updateNoNetwork(WifiUtils.isAnyNetworkConnected(getContext()));
        api = new MiFiPresenter(this, getActivity().getApplicationContext());
        initRefreshListener();
        initAdapters();

        // The scanner is built once per fragment instance and survives view recreation. A scan
        // result replaces devices only when it is non-empty, so an empty scan keeps the earlier
        // list.
        if (deviceScanner == null) {
            deviceScanner = new LMLanScanner(getContext(), new LMLanScanner.ScanListener() {
                @Override
                public void onDevicesFound(List<LMDevice> deviceList) {
                    if (deviceList != null && deviceList.size() > 0) {
                        devices.clear();
                        devices.addAll(deviceList);
                    }
                }

                @Override
                public void onScanFinished() {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }

        cameraAdapter.notifyDataSetChanged();
        mifiAdapter.notifyDataSetChanged();

        // SwipeRefreshLayout keeps a single refresh listener, so this one replaces the one set in
        // initRefreshListener. A pull therefore scans and also rebuilds both lists.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
                refreshCameras();
                refreshMifi();
                updateViews();
            }
        });

        // The first-run state hides both lists and the add icon and shows the intro panel.
        if (!hasAddedDevice) {
            mAddView.setVisibility(View.INVISIBLE);
            mFirstView.setVisibility(View.VISIBLE);
            mNoDeviceView.setVisibility(View.INVISIBLE);
            mDeviceView.setVisibility(View.INVISIBLE);
            if (isAdded()) {
                mTitleView.setTitle(getString(R.string.device));
            }
            // Each icon moves 49 dp on both axes in its own direction: c1 up-left, stick up-right,
            // mifi down-right and m1 down-left.
            c1View.animate().translationX(-DimenUtil.dp2px(getActivity(), 49.0F)).start();
            c1View.animate().translationY(-DimenUtil.dp2px(getActivity(), 49.0F)).start();
            stickView.animate().translationX(DimenUtil.dp2px(getActivity(), 49.0F)).start();
            stickView.animate().translationY(-DimenUtil.dp2px(getActivity(), 49.0F)).start();
            mifiView.animate().translationX(DimenUtil.dp2px(getActivity(), 49.0F)).start();
            mifiView.animate().translationY(DimenUtil.dp2px(getActivity(), 49.0F)).start();
            m1View.animate().translationX(-DimenUtil.dp2px(getActivity(), 49.0F)).start();
            m1View.animate().translationY(DimenUtil.dp2px(getActivity(), 49.0F)).start();
        } else {
            mAddView.setVisibility(View.VISIBLE);
            mFirstView.setVisibility(View.INVISIBLE);
            if (isAdded()) {
                mTitleView.setTitle(getString(R.string.device_title));
            }
        }
    }

    private void initAdapters() {
        cameraAdapter = new CameraAdapter();
        mifiAdapter = new MifiAdapter();
        mDeviceListView.setAdapter(cameraAdapter);
        mPartsListView.setAdapter(mifiAdapter);
    }

    /**
     * This listener only scans. onViewCreated overrides it right afterwards with a fuller one.
     */
    private void initRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
            }
        });
    }

    private void startScan() {
        // Earlier results are dropped before the new scan, and the scan listener refills them.
        devices.clear();
        deviceScanner.setAutoConnect(true);
        deviceScanner.startScan();
        scanning = true;
        // stop the scan after 8 seconds
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                deviceScanner.stopScan();
                scanning = false;
                mRefreshLayout.setRefreshing(false);
                updateViews();
            }
        }.sendEmptyMessageDelayed(0, 8000);

        // Posted rather than set at once, so the spinner is switched on from the view's message
        // queue after the current call returns.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String hasAddedStr = SharedPreferencedUtil.getString(GeneCamera.getInstance(), addedKey, "is_add");
        // Same parse as in onCreateView, but TextUtils.isEmpty also covers a null or empty stored
        // value. For example, an empty string gives false.
        hasAddedDevice = !TextUtils.isEmpty(hasAddedStr) && hasAddedStr.equals("add") ? true : false;
        if (wifiReceiver == null) {
            wifiReceiver = new WifiApReceiver();
        }
        if (mifiReceiver == null) {
            mifiReceiver = new MifiReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        intentFilter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        // Each registerReceiver here must be matched by the unregisterReceiver in onPause.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(wifiReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mifi_connecet_action");
        filter.addAction("mifi_disconnecet_action");
        getActivity().registerReceiver(mifiReceiver, filter);
        // Rescans the LAN and connects the cameras found whenever the network changes.
        getActivity().registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Both lists are rebuilt before updateViews, because their counts decide which panel
        // shows.
        refreshCameras();
        refreshMifi();
        updateViews();
        // Automatic scanning on resume happens only after the first device has been added.
        if (hasAddedDevice) {
            startScan();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(wifiReceiver);
        getActivity().unregisterReceiver(mifiReceiver);
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the scanner only when a scan is still running, as recorded by startScan.
        if (scanning) {
            deviceScanner.stopScan();
        }
        if (devices != null && devices.size() > 0) {
            for (LMDevice device : devices) {
                // Only connections still in the connecting state are torn down. The manager drops
                // the device, and the connection itself is also disconnected.
                if (deviceManager != null && deviceManager.findApiServerByDevice(device) != null && deviceManager.findApiServerByDevice(device).isConnecting()) {
                    deviceManager.disconnectDevice(device);
                    deviceManager.findApiServerByDevice(device).disconnect();
                }
            }
        }

    }

    /**
     * Rebuilds the camera list from the manager's server list and keeps only connected servers.
     */
    private void refreshCameras() {
        deviceManager = LivemanWifiManager.getInstance();
        List<WifiApiConnection> serves = deviceManager.getApiServers();
        cameraAdapter.clear();
        // A null server list leaves the adapter empty, and notifyDataSetChanged still runs.
        if (serves != null) {
            for (WifiApiConnection server : serves) {
                if (server.isConnected()) {
                    // When the host is not the default gateway, the device stays only if its name
                    // equals the value WifiHistory.findPassword returns for that name. Otherwise
                    // it is disconnected and left out. On the default gateway, a connected device
                    // is always listed.
                    if (deviceManager.isNotDefaultGateway(server.getHost())) {
                        if (server.getDeviceName().equals(WifiHistory.findPassword(server.getDeviceName()))) {
                            cameraAdapter.addDevice(server.getDevice());
                        } else {
                            deviceManager.disconnectDevice(server.getDevice());
                        }
                    } else {
                        cameraAdapter.addDevice(server.getDevice());
                    }
                }
            }
        }
        cameraAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.device_help)
    void help() {
        WebViewActivity.start(getActivity(), 0, ApiRequest.HELP_URL, true);
    }

    @OnClick({R.id.device_add, R.id.devices_add_btn})
    void add(View v) {
        // Only devices_add_btn, the first-run button, writes the added flag. device_add opens the
        // same screen without writing it.
        switch (v.getId()) {
            case R.id.devices_add_btn:
                SharedPreferencedUtil.putString(GeneCamera.getInstance(), addedKey, "is_add", "add");
                break;
        }
        startActivity(new Intent(getActivity(), DeviceAddActivity.class));
    }

    /**
     * Returns early when the fragment is detached or the adapters are not built yet. This matters
     * because receivers and the scan timeout can call it at any time.
     */
    private void updateViews() {
        if (!isAdded() || cameraAdapter == null || mifiAdapter == null) {
            return;
        }
        if (!hasAddedDevice) {
            mAddView.setVisibility(View.INVISIBLE);
            mFirstView.setVisibility(View.VISIBLE);
            mNoDeviceView.setVisibility(View.INVISIBLE);
            mDeviceView.setVisibility(View.INVISIBLE);
            if (isAdded()) {
                mTitleView.setTitle(getString(R.string.device));
            }
        } else {
            mAddView.setVisibility(View.VISIBLE);
            mFirstView.setVisibility(View.INVISIBLE);
            mTitleView.setTitle(mDeviceTitle);
            // Example: 2 cameras and 0 MiFi shows the device panel with the camera list and its
            // label. The parts list and its label are set to GONE.
            if (cameraAdapter.getCount() == 0 && mifiAdapter.getCount() == 0) {
                mNoDeviceView.setVisibility(View.VISIBLE);
                mDeviceView.setVisibility(View.INVISIBLE);
            } else {
                mNoDeviceView.setVisibility(View.INVISIBLE);
                mDeviceView.setVisibility(View.VISIBLE);
                mDeviceListView.setVisibility(cameraAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                mPartsListView.setVisibility(mifiAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                mCameraText.setVisibility(cameraAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
                mPartsText.setVisibility(mifiAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Removes the listener added in onCreateView before the view goes away, so updateNoNetwork is
     * not called on a destroyed view.
     */
    @Override
    public void onDestroyView() {
        ConnectivityMonitor.getInstance(getContext()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onText(String s) {

    }

    @Override
    public void onConnectivityChanged(boolean anyNetworkConnected) {
        updateNoNetwork(anyNetworkConnected);
    }

    public void updateNoNetwork(boolean connected) {
        // INVISIBLE rather than GONE keeps the banner's space in the layout when it is hidden.
        if (!connected) {
            noIntenetItem.setVisibility(View.VISIBLE);
        } else {
            noIntenetItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The type parameter Device is unbound, so items are plain objects that getView casts to
     * LMDevice. Only LMDevice values may be added. Row ids are not used, and every row reports 0.
     */
    class CameraAdapter<Device> extends BaseAdapter {

        List<Device> items = new ArrayList<Device>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final LMDevice device = (LMDevice) getItem(i);
            CameraViewHolder holder = null;
            // A recycled row arrives as the SliderView built earlier, and its holder is taken from
            // the tag.
            SliderView rowView = (SliderView) view;
            if (rowView == null) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_device_camera, null);
                rowView = new SliderView(getActivity());
                rowView.setContentView(item);
                holder = new CameraViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (CameraViewHolder) rowView.getTag();
            }
            // Resetting the row keeps a reused row from showing the previous item's slid-open
            // menu.
            rowView.reset();
            holder.nameText.setText(device.getName());
            holder.macText.setText(device.getMac().toUpperCase());
            holder.iconView.setBackgroundResource(device.isC1() ? R.drawable.icon_device_c1 : R.drawable.icon_device_m1);
            // The live button shows as selected when the camera is reached through a network other
            // than its own gateway.
            holder.liveButton.setSelected(!deviceManager.isDefaultGateway(device.getIp()));
            holder.liveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 means live. openDevice treats any type other than 1 this way.
                    onDeviceClick(device, 2);
                }
            });
            holder.photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeviceClick(device, 1);
                }
            });
            // A final copy of the row so the click handler below can close its menu.
            SliderView finalRowView = rowView;
            holder.holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While a refresh is running, removal is refused with a toast and the slide
                    // menu closes.
                    if (mRefreshLayout.isRefreshing()) {
                        Toast.makeText(getContext(), R.string.device_refreshing, Toast.LENGTH_SHORT).show();
                        finalRowView.closeMenu();
                        return;
                    }
                    // The camera is disconnected in both the manager and its connection, then
                    // dropped from this list. updateViews switches to the no-device panel if both
                    // lists are now empty.
                    deviceManager.disconnectDevice(device);
                    deviceManager.findApiServerByDevice(device).disconnect();
                    items.remove(device);
                    notifyDataSetChanged();
                    updateViews();
                }
            });
            return rowView;
        }

        public void addDevice(Device cameraDevice) {
            this.items.add(cameraDevice);
        }

        public void clear() {
            this.items.clear();
        }
    }

    /**
     * The clicked position is not used. Request code 4 is sent both as the result code and as an
     * extra.
     */
    @OnItemClick(R.id.device_parts_lv)
    public void enterMifi(int position) {
        Intent intent = new Intent(getActivity(), MiFiDataFlowActivity.class);
        intent.putExtra("request_code", 4);
        startActivityForResult(intent, 4);
    }

    class MifiAdapter<Device> extends BaseAdapter {

        List<Device> items = new ArrayList<Device>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Row recycling mirrors CameraAdapter. The name slot shows the device id, and the mac slot
         * shows the device name.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final MiFiBean mifi = (MiFiBean) getItem(i);
            MifiViewHolder holder = null;
            SliderView rowView = (SliderView) view;
            if (rowView == null) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_device_parts, null);
                rowView = new SliderView(getActivity());
                rowView.setContentView(item);
                holder = new MifiViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (MifiViewHolder) rowView.getTag();
            }
            rowView.reset();
            holder.iconView.setBackgroundResource(R.drawable.icon_device_mifi);
            holder.nameText.setText(mifi.getDeviceId());
            holder.macText.setText(mifi.getDeviceName());
            // The status is always "connected", because refreshMifi lists only the MiFi matching
            // the current SSID.
            holder.statusText.setText(R.string.connected);
            holder.holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeMifi(mifi);
                }
            });
            return rowView;
        }

        public void addDevice(Device cameraDevice) {
            this.items.add(cameraDevice);
        }

        public void clear() {
            this.items.clear();
        }
    }

    /**
     * Asks the server to unbind the MiFi, keyed by its device name. The local set changes only
     * when the JSON reply has data true. A false reply, a JSONException or a network error leaves
     * the row in place.
     */
    private void removeMifi(final MiFiBean mifi) {
        api.getMiFiApi().unbindImei(new ApiClient.ResponseCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    try {
                                        JSONObject jsonObject = (JSONObject) obj;
                                        boolean data = jsonObject.getBoolean("data");
                                        if (data) {
                                            MiFiDeviceManager.devices.remove(mifi);
                                            refreshMifi();
                                            updateViews();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                }
                            }, mifi.getDeviceName()
        );
    }

    private void refreshMifi() {
        // Reads the current Wi-Fi SSID that each MiFi id is matched against.
        String ssid = ((WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        Set<MiFiBean> mifis = MiFiDeviceManager.devices;
        mifiAdapter.clear();
        mifiConnected = false;
        if (mifis != null) {
            for (MiFiBean e : mifis) {
                // the reported SSID is wrapped in double quotes
                if (!mifiConnected && TextUtils.equals("\"" + e.getDeviceId() + "\"", ssid)) {
                    mifiAdapter.addDevice(e);
                    mifiConnected = true;
                }
            }
        }
        mifiAdapter.notifyDataSetChanged();
    }

    /**
     * Caches one camera row's child views. holder is the view whose click removes the row.
     */
    class CameraViewHolder {
        private TextView nameText, macText;
        private Button liveButton, photoButton;
        private View iconView;

        public ViewGroup holder;

        CameraViewHolder(View view) {
            liveButton = (Button) view.findViewById(R.id.device_live_btn);
            photoButton = (Button) view.findViewById(R.id.device_photo_btn);
            nameText = (TextView) view.findViewById(R.id.device_name_tv);
            macText = (TextView) view.findViewById(R.id.device_mac_tv);
            iconView = view.findViewById(R.id.device_icon_v);
            holder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    /**
     * Caches one MiFi row's child views. holder is the view whose click unbinds the MiFi.
     */
    class MifiViewHolder {
        private TextView nameText, macText, statusText;
        private View iconView;
        private FrameLayout partsLayout;

        public ViewGroup holder;

        MifiViewHolder(View view) {
            partsLayout = (FrameLayout) view.findViewById(R.id.parts_fl);
            statusText = (TextView) view.findViewById(R.id.parts_status_tv);
            nameText = (TextView) view.findViewById(R.id.parts_name_tv);
            macText = (TextView) view.findViewById(R.id.parts_mac_tv);
            iconView = view.findViewById(R.id.parts_icon_v);
            holder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    /**
     * Before a camera opens, its record mode is queried. With no connection, the camera opens
     * directly.
     */
    private void onDeviceClick(final LMDevice device, final int type) {
        WifiApiConnection apiConnection = LivemanWifiManager.getInstance().findApiServerByDevice(device);
        if (apiConnection != null) {
            deviceController = new WifiApi(apiConnection);
            if (deviceController == null) {
                openDevice(device, type);
            } else {
                // When the camera reports the third record-mode value, a dialog is shown and
                // nothing opens. An empty or different value, or an error, opens the camera.
                deviceController.setMediaType("record_mode", new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(Response response) {
                        String info = response.getParam();
                        if (TextUtils.isEmpty(info) || !info.equals(WifiApi.CameraParams.RECORD_MODE_VALUES[2])) {
                            openDevice(device, type);
                        } else {
                            new MaterialDialog.Builder(getActivity())
                                    .content(R.string.control_lapse)
                                    .contentGravity(GravityEnum.CENTER)
                                    .canceledOnTouchOutside(true)
                                    .positiveText(R.string.live_stop_sure)
                                    .build().show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        openDevice(device, type);
                    }
                });
            }
        } else {
            openDevice(device, type);
        }
    }

    private void openDevice(LMDevice device, int type) {

        // Type 1 opens camera control directly, without a login.
        if (type == 1) {
            CameraControlActivityV2.start(getActivity(), device);
        } else {
            // If the phone reaches the camera through the default gateway, the Wi-Fi selecting
            // screen opens instead of live.
            if (deviceManager.isDefaultGateway(device.getIp())) {
                startActivity(new Intent(getActivity(), DevicesWifiSelectingActivity.class));
            } else {
                // Login starts first, and the callback is then registered. The callback is cleared
                // on both outcomes, so it fires at most once.
                AccountHelper.login(getActivity());
                AccountHelper.setLoginCallback(new AccountHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        AccountHelper.clearLoginCallback();
                        // Live preparation opens only if the account check passes and the device
                        // is still off the default gateway, which is rechecked after login.
                        if (CommonUtil.checkForbiddenAndToast(GeneCamera.getInstance(), true)) {
                            // the account is not allowed to go live
                        } else {
                            if (deviceManager.isDefaultGateway(device.getIp())) {
                                // still on the camera's own access point
                            } else {
                                ProducerPrepareLiveActivity.start(DeviceQRFragmentV3.this.getActivity(), device);
                            }
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        AccountHelper.clearLoginCallback();
                    }
                });
            }
        }
    }


    /**
     * Any API connect or disconnect broadcast rebuilds the camera list and the panels.
     */
    class WifiApReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("deviceqrfragment", "onreceive onConnected onDisconnected" + intent.getAction());
            if ("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED".equals(intent.getAction()) || "com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED".equals(intent.getAction())) {
                refreshCameras();
                updateViews();
            }
        }
    }

    /**
     * Any MiFi connect or disconnect broadcast rebuilds the MiFi list and the panels.
     */
    class MifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("mifi_connecet_action".equals(intent.getAction()) || "mifi_disconnecet_action".equals(intent.getAction())) {
                refreshMifi();
                updateViews();
            }
        }
    }
}
