/*
 * Builds a centered, non-cancelable dialog that lists LAN devices as they are found. The
 * constructor inflates the view and creates the AlertDialog once. addDevice appends each new
 * LMDevice, shows the dialog on the first addition, and refreshes the count and the list. Each row
 * shows the device name and a connect button styled from LivemanWifiManager's state for that MAC.
 * A tap hands the device to the LMLanScanner and notifies the ConnectListener, so setListener must
 * be called before any row is tapped.
 */
package com.ralreren.camera.ui.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LMLanScanner;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.bean.LMDevice;

import java.util.ArrayList;

/**
 * The dialog is created once in initView; builder setters called after that only affect later
 * create() calls, not this dialog.
 */
public class ScanDeviceDialog extends AlertDialog.Builder {
    ArrayList<LMDevice> devices = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    TextView deviceNumText;
    Context context;
    AlertDialog dialog;
    LMLanScanner selectListener;
    ConnectListener listener;

    public ScanDeviceDialog(Context context, LMLanScanner selectListener) {
        super(context);
        Log.i("scanDialog", "scandevie " + selectListener);
        this.selectListener = selectListener;
        initView(context);
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void initView(final Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.scan_device_dialog, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        deviceNumText = (TextView) view.findViewById(R.id.device_num_text);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the dialog field at click time, after initView has assigned it.
                dialog.dismiss();
            }
        });
        setupRecycler();
        this.setView(view);
        this.setCancelable(false);
        // Each initView call starts with an empty list, matching the freshly built adapter.
        devices.clear();
        dialog = this.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.PopupAnimation);
    }

    public void setSelectListener(LMLanScanner selectListener) {
        this.selectListener = selectListener;
    }

    void setupRecycler() {
        adapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                DialogViewHold holder = new DialogViewHold(LayoutInflater.from(context).
                        inflate(R.layout.scan_device_dialog_item,parent,false));
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((DialogViewHold)holder).bindDevice(devices.get(position));
            }

            @Override
            public int getItemCount() {
                // Returns 0 for a null list; otherwise the row count follows the devices list
                // directly.
                return devices == null ? 0 : devices.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void addDevice(LMDevice device) {
        Log.d("lmlansca", (device.toString() + "," + devices.contains(device)+ "," + devices.size()));
        // contains relies on LMDevice equality, so a repeated scan result for the same device adds
        // no row.
        if (devices.size() == 0 || (!devices.contains(device))) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            devices.add(device);
            // The count text is formatted with the list size, so the third distinct device shows
            // 3.
            this.deviceNumText.setText(
                    String.format(context.getString(R.string.scan_device_num_text), Integer.valueOf(devices.size())));
            adapter.notifyDataSetChanged();
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public interface ConnectListener {
        void onConnectClicked();
    }

    class DialogViewHold extends RecyclerView.ViewHolder{
        @Bind(R.id.device_name)
        TextView deviceName;
        @Bind(R.id.connect_device)
        Button connetDevice;

        public DialogViewHold(View itemView) {
            super(itemView);
            // The row fields are set by the explicit findViewById calls that follow.
            ButterKnife.bind(itemView);
            deviceName = (TextView) itemView.findViewById(R.id.device_name);
            connetDevice = (Button) itemView.findViewById(R.id.connect_device);
        }

        public void bindDevice(final LMDevice device) {
            deviceName.setText(device.getName());
            final boolean isConnected = LivemanWifiManager.getInstance().isConnected(device.getMac());
            final boolean isConnecting = LivemanWifiManager.getInstance().isConnecting(device.getMac());
            // A connected device shows connected, a connecting one shows wifi_connecting, and any
            // other shows connect; both busy states get the gray style and connect gets red.
            connetDevice.setText(isConnected ? R.string.connected : isConnecting ? R.string.wifi_connecting : R.string.connect);
            // getContext() resolves to the enclosing builder's context, since ViewHolder has none.
            connetDevice.setTextColor(getContext().getResources().getColor((isConnected || isConnecting) ? R.color.device_list_divider : R.color.red));
            connetDevice.setBackgroundResource((isConnected || isConnecting) ? R.drawable.rect_gray : R.drawable.rect_red);
            connetDevice.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Log.i("scanDialog", "scandevieclick "+selectListener);
                    if (selectListener != null) {
                        selectListener.handleDevice(device);
                    }
                    listener.onConnectClicked();
                    // The button switches to connecting style right away; the next bind recomputes
                    // it from LivemanWifiManager.
                    connetDevice.setText(R.string.wifi_connecting);
                    connetDevice.setBackgroundResource(R.drawable.rect_gray);
                    connetDevice.setTextColor(getContext().getResources().getColor(R.color.device_list_divider));
                }
            });
        }
    }
}
