/*
 * Asks the server whether a newer app version exists and reports the answer through
 * UpgradeCallback. It sends the installed version code, and any VersionBean that comes back is
 * passed on as an available upgrade. Server-side errors and HTTP failures both end in onNoUpgrade,
 * after the base listener has handled them.
 */
package com.ralreren.camera.upgrade;

import android.content.Context;

import com.ralreren.camera.api.VersionRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.VersionBean;
import com.ralreren.camera.util.AppPreferences;

import io.teldalio.common.http.HttpException;

public class AppUpgradeManager {
	private static final String TAG = "AppUpgradeManager";

	public static void checkUpgrade(final Context context, final UpgradeCallback callback) {
		VersionRequest request = new VersionRequest(AppPreferences.getAppVersionCode(context));
		request.setListener(new BaseResponseListener() {
			@Override
			protected void onData(Object object) {
				onVersionBean((VersionBean) object);
			}

			protected void onVersionBean(VersionBean versionInfo) {
				// No version comparison happens here. Whatever VersionBean the server returns is
				// treated as an available upgrade.
				callback.onUpgradeAvailable(versionInfo);
			}

			@Override
			protected void showError(Meta meta) {
				// The base error handling runs first, and the caller is then told there is no
				// upgrade, so a failure never leaves the callback unanswered.
				super.showError(meta);
				callback.onNoUpgrade();
			}

			@Override
			public void onError(HttpException exception) {
				super.onError(exception);
				callback.onNoUpgrade();
			}
		}).execute();
	}

	public interface UpgradeCallback {
		void onUpgradeAvailable(VersionBean versionInfo);

		void onNoUpgrade();
	}
}
