/*
 * Shows a dialog announcing a new app version, with an upgrade button and an optional close
 * button. Its behaviour depends on the VersionBean's update type. Clicks are turned into Handler
 * messages: 1 starts the download and then dismisses, 2 dismisses, and 3 finishes all activities.
 * Only update type 2 may be cancelled normally. Type 3 hides the close button. Any non-cancellable
 * type turns the back key into closing the app.
 */
package com.ralreren.camera.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.bean.VersionBean;
import com.ralreren.camera.ui.camera.upgrade.FirmwareDownloader;
import com.ralreren.camera.util.AppPreferences;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;

import java.io.File;

public class UpgradeDialog extends Dialog {
	private VersionBean version;
	private Context context;
	/**
	 * This Handler is built without a Looper argument, so it binds to the thread that constructs
	 * the dialog, which must have one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					String downloadUrl = version.getAppUrl();
					// The substring starts at the last "/", so the filename keeps that slash. For
					// example, ".../app.apk" gives "/app.apk".
					String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
					String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + filename;
					// The target path is stored in AppPreferences before the download is handed to
					// FirmwareDownloader.
					AppPreferences.saveNewVersionFile(filePath);

					FirmwareDownloader.getInstance(context).download(downloadUrl, version.getVersionName(), filename, "");

					// The dialog is dismissed through message 2 right after the download is
					// queued. It does not wait for the download to finish.
					handler.sendEmptyMessage(2);
					break;

				case 2:
					dismiss();
					break;
				case 3:
					// Only the back-key listener below sends message 3, so refusing a mandatory
					// update closes the whole app.
					GeneCamera.getInstance().finishAllActivities();
					break;
			}
		}
	};

	public UpgradeDialog(Context context, VersionBean version) {
		super(context, R.style.upgrade_dialog);

		this.context = context;
		this.version = version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_app_upgrade, null);
		setContentView(view);

		TextView txtUpgradeInfo = (TextView)view.findViewById(R.id.upgrade_info);
		TextView txtTitle = (TextView)view.findViewById(com.srx.widget.R.id.title);

		txtUpgradeInfo.setText(version.getDesc());
		txtTitle.setText(String.format(context.getResources().getString(R.string.app_upgrade_title), version.getVersionName().toUpperCase()));

		View btnClose = view.findViewById(R.id.close);
		// Update type 3 removes the close button, which leaves upgrading as the only choice on
		// screen.
		if(version.getUpdateType() == 3) {
			btnClose.setVisibility(View.GONE);
		}

		view.findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(1);
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(2);
			}
		});

		WindowManager.LayoutParams lpDisplay = getWindow().getAttributes();
		// The width is 12/17 of the screen width in integer arithmetic. For example, 1080 px gives
		// 12960/17, which is 762 px.
		lpDisplay.width = StatusBarUtil.getScreenWidth(context) * 12 / 17;
		lpDisplay.dimAmount = 0;

		setCanceledOnTouchOutside(false);

		// Only update type 2 can be dismissed by the back key or by cancelling. Every other type,
		// including 3, is non-cancellable.
		boolean isCancelable = (version.getUpdateType() == 2) ? true : false;
		setCancelable(isCancelable);

		if(!isCancelable) {
			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isSuccessed = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听返回键
						dialog.dismiss();
						handler.sendEmptyMessage(3);
						isSuccessed = true;
					}

					return isSuccessed;
				}
			});
		}
	}
}
