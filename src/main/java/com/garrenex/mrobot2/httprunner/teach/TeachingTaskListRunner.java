/*
 * Lists the teaching tasks for one plan week. The plan id, week index and textbook id from the
 * event are added to the shared query map, the GET is sent, and the reply goes to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class TeachingTaskListRunner extends HttpRunner {
	
	private static final String url = "https://api.example/api/TextBook/TeachingTaskList";
	
	public TeachingTaskListRunner(Object... paramets) {
		super(R.id.teach_tasklist, url, paramets);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String,String> pList= getPublicPair();
		pList.put("TeachingPlanId", (String) ev.getParamsAtIndex(0));
		// WeekIndex and the textbook id go through String.valueOf, so an Integer index such as 3
		// becomes "3". The plan id at index 0 is cast instead and must already be a String.
		pList.put("WeekIndex", String.valueOf(ev.getParamsAtIndex(1)));
		pList.put("ClassTextBookIdOrMyTextBookId", String.valueOf(ev.getParamsAtIndex(2)));
		StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList);
				Response<String> response = getLiteHttp().executeOrThrow(sr);
				String result = response.getResult();
				doDefParams(ev, result);
		
	}
}
