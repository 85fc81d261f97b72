/*
 * Looks up students by keyword for a class, one page at a time, with an HTTP GET whose query
 * parameters start from getPublicPair, and passes the response text to doDefForm.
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
 * 通过关键词查询学生信息
 *
 */
public class InvitedStudentByFindMatesRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/StudentListByKeyword";
	public InvitedStudentByFindMatesRunner(Object... params) {
		super(R.id.stu_invited_byfind, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		// All four event params (keyword, class id, page index and page size) are cast to String,
		// so page numbers must be passed as text such as "1" and "20", not as Integer.
		pList.put("keyword", (String) ev.getParamsAtIndex(0));
		pList.put("classId", (String) ev.getParamsAtIndex(1));
		pList.put("pageIndex", (String) ev.getParamsAtIndex(2));
		pList.put("pageSize", (String) ev.getParamsAtIndex(3));
		
		// setParamMap sends the map as query parameters in the LinkedHashMap's insertion order.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String value = res.getResult();		
		doDefForm(ev, value);
		
	}

}
