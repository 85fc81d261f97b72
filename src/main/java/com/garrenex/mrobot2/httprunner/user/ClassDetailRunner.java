/*
 * Fetches the details of one class. The class id from event parameter 0 is added to the shared
 * query pairs and sent as a GET, and the response text goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 调用ClassInfo/ClassDetail
 附上班级ID
 */
public class ClassDetailRunner extends HttpRunner {
	private static final String url ="https://api.example/api/ClassInfo/ClassDetail";
	
	public ClassDetailRunner(Object... paramets) {
		super(R.id.classdetail, url, paramets);
	}

	@Override
	public  void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList=getPublicPair();
		// The id must be passed as a String: a number here throws ClassCastException instead of
		// being converted.
		pList.put("ClassId",(String) ev.getParamsAtIndex(0));
		StringRequest sr= new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList);
		Response<String > response= getLiteHttp().executeOrThrow(sr);
		String result= response.getResult();
		doDefForm(ev,result);
	}

}
