/*
 * Fetches a week's teaching task list with a GET request. Its query holds the public pairs plus
 * two values taken from the event, and the reply text is passed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class BeforeGoTeachingTaskListRunner extends HttpRunner {
	public BeforeGoTeachingTaskListRunner(Object... params) {
		super(R.id.teach_planweek_before, 
				"https://api.example/api/TextBook/BeforeGoTeachingTaskList", 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		// Only parameters 1 and 3 are read, and entries 0 and 2 are ignored here. Callers must
		// keep this positional layout.
		pList.put("WeekIndex", String.valueOf(event.getParamsAtIndex(1))); 
		pList.put("ClassTextBookIdOrMyTextBookId", String.valueOf(event.getParamsAtIndex(3)));

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(httpUrl)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefForm(event, result);

	}
}
