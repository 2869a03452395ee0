/*
 * Finds the camera over Bluetooth LE when the phone is not already on the camera's WiFi, lists the
 * devices found, and connects to the one the user taps. onCreate opens Bluetooth through the
 * shared CameraBleManager. onResume then either reports the camera's fixed host at once or starts
 * a scan whose callback fills the adapter. A successful connection stops the scan and moves on to
 * SelectWifiActivity. The manager is released in onDestroy.
 */
package com.ralreren.camera.ui.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norveto.aerialphotography.service.ControlCMD;
import com.ralreren.camera.bean.IPAddress;
import com.ralreren.geneliveman.R;

import java.util.Collections;
import java.util.List;

public class GetWifiActivity extends CommonActivity {

	// 为true时跳过WiFi连接检测，直接进行蓝牙扫描
	public static String EXTRA_FORCE_STA = "forceSta";
	/**
	 * Stays false when the availability check fails, so onResume then does nothing.
	 */
	private boolean isBleOpen;
	private BleDeviceAdapter mAdapter;
	private CameraBleManager manager;

	@Bind(R.id.rv_ble_devices)
	RecyclerView mRvBleDevices;
	public static String EXTRA_CAMERA_IP = "camera.ip";
	/**
	 * Receives scan results and connection events from the manager once scanCamera has registered
	 * it.
	 */
	CameraBleCallback mCallback = new CameraBleCallback() {
		@Override
		public void onDiscoveryDevices(List<BleDeviceDelegate> list) {
			closeProgressDialog();
			mAdapter.setData(list);
		}

		@Override
		public void onConnected() {
			// 连接成功后显示设置WiFi界面
			closeProgressDialog();
			stopScan();
			SelectWifiActivity.startActivity(GetWifiActivity.this);
		}
	};

	/**
	 * Read once when the class is initialised, so this host value is fixed for the life of the
	 * process.
	 */
	private static final String IP = ControlCMD.getHost();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_wifi);
		if (!checkBleAvailability()) {
			showTip("您的系统版本(>=android 4.3)或蓝牙版本(>=4.0)过低,不能使用此功能");
		} else {
			manager = CameraBleManager.getInstance(this);
			isBleOpen = manager.isBleOpen();
			if (!isBleOpen) {
				isBleOpen = manager.openBle();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen rescans or reports the host again.
		if (isBleOpen) {
			doGetIp();
		}
	}

	private void doGetIp() {
		boolean isForceSta = false;
		Intent i = getIntent();
		if (i != null) {
			isForceSta = i.getBooleanExtra(EXTRA_FORCE_STA, false);
		}
		manager.setIsForceSta(isForceSta);
		// Forcing station mode skips the WiFi shortcut even when the phone is already connected to
		// the camera.
		if (isConnectedCameraWithWifi() && !isForceSta) {
			setIpAddressResult(new IPAddress(IP));
		} else {
			doNoConnect();
		}
	}

	private void doNoConnect() {
		showProgressDialog("正在查找设备...", "已停止扫描");
		scanCamera();
		// A new adapter is made on each call, so devices from an earlier scan drop out of the
		// list.
		mAdapter = new BleDeviceAdapter();
		mRvBleDevices.setAdapter(mAdapter);
		mRvBleDevices.setLayoutManager(new LinearLayoutManager(this));
	}

	class BleDeviceAdapter extends RecyclerView.Adapter<ViewHolder> {

		/**
		 * Starts empty rather than null so getItemCount returns 0 before the first scan result.
		 */
		List<BleDeviceDelegate> devices = Collections.emptyList();

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.item_ble_device,
					parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final BleDeviceDelegate device = devices.get(position);
			if (device != null) {
				holder.name.setText(device.getName());
				holder.sn.setText("mac/sn: " + device.getAddress());
				holder.connect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						connect(device);
					}
				});
			}
		}

		public void setData(List<BleDeviceDelegate> list) {
			// A null list is ignored and the devices already shown stay in place.
			if (list != null) {
				this.devices = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getItemCount() {
			return devices.size();
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.item_ble_name)
		TextView name;
		@Bind(R.id.item_ble_sn)
		TextView sn;
		@Bind(R.id.item_ble_connect)
		TextView connect;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Saves the device address as the manager's tag before connecting. WaitingActivity later
	 * matches scanned devices against this tag to reconnect after the camera reboots.
	 */
	private void connect(BleDeviceDelegate device) {
		if (device != null) {
			stopScan();
			showProgressDialog("连接相机...", "");
			manager.setTag(device.getAddress());
			manager.connect(device.getDevice());
		}
	}

	private void scanCamera() {
		if (manager != null) {
			manager.setCameraBleCallback(mCallback);
			manager.startScan();
		}
	}

	private void stopScan() {
		if (manager != null) {
			manager.stopScan();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.release();
		}
	}

	/**
	 * Cancelling the progress dialog also stops the BLE scan.
	 */
	@Override
	public void doProgressDialogViewCancel() {
		super.doProgressDialogViewCancel();
		stopScan();
	}
}
