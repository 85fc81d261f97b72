/*
 * Binds a referrer to the current user. Event parameters 0 and 1 are added to the public parameter
 * map and sent as a POST. The reply string goes with the event to doDefForm and is then logged.
 */
package com.garrenex.mrobot2.httprunner;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class BindingRecommendRunner extends HttpRunner {
	
	private static final String url = "https://lms.example/api/User/BindReferences";

	public BindingRecommendRunner(Object... params) {
		super(R.id.recommend_url, url, params);
	}
	
	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		// Both values are cast to String, so a non-String at index 0 or 1 throws
		// ClassCastException before any request is sent.
		pList.put("Referrer", (String) event.getParamsAtIndex(0));// 推荐人
		pList.put("UserType", (String) event.getParamsAtIndex(1));// 用户类型
		Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setParamMap(pList));
		String CCEJson = response.getResult();
		doDefForm(event, CCEJson);
		Log.i("result-------", "result"+CCEJson);
		Log.i("event-------", "event"+event);
	}
}
