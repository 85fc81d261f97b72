/*
 * Calls the GetPowerQuantity endpoint with a GET built from the shared pairs alone, then hands the
 * response text and the event to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class GetPowerQuantityRunner extends HttpRunner {
	
	private  static final String url ="https://api.example/api/User/GetPowerQuantity";
	public GetPowerQuantityRunner(Object... paramets) {
		super(R.id.user_getposwer, url, paramets);
	}
@Override
public void onEventRun(Event ev) throws Exception {
	// Any failure throws from executeOrThrow before doDefForm runs, so doDefForm only ever sees a
	// received body.
	StringRequest sr= new StringRequest(url).setMethod(HttpMethods.Get).setParamMap((LinkedHashMap<String,String>)getPublicPair());
	Response<String > response= getLiteHttp().executeOrThrow(sr);
	String result= response.getResult();	
	doDefForm(ev,result);
}
}
