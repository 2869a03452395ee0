/*
 * Lists devices found by a LAN scan and lets the user connect to one. onResume starts a new scan
 * with this fragment as the listener, each onDevicesFound result replaces the list, and onPause
 * stops the scan. Tapping a row the manager does not report as connected stops the scan, sets the
 * connecting flag and asks LivemanWifiManager for an API-server connection. Success opens
 * DevicesPairSuccessfulActivity with the device and failure opens DevicesErrorActivity; both clear
 * the flag. Rows that are already connected show the select mark and ignore taps.
 */
package com.ralreren.camera.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.ArrayList;
import java.util.List;

public class DevicesPairFragment extends BaseFragment implements LMLanScanner.ScanListener {

    private LMLanScanner wifiSearcher;
    private List<LMDevice> devices = new ArrayList<>();
    private PairAdapter adapter;
    /**
     * Set while a connection attempt is running, so row clicks return early and only one attempt
     * runs at a time. Only the connected and connect-failed callbacks clear it.
     */
    private boolean connecting;
    @Bind(R.id.devices_pair_v2_list)
    RecyclerView devicesList;
    private int pendingCount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_pair, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PairAdapter();
        devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        devicesList.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh scanner is made on each resume; the previous one was stopped in onPause and is
        // not reused.
        wifiSearcher = new LMLanScanner(getActivity(), this);
        wifiSearcher.startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSearching();
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops the current scanner but keeps the reference; onResume replaces it with a new one.
     */
    private void stopSearching() {
        if (wifiSearcher != null) {
            wifiSearcher.stopScan();
        }
    }

    /**
     * Each scan result replaces the whole list, so the rows show only the latest result.
     */
    @Override
    public void onDevicesFound(List<LMDevice> foundDevices) {
        devices.clear();
        devices.addAll(foundDevices);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.devices_pair_v2_cancel)
    public void cancel() {
        getActivity().onBackPressed();
    }

    private class PairAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PairViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPairHolder(parent, viewType);
        }

        public PairViewHolder createPairHolder(ViewGroup parent, int viewType) {
            return new PairViewHolder(getInflater().inflate(R.layout.item_v2_devices_pair, parent, false));
        }

        public void bindHolder(final PairViewHolder vh, final int position) {
            final LMDevice device = devices.get(position);
            vh.nameView.setText(device.getName());
            // The click listener is set or cleared on every bind because holders are recycled.
            // Without setOnClickListener(null), a reused row for a connected device would keep
            // another device's connect handler.
            if (LivemanWifiManager.getInstance().isConnected(device.getMac())) {
                vh.selectView.setVisibility(View.VISIBLE);
                vh.itemView.setOnClickListener(null);
            } else {
                vh.selectView.setVisibility(View.GONE);
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (connecting) return;
                        vh.progressView.setVisibility(View.VISIBLE);
                        // The scan is stopped before connecting, and only onResume starts a new
                        // one.
                        stopSearching();
                        connecting = true;
                        // The callbacks hide the progress bar on the holder captured at this bind
                        // and reset connecting.
                        LivemanWifiManager.getInstance().connectApiServerByDevice(device).addListener(new WifiConnection.ConnectionListener() {
                            @Override
                            public void onConnected(WifiConnection connection) {
                                connecting = false;
                                vh.progressView.setVisibility(View.GONE);
                                Intent intent = ActivityLauncher.createIntent(getActivity(), DevicesPairSuccessfulActivity.class);
                                // DevicesPairSuccessfulActivity passes its intent extras on as
                                // fragment arguments, so this device extra reaches its fragment.
                                intent.putExtra("device", device);
                                startActivity(intent);
                            }

                            // A disconnect reported after pairing is not acted on here.
                            @Override
                            public void onDisconnected(WifiConnection connection) {

                            }

                            @Override
                            public void onConnectFailed(WifiConnection connection) {
                                vh.progressView.setVisibility(View.GONE);
                                ActivityLauncher.startActivity(getActivity(), DevicesErrorActivity.class);
                                connecting = false;
                            }
                        });
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    /**
     * Looks up its three views once per inflated row with findViewById rather than a binder.
     */
    private class PairViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ProgressBar progressView;
        View selectView;

        public PairViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_v2_devices_pair_name);
            progressView = (ProgressBar) itemView.findViewById(R.id.item_v2_devices_pair_status);
            selectView = itemView.findViewById(R.id.item_v2_devices_pair_select);
        }
    }
}
