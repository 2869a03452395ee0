/*
 * Empty base activity that adds nothing to BaseActivity and is the shared parent of the connect
 * and restore screens.
 */
package com.ralreren.camera.ui.camera;

import com.ralreren.camera.ui.component.BaseActivity;

public class ConnectCameraBaseActivity extends BaseActivity {
}
