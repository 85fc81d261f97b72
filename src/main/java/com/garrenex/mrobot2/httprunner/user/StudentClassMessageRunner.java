/*
 * Fetches class messages for a class id taken from event parameter 0, sending it with the shared
 * pairs as a GET and passing the reply to doDefForm. Like GetUserAccountRunner, it logs any
 * exception under the UserCheckVerCode tag before rethrowing it, and it logs an end line in
 * finally.
 */
package com.garrenex.mrobot2.httprunner.user;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

//tech_techerclassage
public class StudentClassMessageRunner extends HttpRunner {
	private static final String url ="https://api.example/api/Student/StudentClassMessage";

	public StudentClassMessageRunner(Object... paramets) {
		super(R.id.tech_techerclassage, url, paramets);
	}

	@Override
	public  void onEventRun(Event ev) throws Exception {
		try {
			//classId
			LinkedHashMap<String, String> pList = getPublicPair();
			// A class id that is not a String throws ClassCastException here, which is then logged
			// and rethrown.
			pList.put("ClassId", (String) ev.getParamsAtIndex(0));
			StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList);
			Response<String> response = getLiteHttp().executeOrThrow(sr);
			String result = response.getResult();
			doDefForm(ev, result);
		} catch (Exception e) {
			Log.i("UserCheckVerCode", "e=" + e.toString());
			// The exception still propagates after logging, so the caller sees the failure.
			throw e;
		} finally {
			Log.i("UserCheckVerCode", " onEventRun end");
		}
	}
	
}
