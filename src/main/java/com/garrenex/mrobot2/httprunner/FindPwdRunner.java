/*
 * Resets a forgotten password. The account, mobile number, new password and SMS code come from
 * event parameters 0 to 3. They are appended to the public form pairs and posted as a URL-encoded
 * body, and the reply is logged and passed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.DesAdoNet;

import java.util.LinkedList;

public class FindPwdRunner extends HttpRunner {

	private static final String url = "https://lms.example"
			+ "/api/User/FindPwd";

	public FindPwdRunner(Object... params) {
		super(R.id.user_findpwd, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// String.valueOf turns a null parameter into the text "null" instead of failing.
		pList.add(new NameValuePair("UserAccount", String.valueOf(ev
				.getParamsAtIndex(0))));
		pList.add(new NameValuePair("Mobile", String.valueOf(ev
				.getParamsAtIndex(1))));
		// Only the DesAdoNet-encrypted result is put in the form, and the cast makes a non-String
		// password throw before sending.
		pList.add(new NameValuePair("Password", DesAdoNet.EncryptAsDoNet(
				(String) ev.getParamsAtIndex(2), "YOUR_KEY")));
		pList.add(new NameValuePair("SMSCode", String.valueOf(ev
				.getParamsAtIndex(3))));
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url).setMethod(HttpMethods.Post)
						.setHttpBody(new UrlEncodedFormBody(pList)));
		String CCEJson = response.getResult();
		Log.e("result", CCEJson);

		doDefForm(ev, CCEJson);
	}
}
