/*
 * Lists previously saved Wi-Fi networks and lets the user pick one to send to the device.
 * WifiHistory.getAll runs on an AsyncTask, and its result replaces the backing list before the
 * adapter is refreshed. Tapping a row stores its position in selectedIndex and rebinds all rows so
 * only that row shows its mark. The connect button then passes the chosen SSID and password to the
 * base class's startSetting; the add-new text just finishes the activity.
 */
package com.ralreren.camera.ui.devices;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.geneliveman.R;

import java.util.ArrayList;
import java.util.List;

public class DevicesWifiListFragment extends DevicesWifiSettingBaseFragment {

    /**
     * The adapter is an inner class that reads wifiList, selectedIndex and connectingIndex
     * directly, so changing them requires a notify call to show.
     */
    private WifiListAdapter adapter;

    @Bind(R.id.devices_v2_wifi_list) RecyclerView devicesV2WifiList;
    @Bind(R.id.devices_v2_wifi_connect) Button devicesV2WifiConnect;
    @Bind(R.id.devices_v2_wifi_addnew) TextView devicesV2WifiAddnew;

    private List<WifiHistory> wifiList = new ArrayList<>();
    /**
     * -1 means no row is picked, and connect does nothing until a row is tapped.
     */
    private int selectedIndex = -1;
    /**
     * Position of the row whose progress bar is shown; -1 shows it on none.
     */
    private int connectingIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_v2_devices_wifi_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached before loading starts, so onPostExecute always has an adapter to
        // notify.
        adapter = new WifiListAdapter();
        devicesV2WifiList.setLayoutManager(new LinearLayoutManager(getActivity()));
        devicesV2WifiList.setAdapter(adapter);

        loadWifiHistory();
    }

    private void loadWifiHistory() {
        new AsyncTask<Void, Void, List<WifiHistory>>() {
            @Override
            protected List<WifiHistory> doInBackground(Void... params) {
                // Runs off the main thread; wifiList itself is changed only in onPostExecute, on
                // the main thread.
                return WifiHistory.getAll();
            }

            @Override
            protected void onPostExecute(List<WifiHistory> result) {
                // A null result leaves the current list and adapter unchanged.
                if (result != null) {
                    wifiList.clear();
                    wifiList.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @OnClick(R.id.devices_v2_wifi_connect)
    void connect() {
        if (selectedIndex >= 0) {
            // selectedIndex comes from a row tap, so it is a valid position in the list shown at
            // that moment.
            WifiHistory selectedWifi = wifiList.get(selectedIndex);
            startSetting(selectedWifi.getSsid(), selectedWifi.getPassword());
        }
    }

    @Override
    protected void setProgressVisible(boolean visible) {
        super.setProgressVisible(visible);
        // The button's enabled state follows the same flag passed to the base class: true enables
        // it, false disables it.
        devicesV2WifiConnect.setEnabled(visible);
    }

    @OnClick(R.id.devices_v2_wifi_addnew)
    void addNewWifi() {
        // Only closes the hosting activity; no result is set for the caller.
        getActivity().finish();
    }

    /**
     * Non-static and not private, because the generated binder in this package assigns its fields.
     */
    class WifiViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_v2_devices_wifilist_name) TextView name;
        @Bind(R.id.item_v2_devices_wifilist_select) ImageView select;
        @Bind(R.id.item_v2_devices_wifilist_status) ProgressBar status;

        public WifiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Both indicators start hidden, and bindWifiItem sets each one explicitly on every
            // bind.
            status.setVisibility(View.GONE);
            select.setVisibility(View.GONE);
        }
    }

    /**
     * A raw RecyclerView.Adapter, so onBindViewHolder must cast. That cast holds because
     * createWifiViewHolder is the only source of holders.
     */
    private class WifiListAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWifiItem((WifiViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createWifiViewHolder(parent, viewType);
        }

        public WifiViewHolder createWifiViewHolder(ViewGroup parent, int viewType) {
            return new WifiViewHolder(getInflater().inflate(R.layout.item_v2_devices_wifilist, parent, false));
        }

        public void bindWifiItem(WifiViewHolder holder, final int position) {
            WifiHistory w = wifiList.get(position);
            holder.name.setText(w.getSsid());
            // Visibility is set in both directions, so a recycled row never keeps an old mark.
            // With selectedIndex 2, only the row at position 2 shows it.
            holder.select.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            holder.status.setVisibility(connectingIndex == position ? View.VISIBLE : View.GONE);

            // Each bind installs a listener capturing that bind's position. Tapping row 1 after
            // row 3 sets selectedIndex to 1, and the full notifyDataSetChanged rebinds every row,
            // so row 3 hides its mark.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return wifiList.size();
        }
    }
}
