/*
 * Activity that the WeChat SDK delivers its results to: each incoming intent is passed to the SDK,
 * which calls back onReq or onResp. Share responses show a toast and close the screen. Login
 * responses trade the authorization code for a WeChat access token and openid, send those to a
 * sign-on endpoint, pass the returned user to LoginUtil, and close both this screen and the login
 * activity held statically in LoginContants.
 */
package com.letv.kaka.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.login.LoginContants;
import com.letv.component.login.R;
import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.bean.LoginUserInfo;
import com.letv.component.login.bean.WxTokenInfo;
import com.letv.component.login.http.requeset.HttpGetWxTokenRequest;
import com.letv.component.login.http.requeset.HttpLetvThirdLoginRequest;
import com.letv.component.login.utils.GetUrlResultCallback;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.utils.UITools;
import com.letv.component.utils.DebugLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String TAG = "WXEntryActivity";

	/**
	 * Created in onCreate and reused by onNewIntent for later deliveries.
	 */
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		DebugLog.log(TAG, "onCreate");

		String wx_app_id = LoginContants.getWX_APP_ID(this);

		setContentView(R.layout.login_weixin_entry_activity);

		api = WXAPIFactory.createWXAPI(this, wx_app_id, true);
		// Dispatches the launching intent to this activity's onReq or onResp.
		api.handleIntent(getIntent(), this);

		api.registerApp(wx_app_id);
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
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.log(TAG, "onDestroy");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() matching the latest delivery, since the running activity is reused
		// rather than recreated.
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
		DebugLog.log(TAG, "onReq");
		// Requests are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		DebugLog.log(TAG, "wx_errorcode=" + resp.errCode);
		DebugLog.log(TAG, "type = " + resp.getType());

		int type = resp.getType();
		// 1: auth (login) response, 2: share (send message) response
		if (type == 1) {
			handleWeixinLoginResp(resp);
		} else if (type == 2) {
			handleWeixinShareResp(resp);
			// Only shares finish here; the login path calls finish itself once its asynchronous
			// requests end.
			finish();
		}
	}

	private void handleWeixinLoginResp(BaseResp resp) {
		if (resp != null) {
			// The cast assumes every type 1 response is a SendAuth.Resp.
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			DebugLog.log(TAG, "errCode = " + sendResp.errCode);
			DebugLog.log(TAG, "state = " + sendResp.state);

			String wx_code = sendResp.code;
			// Zero means the user granted access, and the code goes on to be exchanged for a
			// token.
			if (sendResp.errCode == 0) {
				operLogin(wx_code);
			} else {
				String result = null;

				switch (sendResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = "授权失败";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "取消授权";
					break;
				case BaseResp.ErrCode.ERR_OK:
					result = "授权成功";
					break;
				default:
					result = "授权异常";
					break;
				}

				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	private void handleWeixinShareResp(BaseResp resp) {
		if (resp != null) {
			String tip = "";

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				tip = "分享失败";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				tip = "取消分享";
				break;
			case BaseResp.ErrCode.ERR_OK:
				tip = "分享成功";
				break;
			}

			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
		}
	}

	private void operLogin(String wx_code) {

		// Two chained asynchronous requests: the sign-on request starts only inside the token
		// callback, so it always runs after the exchange has returned.
		HttpGetWxTokenRequest getWxAccessToken = new HttpGetWxTokenRequest(
				this, new TaskCallBack() {

					@Override
					public void callback(int statusCode, String msg, Object t) {

						// With no token info the activity finishes without a toast.
						if (t == null) {
							finish();
						} else {
							WxTokenInfo wxTokenInfo = (WxTokenInfo) t;

							String wxopenId_ = wxTokenInfo.getOpenid();
							String wxaccess_token_ = wxTokenInfo
									.getAccess_token();

							DebugLog.log(TAG, "wxTokenInfo  id = " + wxopenId_);

							// The sign-on URL needs both the openid and the access token, so if
							// either is missing the flow stops with auth_fail.
							if (wxopenId_ == null || wxaccess_token_ == null) {
								UITools
										.showToast(WXEntryActivity.this,
												R.string.auth_fail);
								finish();
								return;
							}
							Log.i(LoginContants.TAG, "wxopenId_ = " + wxopenId_);

							String plat = LoginContants.PLAT;
							String clientip = LoginContants
									.getIpAddress(WXEntryActivity.this);
							// The query carries the platform constant, the WeChat token, the
							// openid and the device IP from LoginContants.
							String url = "https://sso.vendor.example/oauth/appssoweixin?plat="
									+ plat
									+ "&access_token="
									+ wxaccess_token_
									+ "&openid="
									+ wxopenId_
									+ "&clientip="
									+ clientip;

							new HttpLetvThirdLoginRequest(
									WXEntryActivity.this, url,
									new GetUrlResultCallback() {
										@Override
										public void response(Object result) {
											Log.i(LoginContants.TAG, "wx_res= " + result);
											if (result == null) {
												UITools.showToast(
														WXEntryActivity.this,
														R.string.load_fail);
												finish();
											} else {
												LoginResultData dataBean = (LoginResultData) result;
												// Error code 1001 shows load_fail but does not call
												// finish, so this activity stays open.
												if ("1001".equals(dataBean
														.getErrorCode())) {
													UITools
															.showToast(
																	WXEntryActivity.this,
																	R.string.load_fail);
												} else {
													// Login counts only when the code is "0" and the
													// bean is non-null; any other code skips straight to
													// finish.
													if ("0"
															.equals(dataBean
																	.getErrorCode())) {
														LoginUserInfo userInfo = dataBean
																.getBean();
														if (userInfo != null) {
															// Copies the sso token from the response wrapper
															// onto the user before handing it to LoginUtil with
															// the "appweixin" login type.
															userInfo.sso_tk = dataBean
																	.getSso_tk();
															LoginUtil.operLoginResponse(
																	WXEntryActivity.this,
																	userInfo,
																	"appweixin");

															// 关闭登录界面
															closeLoginActivity();
														}
													}

													// Reached for every code other than 1001, whether or
													// not login succeeded.
													finish();
												}
											}
										}
									}).execute();
						}
					}
				});

		getWxAccessToken.execute(wx_code);
	}

	/**
	 * @Description: 关闭登录界面
	 */
	private void closeLoginActivity() {
		// The static reference is cleared after finishing, so the closed activity is no longer
		// held and a second call does nothing.
		if (LoginContants.loginActivity != null) {
			LoginContants.loginActivity.finish();
			LoginContants.loginActivity = null;
		}
	}
}
