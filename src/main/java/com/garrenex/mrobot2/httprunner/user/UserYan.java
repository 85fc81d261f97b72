/*
 * Checks an SMS verification code by posting account details and the code as a URL-encoded form.
 * The six event parameters are read in a fixed order. The password is encrypted with DesAdoNet
 * before it is added. The response text then goes with the event to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.DesAdoNet;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

/**
 * 描述：验证码校验HTTPRUNNER
 * 
 */
public class UserYan extends HttpRunner {

	private static final String url = "https://api.example/api/SMS/CheckVerificationCode";

	public UserYan(Object... params) {
		super(R.id.sms_checkverificationcode, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// String.valueOf turns a null parameter into the text "null", unlike the (String) casts
		// below, which keep null as null.
		pList.add(new NameValuePair("UserName", String.valueOf(ev
				.getParamsAtIndex(0))));
		pList.add(new NameValuePair("Mobile", String.valueOf(ev
				.getParamsAtIndex(1))));
		// Index 2 holds the plain password; only its encrypted form is put into the request.
		pList.add(new NameValuePair("Password", DesAdoNet.EncryptAsDoNet(
				(String) ev.getParamsAtIndex(2), "YOUR_KEY")));
		pList.add(new NameValuePair("RegionCode", (String) ev
				.getParamsAtIndex(3)));
		pList.add(new NameValuePair("Referrer", (String) ev.getParamsAtIndex(4)));

		pList.add(new NameValuePair("SMSCode", (String) ev.getParamsAtIndex(5)));

		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url).setMethod(HttpMethods.Post)
						.setHttpBody(new UrlEncodedFormBody(pList)));

		String result = response.getResult();
		doDefParams(ev, result);
	}
}
