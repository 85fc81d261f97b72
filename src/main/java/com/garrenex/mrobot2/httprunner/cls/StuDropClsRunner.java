/*
 * Takes the student out of a class by POSTing ClassId after the shared public form pairs, and
 * hands the response text to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

public class StuDropClsRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Student/DropOutClass";
	public StuDropClsRunner(Object... params) {
		super(R.id.student_dropcls, url, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// Event param 0 is the class id and must be a String, or the cast throws before anything
		// is sent.
		pList.add(new NameValuePair("ClassId", (String) ev.getParamsAtIndex(0)));
		
		// A failed request throws, so doDefParams is skipped.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		
		doDefParams(ev, value);
	}

}
