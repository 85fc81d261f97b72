/*
 * Sends a GET for one textbook unit, adding TextBookUnitId from parameter 0 to the public query
 * pairs. The reply text is passed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class DoFreiarbeitRunner extends HttpRunner {

	public DoFreiarbeitRunner(Object... params) {
		super(R.id.txb_unit_frei, 
				"https://api.example/api/Freiarbeit/doFreiarbeit", 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		pList.put("TextBookUnitId", (String)event.getParamsAtIndex(0)); 

		// The request targets the inherited httpUrl field rather than a local constant, so the
		// endpoint is whatever the base class holds for this runner.
		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(httpUrl)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefForm(event, result);
	}
}
