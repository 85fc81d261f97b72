/*
 * Joins the student to a class by POSTing ClassId after the shared public form pairs, then passes
 * the response text to doDefParams.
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

public class StuJoinClsRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Student/StudentJoinClass";
	
	public StuJoinClsRunner(Object... params) {
		super(R.id.student_joincls, url, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// Only event param 0 is read, and it must be the class id as a String.
		pList.add(new NameValuePair("ClassId",(String) ev.getParamsAtIndex(0)));
		
		// executeOrThrow throws on failure, which ends the run before doDefParams.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		doDefParams(ev, value);
	}

}
