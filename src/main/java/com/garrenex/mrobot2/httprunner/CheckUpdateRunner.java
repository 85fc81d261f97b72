/*
 * Asks the server for app upgrade information with a GET carrying only the public parameters, and
 * passes the reply string with the event to doDefForm; the event's own parameters are never read.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

public class CheckUpdateRunner extends HttpRunner {

	private static final String url = "https://lms.example"
			+ "/api/App/Upgrade";

	public CheckUpdateRunner(Object... params) {
		super(R.id.app_update, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url).setMethod(HttpMethods.Get)
						.setParamMap(getPublicPair()));
		String CCEJson = response.getResult();
		doDefForm(ev, CCEJson);
	}
}
