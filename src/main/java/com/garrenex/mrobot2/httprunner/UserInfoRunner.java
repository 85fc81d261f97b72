/*
 * Fetches the signed-in user's profile by GET with only the common fields. When the reply passes
 * verifySuccess, its data object is saved through AppDroid.setUserInfo2 and returned on the event.
 * Otherwise only the reply's code goes into the shared result code.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.APKUtil;

import org.json.JSONObject;

public class UserInfoRunner extends HttpRunner {
	private static final String url = "https://lms.example/api/User/Info";

	public UserInfoRunner(Object... objects) {
		super(R.id.user_info, url, objects);
	}

	@Override
	public void onEventRun(final Event ev) throws Exception {
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(getPublicPair()));
		String result = response.getResult();
		JSONObject jsonObject = new JSONObject(result);
		if (verifySuccess(jsonObject)) {
			AppDroid.setUserInfo2(jsonObject.optJSONObject("data").toString());
			ev.setSuccess(true);
			ev.addReturnParams(jsonObject.optJSONObject("data"));
		} else if (jsonObject != null) {
			APKUtil.HttpRunnerResultCode=jsonObject.optInt("code");
			
		}
	}

}
