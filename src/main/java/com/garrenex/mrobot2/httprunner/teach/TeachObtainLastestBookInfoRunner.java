/*
 * Asks whether a class's textbook info is the latest, using a GET that adds ClassId from parameter
 * 0 to the public pairs. The reply text goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

/**
 * 获取最新教材信息，用于教师端
 */
public class TeachObtainLastestBookInfoRunner extends HttpRunner{

	private static final String url = "https://api.example/api/Teacher/IsLatestTextBookInfo";
	public TeachObtainLastestBookInfoRunner(Object... params) {
		super(R.id.obtain_lastest_book_info, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> plist = getPublicPair();
		// ClassId must be a String here, unlike TchRemoveStuRunner, which converts its ids with
		// String.valueOf.
		plist.put("ClassId", (String) event.getParamsAtIndex(0));

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(plist));
		
		String result = res.getResult();
		doDefForm(event, result);
	}
}
