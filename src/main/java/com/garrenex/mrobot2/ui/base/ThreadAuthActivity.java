/*
 * A base activity for logging in through QQ or WeChat, which hands the result to the app's own
 * login. QQ: onClickLogin starts the SDK login. loginListener passes the token JSON to
 * initOpenidAndToken, which fetches the profile and calls loginBy. WeChat: doLoginByWeChat sends
 * an auth request. The code comes back as an evevnt_auth_code event, and disposeWxAuthResp
 * exchanges it with WeChartRunner. The auth_wechat answer then calls loginBy. A successful
 * user_aouth event opens MainActivity and fires login_back.
 */
package com.garrenex.mrobot2.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.ThreadAouthRunner;
import com.garrenex.mrobot2.httprunner.user.WeChartRunner;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONObject;

public class ThreadAuthActivity extends XBaseActivity {

	/**
	 * Static and replaced on every onCreate, so the login calls use the instance made by the
	 * latest screen.
	 */
	public static Tencent mTencent;

	private static Intent mPrizeIntent = null;
	/**
	 * Reset to false after each login is started and on cancel.
	 */
	private static boolean isServerSideLogin = false;

	@Override
	protected void onCreate(Bundle arg0) {
		// Assigned before super.onCreate so it is already set when the base class's onCreate runs.
		mSwipeBackFinish = false;
		super.onCreate(arg0);
		mTencent = Tencent.createInstance(Constants.QQ_APPID, this.getApplicationContext());

		// Paired with the removal in onDestroy so the WeChat auth code reaches only a live screen.
		addAndroidEventListener(R.id.evevnt_auth_code, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(R.id.evevnt_auth_code, this);
	}

	/**
	 * The last step for both providers; type is "QQ" or "WeChat".
	 */
	private void loginBy(String openId, String nickName, String headImg, String type) {
		ThreadAouthRunner runner = new ThreadAouthRunner(openId, nickName, headImg, type);
		pushEvent(runner);
	}
	
	/**
	 * 用来实例化openID和accessToken，登录成功后回调
	 * 
	 * @param jsonObject
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			dismissProgressDialog();
			// getString throws when a key is missing, which ends in the warning toast. Empty
			// values skip the profile fetch with no message.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
				 // A second progress dialog, separate from the one opened in onClickLogin; each
				 // profile callback closes it.
				 showXProgressDialog();
				userInfo.getUserInfo(new IUiListener() {

					@Override
					public void onComplete(Object o) {
						dismissXProgressDialog();
						JSONObject json = (JSONObject) o;
						json.optInt("ret");
						System.out.println("json=" + json);
						String nickName = json.optString("nickname");
						json.optString("gender");
						String headImg =json .optString("figureurl_qq_2");
						// Falls back to the other avatar field when figureurl_qq_2 is empty.
						if (TextUtils.isEmpty(headImg))
							headImg =json .optString("figureurl_qq_1");
						loginBy(openId, nickName, headImg, "QQ");
					}

					@Override
					public void onError(UiError arg0) {
						dismissXProgressDialog();
					}

					@Override
					public void onCancel() {
						dismissXProgressDialog();
					}
				});
			}
		} catch (Exception e) {
			CustomToast.showWorningToast(this, "登陆失败，请重试");
		}
	}

	protected void onClickLogin() {
		showProgressDialog(null, "正在请求QQ授权");
		// Without a valid session the SDK login starts at once. With one, the session is logged
		// out first, so every tap asks QQ again.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
				mTencent.logout(this);
				mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
				return;
			}
			dismissProgressDialog();
			mTencent.logout(this);
			mTencent.login(this, "all", loginListener);
		}
	}

	
	/**
	 * Null or empty JSON answers end in a failure dialog; only non-empty JSON reaches doComplete,
	 * which subclasses override.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			dismissProgressDialog();
			if (null == response) {
				Util.showResultDialog(ThreadAuthActivity.this, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Util.showResultDialog(ThreadAuthActivity.this, "返回为空", "登录失败");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			dismissProgressDialog();
		}

		@Override
		public void onError(UiError e) {
			dismissProgressDialog();
			CustomToast.showWorningToast(ThreadAuthActivity.this, "出现错误");
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			ThreadAuthActivity.this.dismissProgressDialog();
			CustomToast.showWorningToast(ThreadAuthActivity.this, "用户已取消");
			Util.dismissDialog();
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * The same listener is given to Tencent.onActivityResultData, so results routed through
	 * onActivityResult end up in initOpenidAndToken too.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the QQ or WeChat app closes any spinner left open by the auth request.
		dismissProgressDialog();
	}

	protected void doLoginByWeChat() {
		if (isWxInstalled()) {
			// The dialog can be cancelled by the user (last argument true).
			mProgressDialog = ProgressDialog.show(this, null, "正在请求微信授权", true, true);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			// The API object is made and registered on each call before the request is sent.
			IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
			mWxApi.registerApp(Constants.WX_APP_ID);
			mWxApi.sendReq(req);
			Log.d("WXCHAT", " WXCHAT doLoginByWeChat=" + Constants.WX_APP_ID);
		} else
			showYesOrNoDialog("微信授权失败", "确定", null, "未安装微信客户端", null);
	}
	private boolean isWxInstalled() {
		try {
			getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void disposeWxAuthResp(SendAuth.Resp resp) {
		// Any failure shows a dialog whose "重试" button calls doLoginByWeChat again. For example,
		// errCode -2 shows "用户取消", -4 shows "用户拒绝授权", and any other failure shows "获取授权信息失败".
		if (resp == null || resp.errCode != 0 || TextUtils.isEmpty(resp.code)) {
			dismissProgressDialog();
			// -2: user cancelled, -4: authorization denied
			showYesOrNoDialog("微信", "重试", "取消", resp != null && resp.errCode == -2
					? "用户取消" : resp != null && resp.errCode == -4
					? "用户拒绝授权" : "获取授权信息失败", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE)
						doLoginByWeChat();
				}
			});
			return;
		}
		Log.d("WXCHAT", "WXCHAT disposeWxAuthResp resp.code=" + resp.code);
		// The code is exchanged for the user's profile; the answer arrives as the auth_wechat
		// event.
		WeChartRunner runner = new WeChartRunner(resp.code);
		pushEvent(runner);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
			case R.id.evevnt_auth_code:
				Log.d("WXCHAT", " WXCHAT XEventCode.EVENT_AUTH_CODE success=" + event.isSuccess());
				// The WeChat response is expected at parameter index 1 of the event.
				if (event.isSuccess())
					disposeWxAuthResp((SendAuth.Resp) event.getParamsAtIndex(1));
				else
					this.dismissProgressDialog();
				break;
			case R.id.auth_wechat:
				Log.d("WXCHAT", "WXCHAT XEventCode.HTTP_AUTH_WECHAT success=" + event.isSuccess());
				if (event.isSuccess()) {
					Map<String, Object> wx = (Map<String, Object>) event.getReturnParamsAtIndex(0);
					// A successful answer with no map ends silently without logging in.
					if (wx != null) {
						String openid = JsonUtil.getItemString(wx, "openid");
						String nickname = JsonUtil.getItemString(wx, "nickname");
						String headimgurl = JsonUtil.getItemString(wx, "headimgurl");
						loginBy(openid, nickname, headimgurl, "WeChat");
					}
				} else
					showYesOrNoDialog("微信", "确定", null, "验证失败", null);
				break;

			case R.id.user_aouth:
				if (event.isSuccess()){
					Map<String,Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
					CustomToast.showRightToast(this, event.getMessage("登陆成功"));
					// MainActivity is opened and then login_back is fired.
					MainActivity.launch(this,MainActivity.class);
					runEvent(R.id.login_back);
				}else{
					CustomToast.showWorningToast(this,event.getMessage("登陆失败，请重试"));
				}
				break;
	
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// request code of the QQ login activity
		if (requestCode == 11101) {
			// Hands the result back to the Tencent SDK, which reports through loginListener.
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
	}
}
