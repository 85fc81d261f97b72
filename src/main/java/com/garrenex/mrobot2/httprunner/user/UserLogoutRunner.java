/*
 * Logs the user out with a GET to the logout address given to the base constructor, then passes
 * the reply to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

public class UserLogoutRunner extends HttpRunner {
						
	public UserLogoutRunner(Object... paramets) {
		super(R.id.user_logout, "https://api.example/api/Account/Logout", paramets);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		getPublicPair();
		// The request uses httpUrl, inherited from HttpRunner, and sets no query parameters.
		StringRequest sr= new StringRequest(httpUrl).setMethod(HttpMethods.Get);
		Response<String> response= getLiteHttp().executeOrThrow(sr);
		String result= response.getResult();
		doDefForm(ev,result);
	}
}
