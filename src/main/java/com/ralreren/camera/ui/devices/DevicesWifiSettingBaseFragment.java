/*
 * Sends Wi-Fi credentials to a camera through a WifiApi built from the device's API server
 * connection. startSetting starts a chain of callbacks: getStaConfig, then setCameraParam, then
 * getCameraParam, then getSdStatus. Each step starts the next only when rval is 0. Any error or
 * non-zero rval shows a failure toast and dismisses the progress dialog. The last step's error
 * callback leads to setup success, which opens DevicesActivity and reconnects the phone to the new
 * network.
 */
package com.ralreren.camera.ui.devices;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.util.WifiHelper;
import com.ralreren.common.navigation.ActivityLauncher;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.WifiCallback;
import com.ralreren.geneliveman.wifi.WifiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;

public class DevicesWifiSettingBaseFragment extends BaseFragment {
  private LMDevice device;
  /**
   * Holds the request from the most recent step; each step overwrites it, and cancelling the
   * progress dialog calls onComplete on whichever is current.
   */
  private WifiCallback configRequest;
  /**
   * Dismisses progress and routes each outcome: a connection opens the success screen, and a
   * disconnect or failed connect opens the error screen.
   */
  private WifiConnection.ConnectionListener configListener = new WifiConnection.ConnectionListener() {
    @Override
    public void onConnected(WifiConnection connection) {
      dismissProgress();
      ActivityLauncher.startActivity(getActivity(), DevicesWifiSettingSuccessfulActivity.class);
    }

    @Override
    public void onDisconnected(WifiConnection connection) {
      dismissProgress();
      ActivityLauncher.startActivity(getActivity(), DevicesErrorActivity.class);
    }

    @Override
    public void onConnectFailed(WifiConnection connection) {
      dismissProgress();
      ActivityLauncher.startActivity(getActivity(), DevicesErrorActivity.class);
    }
  };

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The WifiApi comes from the "device" argument; if no API server matches it, the host activity
    // finishes and startSetting must not be called.
    this.device = this.getArguments().getParcelable("device");
    WifiApiConnection con = LivemanWifiManager.getInstance().findApiServerByDevice(this.device);
    if (con != null) {
      this.deviceConfigurator = new WifiApi(con);
    } else {
      getActivity().finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Empty hook here; startSetting passes false and a failure passes true.
   */
  protected void setProgressVisible(boolean visible) {

  }

  private WifiApi deviceConfigurator;

  private String ssid;

  private String password;

  protected void startSetting(String ssid, String password) {
    // An empty SSID or password returns silently, with no progress dialog and nothing saved.
    if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
      return;
    }
    this.ssid = ssid;
    this.password = password;
    setProgressVisible(false);
    configureDevice(ssid, password);
    // The credentials are saved to history as soon as the chain starts, before any step succeeds.
    WifiHistory.addOrUpdate(ssid, password);
    // Registered after the first request is issued, so a cancel always has a configRequest to
    // complete.
    setProgressCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (configRequest != null) {
          configRequest.onComplete();
        }
      }
    });
  }

  protected void dismissProgressDialog() {

  }

  private void showSetFailed() {
    Toast.makeText(getActivity(), "设置失败,请重试", Toast.LENGTH_SHORT).show();
    dismissProgress();
    setProgressVisible(true);
  }

  /**
   * Navigation and finish happen before the reconnect attempt, so an exception from WifiHelper is
   * only printed and the user has already left this screen.
   */
  private void onSetupSuccess() {
    Toast.makeText(getActivity(), "设置完成，正在将您的手机自动连接到 " + ssid, Toast.LENGTH_SHORT).show();
    dismissProgress();
    ActivityLauncher.startActivity(getActivity(), DevicesActivity.class);
    getActivity().finish();
    try {
      WifiHelper helper = new WifiHelper(getActivity());
      helper.connectWithPassword(ssid, password);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void verifyConnection() {
    // Only onError leads to success here; a normal response does nothing and leaves the progress
    // dialog shown.
    configRequest = deviceConfigurator.getSdStatus(new WifiApiConnection.ResponseListener() {

      @Override
      public void onStart() {

      }

      @Override
      public void onResponse(Response response) {
      }

      @Override
      public void onError(Throwable error) {
        onSetupSuccess();
      }
    });
  }

  private void bindAccount(final String account) {
    // Receives the password from configureDevice through sendPassword as its account argument.
    configRequest = deviceConfigurator.getCameraParam(account, new WifiApiConnection.ResponseListener() {
      @Override
      public void onStart() {

      }

      @Override
      public void onResponse(Response response) {
        if (response.getRval() == 0) {
          verifyConnection();
        } else {
          showSetFailed();
        }
      }

      @Override
      public void onError(Throwable error) {
        showSetFailed();
      }
    });
  }

  private void sendPassword(String ssid, final String account) {
    // Only the SSID is sent at this step; the account value is carried to bindAccount through the
    // final parameter.
    configRequest = deviceConfigurator.setCameraParam(ssid, new WifiApiConnection.ResponseListener() {
      @Override
      public void onStart() {

      }

      @Override
      public void onResponse(Response response) {
        if (response.getRval() == 0) {
          bindAccount(account);
        } else {
          showSetFailed();
        }
      }

      @Override
      public void onError(Throwable error) {
        showSetFailed();
      }
    });
  }

  private void configureDevice(final String ssid, final String password) {
    configRequest = deviceConfigurator.getStaConfig(new WifiApiConnection.ResponseListener() {
      @Override
      public void onStart() {

      }

      @Override
      public void onResponse(Response response) {
        if (response.getRval() == 0) {
          sendPassword(ssid, password);
        } else {
          showSetFailed();
        }
      }

      @Override
      public void onError(Throwable error) {
        showSetFailed();
      }
    });
    // Progress is shown after the first request is issued, and every later step ends with
    // dismissProgress.
    showProgress("正在设置...");

  }
}
