/*
 * Requests a region list filtered by a type and a region id taken from event parameters 1 and 2.
 * It strips the XML wrapper from the reply and passes the JSON to doDefParams rather than
 * doDefForm.
 */
package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class GetProvinceRunner extends HttpRunner {

	private static final String url = "https://lms.example"
			+ "/api/Region/List";

	public GetProvinceRunner(Object... params) {
		super(R.id.get_province, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		// Index 0 is not read. Type takes any value through String.valueOf, while RegionId must
		// already be a String or the cast throws.
		pList.put("Type", String.valueOf(ev.getParamsAtIndex(1)));
		pList.put("RegionId", (String) ev.getParamsAtIndex(2));
		
		// The service wraps the JSON in an XML string element; strip it
		String Json = getLiteHttp().perform(new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList));
		Json = Json.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "\r\n", "");
		Json = Json.replace("<string xmlns=\"http://tempuri.org/\">", "");
		Json = Json.replace("</string>", "");
		
		doDefParams(ev, Json);
	}
}
