package com.ralreren.camera.ui.bluetooth;

/**
 * @ClassName: ConnectBLEActivity
 * @Description: 设备连接页面
 */

public class ConnectBLEActivity extends CommonActivity {
}
