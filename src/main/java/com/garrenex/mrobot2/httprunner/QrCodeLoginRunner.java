/*
 * Confirms a QR-code login by POSTing the common fields plus ConnectionId, UUID and UID as a
 * form-encoded body. These three values come from the event's first three parameters, in that
 * order.
 */
package com.garrenex.mrobot2.httprunner;

import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedList;

/**
 * 二维码登录之后确认登录
 */

public class QrCodeLoginRunner extends HttpRunner{
	
	private static final String url = "http://203.0.113.10:8059/QRCode/QRCodeVerify";

	public QrCodeLoginRunner(Object... objects) {
		super(R.id.qrcodelogin, url, objects);
	}

	@Override
	public void onEventRun(final Event ev) throws Exception {
		LinkedList<NameValuePair> postList = postPublicPair();
		postList.add(new NameValuePair("ConnectionId", (String) ev.getParamsAtIndex(0)));
		postList.add(new NameValuePair("UUID", (String) ev.getParamsAtIndex(1)));
		postList.add(new NameValuePair("UID", (String) ev.getParamsAtIndex(2)));
		Response<String> response = getLiteHttp()
				.executeOrThrow(
						new StringRequest(url)
						.setMethod(HttpMethods.Post)
						.setHttpBody(new UrlEncodedFormBody(postList)));// 传入HttpBody
		String result = response.getResult();
		// Only the message key of the reply is read; toString is called on its value, so that key
		// must be present. Success is then set without looking at the reply's code.
		ev.setMessage(JsonUtil.jsonToMap(result).get("message").toString());
		ev.setSuccess(true);
	}
}
