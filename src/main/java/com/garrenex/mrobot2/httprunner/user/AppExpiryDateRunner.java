/*
 * Asks the server for the app expiry date with a GET that carries only the shared pairs from
 * getPublicPair, then passes the response text and the event to doDefForm. No event parameters are
 * read.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

// app到期时间
public class AppExpiryDateRunner extends HttpRunner{

	private static final String url="https://api.example/api/User/AppExpiryDate";
	
	public AppExpiryDateRunner(Object... paramets) {
		super(R.id.user_exprydate, url, paramets);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		// executeOrThrow throws on a failed request, so doDefForm is reached only with a received
		// body.
		StringRequest sr= new StringRequest(url).setMethod(HttpMethods.Get).setParamMap((LinkedHashMap<String,String>)getPublicPair());
		Response<String > response= getLiteHttp().executeOrThrow(sr);
		String result= response.getResult();
		doDefForm(ev,result);
	}
	
}
