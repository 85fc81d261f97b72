/*
 * Removes a teacher from a class with a form POST that carries ClassId and TeacherId after the
 * shared public pairs, then passes the response text to doDefForm.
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
 * 移除班级教师
 *
 */
public class RemoveTecherFromClassRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/RemoveTeacherOfClass";
	public RemoveTecherFromClassRunner(Object... params) {
		super(R.id.remove_teacher, url, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> pList = this.postPublicPair();
		// Param 0 is the class id and param 1 the teacher id; both are cast to String and sent in
		// this order.
		pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
		pList.add(new NameValuePair("TeacherId", (String) event.getParamsAtIndex(1)));
		// executeOrThrow throws on a failed request, so doDefForm only runs once a response has
		// been received.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		doDefForm(event, value);
	}

}
