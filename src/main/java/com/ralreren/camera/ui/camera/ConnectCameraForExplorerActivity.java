/*
 * Adds nothing of its own; all behaviour comes from ConnectCameraBaseActivity.
 */
package com.ralreren.camera.ui.camera;

public class ConnectCameraForExplorerActivity extends ConnectCameraBaseActivity{
}
