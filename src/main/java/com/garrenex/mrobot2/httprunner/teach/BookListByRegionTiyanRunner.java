/*
 * Uses the same endpoint and event id, R.id.teach_booklist, as BookListByRegionRunner. It adds an
 * extra Type query value taken from parameter 1, and the reply text goes to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class BookListByRegionTiyanRunner extends HttpRunner {
	private static final String url = "https://api.example/api/TextBook/GetTextBookListByRegion";
	public BookListByRegionTiyanRunner(Object... params) {
		super(R.id.teach_booklist, 
				url, 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		
		pList.put("RegionId", (String)event.getParamsAtIndex(0)); 
		// Both parameters must be Strings. A null entry passes the cast unchanged and is stored in
		// the map as a null value.
		pList.put("Type", (String)event.getParamsAtIndex(1)); 

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Get)
				.setParamMap(pList));
		
		String result = res.getResult();
		
		doDefParams(event, result);

	}
}
