package com.ralreren.camera.ui.camera;

/**
 * Wi-Fi restore screen. It inherits everything from ConnectCameraBaseActivity.
 */
public class RestoreWifiActivity extends ConnectCameraBaseActivity {
}
