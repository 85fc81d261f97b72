/*
 * Saves the week in which a class starts using a textbook, along with the learning mode, by
 * POSTing four form fields after the shared public pairs. The response text goes to doDefParams.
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
 * 保存使用教材周次
 *
 */
public class SaveClassTextBookStartWeekRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/SaveClassTextBookStartWeek";
	public SaveClassTextBookStartWeekRunner(Object... params) {
		super(R.id.tch_saveplanweek, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// Params 0 and 1, the textbook id and the class id, must be Strings or the cast throws.
		pList.add(new NameValuePair("TextBookId", (String) ev.getParamsAtIndex(0)));
		pList.add(new NameValuePair("ClassId", (String) ev.getParamsAtIndex(1)));
		// String.valueOf lets LearningMode and WeekIndex be passed as numbers: a WeekIndex of
		// Integer 5 is sent as "5", while a null is sent as "null".
		pList.add(new NameValuePair("LearningMode", String.valueOf(ev.getParamsAtIndex(2))));
		pList.add(new NameValuePair("WeekIndex", String.valueOf(ev.getParamsAtIndex(3))));
		
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		doDefParams(ev, value);
	}

}
