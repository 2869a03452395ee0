/*
 * Shows the camera's current settings and lets the user change them by sending commands through
 * the shared ControlCMD instance. On create it reads a raw option-name map. A background task then
 * shows the application's cached settings, asks the camera for all current settings, and shows the
 * refreshed copy. Tapping a row fetches that parameter's allowed options and opens
 * CameraSettingOptionsActivity. The chosen option, like a checkbox toggle, goes to
 * setParamNewOption, which on success updates both this screen's map and the application's map and
 * redraws that one row. Formatting and factory reset first pass through a reusable confirmation
 * dialog.
 */
package com.ralreren.camera.ui.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.bean.SendMsg;
import com.norveto.aerialphotography.service.ControlCMD;
import com.norveto.aerialphotography.utils.Constants;
import com.norveto.aerialphotography.utils.PublicUtils;
import com.norveto.aerialphotography.utils.ToastAnywhere;
import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralreren.camera.util.XmlUtils;
import com.ralreren.geneliveman.R;

import io.teldalio.common.utils.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//设置界面
public class CameraParamsSettingActivity extends CameraControlBaseActivity {

    /**
     * Request code for the options screen. onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    private static final int REQUEST_OPTION_SETTING = 1;

    @Bind(R.id.video_resolution_value)
    TextView videoResolutionValue;
    @Bind(R.id.viewangle_value)
    TextView videoViewAngleValue;
    @Bind(R.id.preview_quality_value)
    TextView videoPreviewQualityValue;
    @Bind(R.id.photo_resolution_value)
    TextView photoResolutionValue;
    @Bind(R.id.fast_shoot_value)
    TextView fastShootValue;
    @Bind(R.id.continus_shoot_value)
    TextView continusShootValue;
    @Bind(R.id.timer_shoot_value)
    TextView timerShootValue;
    /**
     * The two checkboxes show on/off state directly and send a set command when toggled. The text
     * rows instead open an options screen.
     */
    @Bind(R.id.video_cover_value)
    CheckBox videoCoverValue;
    @Bind(R.id.image_rotate_value)
    CheckBox imageRotateValue;
    @Bind(R.id.tip_sound_value)
    TextView tipSoundValue;
    @Bind(R.id.stat_light_value)
    TextView statLightValue;
    @Bind(R.id.show_lyric_value)
    TextView showLyricValue;
    @Bind(R.id.output_format_value)
    TextView outputFormatValue;
    @Bind(R.id.dv_language_value)
    TextView dvLanValue;
    /**
     * Model and firmware are read-only, and both are split out of the single get_dv_info value.
     */
    @Bind(R.id.model_value)
    TextView modeValue;
    @Bind(R.id.firemware_value)
    TextView firmwareValue;

    /**
     * Maps a raw option value to its display name, read from the option_map resource. It stays
     * null if reading throws, and converStringToShow then shows raw values unchanged.
     */
    private Map optionNameMap;
    /**
     * Snapshot of the settings this screen shows. It starts empty, so a row tapped before loading
     * finishes looks up null instead of throwing. setupView replaces it with a copy, never with
     * the application's own map.
     */
    private Map<String, String> settingMap = new HashMap<String, String>();

    /**
     * Created on the first confirmation and reused by later ones.
     */
    Dialog confirmDialog;

    /**
     * The running load task, kept so that starting a new load can cancel the previous one.
     */
    AsyncTask loadInfoTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_params_setting);

        // Declared outside the try so the finally block can close whatever stream was opened.
        InputStream in = null;
        try {
            in = getResources().openRawResource(R.raw.option_map);
            // If this throws, optionNameMap keeps its null value and every row shows raw option
            // strings.
            optionNameMap = XmlUtils.readMapXml(in);
        } catch (Exception e) {
        } finally {
            IOUtils.closeQuietly(in);
        }

        // Runs after the option map is read, so the first setupView can already translate values.
        loadCurrentInfo();
    }

    /**
     * Shows settings in two passes: the cached copy right away, then a copy taken after asking the
     * camera again.
     */
    private void loadCurrentInfo() {
        // A cancelled AsyncTask does not run onPostExecute, so an older load cannot overwrite the
        // result of a newer one.
        if (loadInfoTask != null) {
            loadInfoTask.cancel(true);
            loadInfoTask = null;
        }
        loadInfoTask = new AsyncTask<Void, Map<String, String>, Map<String, String>>() {
            @Override
            protected void onPostExecute(Map<String, String> o) {
                super.onPostExecute(o);
                // A null result means the application holds no settings map. The screen then keeps
                // whatever the progress pass showed.
                if (o != null) {
                    setupView(o);
                }
            }

            @Override
            protected Map<String, String> doInBackground(Void... params) {
                // Publishing a copy of the cached map fills the screen before the camera round
                // trip. The copy keeps the screen from sharing the application's map.
                if (AeeApplication.getInstance().cameraSettingMap != null) {
                    publishProgress(new HashMap<String, String>(AeeApplication.getInstance().cameraSettingMap));
                }
                // Requests every current setting from the camera. The return value is read from
                // the application's map after this call.
                ControlCMD.getInstance().getAllCurrentSettingOneTime();

                return AeeApplication.getInstance().cameraSettingMap != null
                        ? new HashMap<String, String>(AeeApplication.getInstance().cameraSettingMap) : null;
            }

            @Override
            protected void onProgressUpdate(Map<String, String>... values) {
                super.onProgressUpdate(values);
                // onProgressUpdate runs on the UI thread, so setupView can touch the views here.
                if (values != null && values.length > 0 && values[0] != null) {
                    setupView((Map<String, String>) values[0]);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * The first call builds the dialog, and later calls reuse it. A reused dialog gets the new
     * title and, if it is a MaterialDialog, a new message and an OK action that calls the new
     * listener. Both callers pass a null title and a null cancel listener.
     */
    public void showConfirmDialog(String title, String msg, final DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnCancelListener cancelListener) {
        if (confirmDialog != null) {
            // A confirmation already on screen wins, and the new request is dropped instead of
            // replacing it.
            if (confirmDialog.isShowing()) {
                return;
            }
            confirmDialog.setTitle(title);
            if (confirmDialog instanceof MaterialDialog) {
                ((MaterialDialog) confirmDialog).setMessage(msg);
                ((MaterialDialog) confirmDialog).setActionButton(DialogAction.POSITIVE,
                        getString(android.R.string.ok));
                ((MaterialDialog) confirmDialog).getBuilder().onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        okListener.onClick(materialDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            confirmDialog.setOnCancelListener(cancelListener);
        } else {
            AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
            // OK goes straight to okListener. Cancel calls dialog.cancel(), which reaches the
            // cancel listener, so tapping Cancel and backing out behave the same.
            builder.setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, okListener)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setOnCancelListener(cancelListener);
            confirmDialog = builder.create();
        }
        confirmDialog.show();
    }

    /**
     * Skips dismissal while the activity is finishing. onDestroy dismisses through
     * dismissConfirmDialog directly.
     */
    public void hideConfirmDialog() {
        if (!isFinishing()) {
            dismissConfirmDialog();
        }
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        dismissConfirmDialog();
    }

    /**
     * Fills every row from one map, including the model and firmware split out of get_dv_info. A
     * missing key shows the fallback text from converStringToShow.
     */
    private void setupView(Map<String, String> settingMap) {
        // The parameter shadows the field, so this assignment is what later clicks and failure
        // reverts read from.
        this.settingMap = settingMap;
        if (settingMap != null) {
            videoResolutionValue.setText(converStringToShow(settingMap.get("video_resolution")));
            videoViewAngleValue.setText(converStringToShow(settingMap.get("video_fov")));
            videoPreviewQualityValue.setText(converStringToShow(settingMap.get("video_quality")));
            photoResolutionValue.setText(converStringToShow(settingMap.get("photo_size")));
            fastShootValue.setText(converStringToShow(settingMap.get("photo_shot_mode")));
            continusShootValue.setText(converStringToShow(settingMap.get("photo_tlm")));
            timerShootValue.setText(converStringToShow(settingMap.get("photo_selftimer")));
            // setChecked notifies the checkbox's change listener whenever the state actually
            // changes. That reaches videoCoverChanged, which sends a set command for the new
            // state.
            videoCoverValue.setChecked(convertStringToBoolean(settingMap.get("video_loop_back")));
            imageRotateValue.setChecked(convertStringToBoolean(settingMap.get("video_flip_rotate")));
            tipSoundValue.setText(converStringToShow(settingMap.get("key_tone")));
            statLightValue.setText(converStringToShow(settingMap.get("setup_selflamp")));
            showLyricValue.setText(converStringToShow(settingMap.get("setup_osd")));
            outputFormatValue.setText(converStringToShow(settingMap.get("video_standard")));
            dvLanValue.setText(converStringToShow(settingMap.get("language")));
            modeValue.setText(getDvModel(settingMap.get("get_dv_info")));
            firmwareValue.setText(getDvFirmware(settingMap.get("get_dv_info")));
        }
    }

    @OnClick(R.id.video_resolution)
    public void clickVideoResolution() {
        // The current option is passed along so the options screen can mark it. Before loading
        // finishes, this is null.
        fetchAndModifyOptions("video_resolution", settingMap.get("video_resolution"));
    }

    @OnClick(R.id.video_viewangle)
    public void clickVideoViewAngle() {
        fetchAndModifyOptions("video_fov", settingMap.get("video_fov"));
    }

    @OnClick(R.id.video_preview_quality)
    public void clickVideoPreviewQuality() {
        fetchAndModifyOptions("video_quality", settingMap.get("video_quality"));
    }

    @OnClick(R.id.photo_resolution)
    public void clickPhotoResolution() {
        fetchAndModifyOptions("photo_size", settingMap.get("photo_size"));
    }

    @OnClick(R.id.fast_shoot)
    public void clickFastShoot() {
        fetchAndModifyOptions("photo_shot_mode", settingMap.get("photo_shot_mode"));
    }

    @OnClick(R.id.continus_shoot)
    public void clickContinusShoot() {
        fetchAndModifyOptions("photo_tlm", settingMap.get("photo_tlm"));
    }

    @OnClick(R.id.timer_shoot)
    public void clickTimerShoot() {
        fetchAndModifyOptions("photo_selftimer", settingMap.get("photo_selftimer"));
    }

    @OnCheckedChanged(R.id.video_cover_value)
    public void videoCoverChanged(boolean isChecked) {
        // The toggle sends the option string for the new state, not a plain boolean. The checkbox
        // has already flipped, and setParamNewOption flips it back if the camera rejects the
        // change.
        setParamNewOption("video_loop_back", converBooleanToOption("video_loop_back", isChecked));
    }

    @OnCheckedChanged(R.id.image_rotate_value)
    public void imageRotateChanged(boolean isChecked) {
        setParamNewOption("video_flip_rotate", converBooleanToOption("video_flip_rotate", isChecked));
    }

    @OnClick(R.id.tip_sound)
    public void clickTipSound() {
        fetchAndModifyOptions("key_tone", settingMap.get("key_tone"));
    }

    @OnClick(R.id.stat_light)
    public void clickStatLight() {
        fetchAndModifyOptions("setup_selflamp", settingMap.get("setup_selflamp"));
    }

    @OnClick(R.id.show_lyric)
    public void clickShowLyric() {
        fetchAndModifyOptions("setup_osd", settingMap.get("setup_osd"));
    }

    @OnClick(R.id.output_format)
    public void clickOutputFormat() {
        fetchAndModifyOptions("video_standard", settingMap.get("video_standard"));
    }

    @OnClick(R.id.dv_language)
    public void clickDvLanguage() {
        fetchAndModifyOptions("language", settingMap.get("language"));
    }

    @OnClick(R.id.setting_format)
    public void clickFormat() {
        // Nothing is sent to the camera until the user confirms with OK.
        showConfirmDialog(null, "您确定要格式化相机的SD卡吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The success and failure texts are passed in, so the command helper only chooses
                // between them.
                sendFormatCmd("格式化成功", "格式化失败！");
            }
        }, null);
    }

    @OnClick(R.id.setting_recovery)
    public void clickRecovery() {
        showConfirmDialog(null, "您确定要恢复相机的出厂设置吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendRecoveryCmd("恢复出厂设置成功", "恢复出厂设置失败！");
            }
        }, null);
    }

    @OnClick(R.id.setting_wifi)
    public void clickWifiSetting() {
        // Opens the separate Wi-Fi screen, and nothing is sent to the camera from here.
        Intent intent = new Intent();
        intent.setClass(this, CameraWifiSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Shows progress, sends the format command constant, then hides progress and shows a toast for
     * the outcome. The callback casts tempData to Boolean, so this command's reply must be a
     * non-null Boolean.
     */
    private void sendFormatCmd(final String successMsg, final String errorMsg) {
        showProgressDialog("正在格式化...");
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object tempData) {

                boolean isSuccess = (Boolean) tempData;
                hideProgressDialog();
                if (isSuccess) {
                    ToastAnywhere.toast(CameraParamsSettingActivity.this, successMsg, Toast.LENGTH_LONG);
                } else {
                    ToastAnywhere.toast(CameraParamsSettingActivity.this, errorMsg, Toast.LENGTH_LONG);
                }
            }
        }, Constants.AMBA_FORMAT);
    }

    private void sendRecoveryCmd(final String successMsg, final String errorMsg) {
        showProgressDialog("正在恢复出厂设置...");
        // Factory reset is sent as a set-setting request built from these fields.
        SendMsg sendMsg = new SendMsg("恢复出厂设置 ", Constants.AMBA_SET_SETTING, "set_default_yes",
                "set_default", 21);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object tempData) {
                hideProgressDialog();
                ReceiveMsg msg = (ReceiveMsg) tempData;
                // A null reply ends with progress hidden and no toast. Otherwise an rval of zero
                // or more counts as success.
                if (msg != null) {
                    if (msg.getRval() >= 0) {
                        ToastAnywhere.toast(CameraParamsSettingActivity.this, successMsg, Toast.LENGTH_LONG);
                    } else {
                        ToastAnywhere.toast(CameraParamsSettingActivity.this, errorMsg, Toast.LENGTH_LONG);
                    }
                }
            }
        }, sendMsg);
    }

    /**
     * Asks the camera which options param allows. The options screen opens only when rval is
     * non-negative and options are present; otherwise nothing visible happens.
     */
    private void fetchAndModifyOptions(final String param, final String currentOption) {
        SendMsg sendMsg = new SendMsg("获取配置", Constants.AMBA_GET_SINGLE_SETTING_OPTIONS, param, null,
                18);
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object tempData) {
                ReceiveMsg msg = (ReceiveMsg) tempData;
                if (msg != null) {
                    if (msg.getRval() >= 0 && msg.getOptions() != null) {
                        String[] options = PublicUtils.getStringArray(msg.getOptions());
                        // The self-timer list drops every option equal to off, ignoring case, so
                        // the picker never offers it. For example, a, OFF, b becomes a, b.
                        if ("photo_selftimer".equals(param)) {
                            ArrayList<String> opts = new ArrayList<String>(options.length);
                            for (String option : options) {
                                if (!option.equalsIgnoreCase("off")) {
                                    opts.add(option);
                                }
                            }
                            options = opts.toArray(new String[opts.size()]);
                        }
                        // readOnly is false here, so the options screen allows a choice.
                        openOptionsActivity(param, options, currentOption, false);
                    }
                }
            }
        }, sendMsg);
    }

    private void openOptionsActivity(String param, String[] options, String defaultOption, boolean readOnly) {
        // Passes the raw options and their display names as parallel arrays. The chosen raw option
        // comes back through onActivityResult.
        CameraSettingOptionsActivity.startOptionsActivityForResult(this, REQUEST_OPTION_SETTING, getTitleForParam(param), param, options, getNamesForOptions(options), defaultOption, readOnly);
    }

    /**
     * Index i of the result is the display name of options[i], which keeps both arrays aligned for
     * the picker.
     */
    private String[] getNamesForOptions(String[] options) {
        String[] result = new String[options.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = converStringToShow(options[i]);
        }
        return result;
    }

    /**
     * Sends one set request and brings the screen in line with the reply. On success the new
     * option goes into both settingMap and the application's map, keeping them in step, and only
     * that row is redrawn. On failure the row is redrawn from the last known value.
     */
    private void setParamNewOption(final String param, final String option) {
        SendMsg sendMsg = new SendMsg("修改配置", Constants.AMBA_SET_SETTING, option, param,
                19);
        showProgressDialog("正在获取设置");
        ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
            @Override
            public void returnInfo(Object tempData) {
                final ReceiveMsg msg = (ReceiveMsg) tempData;
                hideProgressDialog();
                if (msg != null && msg.getRval() >= 0) {
                    // Map and view changes are posted with runOnUiThread, so they happen on the UI
                    // thread whatever thread delivers the reply.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingMap.put(param, option);
                            if (AeeApplication.getInstance().cameraSettingMap != null) {
                                AeeApplication.getInstance().cameraSettingMap.put(param, option);
                            }
                            setupViewForParamChange(param, option);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redrawing from settingMap undoes a checkbox toggle the user already
                            // made. For text rows it redraws the unchanged value.
                            setupViewForParamChange(param, settingMap.get(param));
                        }
                    });
                    ToastAnywhere.toast(CameraParamsSettingActivity.this, "设置失败！", Toast.LENGTH_LONG);
                }
            }
        }, sendMsg);

    }

    /**
     * Redraws the single row for param. An unknown param, or model and firmware, leaves the screen
     * untouched.
     */
    private void setupViewForParamChange(String param, String newOption) {
        if ("video_resolution".equals(param)) {
            videoResolutionValue.setText(converStringToShow(newOption));
        } else if ("video_quality".equals(param)) {
            videoPreviewQualityValue.setText(converStringToShow(newOption));
        } else if ("video_fov".equals(param)) {
            videoViewAngleValue.setText(converStringToShow(newOption));
        } else if ("photo_size".equals(param)) {
            photoResolutionValue.setText(converStringToShow(newOption));
        } else if ("photo_shot_mode".equals(param)) {
            fastShootValue.setText(converStringToShow(newOption));
        } else if ("photo_tlm".equals(param)) {
            continusShootValue.setText(converStringToShow(newOption));
        } else if ("photo_selftimer".equals(param)) {
            timerShootValue.setText(converStringToShow(newOption));
        } else if ("video_loop_back".equals(param)) {
            videoCoverValue.setChecked(convertStringToBoolean(newOption));
        } else if ("video_flip_rotate".equals(param)) {
            imageRotateValue.setChecked(convertStringToBoolean(newOption));
        } else if ("key_tone".equals(param)) {
            tipSoundValue.setText(converStringToShow(newOption));
        } else if ("setup_selflamp".equals(param)) {
            statLightValue.setText(converStringToShow(newOption));
        } else if ("setup_osd".equals(param)) {
            showLyricValue.setText(converStringToShow(newOption));
        } else if ("video_standard".equals(param)) {
            outputFormatValue.setText(converStringToShow(newOption));
        } else if ("language".equals(param)) {
            dvLanValue.setText(converStringToShow(newOption));
        }
    }

    /**
     * Any non-null value without off in it counts as on. For example, setup_loop_back_off gives
     * false, video_flip_rotate_on_ gives true, and null gives false.
     */
    private boolean convertStringToBoolean(String str) {
        return str != null && !str.toLowerCase().contains("off");
    }

    /**
     * The two checkbox params have their own option strings, and any other param gets plain on or
     * off.
     */
    private String converBooleanToOption(String param, boolean isOn) {
        if ("video_loop_back".equals(param)) {
            return isOn ? "setup_loop_back_on_" : "setup_loop_back_off";
        } else if ("video_flip_rotate".equals(param)) {
            return isOn ? "video_flip_rotate_on_" : "video_flip_rotate_off";
        }

        return isOn ? "on" : "off";
    }

    /**
     * Looks the raw value up in optionNameMap and shows an unmapped value unchanged. A value that
     * ends up null shows a fixed fallback text instead of a blank.
     */
    private String converStringToShow(String str) {
        String value;
        if (optionNameMap != null && optionNameMap.containsKey(str)) {
            value = (String) optionNameMap.get(str);
        } else {
            value = str;
        }
        if (value == null) {
            value = "失败";
        }
        return value;
    }

    /**
     * get_dv_info holds the model, then the firmware. The model is the part before the first
     * separator, or the whole string if there is none. For A, three spaces, B, the model is A.
     */
    private String getDvModel(String name) {
        if (name != null) {
            // model and firmware are separated by three spaces
            String[] arr = name.split("   ");
            if (arr.length > 0) {
                return arr[0];
            }
        }
        return null;
    }

    /**
     * Returns the second part, so a value without the separator yields null and setText shows an
     * empty firmware row.
     */
    private String getDvFirmware(String name) {
        if (name != null) {
            // model and firmware are separated by three spaces
            String[] arr = name.split("   ");
            if (arr.length > 1) {
                return arr[1];
            }
        }
        return null;
    }

    /**
     * Maps each param to the title of its options screen, using a mix of literal text and string
     * resources. An unlisted param gives null.
     */
    private String getTitleForParam(String param) {
        return "video_resolution".equals(param) ? "录像分辨率" :
                "video_fov".equals(param) ? "录像视角" :
                        "video_quality".equals(param) ? getString(R.string.setting_preview_quality) :
                                "photo_size".equals(param) ? "拍照分辨率" :
                                        "photo_shot_mode".equals(param) ? getString(R.string.setting_fast_shoot) :
                                                "photo_tlm".equals(param) ? getString(R.string.setting_continus_shoot) :
                                                        "photo_selftimer".equals(param) ? getString(R.string.setting_timer_shoot) :
                                                                "video_loop_back".equals(param) ? getString(R.string.setting_video_cover) :
                                                                        "video_flip_rotate".equals(param) ?
                                                                                getString(R.string.setting_image_rotate) :
                                                                                "key_tone".equals(param) ? getString(R.string.setting_tip_voice) :
                                                                                        "setup_selflamp".equals(param) ? getString(R.string.setting_status_light) :
                                                                                                "setup_osd".equals(param) ? getString(R.string.setting_show_lyric) :
                                                                                                        "video_standard".equals(param) ?
                                                                                                                getString(R.string.setting_tv_output_format) :
                                                                                                                "language".equals(param) ? getString(R.string.setting_dv_language) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the options screen is applied, and a cancelled screen sends
        // nothing.
        if (requestCode == REQUEST_OPTION_SETTING && resultCode == RESULT_OK) {
            String param = data.getStringExtra("param");
            String newOptions = data.getStringExtra("result_option");

            // The picked option is sent to the camera even when it equals the current one.
            setParamNewOption(param, newOptions);
        }
    }

}
