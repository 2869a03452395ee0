/*
 * Runs a login screen that signs a user in with an account name and password, or through QQ,
 * WeChat or Sina Weibo authorization. Password login copies the input fields in logIn, validates
 * them in checkLogin, and posts them with HttpLoginUrlResult; its callback turns server error
 * codes into toasts or hands the returned user to LoginUtil.operLoginResponse. Third-party logins
 * get an openid and access token from the UMeng or Weibo SDK and trade them for a user through
 * HttpLetvThirdLoginRequest. A captcha image is fetched at startup and on tap, and the captchaId
 * cookie from that download is stored so logIn can send it once the captcha row is shown.
 * onActivityResult must pass results to both SDK handlers, or their auth callbacks never fire.
 */
package com.letv.component.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreren.common.transition.ActivityTransition;
import com.ralreren.camera.util.WifiUtils;
import com.letv.component.login.LoginContants;
import com.letv.component.login.R;
import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.bean.LoginUserInfo;
import com.letv.component.login.http.requeset.HttpGetVfCodeRequest;
import com.letv.component.login.http.requeset.HttpLetvThirdLoginRequest;
import com.letv.component.login.http.requeset.HttpLoginUrlResult;
import com.letv.component.login.listener.SinaWbAuthListener;
import com.letv.component.login.utils.GetUrlResultCallback;
import com.letv.component.login.utils.LetvUtil;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.utils.UITools;
import com.letv.component.utils.DebugLog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Registers itself as the click listener for every tappable view found in findView, so onClick
 * chooses the action by view id.
 */
public class LetvLoginActivity extends BaseActivity implements android.view.View.OnClickListener{
	public static final String TAG = "LetvLoginActivity";
	private Button mLoginBtn;
	private EditText mUsernameText;
	private EditText mUsermPasswordText;
	private TextView mRegisterText;
	private TextView mFindPsswordText;
	private View mSinaLogin;
	private View mQqLogin;
	private View mWxLogin;
	/**
	 * 新浪授权操作类
	 */
	private SinaWbAuthListener mSinaWbAuthListener;

	/** SsoHandler 仅当sdk支持sso时有效 */
	public SsoHandler mSsoHandler;
	/**
	 * mUsername, mPassword and plat are set by logIn just before checkLogin reads them, so
	 * validation checks these copies rather than the live field text.
	 */
	private String mUsername;
	private String mPassword;
	private String plat;

	private String ip;
	private View vf_code;
	private EditText vfCodeView;
	private ImageView mVCodeImage;
	private ImageView mRefresh;
	/**
	 * Value of the captchaId cookie from the last successful captcha download; it is sent as
	 * captchaId with the typed code and stays null until a download yields a bitmap.
	 */
	private String mCookid;
	private View sso_title;
	/**
	 * Starts true, so the first 1035 reply shows login_tomuch; after that, every 1035 reply shows
	 * login_errorcode_1027.
	 */
	private Boolean isvfLogin;
	/**
	 * Background image scaled to the screen width; it is recycled and cleared in onDestroy.
	 */
	private Bitmap scaledBitmap;
	private UMShareAPI shareAPI;
	/**
	 * Recolors a divider view while its field is edited: login_color_ffa1a1a1 is set before each
	 * change and login_color_ffdfdfdf right after it, so every edit ends on the second color.
	 */
	class RegisterOnTextChangeListener implements TextWatcher{
		View line;
		public RegisterOnTextChangeListener(View line){
			this.line=line;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			line.setBackgroundResource(R.color.login_color_ffdfdfdf);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			line.setBackgroundResource(R.color.login_color_ffa1a1a1);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because findView looks up views in it and wires
		// their listeners.
		setContentView(R.layout.login_letv_main);
		ActivityTransition.slideInFromLeft(this);
		shareAPI= UMShareAPI.get(this);
		findView();
		setTitle(R.string.login);
		isvfLogin=true;
		DebugLog.log(TAG, "onCreate");
		// Static reference to the running screen, cleared again in onDestroy.
		LoginContants.loginActivity = this;
		mSinaWbAuthListener=new SinaWbAuthListener(this);
		// The Weibo SDK needs this app id, redirect address and permission scope list; the
		// SsoHandler built from it is used by the Sina button and by onActivityResult.
		AuthInfo mWeiboAuth = new AuthInfo(this, LoginContants.getSINA_APP_ID(this) , LoginContants.URL_REDIRECT,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler=new SsoHandler(this,mWeiboAuth);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_login);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Height scales with the width to keep the aspect ratio: on a 720-pixel-wide screen a
		// 360x640 bitmap becomes 720/360*640 = 1280 pixels tall. The division is done in double
		// and then cut to an int.
		scaledBitmap = Bitmap.createScaledBitmap(bitmap,outMetrics.widthPixels, (int)((double)outMetrics.widthPixels/bitmap.getWidth()*bitmap.getHeight()), false);
		ImageView bg = (ImageView) findViewById(R.id.bg_login);
		bg.setImageBitmap(scaledBitmap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log(TAG, "onPause");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityTransition.slideOutToLeft(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling releases the bitmap's pixel memory; it runs after super.onDestroy because the
		// view is no longer shown at that point.
		scaledBitmap.recycle();
		scaledBitmap = null;
		DebugLog.log(TAG, "onDestroy");
		LoginContants.loginActivity = null;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Finds all views and wires listeners. mVCodeImage and mRefresh are the same vc_image view, so
	 * tapping the captcha image reloads it. The first captcha is fetched here even though its row
	 * starts hidden.
	 */
	public void findView() {
		View back=findViewById(R.id.back);
		mUsernameText = (EditText) findViewById(R.id.letv_account);
		mUsermPasswordText = (EditText) findViewById(R.id.letv_account_password);
		mLoginBtn = (Button) findViewById(R.id.letv_login_btn);
		mRegisterText = (TextView) findViewById(R.id.letv_account_registe_btn);
		mFindPsswordText = (TextView) findViewById(R.id.letv_account_forgetpass_btn);
		 mQqLogin = findViewById(R.id.qq_login);
		 mSinaLogin=findViewById(R.id.sina_login);
    	 mWxLogin=findViewById(R.id.wx_login);
      	vf_code = findViewById(R.id.includ_vf);
		vf_code.setVisibility(View.GONE);
		vfCodeView=(EditText) findViewById(R.id.yazhengmatxt);
    	mVCodeImage=(ImageView) findViewById(R.id.vc_image);
    	mRefresh=(ImageView)findViewById(R.id.vc_image);
    	sso_title=findViewById(R.id.sso_title);
    	 mRefresh.setOnClickListener(this);
    	mSinaLogin.setOnClickListener(this);
    	mWxLogin.setOnClickListener(this);
    	mQqLogin.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mRegisterText.setOnClickListener(this);
		mFindPsswordText.setOnClickListener(this);
		back.setOnClickListener(this);
		loadimage();

		// Enter key in the password field triggers login
		mUsermPasswordText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean b = false;
				// The key is consumed on both down and up, so the password field never handles it
				// itself, while login runs only once, on release.
				if (keyCode == 66) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						loginButtonPressed();
					}
					b = true;
				}
				return b;
			}
		});

	}

	/**
	 * Sets the QQ button's layout width to half the screen width minus 10 pixels; on a 1080-pixel
	 * screen that gives 530.
	 */
	public void imageViewAdapt() {
		
		LinearLayout.LayoutParams lptencent = (LinearLayout.LayoutParams) mQqLogin.getLayoutParams();
		LinearLayout.LayoutParams lpsina = (LinearLayout.LayoutParams) mQqLogin.getLayoutParams();
		int screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		lpsina.width=lptencent.width=screenWidth/2-10;
		
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.letv_account_forgetpass_btn){
			FindPasswordActivity.launch(this);
		}else if(id==R.id.letv_account_registe_btn){
			Intent intent = new Intent(this,LetvRegisterActivity.class);
			this.startActivity(intent);
		}else if(id==R.id.letv_login_btn){
			loginButtonPressed();
		}else if(id==R.id.qq_login){
			// Each third-party branch checks connectivity first and shows toast_net_null instead
			// of starting the SDK.
			if (!LetvUtil.isConnect(LetvLoginActivity.this)) {
				Toast.makeText(LetvLoginActivity.this, R.string.toast_net_null, Toast.LENGTH_SHORT).show();
			} else {
				if (!LoginUtil.packageIsExist(LetvLoginActivity.this, LoginContants.PACKAGE_NAME_QQ)) {
					Toast.makeText(LetvLoginActivity.this, "请安装QQ", Toast.LENGTH_SHORT).show();
				} else {
					// The UMeng SDK reports through this listener only if onActivityResult passes
					// the result to shareAPI.
					shareAPI.doOauthVerify(LetvLoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
						@Override
						public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
							Log.d(TAG, "onComplete:");
							int ret = Integer.parseInt(map.get("ret"));
							String openid_ = map.get("openid");
							String access_token_ = map.get("access_token");
							Log.i(LoginContants.TAG, "qqopenId_ = " + openid_);
							// Only a ret of 0 goes on to the server exchange; any other value ends
							// without feedback to the user.
							if (ret == 0) {
								String plat = LoginContants.PLAT;
								String appid = LoginContants.getQQ_APP_ID(LetvLoginActivity.this);
								String clientip = LoginContants.getIpAddress(LetvLoginActivity.this);
								// The server exchange address carries the QQ token, openid, QQ app
								// id and device IP as query parameters.
								String url = "https://sso.videoportal.example/oauth/appssoqq?plat=" + plat + "&access_token=" + access_token_ + "&openid="
										+ openid_ + "&appkey=" + appid + "&clientip=" + clientip;
								new HttpLetvThirdLoginRequest(LetvLoginActivity.this, url, new GetUrlResultCallback() {

									@Override
									public void response(Object res) {
										// A null result shows load_fail, and so does code 1001.
										// Code 0 with a user copies sso_tk onto that user and
										// passes it on tagged "appqq". Any other code is ignored.
										if (res == null) {
											UITools.showToast(LetvLoginActivity.this, R.string.load_fail);
										} else {
											LoginResultData datas = (LoginResultData) res;
											if ("1001".equals(datas.getErrorCode())) {
												Toast.makeText(LetvLoginActivity.this, R.string.load_fail, 0).show();
											}
											if ("0".equals(datas.getErrorCode())) {
												LoginUserInfo userInfo = datas.getBean();
												if (userInfo != null) {
													userInfo.sso_tk = datas.getSso_tk();
													LoginUtil.operLoginResponse(LetvLoginActivity.this, userInfo, "appqq");
												}
											}
										}
									}
								}).execute();
							}

						}

						@Override
						public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
							Log.d(TAG, "onError:");

						}

						@Override
						public void onCancel(SHARE_MEDIA share_media, int i) {
							Log.d(TAG, "onCancel:");

						}
					});
				}
			}
		}else if(id==R.id.sina_login){
			if (!LetvUtil.isConnect(LetvLoginActivity.this)) {
				Toast.makeText(LetvLoginActivity.this, R.string.toast_net_null, Toast.LENGTH_SHORT).show();
			} else {
				// Uses the Weibo app's single sign-on when it is available; otherwise it opens the
				// Weibo web login in LetvQQH5LoginActivity tagged "appsina".
				if (LoginUtil.isSupportSinaSso(this)) {
					mSsoHandler.authorize(mSinaWbAuthListener);
				} else {
					String plat = LoginContants.PLAT;
					String url = "https://sso.videoportal.example/oauth/appsina?display=" + LoginContants.DISPLAY + "&plat=" + plat;
					LetvQQH5LoginActivity.launch(this, url, getResources().getString(R.string.login_weibo), "appsina");
				}
			}
		}else if(id==R.id.wx_login){
			if (!LetvUtil.isConnect(LetvLoginActivity.this)) {
				Toast.makeText(LetvLoginActivity.this, R.string.toast_net_null, Toast.LENGTH_SHORT).show();
			} else {
				// Unlike the QQ branch, WeChat checks no ret value and always exchanges whatever
				// openid and token the map holds.
				shareAPI.doOauthVerify(LetvLoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
						Log.d(TAG, "onComplete:");
						String openid_ = map.get("openid");
						String access_token_ = map.get("access_token");
						Log.i(LoginContants.TAG, "weixinopenId_ = " + openid_);
						final String plat = LoginContants.PLAT;
						final String appid = LoginContants.getWX_APP_ID(LetvLoginActivity.this);
						final String clientip = LoginContants.getIpAddress(LetvLoginActivity.this);
						String url = "https://sso.videoportal.example/oauth/appssoweixin?plat=" + plat + "&access_token=" + access_token_ + "&openid="
								+ openid_ + "&appkey=" + appid + "&clientip=" + clientip;
						new HttpLetvThirdLoginRequest(LetvLoginActivity.this, url, new GetUrlResultCallback() {

							@Override
							public void response(Object res) {
								// Handles results the same way as QQ, but a successful login is
								// tagged "appweixin".
								if (res == null) {
									UITools.showToast(LetvLoginActivity.this, R.string.load_fail);
								} else {
									LoginResultData datas = (LoginResultData) res;
									if ("1001".equals(datas.getErrorCode())) {
										Toast.makeText(LetvLoginActivity.this, R.string.load_fail, 0).show();
									}
									if ("0".equals(datas.getErrorCode())) {
										LoginUserInfo userInfo = datas.getBean();
										if (userInfo != null) {
											userInfo.sso_tk = datas.getSso_tk();
											LoginUtil.operLoginResponse(LetvLoginActivity.this, userInfo, "appweixin");
										}
									}
								}
							}
						}).execute();
					}

					@Override
					public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
						Log.d(TAG, "onError:");

					}

					@Override
					public void onCancel(SHARE_MEDIA share_media, int i) {
						Log.d(TAG, "onCancel:");

					}
				});
			}
		}else if(id==R.id.vc_image){
			// Only fetches a new captcha when a network is available; otherwise the old image and
			// mCookid stay.
			if (WifiUtils.isNetworkAvailable(this)) {
				loadimage();
			} else {
				Toast.makeText(this,
						"当前无可用网络!", Toast.LENGTH_SHORT).show();
			}

		}else if(id==R.id.back){
			onBackPressed();
		}
		
	}

	/**
	 * Shared by the login button and the Enter key. The keyboard is hidden after logIn has started
	 * its request, or after validation has failed.
	 */
	private void loginButtonPressed() {
		if (!LetvUtil.isConnect(LetvLoginActivity.this)) {
			Toast.makeText(LetvLoginActivity.this, R.string.toast_net_null, Toast.LENGTH_SHORT).show();
		} else {
			logIn();
			UITools.hideSoftkeyboard(this);
		}
	}
	
	

	/**
	 * Both the Weibo SSO handler and the UMeng API finish authorization from this result. The
	 * extras keys are only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log(TAG, "onActivityResult");
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		shareAPI.onActivityResult(requestCode, resultCode, data);
		DebugLog.log(TAG, "onActivityResult2");
		if(data!=null){
			Bundle b = data.getExtras();
			if (b != null) {
				Set<String> strings = b.keySet();
				for (String key : strings) {
					DebugLog.log(TAG, key);
				}
			}
		}
	}

	/**
	 * Works in two steps: HttpGetVfCodeRequest returns the image address as text, and only if
	 * LetvUtil.checkURL accepts it does requestGetverification download the image. A null or
	 * rejected address leaves the current captcha unchanged.
	 */
	private void loadimage() {
		new HttpGetVfCodeRequest(this, LoginContants.PIC_CODE_URL, new GetUrlResultCallback() {
			@Override
			public void response(Object res) {
				if(res!=null){
					if (LetvUtil.checkURL(res.toString())) {
						new requestGetverification().execute(res.toString());
					}
				}
			}
		}).execute();
	}

	/**
	 * Copies the fields and builds the request map before validation; if checkLogin fails, the map
	 * is dropped and no request is sent.
	 */
	private void logIn() {
		plat = LoginContants.PLAT;
		mUsername = mUsernameText.getText().toString();
		mPassword = mUsermPasswordText.getText().toString();
		ip = LoginContants.getIpAddress(this);
		final Map<String, Object> datas = new HashMap<>();
		datas.put("loginname", mUsername);
		datas.put("password", mPassword);
		datas.put("plat", plat);
		datas.put("ip", ip);
		// Visibility 0 is View.VISIBLE, so the typed code and mCookid are added only after a 1035
		// reply has shown the captcha row.
		if (vf_code.getVisibility() == 0) {
			String verify = vfCodeView.getText().toString();
			String captchaId = mCookid;
			datas.put("verify", verify);
			datas.put("captchaId", captchaId);
		}
		if (checkLogin()) {

			new HttpLoginUrlResult(this, LoginContants.BASE_LOGIN_URL, new GetUrlResultCallback() {
				@Override
				public void response(Object res) {

					if(res==null){
						UITools.showToast(LetvLoginActivity.this,R.string.load_fail);
					}else{
						LoginResultData datas = (LoginResultData) res;
						// Each code is checked on its own: 1000 shows param_error, 1002
						// account_pwd_error, 1003 user_shield, 1004 email_error and 1005
						// request_illegal. Any other code shows nothing here.
						if (datas.getErrorCode() != null) {
							if (datas.getErrorCode().equals("1000")) {
								UITools.showToast(LetvLoginActivity.this, R.string.param_error);
							}
							if (datas.getErrorCode().equals("1002")) {
								UITools.showToast(LetvLoginActivity.this, R.string.account_pwd_error);
							}
							if (datas.getErrorCode().equals("1003")) {
								UITools.showToast(LetvLoginActivity.this, R.string.user_shield);
							}
							if (datas.getErrorCode().equals("1004")) {
								UITools.showToast(LetvLoginActivity.this, R.string.email_error);
							}
							if (datas.getErrorCode().equals("1005")) {
								UITools.showToast(LetvLoginActivity.this, R.string.request_illegal);
							}
							/** 1035: verification code required, show the captcha input */
							if (datas.getErrorCode().equals("1035")) {
								if(isvfLogin) {
									UITools.showToast(LetvLoginActivity.this, R.string.login_tomuch);
									isvfLogin=false;
								}else{
									UITools.showToast(LetvLoginActivity.this, R.string.login_errorcode_1027);
								}
								// The captcha row is shown and sso_title hidden; this screen never
								// hides the row again, so later logins always need a code.
								vf_code.setVisibility(View.VISIBLE);
								sso_title.setVisibility(View.GONE);
							}
						}
						// A returned user is processed whatever the error code. sso_tk and
						// tv_token are copied only when they are non-empty, and the user is passed
						// on tagged "letv".
						if (datas.getBean() != null) {
							LoginUserInfo loginUser = datas.getBean();
							if (datas.getSso_tk() != null && !"".equals(datas.getSso_tk())) {
								loginUser.sso_tk = datas.getSso_tk();
							}
							if (datas.getTv_token() != null && !"".equals(datas.getTv_token())) {
								loginUser.tv_token = datas.getTv_token();
							}
							LoginUtil.operLoginResponse(LetvLoginActivity.this, loginUser,"letv");
						}
					}
				}

			},datas,R.string.logining,true).execute();
		}
	}

	/**
	 * Checks name, then password, then the captcha if its row is visible. The first failure shows
	 * a toast and moves focus there, so an empty name and an empty password produce only
	 * name_null.
	 */
	@SuppressLint("ResourceAsColor")
	private boolean checkLogin() {
		boolean isLogin = false;
		if (TextUtils.isEmpty(mUsername)) {
			String info = getString(R.string.name_null);
			UITools.showToast(this, info);
			mUsernameText.requestFocus();
		}
		else if (TextUtils.isEmpty(mPassword)) {
			String info = getString(R.string.pword_null);
			UITools.showToast(this, info);
			mUsermPasswordText.requestFocus();
		} else if ((vf_code.getVisibility() == 0) && (TextUtils.isEmpty(vfCodeView.getText().toString()))) {
			vfCodeView.requestFocus();
			UITools.showToast(this, R.string.vfcode_is_not_null);
		} else {
			isLogin = true;
		}
		return isLogin;
	}

	/**
	 * Downloads the captcha image off the main thread. It reads the cookie from the same client
	 * that made the request, so the cookie store holds the captchaId set by this response.
	 */
	private class requestGetverification extends AsyncTask<String, Void, requestCodeImageData> {

		@Override
		protected requestCodeImageData doInBackground(String... params) {
			String baseUrl = params[0];
			HttpGet getMethod = new HttpGet(baseUrl);

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(getMethod);
				// A status other than 200, or an I/O failure, returns null, and onPostExecute then
				// leaves the image and mCookid as they were.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					requestCodeImageData data = new requestCodeImageData();

					data.cookeid = getCaptchaId(httpClient);

					HttpEntity entity = response.getEntity();
					InputStream is = null;
					// The whole response body is read into memory in 1024-byte chunks before
					// decoding.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						is = entity.getContent();
						byte[] buf = new byte[1024];
						int readBytes = -1;
						while ((readBytes = is.read(buf)) != -1) {
							baos.write(buf, 0, readBytes);
						}
					} finally {
						if (baos != null) {
							baos.close();
						}
						if (is != null) {
							is.close();
						}
					}
					byte[] imageArray = baos.toByteArray();
					// decodeByteArray returns null for bytes it cannot decode, and such a result
					// is ignored in onPostExecute.
					data.bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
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
			// mCookid changes only together with a new bitmap, so the stored id always matches the
			// image on screen.
			if (result != null && result.bitmap != null) {
				mCookid = result.cookeid;
				mVCodeImage.setImageBitmap(result.bitmap);
			}
		}

	}

	/**
	 * Holds the two results of one captcha download, the cookie id and the decoded image, so they
	 * are passed to the main thread together.
	 */
	public class requestCodeImageData {
		public String cookeid;
		public Bitmap bitmap;
	}

	/**
	 * The cast works because requestGetverification always passes a DefaultHttpClient. If several
	 * cookies are named captchaId, the last one wins; with none, the result is null.
	 */
	private String getCaptchaId(HttpClient httpClient) {
		List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
		String captchaId = null;
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			if (!TextUtils.isEmpty(cookieName) && cookieName.equals("captchaId")) {
				captchaId = cookie.getValue();
			}
		}
		return captchaId;
	}
}
