/*
 * Requests MyTextBookList by GET using only the public query pairs, without reading any event
 * parameters. The reply text is passed to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

public class MyBookListRunner extends HttpRunner {
	private static final String url =
			"https://api.example/api/TextBook/MyTextBookList";
	public MyBookListRunner(Object... params) {
		super(R.id.teach_mybooklist, 
				url, 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		// The map from getPublicPair is passed straight in because no extra keys are needed.
		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(getPublicPair()));
		
		String result = res.getResult();
		
		doDefParams(event, result);

	}
}
