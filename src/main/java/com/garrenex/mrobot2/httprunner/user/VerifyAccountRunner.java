/*
 * Verifies an account by sending its name, its mobile number and a password encrypted by DesAdoNet
 * as GET query parameters, on top of the shared pairs from getPublicPair. It then passes the
 * response text with the event to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.DesAdoNet;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 描述：检查帐号是否存在，手机号是否绑定过，密码是否正确
 *
 */
public class VerifyAccountRunner extends HttpRunner {

	private static final String url = "https://api.example/api/User/VerifyAccount";

	public VerifyAccountRunner(Object... params) {
		super(R.id.userverifyaccount, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		// LinkedHashMap keeps insertion order, so the query lists the shared pairs first and then
		// these three; putting a key that is already present replaces its value.
		LinkedHashMap<String, String> pList = getPublicPair();
		pList.put("UserAccount", (String) ev.getParamsAtIndex(0));
		pList.put("Mobile", (String) ev.getParamsAtIndex(1));
		pList.put("Password", DesAdoNet.EncryptAsDoNet(
				(String) ev.getParamsAtIndex(2), "YOUR_KEY"));

		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(
						pList));

		String result = response.getResult();
		doDefForm(ev, result);
	}
}
