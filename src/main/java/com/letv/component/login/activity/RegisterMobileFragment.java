/*
 * Runs a phone-number registration form in three network steps. First it fetches a captcha image:
 * HttpGetVfCodeRequest returns the image URL, and requestGetverification downloads it and keeps
 * its captchaId cookie in mCookid. Asking for an SMS code sends the phone number, the typed
 * captcha and mCookid. On success it starts TimeTimer, a 60-second countdown that keeps the code
 * button disabled. Register validates every field, posts them, and maps the server's error codes
 * to toasts. The SMS request depends on mCookid from the most recent image download.
 */
package com.letv.component.login.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import carbon.widget.EditText;

import com.ralreren.camera.util.WifiUtils;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.login.LoginContants;
import com.letv.component.login.R;
import com.letv.component.login.bean.GetMobileCodeInfo;
import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.bean.ServerError;
import com.letv.component.login.http.requeset.HttpGetVfCodeRequest;
import com.letv.component.login.http.requeset.HttpLoginGetRequest;
import com.letv.component.login.http.requeset.HttpLoginUrlResult;
import com.letv.component.login.utils.GetUrlResultCallback;
import com.letv.component.login.utils.LetvUtil;
import com.letv.component.login.utils.LoginBitmapLoader;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.utils.MD5;
import com.letv.component.login.utils.UITools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegisterMobileFragment extends Fragment implements View.OnClickListener {
    private EditText phoneNumView, authCodeView, psdView;
    private TextView getAuthCodeBtn;

    private Button phoneRegisterBtn;
    /**
     * Filled in startTimeTimer just before the SMS request is built.
     */
    private String mobile, auth, plat;
    /**
     * The running countdown, or null when there is none. closeTimeTimer cancels it and clears it.
     */
    private TimeTimer mTimeTimer;
    private View mainView;

    private ImageView mVCodeImage;

    private EditText vfCodeView;

    private LoginBitmapLoader mBitmapLoader;
    private String mCacheDir;

    /**
     * captchaValue is the typed captcha text. mCookid is the captchaId cookie from the last
     * successful image download, replaced together with the shown image so the id and picture stay
     * matched.
     */
    private String captchaValue, mCookid;

    /**
     * Checked first in the register branch of onClick. It starts as true.
     */
    private boolean isAgreeProtol = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's own layout_ attributes are not applied here.
        mainView = inflater.inflate(R.layout.login_register_mobile, null, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because findView reads mainView, which onCreateView has set by this point.
        findView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the form views and makes this fragment the click listener for the code button, the
     * register button and the captcha image. It also starts the first captcha load.
     */
    private void findView() {
        phoneNumView = (EditText) mainView.findViewById(R.id.regist_phone_edit);
        authCodeView = (EditText) mainView.findViewById(R.id.regist_phoneCheckNum_edit);
        vfCodeView = (EditText) mainView.findViewById(R.id.yazhengmatxt);
        getAuthCodeBtn = (TextView) mainView.findViewById(R.id.regist_getAuthCode);
        psdView = (EditText) mainView.findViewById(R.id.regist_password_edit);
        phoneRegisterBtn = (Button) mainView.findViewById(R.id.regist_btnLogin_phone);

        getAuthCodeBtn.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);

        mVCodeImage = (ImageView) mainView.findViewById(R.id.vc_image);
        mBitmapLoader = new LoginBitmapLoader();
        loadimage();
        mVCodeImage.setOnClickListener(this);
    }

    /**
     * Scans the cookies this client received and returns the value of the last one named
     * captchaId, or null if there is none. The cast requires an AbstractHttpClient such as
     * DefaultHttpClient.
     */
    private String getCaptchaId(HttpClient client) {
        List<Cookie> cookies = ((AbstractHttpClient) client).getCookieStore().getCookies();
        String result = null;
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            final String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && cookieName.equals("captchaId")) {
                result = cookieValue;
            }
        }

        return result;
    }

    /**
     * Works in two stages. The first request runs on the thread pool and yields an image URL. Only
     * a non-null result that passes LetvUtil.checkURL is then downloaded by requestGetverification
     * on AsyncTask's default executor.
     */
    private void loadimage() {

        new HttpGetVfCodeRequest(getActivity(), LoginContants.PIC_CODE_URL, new GetUrlResultCallback() {
                    @Override
                    public void response(Object res) {
                        if (res != null && LetvUtil.checkURL(res.toString())) {
                            requestGetverification mrequest = new requestGetverification();
                            mrequest.execute(res.toString());

                        }
                    }

                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Downloads the captcha image in the background. It returns null on a non-200 status or an I/O
     * error, and onPostExecute then leaves the current image alone.
     */
    private class requestGetverification extends AsyncTask<String, Void, requestCodeImageData> {

        @Override
        protected requestCodeImageData doInBackground(String... urlString) {
            HttpGet httpRequest = new HttpGet(urlString[0]);
            // A fresh client per download means its cookie store holds only the cookies set by
            // this response, so getCaptchaId finds the id for this image.
            HttpClient httpclient = new DefaultHttpClient();

            try {

                HttpResponse response = httpclient.execute(httpRequest);

                if (response.getStatusLine().getStatusCode() == 200) {
                    requestCodeImageData data = new requestCodeImageData();
                    data.cookeid = getCaptchaId(httpclient);
                    HttpEntity entity = response.getEntity();
                    InputStream instream = null;
                    // Copies the body in 1 KB chunks. A 2500-byte body reads 1024, 1024 and 452
                    // bytes, then -1 ends the loop.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        instream = entity.getContent();
                        int tempByte = -1;
                        byte[] buf = new byte[1024];

                        while ((tempByte = instream.read(buf)) != -1) {
                            baos.write(buf, 0, tempByte);
                        }
                    } finally {
                        if (baos != null) {
                            baos.close();
                        }

                        if (instream != null) {
                            instream.close();
                        }

                    }
                    byte[] result = baos.toByteArray();
                    // decodeByteArray returns null when the bytes are not an image, and
                    // onPostExecute ignores a null bitmap.
                    Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
                    data.bitmap = bmp;
                    return data;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(requestCodeImageData result) {
            super.onPostExecute(result);

            // Only a decoded image replaces both mCookid and the picture, so a failed reload keeps
            // the earlier image and id together.
            if (result != null && result.bitmap != null) {
                mCookid = result.cookeid;
                mVCodeImage.setImageBitmap(result.bitmap);

            }

        }

    }

    /**
     * Carries the bitmap and its captcha id from the background thread to onPostExecute as one
     * result.
     */
    public class requestCodeImageData {
        public Bitmap bitmap;
        public String cookeid;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.regist_getAuthCode) {
            if (!LetvUtil.isConnect(getActivity())) {
                Toast.makeText(getActivity(), R.string.load_data_no_net, Toast.LENGTH_SHORT).show();
                return;
            }

            doGetAuthCode();

        } else if (id == R.id.regist_btnLogin_phone) {

            // Checks run in this order: agreement, then connectivity, then the form validation
            // inside doRegister.
            if (!isAgreeProtol) {
                UITools.showToast(getActivity(), R.string.agree_letv_protol);
                return;
            }

            if (!LetvUtil.isConnect(getActivity())) {
                Toast.makeText(getActivity(), R.string.load_data_no_net, Toast.LENGTH_SHORT).show();
                return;
            }
            doRegister();

        } else if (id == R.id.vc_image) {

            // Tapping the captcha image fetches a fresh image and, with it, a new captcha id.
            if (WifiUtils.isNetworkAvailable(getActivity())) {
                loadimage();
            } else {
                Toast.makeText(getActivity(), R.string.load_data_no_net, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 获取验证码
     */
    private void doGetAuthCode() {
        // Checks run in order: phone empty, captcha empty, phone format. The first failure focuses
        // its field and shows a toast. A request is sent only while the button is enabled, meaning
        // no countdown or request is in flight.
        if (TextUtils.isEmpty(phoneNumView.getText().toString())) {// 电话不能为空
            phoneNumView.requestFocus();

            UITools.showToast(getActivity(), R.string.phone_number_is_not_null);
        } else if (TextUtils.isEmpty(vfCodeView.getText().toString())) {
            vfCodeView.requestFocus();
            UITools.showToast(getActivity(), R.string.vfcode_is_not_null);
        } else if (!LoginUtil.isMobileNO(phoneNumView.getText().toString())) {// 号码格式不正确
            phoneNumView.requestFocus();
            UITools.showToast(getActivity(), R.string.input_right_phone_num);
        } else {// 可以点击获取短信验证码
            if (getAuthCodeBtn.isEnabled()) {
                startTimeTimer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any countdown so it stops driving the button after the fragment is gone.
        closeTimeTimer();
    }

    /**
     * 发送验证码，60秒
     */
    private void startTimeTimer() {
        if (getAuthCodeBtn.isEnabled()) {
            // Disabled at once so a second tap cannot send another request while this one runs.
            // Any earlier countdown is closed first.
            getAuthCodeBtn.setEnabled(false);
            closeTimeTimer();

            mobile = phoneNumView.getText().toString();
            // auth is the MD5 of LoginContants.KEY followed by the phone number.
            auth = MD5.toMd5(LoginContants.KEY + mobile);
            plat = LoginContants.PLAT;
            captchaValue = vfCodeView.getText().toString();

            // Query values are concatenated exactly as typed, and captchaId carries mCookid from
            // the last image download.
            final String url = "https://sso.example/sdk/clientSendMsg?mobile=" + mobile + "&auth=" + auth + "&plat=" + plat + "&action=reg&isCIBN=0&captchaValue=" + captchaValue + "&captchaId=" + mCookid;

            new HttpLoginGetRequest(getActivity(), url, new GetUrlResultCallback() {

                        @Override
                        public void response(Object res) {

                            // Any reply re-enables the button. It is disabled again only when
                            // errorCode is "0" and the countdown starts.
                            getAuthCodeBtn.setEnabled(true);
                            if (res == null) {
                                UITools.showToast(getActivity(), R.string.get_mobile_code_fail);
                            } else {

                                LoginResultData data = (LoginResultData) res;
                                // "0" is success. Each other listed code shows its own string
                                // resource, and a code not listed shows nothing.
                                if ("0".equals(data.getErrorCode())) {

                                    UITools.showToast(getActivity(), R.string.registeractivity_send);

                                    getAuthCodeBtn.setEnabled(false);
                                    mTimeTimer = new TimeTimer(url);
                                    mTimeTimer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                if ("1011".equals(data.getErrorCode())) {
                                    UITools.showToast(getActivity(), R.string.login_errorcode_1011);
                                }
                                if ("1000".equals(data.getErrorCode())) {
                                    UITools.showToast(getActivity(), R.string.login_errorcode_1000);
                                }
                                if ("1026".equals(data.getErrorCode())) {
                                    UITools.showToast(getActivity(), R.string.login_errorcode_1026);
                                }
                                if ("1027".equals(data.getErrorCode())) {
                                    UITools.showToast(getActivity(), R.string.login_errorcode_1027);
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }

    /**
     * cancel(true) interrupts the sleeping thread. After cancellation AsyncTask drops progress
     * updates and skips onPostExecute, so the button text stops changing.
     */
    private void closeTimeTimer() {
        if (mTimeTimer != null) {
            if (!mTimeTimer.isCancelled()) {
                mTimeTimer.cancel(true);
            }
            mTimeTimer = null;
        }
    }

    /**
     * 检测电话格式是否正确,点击注册之后检查
     */
    private boolean checkPhoneFormat() {
        boolean isExact = false;
        String alert;
        if (TextUtils.isEmpty(phoneNumView.getText().toString())) {// 电话不能为空
            UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.input_phone_num));
            phoneNumView.requestFocus();
        } else if (!LoginUtil.isMobileNO(phoneNumView.getText().toString())) {// 号码格式不正确
            UITools.showToast(getActivity(), getString(R.string.wrong_phonenum_tip));

            phoneNumView.requestFocus();
        } else if (TextUtils.isEmpty(authCodeView.getText().toString().trim())) {
            alert = getActivity().getResources().getString(R.string.input_verify_num);
            UITools.showToast(getActivity(), alert);
            authCodeView.requestFocus();
        } else if (TextUtils.isEmpty(psdView.getText().toString())) {
            UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.input_pwd));
            psdView.requestFocus();
        } else if (!LoginUtil.passwordFormat(psdView.getText().toString())) {// 密码正则表达式
            UITools.showToast(getActivity(), getActivity().getResources().getString(R.string.pwd_alert));
            psdView.requestFocus();
        } else {
            isExact = true;
        }
        return isExact;
    }

    /**
     * Stores the view it is given; all three TextWatcher callbacks do nothing.
     */
    static class RegisterOnTextChangeListener implements TextWatcher {
        View line;

        public RegisterOnTextChangeListener(View view) {
            this.line = view;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * 完全异步的计时器
     *
     */
    class TimeTimer extends AsyncTask<Void, Integer, Integer> implements TaskCallBack {

        /**
         * 计时的秒数
         */
        private int times = 60;

        /**
         * 无用的返回值
         */
        private int resultCode = -1;
        private String urlString;

        /**
         * Counts down once per second from times, which starts at 60. The constructor keeps the
         * SMS request URL.
         */
        public TimeTimer(String url) {
            this.urlString = url;
        }

        /**
         * Disables the button again on the UI thread before counting starts.
         */
        public void onPreExecute() {
            super.onPreExecute();
            getAuthCodeBtn.setEnabled(false);
        }

        /**
         * 在子线程计时
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            // Each pass publishes the value, sleeps one second, then decrements. The label shows
            // 60 down to 1 over about 60 seconds before onPostExecute runs.
            while (times != 0) {// 时间未到
                publishProgress(times);

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                times--;
            }
            return resultCode;
        }

        /**
         * 更新倒计时显示
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the remaining count with the seconds suffix, for example 60秒.
            getAuthCodeBtn.setText(values[0] + "秒");
        }

        /**
         * 回到UI线程，执行post操作
         */
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Restores the original label and re-enables the button once the count reaches zero.
            getAuthCodeBtn.setText(RegisterMobileFragment.this.getString(R.string.get_veriycode));
            getAuthCodeBtn.setEnabled(true);

        }

        @Override
        public void callback(int operationType, String key, Object object) {
            if (object == null) {
                UITools.showToast(getActivity(), R.string.get_mobile_code_fail);
                return;
            }
            GetMobileCodeInfo bean = (GetMobileCodeInfo) object;
            if (operationType == 0) {
                if (object instanceof ServerError) {
                    UITools.showToast(getActivity(), R.string.get_mobile_code_fail);

                    phoneNumView.requestFocus();

                } else if (bean.getStatus() != 1) {
                    UITools.showToast(getActivity(), bean.getMessage());
                }

            } else if (operationType == 1) {
                UITools.showToast(getActivity(), R.string.get_mobile_code_fail);
            } else if (operationType == 2) {
                UITools.showToast(getActivity(), R.string.get_mobile_code_fail);
            } else if (operationType == 3) {
                UITools.showToast(getActivity(), R.string.get_mobile_code_fail);
            } else {
                UITools.showToast(getActivity(), bean.getMessage());
            }

        }
    }

    private void gotoLetvProtocol() {
        // Opens the user protocol page in LetvWebViewActivity, titled with the letv_protol_name
        // string.
        LetvWebViewActivity.launch(getActivity(), "http://sso.example/user/protocol", getResources().getString(R.string.letv_protol_name));
    }

    private void doRegister() {
        // Does nothing unless checkPhoneFormat passes, and that method has already shown a toast
        // for the first bad field.
        if (checkPhoneFormat()) {

            String mobile = phoneNumView.getText().toString();
            String vcode = authCodeView.getText().toString();

            String password = psdView.getText().toString();

            // Request parameters: phone, password, platform, the SMS code and the client IP from
            // LoginContants.getIpAddress.
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("mobile", mobile);
            m.put("password", password);
            m.put("plat", LoginContants.PLAT);
            m.put("code", vcode);
            m.put("clientip", LoginContants.getIpAddress(getActivity()));

            new HttpLoginUrlResult(getActivity(), LoginContants.USER_REG_URL, new GetUrlResultCallback() {
                @Override
                public void response(Object res) {
                    // A null reply shows the generic registration failure.
                    if (res == null) {
                        UITools.showToast(getActivity(), R.string.regist_fail);
                    } else {
                        LoginResultData datas = (LoginResultData) res;
                        // Each code is compared separately, and a code not listed shows no toast.
                        // A reply without an error code shows nothing here.
                        if (null != datas.getErrorCode()) {
                            if (datas.getErrorCode().equals("1000")) {
                                UITools.showToast(getActivity(), R.string.param_error);
                            }
                            if (datas.getErrorCode().equals("1020")) {
                                UITools.showToast(getActivity(), R.string.username_error);
                            }
                            if (datas.getErrorCode().equals("1021")) {
                                UITools.showToast(getActivity(), R.string.username_exist);
                            }
                            if (datas.getErrorCode().equals("1005")) {
                                UITools.showToast(getActivity(), R.string.email_styleerror);
                            }
                            if (datas.getErrorCode().equals("1010")) {
                                UITools.showToast(getActivity(), R.string.email_exist);
                            }
                            if (datas.getErrorCode().equals("1011")) {
                                UITools.showToast(getActivity(), R.string.login_errorcode_1011);
                            }
                            if (datas.getErrorCode().equals("1012")) {
                                UITools.showToast(getActivity(), R.string.mobile_exist);
                            }
                            if (datas.getErrorCode().equals("1013")) {
                                UITools.showToast(getActivity(), R.string.usernickname_exist);
                            }
                            if (datas.getErrorCode().equals("1023")) {
                                UITools.showToast(getActivity(), R.string.code_mobile_error);
                            }
                            if (datas.getErrorCode().equals("1022")) {
                                UITools.showToast(getActivity(), R.string.mobile_code_error);
                            }
                            if (datas.getErrorCode().equals("1031")) {
                                UITools.showToast(getActivity(), R.string.ip_reg_exist);
                            }
                            if (datas.getErrorCode().equals("500")) {
                                UITools.showToast(getActivity(), R.string.reg_filied);
                            }
                        }

                        if (null != datas.getBean()) {
                        }
                    }
                }

            }, m, R.string.registering, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * 改变线条颜色
     */
    private void changeLineColor(View lin, int resId) {
        // Sets the given view's background to the resource id.
        lin.setBackgroundResource(resId);
    }

}
