/*
 * Requests the textbook list for one region by GET, adding RegionId to the public query pairs. The
 * response text is handed to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class BookListByRegionRunner extends HttpRunner {
	private static final String url = "https://api.example/api/TextBook/GetTextBookListByRegion";
	public BookListByRegionRunner(Object... params) {
		super(R.id.teach_booklist, 
				url, 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		// The cast requires parameter 0 to be a String. Any other type throws ClassCastException
		// before the request is sent.
		pList.put("RegionId", (String)event.getParamsAtIndex(0));

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefParams(event, result);

	}
}
