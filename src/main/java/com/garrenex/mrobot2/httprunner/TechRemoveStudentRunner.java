/*
 * Posts the common fields plus a class id and a student id as a form body to the
 * AuditJoinClassMessage endpoint. doDefParams then parses the reply.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedList;

public class TechRemoveStudentRunner extends HttpRunner {
	private static final String url = "https://lms.example/api/Teacher/AuditJoinClassMessage";

	/**
	 * 
	 * @param objects
	 *            objects[0] --- classId objects[2] --- studentId
	 */
	public TechRemoveStudentRunner(Object... objects) {
		super(R.id.tech_removestudent, url, objects);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> list = postPublicPair();
		// String.valueOf lets numeric ids through, so Integer 15 becomes "15". A null parameter is
		// sent as the text "null".
		list.add(new NameValuePair("ClassId", String.valueOf(event.getParamsAtIndex(0))));
		// The student id is read from index 2, so whatever sits at index 1 is never sent.
		list.add(new NameValuePair("StudentId", String.valueOf(event.getParamsAtIndex(2))));
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Post)
				.setHttpBody(new UrlEncodedFormBody(list)));// 传入HttpBody
		String result = response.getResult();
		doDefParams(event, result);
	}

}
