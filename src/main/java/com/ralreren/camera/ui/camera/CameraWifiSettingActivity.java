/*
 * Loads the camera's Wi-Fi settings through ControlCMD into a local cache file and parses them
 * into KeepCommentProperties, then shows the current SSID. Saving validates the form, writes the
 * new SSID and password into that same properties object and sends a delete command for the remote
 * config. One second later it writes the properties to the cache file, uploads it and then offers
 * to restart the camera's Wi-Fi. The fields wifiTempFile, wifiProperties, originalPassword and
 * saveProgressDlg carry state between these steps. A save works only after a load has succeeded,
 * because saveWifiConf writes into wifiProperties.
 */
package com.ralreren.camera.ui.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.service.ControlCMD;
import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.ToastAnywhere;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.util.KeepCommentProperties;
import com.ralreren.geneliveman.R;

import java.io.File;

public class CameraWifiSettingActivity extends CameraControlBaseActivity {
    /**
     * Property keys in the config file: SSID_KEY fills curSsid, and PASS_KEY supplies
     * originalPassword and receives the new password.
     */
    private static final String SSID_KEY = "AP_SSID";
    private static final String PASS_KEY = "AP_PASSWD";

    @Bind(R.id.cur_ssid)
    TextView curSsid;

    @Bind(R.id.new_ssid)
    EditText newSsid;

    @Bind(R.id.cur_pass)
    EditText curPass;

    @Bind(R.id.new_pass)
    EditText newPass;

    @Bind(R.id.verify_pass)
    EditText verifyPass;

    /**
     * Set when a save starts, then dismissed and cleared on the success or failure path that ends
     * it.
     */
    MaterialDialog saveProgressDlg;
    /**
     * One cache path serves as the download target when loading and as the file written and
     * uploaded when saving.
     */
    File wifiTempFile;
    KeepCommentProperties wifiProperties;
    /**
     * The typed current password must equal this value before checkPassword accepts a change.
     */
    String originalPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_wifi_setting);
        wifiTempFile = new File(getCacheDir(), "wifi.conf.temp");

        getWifiConfig();
    }

    private void getWifiConfig() {
        final MaterialDialog dlg = new MaterialDialog.Builder(CameraWifiSettingActivity.this)
                .title("正在加载配置信息...")
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();

        // The Runnable object keeps times between calls, because onError re-enters run() on the
        // same instance to issue a new request.
        Runnable getConfigRunnable = new Runnable() {
            private int times;
            @Override
            public void run() {
                ControlCMD.getInstance().cmdGetFile(new ControlCMD.SocketInfoReTurnInfo() {
                    @Override
                    public void returnInfo(Object result) {
                        Boolean ret = (Boolean)result;
                        // A load counts as good only when the callback returns Boolean TRUE and
                        // the file exists, and parsing then succeeds. A null result, a missing
                        // file or a parse exception all go to onError.
                        if (ret != null && ret && wifiTempFile.exists()) {
                            try{
                                KeepCommentProperties properties = new KeepCommentProperties();
                                properties.load(wifiTempFile.getPath());
                                onSuccess(properties);
                            } catch (Exception e) {
                                onError();
                            }
                        } else {
                            onError();
                        }
                    }
                }, wifiTempFile.getPath());
            }

            // Below 3, a failure starts another request and then increments times. The first
            // failure seen with times at 3 or more shows a toast and closes the screen.
            void onError() {
                if (times >= 3) {
                    ToastAnywhere.toast(CameraWifiSettingActivity.this, "获取wifi配置失败", Toast.LENGTH_LONG);
                    finish();
                } else { // retry
                    run();
                    times++;
                }
            }

            // The field assignments and the curSsid update are posted to the UI thread whatever
            // thread delivers the callback. The dialog is dismissed directly.
            void onSuccess(final KeepCommentProperties properties) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wifiProperties = properties;
                        originalPassword = wifiProperties.getProperty(PASS_KEY);
                        updateUiFromProperties();
                    }
                });
                dlg.dismiss();
            }
        };
        getConfigRunnable.run();
    }

    private void updateUiFromProperties() {
        // Only the SSID is shown; the stored password is never put into a view.
        curSsid.setText(wifiProperties.getProperty(SSID_KEY));
    }

    /**
     * Each check clears the shared error builder before it appends its message, so the toast shows
     * only the first failing rule. The new values go into wifiProperties before any upload, and
     * they stay there whatever the upload's outcome.
     */
    private void saveWifiConf() {
        StringBuilder error = new StringBuilder();
        String newSsidText = newSsid.getText().toString();
        if (!checkSsid(newSsidText, error)) {
            ToastAnywhere.toast(this, error.toString(), Toast.LENGTH_LONG);
            return;
        }

        String curPassText = curPass.getText().toString();
        String newPassText = newPass.getText().toString();
        String verifyPassText = verifyPass.getText().toString();
        if (!checkPassword(curPassText, newPassText, verifyPassText, error)) {
            ToastAnywhere.toast(this, error.toString(), Toast.LENGTH_LONG);
            return;
        }

        wifiProperties.setProperty(SSID_KEY, newSsidText);
        wifiProperties.setProperty(PASS_KEY, newPassText);

        // Because the dialog cannot be cancelled, it stays up until one of the save paths
        // dismisses it.
        saveProgressDlg = new MaterialDialog.Builder(this)
                .title("正在保存修改...")
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .cancelable(false)
                .show();

        clearForSave();
    }

    /**
     * The delete command is sent without a callback. The upload starts on a fixed 1000 ms timer,
     * whether or not the delete has finished.
     */
    private void clearForSave() {
        SendMsg del1 = new SendMsg("delete wifi.conf",
                Constants.AMBA_DEL_FILE, Constants.REMOTE_WIFI_CONF_PATH, null, 11);

        ControlCMD.getInstance().cmd(del1);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendWifiFile();
            }
        }, 1000);
    }

    /**
     * Writing the file is disk I/O, so it runs on a new thread. The upload is then started from
     * the UI thread, and its Boolean TRUE result leads to onSaveSuccess while any other result
     * dismisses the dialog and shows a toast.
     */
    private void sendWifiFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    // Any exception from save is swallowed, so isSuccess is true only when save
                    // returned normally.
                    wifiProperties.save(wifiTempFile.getPath());
                    isSuccess = true;
                } catch (Exception e) {
                }

                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            ControlCMD.getInstance().cmdsendFile(new ControlCMD.SocketInfoReTurnInfo() {
                                @Override
                                public void returnInfo(Object result) {
                                    Boolean ret = (Boolean) result;
                                    if (ret != null && ret) {
                                        onSaveSuccess();
                                    } else {
                                        saveProgressDlg.dismiss();
                                        saveProgressDlg = null;
                                        ToastAnywhere.toast(CameraWifiSettingActivity.this, "保存失败", Toast.LENGTH_LONG);
                                    }
                                }
                            }, wifiTempFile.getPath());
                        }
                    });
                } else {
                    ToastAnywhere.toast(CameraWifiSettingActivity.this, "保存失败", Toast.LENGTH_LONG);
                    saveProgressDlg.dismiss();
                    saveProgressDlg = null;
                }
            }
        }).start();
    }

    /**
     * The null check guards against a dialog that was already cleared. Choosing yes sends the
     * Wi-Fi restart command with an empty callback and goes to the main screen at once, without
     * waiting for a reply. Choosing no just closes the dialog.
     */
    private void onSaveSuccess() {
        ToastAnywhere.toast(CameraWifiSettingActivity.this, "保存成功", Toast.LENGTH_LONG);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saveProgressDlg != null) {
                    saveProgressDlg.dismiss();
                    saveProgressDlg = null;
                }
                new MaterialDialog.Builder(CameraWifiSettingActivity.this)
                        .title("Wi-Fi修改成功，是否立即重启Wi-Fi?")
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {

                                SendMsg sendMsg = new SendMsg(Constants.AMBA_WIFI_RESTART, null, null);
                                ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
                                    @Override
                                    public void returnInfo(Object info) {

                                    }
                                }, sendMsg);
                                GeneCamera.gotoMain(CameraWifiSettingActivity.this);
                            }
                        }).show();
            }
        });
    }


    /**
     * Only a null or empty SSID is rejected; the code applies no length or character rule.
     */
    private boolean checkSsid(String ssid, StringBuilder error) {
        boolean result = false;
        error.delete(0, error.length());
        if (TextUtils.isEmpty(ssid)) {
            error.append("新名称不能为空");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Checks run in a fixed order: the three empty checks, then a match with originalPassword,
     * then new equals verify, then a minimum length of 8. For example, a correct current password
     * with "abc123" typed twice fails only the length check (6 characters), while "abc12345" twice
     * passes. If the config had no password, originalPassword is null, so every non-empty current
     * password fails.
     */
    private boolean checkPassword(String currentPass, String currentNewPass, String currentVerifyPass, StringBuilder error) {
        boolean result = false;
        error.delete(0, error.length());
        if (TextUtils.isEmpty(currentPass)) {
            error.append("当前密码不能为空");
        } else if (TextUtils.isEmpty(currentNewPass)) {
            error.append("新密码不能为空");
        } else if (TextUtils.isEmpty(currentVerifyPass)) {
            error.append("确认密码不能为空");
        } else if (!TextUtils.equals(originalPassword, currentPass)) {
            error.append("当前密码输入错误");
        } else if (!TextUtils.equals(currentNewPass, currentVerifyPass)) {
            error.append("确认密码和新密码不一致");
        } else if (currentNewPass.length() < 8) {
            error.append("新密码需要至少8位");
        } else {
            result = true;
        }

        return result;
    }


    /**
     * This public entry point is reached from the save menu item.
     */
    public void save() {
        saveWifiConf();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera_wifi_setting, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            save();
        }
        // The base handler still runs after save, so the value returned is the base class's
        // result.
        return super.onOptionsItemSelected(item);
    }
}
