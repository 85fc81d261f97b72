/*
 * Answers a class-join invitation by POSTing a URL-encoded form to the JoinClassInvited endpoint
 * and passing the response text to the base class's doDefForm. The form starts from
 * postPublicPair, and four fields are appended from event params 0 to 3 in that order.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

/**
 * 处理加入班级邀请
 *
 */
public class InvitedJionCLassRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Notice/JoinClassInvited";
	public InvitedJionCLassRunner(Object... params) {
		super(R.id.invited_jioncls, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// Params 0, 2 and 3 must be Strings or null, or the cast throws.
		pList.add(new NameValuePair("InviteId", (String) event.getParamsAtIndex(0)));
		// String.valueOf lets InviteStatus arrive as any type: an Integer 1 is sent as "1", and a
		// null param becomes the text "null".
		pList.add(new NameValuePair("InviteStatus", String.valueOf(event.getParamsAtIndex(1))));
		pList.add(new NameValuePair("UserType", (String) event.getParamsAtIndex(2)));
		pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(3)));
		// UrlEncodedFormBody encodes the pairs as the request body in list order.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		doDefForm(event, value);
	}

}
