/*
 * Lets the user pick one of the WiFi networks seen by a phone-side scan, enter its password and
 * send both to the camera through the BLE manager. onCreate starts the WiFi scan, attaches the
 * list and asks the camera for its IP address. Tapping a row opens a password dialog whose OK
 * button calls setCamera. setCamera registers a callback, so the camera's next non-empty reply
 * closes the progress dialog and opens WaitingActivity.
 */
package com.ralreren.camera.ui.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.geneliveman.R;

import java.util.List;

public class SelectWifiActivity extends CommonActivity {

	@Bind(R.id.rv_wifi_list)
	RecyclerView mRvWifiList;
	private List<ScanResult> mScanResults;
	private WifiAdmin mWifiAdmin;
	private CameraBleManager manager;
	private int count = 0;
	/**
	 * Registered only in setCamera, so it reacts to replies that follow sending the WiFi
	 * credentials.
	 */
	private CameraBleCallback callback = new CameraBleCallback() {
		@Override
		public void onReceive(String data) {
			reboot(data);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_wifi);
		manager = CameraBleManager.getInstance(this);
		mWifiAdmin = new WifiAdmin(this);
		// The list is not filled from this call directly; each item-count query reads whatever
		// WifiAdmin currently holds.
		mWifiAdmin.startScan();
		mRvWifiList.setAdapter(new WifiAdapter());
		mRvWifiList.setLayoutManager(new LinearLayoutManager(this));
		doGetIp();
	}

	private void reboot(String data) {
		// A null or empty reply is ignored and the progress dialog stays open.
		if (!TextUtils.isEmpty(data)) {
			closeProgressDialog();
			startActivity(this, WaitingActivity.class);
		}
	}

	/**
	 * Also called from onCreate, so one IP request goes out when the screen opens and another on
	 * each tap of get_ip.
	 */
	@OnClick(R.id.get_ip)
	protected void doGetIp() {
		manager.fetchIpAddress();
	}
	private void setCamera(String ssid, String password) {
		if (manager != null) {
			showProgressDialog("正在设置...", "");
			count = 0;
			manager.setCameraBleCallback(callback);
			manager.setWifi(ssid, password);
		}
	}
	static class ItemViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.item_wifi_ssid)
		TextView ssid;
		@Bind(R.id.item_wifi_desc)
		TextView desc;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	class WifiAdapter extends RecyclerView.Adapter<ItemViewHolder> {

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.item_select_wifi,
					parent, false);
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			// mScanResults is the list fetched by the latest getItemCount call, so positions line
			// up with the count the RecyclerView was given.
			final ScanResult result = mScanResults.get(position);
			if (result != null) {
				holder.ssid.setText(result.SSID);
				holder.desc.setText(result.BSSID);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditPasswordDialog(result);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// The list is re-read from WifiAdmin each time the count is asked for; a null list
			// yields 0 rows.
			mScanResults = mWifiAdmin.getWifiList();
			return mScanResults != null ? mScanResults.size() : 0;
		}
	}
	private void showEditPasswordDialog(final ScanResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater()
				.inflate(R.layout.dialog_wifi_password, null);
		final EditText etPwd = (EditText) view
				.findViewById(R.id.dialog_et_password);
		final CheckBox cbShowPwd = (CheckBox) view
				.findViewById(R.id.dialog_cb_show_pwd);
		final TextView tvCancel = (TextView) view
				.findViewById(R.id.dialog_tv_cancel);
		final TextView tvOk = (TextView) view.findViewById(R.id.dialog_tv_ok);
		final String ssid = result.SSID;
		builder.setTitle(ssid);
		builder.setView(view);
		builder.setCancelable(false);
		// show() creates and displays the dialog in one step, and the returned reference is the
		// one the buttons cancel. Since it is not cancelable, only Cancel or a valid OK closes it.
		final AlertDialog dialog = builder.show();
		etPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The OK label takes the primary color only while the field holds text, and turns
				// gray when it is emptied.
				if (!TextUtils.isEmpty(s)) {
					tvOk.setTextColor(getResources().getColor(
							com.ralreren.common.R.color.colorPrimary));
				} else {
					tvOk.setTextColor(getResources().getColor(
							tv.danmaku.ijk.R.color.main_gray));
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = etPwd.getText().toString();
				// With an empty password or empty SSID the tap does nothing and the dialog stays
				// open. Otherwise the dialog closes before the settings are sent.
				if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(ssid)) {
					dialog.cancel();
					setCamera(ssid, pwd);
				}
			}
		});
		cbShowPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked switches the field to a visible-password text type so the password is visible.
						// Unchecked masks it again.
						int type = isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
						etPwd.setInputType(type);
					}
				});
	}
	/**
	 * Starts this screen with no extras; GetWifiActivity calls it once a BLE connection succeeds.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, SelectWifiActivity.class);
		activity.startActivity(intent);
	}
}
