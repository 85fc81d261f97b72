/*
 * Fetches the details of one teaching task in a class with an HTTP GET keyed by ClassId and
 * ClassTaskId, and hands the response text to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.cls;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 获取班级的教学任务详情内容
 *
 */
public class TchClsTaskInfoRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/ClassTaskInfoList";
	
	public TchClsTaskInfoRunner(Object... params) {
		super(R.id.tch_taskinfo, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		
		//ClassId 班级ID
		//ClassTaskId 任务Id
		LinkedHashMap<String, String> pList = getPublicPair();
		// Params 0 and 1, the class id and then the task id, are cast to String and appended after
		// the shared public query pairs in that order.
		pList.put("ClassId", (String) ev.getParamsAtIndex(0));
		pList.put("ClassTaskId", (String) ev.getParamsAtIndex(1));
		
		
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String value = res.getResult();
		
		doDefForm(ev, value);
		
	}

}
