/*
 * Checks an SMS verification code by GET. Type, Mobile and SMSCode, taken from the event's first
 * three parameters, are added to the common fields, and doDefForm sets the event's outcome.
 * Exceptions are logged and rethrown, and the finally block logs the end either way.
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
 * 验证码校验
 */
public class UserCheckVerCode extends HttpRunner {
	private static final String url = "https://lms.example/api/SMS/CheckVerificationCode";

	/**
	 * @param objects
	 * objects[0] -- Type      短信验证码用途
	 * objects[1] -- Mobile    手机号
	 * objects[2] -- SMSCode   验证码
	 */
	public UserCheckVerCode(Object... objects) {
		super(R.id.sms_checkverificationcode, url, objects);
	}

	@Override
	public void onEventRun(final Event event) throws Exception {
		try {
			LinkedHashMap<String, String> postList = getPublicPair();
			Log.i("UserCheckVerCode", " onEventRun   begin ...");
			// toString lets a numeric purpose type through, but a null at index 0 throws
			// NullPointerException. Mobile and SMSCode must already be Strings.
			postList.put("Type", event.getParamsAtIndex(0).toString());
			postList.put("Mobile", (String) event.getParamsAtIndex(1));
			postList.put("SMSCode", (String) event.getParamsAtIndex(2));
			Response<String> response = getLiteHttp().executeOrThrow(
					new StringRequest(url).setMethod(HttpMethods.Get)
							.setParamMap(postList));
			String result = response.getResult();
			doDefForm(event, result);
		} catch (Exception e) {
			Log.i("UserCheckVerCode", "e=" + e.toString());
			throw e;
		}finally{
			Log.i("UserCheckVerCode", " onEventRun end");
		}
	}
}
