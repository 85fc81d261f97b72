/*
 * Fetches the app's initial settings with a GET to the Init endpoint that carries only the common
 * fields. doDefParams then fills the event's message, data and success flag.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class InitRunner extends HttpRunner
{
	private static final String url = "https://lms.example/api/App/Init";

	public InitRunner(Object... objects)
	{
		super(R.id.init, url, objects);
	}

	@Override
	public void onEventRun(Event ev) throws Exception
	{
		// Only the shared fields are sent; the constructor's objects add nothing to this request.
		LinkedHashMap<String, String> pList = getPublicPair();
		Response<String> response = getLiteHttp()
				.executeOrThrow(
						new StringRequest(url)
						.setMethod(HttpMethods.Get)
						.setParamMap(pList));
		String result = response.getResult();
		doDefParams(ev, result);
	}
}
