/*
 * Queries one knowledge point category by GET, adding the category id from the event's first
 * parameter to the common fields. doDefForm then parses the reply into the event.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

/**
 * 基于HttpLite的异步事件
 */
public class IsShowVedioRunner extends HttpRunner
{
	private static final String	url	= "https://lms.example/api/TextBook/ErrorProneKnowledgePointCategory";

	/**
	 * @param objects objects[0] -- knowledgePointCategoryId
	 */
	public IsShowVedioRunner(Object... objects)
	{
		super(R.id.exam_showvedio, url, objects);
	}

	@Override
	public void onEventRun(Event ev) throws Exception
	{
		LinkedHashMap<String, String> pList = getPublicPair();
		// The first parameter is cast to String, so a value of another type throws
		// ClassCastException here.
		pList.put("KnowledgePointCategoryId", (String) ev.getParamsAtIndex(0));
		// httpUrl holds the same URL the constructor passed to super.
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(httpUrl)
						.setMethod(HttpMethods.Get)
						.setParamMap(pList));
		String result = response.getResult();
		doDefForm(ev, result);
	}
}
