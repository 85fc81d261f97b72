/*
 * Looks up the learning modes of one textbook with a GET carrying TextBookId from parameter 0 plus
 * the public pairs. The reply text is then passed to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class LearningModeByBookIdRunner extends HttpRunner {
	private static final String url = "https://api.example/api/TextBook/GetLearningModeByTextBookId";
	public LearningModeByBookIdRunner(Object... params) {
		super(R.id.teach_modebyid, 
				url, 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		// Parameter 0 must already be a String. CreateMyTextBookRunner posts this same TextBookId
		// key together with a LearningMode.
		pList.put("TextBookId", (String)event.getParamsAtIndex(0)); 

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefParams(event, result);

	}
}
