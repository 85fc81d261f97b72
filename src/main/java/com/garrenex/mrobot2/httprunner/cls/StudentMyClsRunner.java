/*
 * Fetches the student's own classes with an HTTP GET that carries only the shared public pairs, so
 * no event params are read, and passes the response text to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

public class StudentMyClsRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Student/MyClass";
	public StudentMyClsRunner(Object... params) {
		super(R.id.student_mycls, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		
		// A failed request throws here, before doDefParams is called.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(this.getPublicPair()));
		String value = res.getResult();
		doDefParams(ev, value);
	}

}
