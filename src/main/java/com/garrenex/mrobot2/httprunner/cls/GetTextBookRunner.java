/*
 * Fetches the textbook list for one class with an HTTP GET and passes the raw response text to the
 * base class's doDefParams.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class GetTextBookRunner extends HttpRunner{
	private static final String url = "https://learning.service.example/api/Student/GetTextBook";
	public GetTextBookRunner(Object... params) {
		super(R.id.student_booklist, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		// Event param 0 must be the class id as a String, or the cast throws ClassCastException
		// before any request is sent.
		pList.put("ClassId", (String) ev.getParamsAtIndex(0));
		
		// executeOrThrow throws when the request fails, so the exception leaves onEventRun and
		// doDefParams is not reached.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String value = res.getResult();
		

		doDefParams(ev, value);
	}

}
