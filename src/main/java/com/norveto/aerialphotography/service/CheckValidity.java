/*
 * Asks a remote HTTP service, on a background thread started by either constructor, whether the
 * named app may run. A verdict of type 1 or 2 goes to a ValidityMsg callback as a Bundle of type,
 * title and content; other types and non-200 replies are ignored. The Context constructor supplies
 * a default callback: type 1 shows a dialog and type 2 ends the process.
 */
package com.norveto.aerialphotography.service;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckValidity {
	private String appName = "";

	public CheckValidity(String appname, Context context) {
		super();
		this.appName = appname;
		this.context = context;
		msg = myMsg;
		getValidityInfo();
	}
	
	
	private Context context;
	/**
	 * The field initializer runs before either constructor body, so myMsg already exists when the
	 * Context constructor assigns it to msg.
	 */
	ValidityMsg myMsg = new ValidityMsg() {
		@Override
		public void notValidity(Bundle bundle) {
			try {
				int type = bundle.getInt("type");
				String title = bundle.getString("title");
				String content = bundle.getString("content");
				if (type == 1) {
					// The callback runs on the request thread, which has no Looper; prepare gives
					// it one for the dialog, and loop then blocks that thread while serving it.
					Looper.prepare();
					AlertDialog alerDialog = new AlertDialog.Builder(context)
							.setPositiveButton("确定", null).create();
					alerDialog.setTitle(title);
					alerDialog.setMessage(content);
					alerDialog.setCanceledOnTouchOutside(false);
					alerDialog.show();
					Looper.loop();
				} else if (type == 2) {
					System.exit(0);
				}
			} catch (Exception e) {

			}
		}
	};

	private ValidityMsg msg;

	public CheckValidity(String appname, ValidityMsg msg) {
		super();
		this.appName = appname;
		this.msg = msg;
		getValidityInfo();
	}

	public interface ValidityMsg {
		public void notValidity(Bundle bundle);
	}

	private void getValidityInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpGet get = new HttpGet(
							"http://203.0.113.10/AppValidate/findByName.action?name="
									+ appName);
					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse res = client.execute(get);
					if (res.getStatusLine().getStatusCode() == 200) {
						String restult = EntityUtils.toString(res.getEntity());
						JSONObject obj = new JSONObject(restult);
						int type = obj.getInt("type");
						Bundle bundle = new Bundle();
						if (type == 1 || type == 2) {
							bundle.putInt("type", type);
							bundle.putString("content", obj.getString("content"));
							bundle.putString("title", obj.getString("title"));
							msg.notValidity(bundle);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
}
