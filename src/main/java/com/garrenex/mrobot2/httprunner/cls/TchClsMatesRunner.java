/*
 * Lists the students of a class for a teacher through an HTTP GET, optionally narrowed by a
 * student name, and passes the response text to doDefForm.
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
 * 教师查看班级学生
 *
 */
public class TchClsMatesRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/ClassStudentList";
	public TchClsMatesRunner(Object... params) {
		super(R.id.tch_clsmates, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		//ClassId 班级ID
		//StudentName 学生名称（可缺省）
		LinkedHashMap<String, String> pList = getPublicPair();
		pList.put("ClassId", (String) ev.getParamsAtIndex(0));
		// StudentName is optional. A null param 1 leaves that key out of the query entirely
		// instead of sending an empty value, so only ClassId is added to the public pairs.
		if(ev.getParamsAtIndex(1)!=null){
			pList.put("StudentName", (String) ev.getParamsAtIndex(1));
		}
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String value = res.getResult();
		doDefForm(ev, value);
	}

}
