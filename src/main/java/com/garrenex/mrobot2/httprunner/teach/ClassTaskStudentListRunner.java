/*
 * Pages through the students of one class task. Four String parameters become the ClassId,
 * ClassTaskId, PageIndex and PageSize query values of a GET, and the reply text goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class ClassTaskStudentListRunner extends HttpRunner {

	private static final String url = "https://api.example/api/Teacher/ClassTaskStudentList";

	public ClassTaskStudentListRunner(Object... params) {
		super(R.id.teacher_classtaskstudentlist, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> plist = getPublicPair();
		plist.put("ClassId", (String) event.getParamsAtIndex(0));
		plist.put("ClassTaskId", (String) event.getParamsAtIndex(1));
		// Paging values must arrive as Strings, such as "1" and "20", not as numbers. Passing an
		// Integer here throws ClassCastException, so callers must convert first.
		plist.put("PageIndex", (String) event.getParamsAtIndex(2));
		plist.put("PageSize", (String) event.getParamsAtIndex(3));
		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(plist));
		
		String result = res.getResult();
		
		doDefForm(event, result);
	}

}
