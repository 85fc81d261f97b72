/*
 * Pages through a notice list with a GET whose query adds userType, schoolId, pageIndex and
 * pageSize, taken from parameters 0 to 3, to the public pairs. The reply text goes to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class SystemMessageRunner extends HttpRunner {
	private static final String url =
			"https://api.example/api/Notice/UserNoticeList";
	public SystemMessageRunner(Object... params) {
		super(R.id.system_message, 
				url, 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		// These keys start in lowercase, unlike the capitalized keys of the other runners, and are
		// sent exactly as spelled. All four values must be Strings, so numeric page values need
		// converting first, for example to "1".
		pList.put("userType", (String)event.getParamsAtIndex(0)); 
		pList.put("schoolId", (String)event.getParamsAtIndex(1)); 
		pList.put("pageIndex", (String)event.getParamsAtIndex(2)); 
		pList.put("pageSize", (String)event.getParamsAtIndex(3)); 

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefParams(event, result);

	}
}
