/*
 * Has the same request shape as DoFreiarbeitRunner, a single TextBookUnitId query value over GET.
 * It is aimed at the unlock endpoint under its own event id, and the reply text goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class DoFreiarbeitUnlockRunner extends HttpRunner {
	public DoFreiarbeitUnlockRunner(Object... params) {
		super(R.id.txb_unit_freiunlock, 
				"https://api.example/api/Freiarbeit/FreiarbeitUnLock", 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		// Parameter 0 must be a String. A different type throws before any network call is made.
		pList.put("TextBookUnitId", (String)event.getParamsAtIndex(0)); 

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(httpUrl)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefForm(event, result);

	}
}
