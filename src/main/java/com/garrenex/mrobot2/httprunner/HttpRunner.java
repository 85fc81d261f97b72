/*
 * Shared base for the app's HTTP events. It lazily builds one static LiteHttp client, assembles
 * the common request fields that subclasses start from, and turns a JSON reply into the Event's
 * message, return params and success flag. A subclass's onEventRun usually calls getPublicPair or
 * postPublicPair, adds its own fields, executes through getLiteHttp, then hands the body to
 * doDefForm or doDefParams. Both pair builders also put the access token into the shared client's
 * common headers.
 */
package com.garrenex.mrobot2.httprunner;

import android.text.TextUtils;
import android.util.Log;

import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.AsynEvent;
import com.lib.mark.core.Event;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.NameValuePair;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRunner extends AsynEvent{


	private static LiteHttp liteHttp;

	public static LiteHttp getLiteHttp() {
		// The shared result code is reset on every call, so after a request it only holds a
		// reply's code if a parse helper ran afterwards.
		APKUtil.HttpRunnerResultCode=0;
		// Built on the first call with 10000 ms connect and socket timeouts; later calls reuse
		// this client and its config.
		if (liteHttp == null) {
			HttpConfig config = new HttpConfig(AppDroid.smContext)
					.setDebugged(false).setDetectNetwork(true)
					.setDoStatistics(true)
					.setUserAgent("Mozilla/5.0 (...)").setTimeOut(10000, 10000);
			liteHttp = LiteHttp.newApacheHttpClient(config);
		}

		return liteHttp;
	}

	/**
	 * Hands a fresh one-element list holding only access_token to the shared config on each call.
	 */
	private void setHeader(String access_tokpen) {
		List<NameValuePair> header = new ArrayList<NameValuePair>();
		header.add(new NameValuePair("access_token", access_tokpen));
		getLiteHttp().getConfig().setCommonHeaders(header);
	}

	/**
	 * Builds the GET query in insertion order: st, UserId when present, the SHA1 of the device
	 * UUID as sn, version, VersionCode, platform and platformVersion. With no token, setHeader is
	 * skipped and whatever header was set earlier stays on the client.
	 */
	protected LinkedHashMap<String, String> getPublicPair() {
		LinkedHashMap<String, String> pList = new LinkedHashMap<String, String>();
		String tokpen = AppDroid.getAccessToken();
		if (!TextUtils.isEmpty(tokpen)) {
			setHeader(tokpen);
		}
		pList.put("st", AppDroid.ST);
		String UserId = AppDroid.getUserId();
		if (!TextUtils.isEmpty(UserId)) {
			pList.put("UserId", UserId);
		}
		pList.put("sn", SystemUtils.encryptBySHA1(SystemUtils.getDeviceUUID(AppDroid.smContext)));
		pList.put("version", SystemUtils.getCurVersion(AppDroid.smContext));// APP版本号
		// Sends the installed version code plus 2; for example, installed code 10 is sent as "12".
		pList.put("VersionCode",String.valueOf(SystemUtils.getCurVCode(AppDroid.smContext) + 2));// APP版本
		pList.put("platform", AppDroid.isTabletBox(AppDroid.smContext) ? "android_h" : "android");// 应用平台：android手机，android_h机顶盒
		pList.put("platformVersion", SystemUtils.getPhoneSdk());// 操作系统版本号
		return pList;
	}

	/**
	 * Same fields and order as getPublicPair, but as NameValuePairs for a form-encoded POST.
	 * Subclasses append their own pairs to the end of the returned list.
	 */
	protected LinkedList<NameValuePair>  postPublicPair() {
		
		LinkedList<NameValuePair> pList = new LinkedList<NameValuePair>();
		String access_tokpen = AppDroid.getAccessToken();
		if (!TextUtils.isEmpty(access_tokpen)) {
			setHeader(access_tokpen);
		}
		pList.add(new NameValuePair("st",AppDroid.ST));
		String UserId = AppDroid.getUserId();
		if (!TextUtils.isEmpty(UserId)) {
			pList.add(new NameValuePair("UserId", UserId));
		}
		pList.add(new NameValuePair("sn",
				SystemUtils.encryptBySHA1(SystemUtils.getDeviceUUID(AppDroid.smContext))));
		pList.add(new NameValuePair("version", SystemUtils
				.getCurVersion(AppDroid.smContext)));// APP版本号
		pList.add(new NameValuePair("VersionCode",String.valueOf(SystemUtils.getCurVCode(AppDroid.smContext) + 2)));// APP版本号
		pList.add(new NameValuePair("platform",
				AppDroid.isTabletBox(AppDroid.smContext) ? "android_h"
						: "android"));// 应用平台：android手机，android_h机顶盒
		pList.add(new NameValuePair("platformVersion",
				SystemUtils.getPhoneSdk()));// 操作系统版本号
		return pList;
	}

	/**
	 * sNotify serves as the request URL. It goes to AsynEvent and is also kept in httpUrl.
	 */
	public HttpRunner(int eventCode, String sNotify, Object... objects) {
		super(eventCode, sNotify, objects);
		httpUrl = sNotify;
	}

	protected String httpUrl;

	/**
	 * 功能：接口通用校验
	 * 
	 * @param jsonObject
	 * @return boolean
	 */
	@Deprecated
	protected boolean verifySuccess(JSONObject jsonObject) {
		return Constants.verifySuccess(jsonObject);
	}

	/**
	 * 功能：接口通用校验
	 * 
	 * @param map
	 * @return boolean
	 */
	protected boolean verifySuccess(Map<String, Object> map) {
		return Constants.verifySuccess(map);
	}

	/**
	 * Parses the body into a map, stores its code in the shared result code, and copies message
	 * and the whole map onto the event. Success is set only when Constants.verifySuccess accepts
	 * the map. An empty or null body leaves the event untouched.
	 */
	protected void doDefForm(Event ev, String result) throws Exception {
		if (!TextUtils.isEmpty(result)) {
			
			Log.d("HttpRunner", "result="+"aaaaaaaaaaa"+result);
			Map<String,Object> map =(Map<String, Object>) JsonUtil.jsonToMap(result);
			APKUtil.HttpRunnerResultCode=JsonUtil.getItemInt(map, "code");
			ev.setMessage(JsonUtil.getItemString(map,"message"));
			ev.addReturnParams(map);
			if (verifySuccess(map)) {
				ev.setSuccess(true);
			}
		}
	}

	@Deprecated
	protected void doDefParams(Event ev, String result) throws Exception {
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = new JSONObject(result);
			APKUtil.HttpRunnerResultCode=jsonObject.optInt("code");
			ev.setMessage(jsonObject.optString("message"));
			ev.addReturnParams(jsonObject);
			if (verifySuccess(jsonObject)) {
				ev.setSuccess(true);
			}
		}
	}
	
	/**
	 * Any non-empty body that parses as a JSON object marks success, whatever its code, and the
	 * raw string is returned instead of parsed data.
	 */
	protected void doDefParamsForWord(Event ev, String result) throws Exception {
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = new JSONObject(result);
			APKUtil.HttpRunnerResultCode=jsonObject.optInt("code");
			ev.addReturnParams(result);
				ev.setSuccess(true);
		} else {
			ev.setSuccess(false);
		}
	}

	/**
	 * 功能：获取签名认证所用的appid
	 * 
	 * @return String
	 */
	protected String getAppid() {
		return "APP_ID_PLACEHOLDER";
	}

	/**
	 * 功能：获取签名认证所用的appsecret
	 * 
	 * @return String
	 */
	protected String getAppsecret() {
		return "APP_SECRET_PLACEHOLDER";
	}

	/**
	 * 功能：获取签名认证所用的timestamp（秒）
	 * 
	 * @return long
	 */
	protected long getTimestamp() {
		// Milliseconds divided down to whole seconds; for example, 12345678 ms gives 12345.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 功能：获取签名认证所用的nonce
	 * 
	 * @return int
	 */
	protected int getNonce() {
		// Random value in [0,1) scaled to [1000,10000) and truncated, so the nonce is 1000 to
		// 9999; for example, 0.5 gives (4.5+1)*1000 = 5500.
		return (int) ((Math.random() * 9 + 1) * 1000);
	}

	protected static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

}
