/*
 * Requests an SMS verification code by GET, using the mobile number and bType from the event's
 * first two parameters. doDefForm sets the message, data and success flag from the reply.
 */
package com.garrenex.mrobot2.httprunner;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

/**
 * 功能 短信验证码获取
 */
public class SmsvoiceSendRunner extends HttpRunner {

	private static final String url = "https://lms.example/api/SMS/Send";

	/**
	 * @param objects
	 * objects[0] -- mobile
	 * objects[1] -- btype
	 */
	public SmsvoiceSendRunner(Object... objects) {
		super(R.id.sms_send, url, objects);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		pList.put("Mobile", (String) event.getParamsAtIndex(0));
		// bType is cast here rather than converted, so a non-String value throws
		// ClassCastException.
		pList.put("bType", (String) event.getParamsAtIndex(1));
		Response<String> response = getLiteHttp()
				.executeOrThrow(
						new StringRequest(url)
								.setMethod(HttpMethods.Get)
								.setParamMap(pList));
		doDefForm(event, response.getResult());
		// This runs after parsing, so an exception thrown by doDefForm skips the log line.
		Log.i("SmsSendRunner", "response" + response.getResult());
	}

}
