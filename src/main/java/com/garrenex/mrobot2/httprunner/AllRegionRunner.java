/*
 * Fetches the full region list with a GET carrying the public parameters, strips the XML wrapper
 * from the reply text and hands the remaining JSON, with the event, to doDefForm.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class AllRegionRunner extends HttpRunner {

	private static final String url = "https://lms.example/api/Region/All";

	public AllRegionRunner(Object... params) {
		super(R.id.all_province, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();

		// The service wraps the JSON in an XML string element; strip it
		String CCEJson = getLiteHttp().perform(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		// Each replace removes only an exact match, so any variation in the wrapper text is passed
		// on unchanged.
		CCEJson = CCEJson.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "\r\n", "");
		CCEJson = CCEJson.replace("<string xmlns=\"http://tempuri.org/\">", "");
		CCEJson = CCEJson.replace("</string>", "");
		doDefForm(ev, CCEJson);
	}
}
