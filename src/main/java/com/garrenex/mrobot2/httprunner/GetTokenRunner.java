/*
 * Requests an access token by adding a timestamp, a nonce, the app id and a signature to the
 * public parameters, then parses the JSON reply. On success the token and its expiry go to
 * AppDroid.setAccessToken, and the event is marked successful with the token as its return value.
 */
package com.garrenex.mrobot2.httprunner;

import com.cce.lib.common.MD5Utils;
import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GetTokenRunner extends HttpRunner {

	private static final String url = "https://lms.example" + "/api/Token/Access_Token";

	public GetTokenRunner(Object... params) {
		super(R.id.get_atoken, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();

		String timestamp = "" + getTimestamp();
		String nonce = "" + getNonce();
		pList.put("timestamp", timestamp);
		pList.put("nonce", nonce);
		pList.put("appid", getAppid());
		// The signed text is the app secret, timestamp and nonce joined with no separator, so the
		// server can rebuild it from the two sent values; for secret s, timestamp 1700 and nonce
		// 42 it is s170042.
		String p = getAppsecret() + timestamp + nonce;
		String signature = MD5Utils.md5(p);
		pList.put("signature", signature);

		Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String CCEJson = response.getResult();

		if (response == null || isEmpty(CCEJson)) {
			return;
		}

		JSONObject jsonObject = new JSONObject(CCEJson);
		// optBoolean yields false when success is absent, so such replies leave the event
		// unmarked.
		boolean suc = jsonObject.optBoolean("success");
		if (suc) {
			jsonObject = jsonObject.optJSONObject("data");
			String access_token = jsonObject.optString("access_token");
			long expires_in = jsonObject.optLong("expires_in");
			AppDroid.setAccessToken(access_token, expires_in);
			
			ev.setSuccess(true);
			ev.addReturnParams(access_token);
		}
	}
}
