/*
 * Searches teachers by keyword for a class, filtered by an audit status and paged, through an HTTP
 * GET, then passes the response text to doDefForm. The query holds the shared public pairs
 * followed by five event params.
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
 * 根据关键词查找教师信息
 *
 */
public class InvitedTechMatesRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/GetTeacherInfoByKeyword";
	
	public InvitedTechMatesRunner(Object... params) {
		super(R.id.tch_invited_byfind, url, params);
			
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		
		//ClassId 班级ID 
		//keyword 关键字
		//AuditStatus 审核状态
		//pageIndex 页码
		//pageSize 页面数据数
		LinkedHashMap<String, String> pList = getPublicPair();
		// Event params 0 to 4 map to keyword, classId, auditStatus, pageIndex and pageSize. Each
		// is cast to String, so numbers must arrive as text.
		pList.put("keyword", (String) ev.getParamsAtIndex(0));
		pList.put("classId",(String) ev.getParamsAtIndex(1));
		pList.put("auditStatus", (String) ev.getParamsAtIndex(2));
		pList.put("pageIndex", (String) ev.getParamsAtIndex(3));
		pList.put("pageSize", (String) ev.getParamsAtIndex(4));
		
		// The map's insertion order sets the order of the query parameters, and a failure throws
		// before doDefForm runs.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		String value = res.getResult();
		
		doDefForm(ev, value);
		
	}			

}
