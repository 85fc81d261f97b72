/*
 * Fetches a class's tasks for a student with an HTTP GET keyed by ClassId and passes the response
 * text to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class StuClsTaskRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Student/GetClassTask";
	public StuClsTaskRunner(Object... params) {
		super(R.id.student_clstask, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList = this.getPublicPair();
		// Event param 0 must be the class id as a String; it is added after the shared public
		// query pairs.
		pList.put("ClassId", (String) ev.getParamsAtIndex(0));
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String value = res.getResult();
		doDefForm(ev, value);
		
	}

}
