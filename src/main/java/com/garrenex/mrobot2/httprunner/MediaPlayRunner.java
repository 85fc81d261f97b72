/*
 * Sends a log entry by GET to the ApiLog endpoint, with the caller's text as strInfo. The reply is
 * only written to logcat, so this runner never sets the event's success flag or message.
 */
package com.garrenex.mrobot2.httprunner;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class MediaPlayRunner extends HttpRunner {
	private static final String url = "https://lms.example/api/App/ApiLog";
	
	/**
	 * @param objects objects[0] -- strInfo
	 */
	public MediaPlayRunner(Object... objects) {
		super(R.id.media_play_log, url, objects);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		pList.put("strInfo",(String)event.getParamsAtIndex(0));
		Response<String> response = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		Log.i("MediaPlayRunner", "response" + response.getResult());
	}

}
