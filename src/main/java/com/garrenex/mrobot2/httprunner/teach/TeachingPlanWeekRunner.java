/*
 * Fetches the teaching plan week list with a GET that carries only the shared pairs from
 * getPublicPair, then hands the response text and the event to doDefParams. onEventRun reads no
 * event parameters.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

public class TeachingPlanWeekRunner extends HttpRunner {

	// tx-plan 教学计划界面
	private static final String url = "https://api.example/api/TextBook/TeachingPlanWeekList";
	public TeachingPlanWeekRunner(Object... paramets) {
		super(R.id.teach_planweek, url, paramets);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(getPublicPair());
		Response<String>	response= getLiteHttp().executeOrThrow(sr);
		String result=response.getResult();
		doDefParams(ev,result);
	}
}
