/*
 * Creates a class by POSTing its name, the teacher's name and the teacher's mobile number as form
 * fields after the shared public pairs, then hands the response text to doDefParams.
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

public class TchCreateClsRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/CreateClass";
	public TchCreateClsRunner(Object... params) {
		super(R.id.tch_createcls, url, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventRun(Event ev) throws Exception {
		
		//Name 班级名称
		//TeacherName 教师名称
		//TeacherMobile 教师手机号码
		
		LinkedList<NameValuePair> pList = postPublicPair();
		// The three fields come from event params 1, 2 and 3, and param 0 is not read here. Each
		// must be a String, or the cast throws.
		pList.add(new NameValuePair("Name", (String) ev.getParamsAtIndex(1)));
		pList.add(new NameValuePair("TeacherName", (String)ev.getParamsAtIndex(2)));
		
		pList.add(new NameValuePair("TeacherMobile", (String)ev.getParamsAtIndex(3)));
		
		// executeOrThrow throws on a failed request, so doDefParams only runs once a response has
		// been received.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		doDefParams(ev, value);
	}

}
