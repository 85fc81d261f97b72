/*
 * Posts an optional nickname and mobile number, after the shared pairs from postPublicPair, as a
 * URL-encoded form and passes the response text with the event to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

import android.text.TextUtils;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

public class UserPhoneInforRunner extends HttpRunner {

	private static final String url = "http://203.0.113.10:902/Api/App/ApiLog";

	public UserPhoneInforRunner(Object... params) {
		super(R.id.media_play_log, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// Parameters 0 and 1 must be Strings or null; any other type fails the cast with a
		// ClassCastException.
		String NickName = (String) ev.getParamsAtIndex(0);
		String Mobile = (String) ev.getParamsAtIndex(1);
		// TextUtils.isEmpty is true for both null and "", so a missing field is dropped from the
		// form instead of being sent blank.
		if (!TextUtils.isEmpty(NickName)) {
			pList.add(new NameValuePair("NickName", NickName));
		}
		if (!TextUtils.isEmpty(Mobile)) {
			pList.add(new NameValuePair("Mobile", Mobile));
		}
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url).setMethod(HttpMethods.Post)
						.setHttpBody(new UrlEncodedFormBody(pList)));

		String result = response.getResult();

		doDefForm(ev, result);
	}

}
