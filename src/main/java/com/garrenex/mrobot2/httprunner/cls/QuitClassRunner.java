/*
 * Makes a teacher leave a class by POSTing the class id as a form field after the shared public
 * pairs, and hands the response text to doDefForm.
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

/**
 * 教师退出班级
 *
 */
public class QuitClassRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/TeacherLeaveClass";
	public QuitClassRunner(Object... params) {
		super(R.id.quit_class, url, params);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// Event param 0 must be the class id as a String; any other type throws ClassCastException
		// before a request is made.
		pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
		
		// Failures throw out of onEventRun instead of reaching doDefForm.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		
		doDefForm(event, value);
	}

}
