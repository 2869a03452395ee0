/*
 * Runs the screen where a producer prepares a live broadcast. The producer picks sources (the
 * phone and up to two Wi-Fi cameras), a share target, a title and a cover image, then the live is
 * created on the server and handed to a live activity. The selected state of the source buttons
 * drives everything: chooseLiveWay and refreshDeviceList change it, updateLivePreview swaps the
 * child preview fragment to match, and updateLiveWayState derives liveWay from it. beginLive
 * creates the live and shareLive opens the chosen share platform; the live activity then starts
 * either at once or, through isSharing, when onResume runs after the user returns from sharing.
 * Cover images go through pick or capture, a system crop and a square Picasso transform, and are
 * stored under ProducerAlbumCropActivity.imageDir.
 */
package com.ralreren.camera.ui.live;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.api.ApiRequest;
import com.ralreren.camera.api.CurrentUserRequest;
import com.ralreren.camera.api.LiveCheckCodeRequest;
import com.ralreren.camera.api.MultiLiveBeginRequest;
import com.ralreren.camera.api2.BaseResponseListener;
import com.ralreren.camera.api2.LoadingResponseListener;
import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.bean.Live;
import com.ralreren.camera.bean.Meta;
import com.ralreren.camera.bean.User;
import com.ralreren.camera.connection.WifiHistory;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.dialog.UserVerifiedDialogBuilder;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.camera.util.CommonUtil;
import com.ralreren.camera.util.FileUtil;
import com.ralreren.camera.util.S3Uploader;
import com.ralreren.camera.util.PermissionUtils;
import com.ralreren.camera.util.ShareUtils;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.WifiConnection;
import com.ralreren.geneliveman.wifi.bean.LMDevice;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.letv.adlib.model.utils.SharedPreferencedUtil;
import com.letv.loginsdk.utils.UITools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.teldalio.common.http.HttpException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProducerPrepareLiveFragment extends BaseFragment implements WifiConnection.ConnectionListener {
    private static final String LOG_TAG = "PPLiveFragment";
    /**
     * Set to true when beginLive has to start a login before creating the live. It is static, so
     * every instance shares it.
     */
    public static boolean isLiving = false;
    /**
     * Values stored in liveWay: 1 when only the phone is selected, 2 when only one camera is, and
     * 3 for any two sources. The field starts at 0, which means no way has been set yet.
     */
    private static final int WAY_PHONE = 1;
    private static final int WAY_CAMERA = 2;
    private static final int WAY_PHONE_CAMERA = 3;
    private static final int MAX_LIVE_WAY = 5;
    /**
     * Request code for PermissionCheckActivity. The other request codes used here are 1 for the
     * phone live activity, 2 for album picking, 3 for cropping and captureRequestCode 4 for camera
     * capture.
     */
    private static final int REQUEST_PERMISSION = 22;
    private final int captureRequestCode = 4;
    /**
     * Saved across recreation, so the permission activity is launched at most once until its
     * result arrives and clears this flag.
     */
    private boolean permissionRequested = false;

    /**
     * Set by finishAndStartLive. While it is true, the next preview switch replaces the child
     * fragment even if it looks unchanged, and onResume rebuilds the preview once and then clears
     * it.
     */
    private boolean pendingStart = false;
    private boolean defaultLiveWayFlag = true;

    @Bind(R.id.producer_prepare_live_content)
    View content;      // 解决popup window位置的View

    /**
     * Toggles one source button only when isValidLiveWaySelection allows it, then rebuilds the
     * preview from the new selection. initLiveWay also calls it directly to apply a restored or
     * default way.
     */
    @OnClick({ R.id.preparelive_phone, R.id.preparelive_camera, R.id.preparelive_camera2 })
    void chooseLiveWay(View view) {
        int id = view.getId();
        if (isValidLiveWaySelection(id)) {
            boolean phoneClick = (id == R.id.preparelive_phone);
            boolean camera1Click = (id == R.id.preparelive_camera);
            boolean camera2Click = (id == R.id.preparelive_camera2);
            if (phoneClick) {
                livePhone.setSelected(!livePhone.isSelected());
            } else if (camera1Click) {
                liveCamera.setSelected(!liveCamera.isSelected());
            } else if (camera2Click) {
                liveCamera2.setSelected(!liveCamera2.isSelected());
            }
            updateLivePreview();
        }
    }

    /**
     * Keeps the selection at one or two sources once anything is selected. With two or more
     * selected, only a click on a selected button passes, so one can be deselected but a third
     * cannot be added; for example, with phone and camera selected, a click on camera2 fails
     * because camera2 is off. With exactly one selected, a click on that same button fails, so the
     * last source can never be cleared. With none selected, any click passes.
     */
    private boolean isValidLiveWaySelection(int id) {
        boolean isValid = false;
        boolean phoneEnabled = livePhone.isSelected();
        boolean cam1Enabled = liveCamera.isSelected();
        boolean cam2Enabled = liveCamera2.isSelected();

        boolean phoneClick = (id == R.id.preparelive_phone);
        boolean camera1Click = (id == R.id.preparelive_camera);
        boolean camera2Click = (id == R.id.preparelive_camera2);

        int count = (phoneEnabled ? 1 : 0) + ( cam1Enabled ? 1 : 0 ) + (cam2Enabled ? 1 : 0);
        if (count >= 2) {
            isValid = (phoneClick && phoneEnabled || !phoneClick) &&
                    (camera1Click && cam1Enabled || !camera1Click)  &&
                    (camera2Click && cam2Enabled || !camera2Click);
        } else if (count == 1){
            isValid = (!(phoneClick && phoneEnabled) && !(camera1Click && cam1Enabled) && !(camera2Click && cam2Enabled));
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * The branch order sets priority: phone with camera1 beats phone with camera2, and both beat
     * the single-source cases. A pair that includes the phone shows the composite preview with a
     * null first connection, and two cameras show the composite with both tags. A lone camera gets
     * its own preview, and no selection falls back to the phone preview. Camera tags are the
     * WifiApiConnection objects set in refreshDeviceList and may be null.
     */
    private void updateLivePreview() {
        if (livePhone.isSelected() && liveCamera.isSelected()) {
            showCompositePreviewForCamera((WifiApiConnection) liveCamera.getTag());
        } else if (livePhone.isSelected() && liveCamera2.isSelected()) {
            showCompositePreviewForCamera((WifiApiConnection) liveCamera2.getTag());
        } else if (livePhone.isSelected()) {
            showPhonePreview();
        } else if (liveCamera.isSelected() && liveCamera2.isSelected()) {
            showCompositePreview((WifiApiConnection) liveCamera.getTag(), (WifiApiConnection) liveCamera2.getTag());
        } else if (liveCamera.isSelected()) {
            showCameraPreview((WifiApiConnection) liveCamera.getTag());
        } else if (liveCamera2.isSelected()) {
            showCamera2Preview((WifiApiConnection) liveCamera2.getTag());
        } else {
            showPhonePreview();   // 默认选中手机直播
        }
    }

    @Bind(R.id.preparelive_phone)
    ImageView livePhone;

    @Bind(R.id.preparelive_camera)
    ImageView liveCamera;

    @Bind(R.id.preparelive_camera2)
    ImageView liveCamera2;

    @Bind(R.id.preparelive_wechat)
    ImageView wechat;

    @Bind(R.id.preparelive_moment)
    ImageView moment;

    @Bind(R.id.preparelive_weibo)
    ImageView weibo;

    @Bind(R.id.preparelive_name)
    EditText liveName;

    @Bind(R.id.preparelive_beginlive)
    Button beginLive;

    @Bind(R.id.preparelive_album)
    ImageView album;

    private int liveWay;
    private int shareWay;
    private Live live;
    private ProducerCameraPreviewFragment cameraPreviewFragment;
    private ProducerCameraPreviewFragment camera2PreviewFragment;
    private Fragment phonePreviewFragment;
    private LMDevice device;

    /**
     * Registered in onResume and unregistered in onPause for the Wi-Fi API connected and
     * disconnected actions. It rescans devices only while the fragment is visible.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (isVisible()) {
                refreshDeviceList();
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);        // 键盘要托起EditText
        Log.d(LOG_TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_v2_producer_preparelive, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(LOG_TAG, "onViewCreated: ");
        // Saved values are read first. A "device" argument then overrides liveWay with WAY_CAMERA,
        // so a screen opened for a device starts on the camera even after recreation.
        if (savedInstanceState != null) {
            liveWay = savedInstanceState.getInt("liveWay");
            shareWay = savedInstanceState.getInt("shareWay");
            live = savedInstanceState.getParcelable("live");
            isSharing = savedInstanceState.getBoolean("sharing");
            permissionRequested = savedInstanceState.getBoolean("isShowPermission");
        }
        if (getArguments() != null) {
            device = getArguments().getParcelable("device");
            if (device != null) {
                liveWay = WAY_CAMERA;
            }
        }
        // refreshDeviceList runs before initLiveWay, so camera visibility, tags and any forced
        // phone selection are in place before the saved way is applied.
        refreshDeviceList();
        initUserCondition();

        // Shows the last image found in the crop directory as the cover, taking the last entry in
        // the order listFiles returns; if that file does not decode, the layout's image stays.
        // With no directory or no files, the user's head image is loaded instead, but imagePath
        // stays null, so no cover is uploaded.
        File dir = new File(ProducerAlbumCropActivity.imageDir);
        if (dir.isDirectory() && dir.listFiles().length > 0 ) {
            File lastFile = dir.listFiles()[dir.listFiles().length - 1];
            Bitmap bitmap = FileUtil.decodeFile(lastFile.getAbsolutePath());
            if(bitmap != null) {
                imagePath = lastFile.getAbsolutePath();
                album.setImageBitmap(bitmap);
            }
        } else {
            headImageUrl = AccountHelper.getUser(getActivity()).getHeadImageUrl();
            if (!TextUtils.isEmpty(headImageUrl)) {
                Picasso.with(getActivity())
                        .load(headImageUrl)
                        .placeholder(R.drawable.ic_person_icon_default)
                        .error(R.drawable.ic_home_item_error)
                        .resizeDimen(R.dimen.PersonalAccountBaseInfoIconSize, R.dimen.PersonalAccountBaseInfoIconSize)
                        .centerCrop()
                        .tag(this)
                        .into(album);
            }
        }

        initShareView();
        initLiveWay();

        // screenWidth and cropSize become the crop output width and height in pixels, so the crop
        // aspect ratio is the screen width against 173dp.
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        cropSize = DimenUtil.dpToPx(getActivity(), 173);
    }

    /**
     * Fetches the current user asynchronously. On success it runs the verification reminder check
     * first and only then stores the fresh access token under ACCESS_TOKEN_KEY, so the next check
     * compares against this token.
     */
    private void initUserCondition() {
        Log.i(LOG_TAG, "initUserConditionAndSetImg: ");
        new CurrentUserRequest().setListener(new BaseResponseListener() {
            @Override
            protected void onData(Object o) {
                handleUser((User) o);
            }
            protected void handleUser(User data) {
                Log.e(LOG_TAG, data.getId());
                checkVerifiedUser(data);
                SharedPreferencedUtil.putString(GeneCamera.getInstance(), USER_PREF_NAME, ACCESS_TOKEN_KEY, data.getAccessToken());
            }
        }).execute();

    }

    /**
     * USER_PREF_NAME names the preference store, and the other three constants are keys inside it,
     * shared by checkVerifiedUser and initUserCondition.
     */
    public static String USER_PREF_NAME = "user";
    public static String IS_VERIFIED_KEY = "is_verified_user";
    public static String ACCESS_TOKEN_KEY = "accessToken";
    public static String TIMESTAMP_KEY = "timestamp";

    /**
     * Considers the verification dialog only for users whose isVerified parses to 0 or 3; any
     * other number does nothing. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void checkVerifiedUser(User data) {
        String preAccessToken = SharedPreferencedUtil.getString(GeneCamera.getInstance(), USER_PREF_NAME, ACCESS_TOKEN_KEY);
        int preIsVerifed = SharedPreferencedUtil.getInt(GeneCamera.getInstance(), USER_PREF_NAME, IS_VERIFIED_KEY);
        long timeStamp = SharedPreferencedUtil.getLong(GeneCamera.getInstance(), USER_PREF_NAME, TIMESTAMP_KEY);
        Long longTime = Long.valueOf(0);
        // Whole days since the stored timestamp, by integer division; for example, a timestamp 5
        // days and 23 hours old gives 5.
        Long diffTime = (System.currentTimeMillis() - timeStamp) / (1000 * 60 * 60 * 24);

        if (Integer.parseInt(data.getIsVerified()) == 0 || Integer.parseInt(data.getIsVerified()) == 3) {
            // A stored token that differs from the current login token means a different session,
            // so the dialog is shown at once and the timestamp is reset.
            if (!TextUtils.isEmpty(preAccessToken) && !preAccessToken.equals(AccountHelper.getToken(GeneCamera.getInstance()))) {
                SharedPreferencedUtil.putString(GeneCamera.getInstance(), USER_PREF_NAME, ACCESS_TOKEN_KEY, data.getAccessToken());
                UserVerifiedDialogBuilder.create(getActivity()).show().show();
                SharedPreferencedUtil.putLong(GeneCamera.getInstance(), USER_PREF_NAME, TIMESTAMP_KEY, System.currentTimeMillis());
            } else {
                SharedPreferencedUtil.putString(GeneCamera.getInstance(), USER_PREF_NAME, ACCESS_TOKEN_KEY, data.getAccessToken());
                // For the same session, the dialog repeats only when the stored timestamp is 0 or
                // at least 5 days have passed; for example, a stamp 4 days old shows nothing and
                // keeps the old timestamp.
                if (timeStamp == longTime || diffTime >= 5) {
                    SharedPreferencedUtil.putLong(GeneCamera.getInstance(), USER_PREF_NAME, TIMESTAMP_KEY, System.currentTimeMillis());
                    UserVerifiedDialogBuilder.create(getActivity()).show().show();
                }
            }

        }
    }

    /**
     * Turns a zero shareWay into 1, so a share choice cancelled before recreation comes back as 1.
     * It then lights exactly the button that matches shareWay.
     */
    private void initShareView() {
        Log.i(LOG_TAG, "initShareView: ");
        if (shareWay == 0) {
            shareWay = 1;     // 默认微信分享
        }
        wechat.setSelected(shareWay == 1);
        moment.setSelected(shareWay == 2);
        weibo.setSelected(shareWay == 3);
    }

    /**
     * Applies liveWay through chooseLiveWay, so the same validity rule holds. For WAY_PHONE_CAMERA
     * starting from no selection, camera1 is switched on first and then the phone. If
     * refreshDeviceList already forced the phone on, a phone click is rejected and the phone
     * simply stays selected.
     */
    private void initLiveWay() {
        Log.i(LOG_TAG, "initLiveWay: ");
        if (liveWay == 0 || liveWay == WAY_PHONE) {
            chooseLiveWay(livePhone);   // 默认选中手机直播
        } else if (liveWay == WAY_CAMERA) {
            chooseLiveWay(liveCamera);
        } else if (liveWay == WAY_PHONE_CAMERA) {
            chooseLiveWay(liveCamera);
            chooseLiveWay(livePhone);
        }
    }

    /**
     * Checks camera and microphone once view state is restored. On Android M and above it asks
     * PermissionUtils whether the runtime permissions are granted; below M it asks whether the
     * camera and microphone are available. If either is missing, PermissionCheckActivity is
     * launched once, guarded by permissionRequested.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(LOG_TAG, "onViewStateRestored: " + savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean camera = PermissionUtils.isPermissionGranted(Manifest.permission.CAMERA);
            boolean recrod_audio = PermissionUtils.isPermissionGranted(Manifest.permission.RECORD_AUDIO);
            Log.d(LOG_TAG, "CAMERA: " + camera);
            Log.d(LOG_TAG, "RECORD_AUDIO: " + recrod_audio);
            if (!camera || !recrod_audio) {
                if (getActivity() != null && !permissionRequested) {
                    Intent intent = new Intent(getActivity(), PermissionCheckActivity.class);
                    startActivityForResult(intent, REQUEST_PERMISSION);
                    permissionRequested = true;
                }
            }
        } else {
            boolean camera = PermissionUtils.isCameraAvailable();
            boolean recrod_audio = PermissionUtils.isMicrophoneAvailable();
            Log.d(LOG_TAG, "CAMERA: " + camera);
            Log.d(LOG_TAG, "RECORD_AUDIO: " + recrod_audio);
            if (!camera || !recrod_audio) {
                if (getActivity() != null && !permissionRequested) {
                    Intent intent = new Intent(getActivity(), PermissionCheckActivity.class);
                    startActivityForResult(intent, REQUEST_PERMISSION);
                    permissionRequested = true;
                }
            }
        }
    }

    /**
     * Rebuilds the camera buttons from Wi-Fi API servers that are connected, whose host passes
     * isNotDefaultGateway, and whose device name equals WifiHistory.findPassword of that name.
     * Each branch ends in updateLivePreview, except the single-device branch when its repeated
     * name check fails.
     */
    private void refreshDeviceList() {
        List<WifiApiConnection> connections = LivemanWifiManager.getInstance().getAvailableApiServers();
        List<WifiApiConnection> liveList = new ArrayList<>();
        if (connections != null) {
            for (WifiApiConnection connection : connections) {
                if (connection.isConnected() && LivemanWifiManager.getInstance().isNotDefaultGateway(connection.getHost()) && connection.getDeviceName().equals(WifiHistory.findPassword(connection.getDeviceName()))) {
                    liveList.add(connection);
                }
            }
        }
        // With no usable camera, both camera buttons are deselected, hidden and untagged, and the
        // phone is forced on so that one source stays selected.
        if (liveList.size() == 0) {
            if (liveCamera.isSelected()) liveCamera.setSelected(false);
            if (liveCamera2.isSelected()) liveCamera2.setSelected(false);
            livePhone.setSelected(true);
            liveCamera.setVisibility(View.GONE);
            liveCamera2.setVisibility(View.GONE);
            liveCamera.setTag(null);
            liveCamera2.setTag(null);
            updateLivePreview();
        } else if (liveList.size() == 1) {
            if (liveList.get(0).getDeviceName().equals(WifiHistory.findPassword(liveList.get(0).getDeviceName()))) {
                // The icon follows the device type: "type-C1" gets the C1 icon, and any other type
                // keeps the default camera icon set just before.
                String type = liveList.get(0).getDevice().getType();
                liveCamera.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera));
                if (type.equals("type-M1")) {
                    liveCamera.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera));
                } else if (type.equals("type-C1")) {
                    liveCamera.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera_c1));
                }
                liveCamera.setVisibility(View.VISIBLE);
                liveCamera.setTag(liveList.get(0));
                // With one device only camera1 is used, so camera2 is cleared. The phone's
                // selection is left as it was.
                if (liveCamera2.isSelected()) liveCamera2.setSelected(false);
                liveCamera2.setVisibility(View.GONE);
                liveCamera2.setTag(null);
                updateLivePreview();
            }
        } else if (liveList.size() >= 2) {
            // The first slot prefers the device in the host activity's intent extra "device". This
            // is separate from the fragment argument of the same name read in onViewCreated.
            LMDevice device1 = (LMDevice) getActivity().getIntent().getParcelableExtra("device");
            LMDevice device2 = null;
            WifiApiConnection connection1 = null;
            WifiApiConnection connection2 = null;
            if (device1 == null) {
                connection1 = liveList.get(0);
                device1 = connection1.getDevice();
                connection2 = liveList.get(1);
                device2 = connection2.getDevice();
            } else {
                // 第一个机位是传入的设备，第二个机位取其后的第一个其他设备
                for (WifiApiConnection connection : liveList) {
                    if (!connection.getDevice().equals(device1)) {
                        connection2 = connection;
                        device2 = connection2.getDevice();
                        if (connection1 != null) {
                            break;
                        }
                    } else {
                        connection1 = connection;
                    }
                }
            }

            // Icons and tags change only when both devices were found. Camera2 becomes visible
            // only if its name passes the findPassword check, while camera1 is shown
            // unconditionally. Selections are not touched here, so a selected camera stays
            // selected with its new tag.
            if (device1 != null && device2 != null) {
                String type1 = device1.getType();
                String type2 = device2.getType();
                if (type1.equals("type-M1")) {
                    liveCamera.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera));
                } else if (type1.equals("type-C1")) {
                    liveCamera.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera_c1));
                }
                if (type2.equals("type-M1")) {
                    liveCamera2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera));
                } else if (type2.equals("type-C1")) {
                    liveCamera2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_v2_live_camera_c1));
                }
                liveCamera.setVisibility(View.VISIBLE);
                if (connection2.getDeviceName().equals(WifiHistory.findPassword(connection2.getDeviceName()))) {
                    liveCamera2.setVisibility(View.VISIBLE);
                }
                liveCamera.setTag(connection1);
                liveCamera2.setTag(connection2);
            }
            updateLivePreview();
        }
    }

    /**
     * Saves the fields restored at the top of onViewCreated, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(LOG_TAG, "onSaveInstanceState: " + outState);
        outState.putInt("liveWay", liveWay);
        outState.putInt("shareWay", shareWay);
        outState.putParcelable("live", live);
        outState.putBoolean("sharing", isSharing);
        outState.putBoolean("isShowPermission", permissionRequested);
    }

    @OnClick(R.id.preparelive_quit)
    void quit() {
        getActivity().onBackPressed();
    }

    /**
     * Hides the soft keyboard for the window that holds liveName; the layout's view_close_keyboard
     * area triggers it.
     */
    @OnClick(R.id.view_close_keyboard)
    void closeKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(liveName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private PopupWindow popupWindow;

    /**
     * Acts as a toggle among three share targets, where clicking the active one clears all. For
     * example, with shareWay 1, a moment click lights only moment and sets shareWay to 2. A second
     * moment click fails every "!=" test, so all three go dark and shareWay becomes 0, meaning no
     * share.
     */
    @OnClick({R.id.preparelive_wechat, R.id.preparelive_moment, R.id.preparelive_weibo})
    void chooseShare(View view) {
        int id = view.getId();
        boolean wechatClick = id == R.id.preparelive_wechat;
        boolean momenClick = id == R.id.preparelive_moment;
        boolean weiboClick = id == R.id.preparelive_weibo;
        wechat.setSelected(shareWay != 1 && wechatClick);
        moment.setSelected(shareWay != 2 && momenClick);
        weibo.setSelected(shareWay != 3 && weiboClick);

        if (shareWay != 1 && wechatClick) {
            shareWay = 1;
        } else if (shareWay != 2 && momenClick) {
            shareWay = 2;
        } else if (shareWay != 3 && weiboClick) {
            shareWay = 3;
        } else {
            shareWay = 0;       // 取消分享
        }
    }

    /**
     * Counts the selected sources, 0 to 3; the result is sent with the begin request.
     */
    private int countLiveSources() {

        int count = 0;
        boolean phoneEnabled = livePhone.isSelected();
        boolean cam1Enabled = liveCamera.isSelected();
        boolean cam2Enabled = liveCamera2.isSelected();
        if (phoneEnabled) count++;
        if (cam1Enabled) count++;
        if (cam2Enabled) count++;

        return count;
    }

    /**
     * Runs the start flow inside a LoginCallback. If the user is not logged in, the login screen
     * opens and the callback is registered to run after it; otherwise onLoginSuccess runs at once.
     */
    @OnClick(R.id.preparelive_beginlive)
    void beginLive() {
        AccountHelper.LoginCallback callback = new AccountHelper.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    AccountHelper.refreshUser(GeneCamera.getInstance());
                    // A true result from checkForbiddenAndToast stops the flow, so no live is
                    // created.
                    if (CommonUtil.checkForbiddenAndToast(getActivity(), true)) {
                        Log.d(LOG_TAG, "onUpdateUserInfoSucess: ");
                    } else {
                        String name = liveName.getText().toString().trim();
                        // An empty or all-space title falls back to a fixed default title.
                        if (TextUtils.isEmpty(name)) {
                            name = "LIVEMAN·Live My Life!";
                        }

                        if (liveWay == 0) {
                            Toast.makeText(getActivity(), R.string.live_create_device_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            if (imagePath != null) {
                            }
                            // The button stays disabled until the request fails (onError or
                            // showError) or finishAndStartLive re-enables it, so a second tap
                            // cannot create a second live.
                            beginLive.setEnabled(false);
                            final int sources = countLiveSources();
                            final int wayType = liveWay;
                            // The server call carries the source count, the title and liveWay. On
                            // data, the live is kept for finishAndStartLive and saved state, then
                            // sharing and the cover upload start together.
                            new MultiLiveBeginRequest(sources, name, wayType).setListener(new LoadingResponseListener(getActivity(), getContext().getString(R.string.live_create_ing_tip)) {
                                @Override
                                protected void onData(Object o) {
                                    handleLive((Live) o);
                                }
                                protected void handleLive(final Live data) {
                                    live = data;

                                    shareLive(data);
                                    uploadCover(data);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }

                                @Override
                                protected void showError(Meta meta) {
                                    super.showError(meta);
                                    beginLive.setEnabled(true);
                                }

                                @Override
                                public void onError(HttpException e) {
                                    super.onError(e);
                                    beginLive.setEnabled(true);
                                }

                                @Override
                                protected boolean isCancelable() {
                                    return false;
                                }

                                @Override
                                public boolean shouldShowError() {
                                    return true;
                                }
                            }).execute();
                        }
                    }
                }

                @Override
                public void onLoginFailure() {
                    AccountHelper.refreshUser(GeneCamera.getInstance());
                }
            };
        if (!StatusBarUtil.isLoggedIn()) {
            isLiving = true;
            AccountHelper.login(getActivity());
            AccountHelper.setLoginCallback(callback);
        } else {
            callback.onLoginSuccess();
        }
    }

    /**
     * Uploads the cover on AsyncTask.THREAD_POOL_EXECUTOR, so it runs alongside the share request,
     * with the bucket and object names taken from the created live. Nothing is uploaded when
     * imagePath is empty, and nothing waits for the upload's result.
     */
    private void uploadCover(final Live live) {
        if (!TextUtils.isEmpty(imagePath)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    S3Uploader.uploadFile(live.getImageBucketName(), live.getImageObjectName(), imagePath);
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Fetches a check code for the live, builds the share URL from it and hands off to the
     * platform chosen by shareWay. The combined way uses buildCheckedShareUrl; every other way
     * uses buildShareUrl.
     */
    private void shareLive(final Live live) {
        new LiveCheckCodeRequest(live.getId()).setListener(new LoadingResponseListener(getActivity(), getContext().getString(R.string.share_get_content_tip)) {
            @Override
            protected void onData(Object o) {
                handleShareUrl((String) o);
            }
            protected void handleShareUrl(String data) {
                String url = null;
                if (liveWay == WAY_PHONE_CAMERA) {
                    url = ApiRequest.buildCheckedShareUrl(live.getId(), data);
                } else {
                    url = ApiRequest.buildShareUrl(live.getId(), data);
                }
                String title = getResources().getString(R.string.share_title);
                String content = getResources().getString(R.string.share_content, live.getLiver().getNickName(), live.getTitle());
                // For WEIXIN, WEIXIN_CIRCLE and SINA, a missing client skips sharing and starts
                // the live at once. The joined title and content text goes into the title for
                // WEIXIN_CIRCLE and into the content for SINA, while the other field keeps its own
                // text.
                SHARE_MEDIA platform = null;
                switch (shareWay) {
                    case 1:
                    {
                        platform = SHARE_MEDIA.WEIXIN;
                        if (!GeneCamera.isWeixinAvailable()) {
                            finishAndStartLive();
                            return;
                        }
                        break;
                    }
                    case 2:
                    {
                        platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                        if (!GeneCamera.isWeixinAvailable()) {
                            finishAndStartLive();
                            return;
                        }
                        title = title + content;
                        break;
                    }
                    case 3:
                    {
                        platform = SHARE_MEDIA.SINA;
                        content = title + content;
                        if (!GeneCamera.isWeiboAvailable()) {
                            finishAndStartLive();
                            return;
                        }
                        break;
                    }
                    // With no share chosen, setting isSharing and calling onResume directly runs
                    // its isSharing branch, which clears the flag and calls finishAndStartLive.
                    // The rest of the onResume body runs too.
                    case 0: {
                        isSharing = true;
                        ProducerPrepareLiveFragment.this.onResume();
                        break;
                    }
                    default:
                        break;
                }
                // isSharing records that the share screen was opened, so the next onResume, when
                // the user comes back, starts the live.
                if (platform != null) {
                    ShareUtils.shareWithImage(getActivity(), title, content, url, platform, shareListener, imagePath, true, true);
                    isSharing = true;
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
                // A failed check-code request re-enables the begin button; live stays set from the
                // begin request.
                beginLive.setEnabled(true);
            }

            @Override
            protected void showError(Meta meta) {
                super.showError(meta);
                beginLive.setEnabled(true);
            }
        }).execute();
    }

    /**
     * Passes the live and the phone preview's settings to ProducerPhoneLiveActivity.
     * "isFrontCamera" takes the value of isBackCamera(), and "isBeauty" is added only when the
     * current preview is a phone preview.
     */
    private void startPhoneLive(Live live) {
        Intent intent = new Intent(getActivity(), ProducerPhoneLiveActivity.class);
        intent.putExtra("live", live);
        if (currentPreviewFragment instanceof ProducerPhonePreviewFragment) {
            intent.putExtra("isFrontCamera", ((ProducerPhonePreviewFragment) currentPreviewFragment).isBackCamera());
            intent.putExtra("isBeauty", ((ProducerPhonePreviewFragment) currentPreviewFragment).isBeautyEnabled());
        } else {
            intent.putExtra("isFrontCamera", false);
        }
        startActivityForResult(intent, 1);     // send resultCode: -100
    }

    /**
     * Camera1 wins over camera2. A null tag leaves out the "device" extra, but the activity still
     * starts.
     */
    private void startCameraLive(Live live) {
        Intent intent = new Intent(getActivity(), ProducerCameraLiveActivity.class);
        if (liveCamera.isSelected()) {
            WifiApiConnection selectedDevice = (WifiApiConnection) liveCamera.getTag();
            if (selectedDevice != null)
                intent.putExtra("device", selectedDevice.getDevice());
        } else if (liveCamera2.isSelected()) {
            WifiApiConnection selectedDevice = (WifiApiConnection) liveCamera2.getTag();
            if (selectedDevice != null)
                intent.putExtra("device", selectedDevice.getDevice());
        }
        intent.putExtra("live", live);
        startActivity(intent);
    }

    /**
     * Starts the multi-source activity for one of three pairs; a pair that includes the phone
     * passes null as the first device. frontCamera stays true when there is no phone preview
     * fragment. If a needed tag is null no activity is started, and a three-way selection matches
     * no branch.
     */
    private void startMultiLive(Live live) {
        boolean frontCamera = true;
        if (phonePreviewFragment != null && phonePreviewFragment instanceof ProducerPhonePreviewFragment) {
            frontCamera = ((ProducerPhonePreviewFragment) phonePreviewFragment).isBackCamera();
        }
        if (livePhone.isSelected() && liveCamera.isSelected() && !liveCamera2.isSelected()) {
            WifiApiConnection selectedDevice = (WifiApiConnection) liveCamera.getTag();
            if (selectedDevice != null)
                ProducerMultiLiveActivity.startWithDevices(getActivity(), null, selectedDevice.getDevice(), live, frontCamera);
        } else if (livePhone.isSelected() && !liveCamera.isSelected() && liveCamera2.isSelected()) {
            WifiApiConnection selectedDevice = (WifiApiConnection) liveCamera2.getTag();
            if (selectedDevice != null)
                ProducerMultiLiveActivity.startWithDevices(getActivity(), null, selectedDevice.getDevice(), live, frontCamera);
        } else if (!livePhone.isSelected() && liveCamera.isSelected() && liveCamera2.isSelected()) {
            WifiApiConnection device1 = (WifiApiConnection) liveCamera.getTag();
            WifiApiConnection device2 = (WifiApiConnection) liveCamera2.getTag();
            if (device1 != null && device2 != null)
                ProducerMultiLiveActivity.startWithDevices(getActivity(), device1.getDevice(), device2.getDevice(), live, frontCamera);
        }
    }

    /**
     * Every result is forwarded to UMShareAPI first. The request code then picks the step: 1 with
     * -100 shows the exit notice, 2 crops a picked image, 3 takes the crop result, 4 crops a
     * captured photo, and 22 ends a permission check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        Log.d(LOG_TAG, "onActivityResult: ");
        if (requestCode == 1 && resultCode == -100) {     // Activity 返回值
            new MaterialDialog.Builder(getActivity())
                    .content(R.string.live_exit_tip)
                    .positiveText(R.string.live_stop_sure)
                    .show();
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            cropImage(data.getData(), getCropUri(), screenWidth, cropSize, 3);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // When the crop result carries a URI, that URI is used directly; otherwise the image
            // is expected at getCropUri, the output given to cropImage. The extras bitmap is read,
            // but the cover is loaded from the file.
            final Uri oriUri;
            if ((oriUri = data.getData()) != null) {
                imagePath = data.getData().getPath();
                loadCroppedImage(oriUri);
            } else {
                Bundle bundle = data.getExtras();
                final Bitmap bitmap = (Bitmap) bundle.get("data");
                imagePath = getCropUri().getPath();
                loadCroppedImage(getCropUri());
            }
        } else if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK) {
            cropImage(getPhotoUri(), getCropUri(), screenWidth, cropSize, 3);
        }  else if (requestCode == REQUEST_PERMISSION) {
            // Cleared so the check can run again on the next onViewStateRestored. Result code 200
            // from PermissionCheckActivity closes the host activity.
            permissionRequested = false;
            if (resultCode == 200) {
                getActivity().finish();
            }
        }
    }

    @OnClick(R.id.preparelive_album)
    void album() {
        showChoosePicturePopup();
    }

    /**
     * Dims the whole window to 0.4 alpha while the popup is open and restores full alpha in the
     * dismiss listener. The popup is screen-wide, 175dp tall and anchored at the bottom of
     * content.
     */
    void showChoosePicturePopup() {
        UITools.hideSoftkeyboard(getActivity());
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.4f; // 透明度
        getActivity().getWindow().setAttributes(params);// 设置透明度
        final View uploadImageView = View.inflate(getActivity(), R.layout.popup_choose_picture, null);
        final PopupWindow popupWindow = new PopupWindow(uploadImageView, DisplayUtil.screenWidth,
                DimenUtil.dpToPx(getContext(), 175));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.home_item_text_bg));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);// 设置透明度
            }
        });

        uploadImageView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupWindow.dismiss();
            }
        });

        uploadImageView.findViewById(R.id.take_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAlbumImage();
                popupWindow.dismiss();
            }
        });
        uploadImageView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Touches that reach the popup root rather than a button dismiss the popup when they land
        // below the top edge of the take-photo item. Returning true consumes every touch on the
        // root.
        uploadImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = uploadImageView.findViewById(R.id.take_photo).getTop();
                float y = event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y > height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Set by takePhoto or pickAlbumImage and read by the URI builders, so it must be set before
     * getPhotoUri or getCropUri is called. A later pick replaces it, and the capture, crop and
     * crop-result steps of one pick all resolve to the same files.
     */
    String photoTimestamp = null;
    Date photoDate = null;

    /**
     * The camera app writes straight to getPhotoUri, so the result handler for code 4 reads the
     * photo from that URI again rather than from the returned intent.
     */
    private void takePhoto() {
        // 拍照
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        photoDate = new Date();
        photoTimestamp = sdf.format(photoDate);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        startActivityForResult(intent, captureRequestCode);
    }

    /**
     * Only the timestamp is prepared here; the picked image comes back under request 2 and is then
     * cropped into getCropUri.
     */
    private void pickAlbumImage() {
        // 从相册中去获取
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        photoDate = new Date();
        photoTimestamp = sdf.format(photoDate);
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Files go in ProducerAlbumCropActivity.imageDir, created on demand, named "lm" plus the
     * timestamp plus ".png"; a null timestamp gives "lmnull.png". onViewCreated scans this same
     * directory for the last cover.
     */
    private Uri getPhotoUri() {
        File dir = new File(ProducerAlbumCropActivity.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, "lm" + photoTimestamp + ".png");
        return Uri.fromFile(out);
    }

    /**
     * Uses the same directory and timestamp, with "crop" before the extension, so each pick gets
     * its own crop file next to the photo.
     */
    private Uri getCropUri() {
        File dir = new File(ProducerAlbumCropActivity.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, "lm" + photoTimestamp + "crop" + ".png");
        return Uri.fromFile(out);
    }

    private int cropSize;
    private int screenWidth;

    /**
     * Uses the system crop intent with the aspect ratio set equal to the output size, so the crop
     * frame is outputX:outputY. "return-data" false asks the cropper to write to output instead of
     * returning a bitmap. The result arrives under requestCode.
     */
    private void cropImage(Uri uri, Uri output, int outputX, int outputY, int requestCode){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    private String headImageUrl;
    private String imagePath;

    /**
     * Loads the cropped file through the shared Picasso instance and squares it with
     * cropTransformation before showing it in album.
     */
    private void loadCroppedImage(Uri uri) {
        PicassoHelper.getPicasso(getActivity())
                .load(uri)
                .transform(cropTransformation)
                .into(album);
    }

    // 居中裁成正方形后缩放到封面控件大小
    private Transformation cropTransformation = new Transformation() {
        // Takes the centered square of the source, then scales it to album's current size. For
        // example, a 1080x1920 source gives size 1080 and offsets 0 and 420, keeping rows 420 to
        // 1499 before scaling. Each intermediate bitmap is recycled only when a new one was made,
        // as Picasso requires of a transformation. album must already have a non-zero size.
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            if (squared != source) {
                source.recycle();
            }
            Bitmap scaled = Bitmap.createScaledBitmap(squared, album.getWidth(), album.getHeight(), false);
            if (scaled != squared) {
                squared.recycle();
            }
            return scaled;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so the transformed image is cached apart
            // from the plain one.
            return "small_crop";
        }
    };

    /**
     * Share outcomes are only logged; the live starts from onResume, not from these callbacks.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(LOG_TAG, "===onResult: ");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d(LOG_TAG, "===onError: ");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d(LOG_TAG, "===onCancel: ");
        }
    };

    /**
     * Tracks the child fragment currently in preparelive_preview_container; the show methods
     * compare against it by identity before replacing.
     */
    private Fragment currentPreviewFragment;
    private ProducerCompositePreviewFragment compositePreviewFragment;

    /**
     * Reuses one phone preview fragment for the life of this fragment, so switching back keeps its
     * camera and beauty settings. It is replaced into the container only when it is not already
     * current, and the method always returns true.
     */
    private boolean showPhonePreview() {
        if (phonePreviewFragment == null) {
            phonePreviewFragment = Fragment.instantiate(getActivity(), ProducerPhonePreviewFragment.class.getName());
        }
        if (phonePreviewFragment != currentPreviewFragment) {
            getChildFragmentManager().beginTransaction().replace(R.id.preparelive_preview_container, phonePreviewFragment, "preview").commit();
        }
        updateLiveWayState();
        currentPreviewFragment = phonePreviewFragment;
        return true;
    }

    /**
     * Derives liveWay from the three buttons: only the phone gives 1, exactly one camera alone
     * gives 2, and exactly two of the three give 3. With none or all three selected, liveWay keeps
     * its old value.
     */
    private void updateLiveWayState() {
        if (livePhone.isSelected() && !liveCamera.isSelected() && !liveCamera2.isSelected()) {
            liveWay = WAY_PHONE;
        } else if ((liveCamera.isSelected() && !livePhone.isSelected() && !liveCamera2.isSelected()) || (liveCamera2.isSelected() && !livePhone.isSelected() && !liveCamera.isSelected())) {
            liveWay = WAY_CAMERA;
        } else if ((livePhone.isSelected() && liveCamera.isSelected() && !liveCamera2.isSelected()) || (livePhone.isSelected() && !liveCamera.isSelected() && liveCamera2.isSelected()) || (!livePhone.isSelected() && liveCamera.isSelected() && liveCamera2.isSelected())) {
            liveWay = WAY_PHONE_CAMERA;
        }
    }

    /**
     * Builds a new ProducerCameraPreviewFragment with the device's RTSP URL on every call, so the
     * identity test always sees a new fragment and the replace always runs. After switching, it
     * checks whether the device is already live.
     */
    private boolean showCameraPreview(WifiApiConnection connection) {
        Log.d(LOG_TAG, "cameraPreview: ");
        if (connection == null) return false;
        Bundle args = new Bundle();
        WifiApi api = new WifiApi(connection);
        String rtspUrl = api.getRtspUrl();
        Log.d(LOG_TAG, "cameraPreview: url " + rtspUrl);
        args.putString("url", rtspUrl);
        cameraPreviewFragment = (ProducerCameraPreviewFragment) Fragment.instantiate(getActivity(), ProducerCameraPreviewFragment.class.getName(), args);
        if (cameraPreviewFragment != currentPreviewFragment || pendingStart) {
            getChildFragmentManager().beginTransaction().replace(R.id.preparelive_preview_container, cameraPreviewFragment, "preview").commit();
        }

        updateLiveWayState();
        currentPreviewFragment = cameraPreviewFragment;
        queryDeviceStatusSafely(connection);
        return true;
    }

    /**
     * Works like showCameraPreview for camera2, keeping its fragment in a field of its own.
     */
    private boolean showCamera2Preview(WifiApiConnection connection) {
        Log.d(LOG_TAG, "cameraPreview2: ");
        if (connection == null) return false;
        Bundle args = new Bundle();
        WifiApi api = new WifiApi(connection);
        args.putString("url", api.getRtspUrl());
        camera2PreviewFragment = (ProducerCameraPreviewFragment) Fragment.instantiate(getActivity(), ProducerCameraPreviewFragment.class.getName(), args);
        if (camera2PreviewFragment != currentPreviewFragment || pendingStart) {
            getChildFragmentManager().beginTransaction().replace(R.id.preparelive_preview_container, camera2PreviewFragment, "preview").commit();
        }

        updateLiveWayState();
        currentPreviewFragment = camera2PreviewFragment;
        queryDeviceStatusSafely(connection);
        return true;
    }

    /**
     * A null connection is allowed, since queryDeviceStatus skips it; the composite preview relies
     * on this for its empty slot.
     */
    private void queryDeviceStatusSafely(WifiApiConnection connection) {
        try {
            queryDeviceStatus(connection);
        } catch (Exception e) {
            // 查询失败不影响预览
        }
    }

    private static boolean isDialogShowing = false;

    /**
     * isDialogShowing is static, so at most one such dialog is shown across all instances of this
     * fragment. Closing the dialog in any way clears it.
     */
    private void showStopLiveDialog(final WifiApiConnection connection, final int requestCode) {
        if (!isDialogShowing) {
            new MaterialDialog.Builder(getContext())
                    .theme(Theme.DARK)
                    .title(R.string.camera_live_available)
                    .content(R.string.camera_live_available_content)
                    .positiveText(R.string.cancel)
                    .negativeText(R.string.keep_live)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The positive button sends requestCode to the device through WifiApi
                            // and ignores the reply.
                            isDialogShowing = false;
                            WifiApi api = new WifiApi(connection);
                            api.sendRequest(requestCode, new WifiApiConnection.ResponseListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(Response response) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            isDialogShowing = false;
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isDialogShowing = false;
                        }
                    })
                    .show();
            isDialogShowing = true;
        }
    }


    /**
     * Instance monitor used only by queryDeviceStatus, so a device reply can end its 300 ms wait
     * early.
     */
    final Object lock = new Object();

    /**
     * Asks the device for "video_time" and, on C1 devices, "camera_status"; a reply showing the
     * camera busy opens showStopLiveDialog with that query's request code. After each request the
     * calling thread waits on lock for up to 300 ms, and a notify from the response callback ends
     * the wait early.
     */
    private void queryDeviceStatus(final WifiApiConnection connection) {
        if (connection != null) {
            final WifiApi api = new WifiApi(connection);
            api.setMediaType("video_time", new WifiApiConnection.ResponseListener() {
                @Override
                public void onStart() {
                    showProgress("");
                }

                @Override
                public void onResponse(Response response) {
                    dismissProgress();
                    synchronized (lock) {
                        lock.notify();
                    }
                    if (response.getRval() == 0) {
                        if (!response.getParam().equals("00:00:00") && !response.getParam().equals("00")) {  // param: 00 or 00:00:00 当前未直播
                            showStopLiveDialog(connection, 514);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dismissProgress();
                }
            });
            synchronized (lock) {
                try {
                    lock.wait(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(connection.getDevice().isC1()) {
                api.setMediaType("camera_status", new WifiApiConnection.ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(Response response) {
                        if (response.getRval() == 0) {
                            // Only the third entry of CAMERA_STAT_VALUES wakes the waiter and
                            // opens the dialog; any other state lets the wait run its full 300 ms.
                            if (WifiApi.CameraParams.CAMERA_STAT_VALUES[2].equals(response.getParam())) {
                                synchronized (lock) {
                                    lock.notify();
                                }
                                showStopLiveDialog(connection, 770);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                synchronized (lock) {
                    try {
                        lock.wait(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The first composite slot receives null, which showCompositePreview turns into the
     * "localhost" URL.
     */
    private boolean showCompositePreviewForCamera(WifiApiConnection connection) {
        return showCompositePreview(null, connection);
    }

    /**
     * fragmentChanged is computed before the new instance is built, so it is false only when the
     * previous composite fragment is current. In that case, unless pendingStart is set, the new
     * instance with the new URLs is not committed but still becomes currentPreviewFragment. A null
     * connection becomes "localhost", and the camera flag comes from isBackCamera() as in
     * startMultiLive.
     */
    private boolean showCompositePreview(WifiApiConnection connection1, WifiApiConnection connection2) {
        if (connection1 == null && connection2 == null) return false;
        boolean fragmentChanged;
        fragmentChanged = compositePreviewFragment != currentPreviewFragment;
        compositePreviewFragment = (ProducerCompositePreviewFragment) Fragment.instantiate(getActivity(), ProducerCompositePreviewFragment.class.getName());
        boolean frontCamera = true;
        if (phonePreviewFragment != null && phonePreviewFragment instanceof ProducerPhonePreviewFragment) {
            frontCamera = ((ProducerPhonePreviewFragment) phonePreviewFragment).isBackCamera();
        }
        compositePreviewFragment.setArguments(ProducerCompositePreviewFragment.createArguments(connection1 == null ? "localhost" : connection1.getRtspUrl(), connection2 == null ? "localhost" : connection2.getRtspUrl(), frontCamera));
        if (fragmentChanged || pendingStart) {
            getChildFragmentManager().beginTransaction().replace(R.id.preparelive_preview_container, compositePreviewFragment, "preview").commit();
        }

        updateLiveWayState();
        currentPreviewFragment = compositePreviewFragment;
        queryDeviceStatusSafely(connection1);
        queryDeviceStatusSafely(connection2);
        return true;
    }

    /**
     * Set when the share screen opens or when no share was chosen. onResume consumes it to start
     * the live once, and it is saved across recreation.
     */
    private boolean isSharing;

    /**
     * After a share, the live starts here. Otherwise, returning with pendingStart rebuilds the
     * preview; pendingStart is cleared only after updateLivePreview, so the show methods still
     * force a replace.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isSharing) {
            isSharing = false;
            finishAndStartLive();
        } else {
            if (pendingStart) {
                updateLivePreview();
                pendingStart = false;
            }
        }

        // This registration pairs with unregisterReceiver in onPause.
        IntentFilter filter = new IntentFilter("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_CONNECTED");
        filter.addAction("com.ralreren.geneliveman.wifi.ACTION_WIFI_API_DISCONNECTED");
        getActivity().registerReceiver(wifiReceiver, filter);
        Log.d(LOG_TAG, "onResume: isSharing=" + isSharing + " liveWay=" + liveWay + "," + defaultLiveWayFlag);
    }

    private void refreshPreview() {
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * pendingStart is set before the live activity starts, so the preview is rebuilt if this
     * fragment resumes. liveWay picks which activity to start, and with liveWay 0 nothing starts.
     * Either way, the button is re-enabled and the host activity finishes.
     */
    private void finishAndStartLive() {
        pendingStart = true;
        if (liveWay == WAY_PHONE) {
            startPhoneLive(live);
        } else if (liveWay == WAY_CAMERA) {
            startCameraLive(live);
        } else if (liveWay == WAY_PHONE_CAMERA){
            startMultiLive(live);
        }
        beginLive.setEnabled(true);
        getActivity().finish();
    }

    @Override
    public void onConnected(WifiConnection connection) {

    }

    /**
     * Falls back to the phone preview and hides camera1 when a connection drops while resumed; the
     * button selections are left as they were.
     */
    @Override
    public void onDisconnected(WifiConnection connection) {
        if (isResumed()) {
            showPhonePreview();
            liveCamera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectFailed(WifiConnection connection) {

    }
}
