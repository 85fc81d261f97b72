/*
 * Requests the footprint of one teaching task item. Event parameters 0 to 3, listed in the comment
 * above onEventRun, are added to the shared query map and sent as a GET, and the reply goes to
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class TeachingTaskItemFootPrintRunner extends HttpRunner {
	
	private static final String url="https://api.example/api/TeachingTask/TeachingTaskItemFootPrint";
	
	public TeachingTaskItemFootPrintRunner(Object... paramets) {
		super(R.id.txb_task_foot, url, paramets);
	}

	 //  String teachingTaskId, String teachingTaskItemId, String classTextBookIdOrMyTextBookId, String type
	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String,String> pList= getPublicPair();
		// Each of parameters 0 to 3 is cast, not converted, so it must be a String or null; any
		// other type throws ClassCastException.
		pList.put("TeachingTaskId", (String) ev.getParamsAtIndex(0));
		pList.put("TeachingTaskItemId",(String) ev.getParamsAtIndex(1));
		pList.put("ClassTextBookIdOrMyTextBookId",(String) ev.getParamsAtIndex(2));
		pList.put("Type",(String) ev.getParamsAtIndex(3));
		// The request is built from httpUrl, a field inherited from HttpRunner.
		StringRequest sr = new StringRequest(httpUrl).setMethod(HttpMethods.Get).setParamMap(pList);
				Response<String> response = getLiteHttp().executeOrThrow(sr);
				String result = response.getResult();
				doDefForm(ev, result);
	}
}
