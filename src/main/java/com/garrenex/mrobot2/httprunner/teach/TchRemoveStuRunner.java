/*
 * Removes a student from a class by POSTing StudentId and ClassId, taken from parameters 0 and 1,
 * as a URL-encoded form after the public pairs. The reply text is then passed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

public class TchRemoveStuRunner extends HttpRunner {

	private static final String url = "https://api.example/api/Teacher/RemvoeStudent";
	public TchRemoveStuRunner(Object... params) {
		super(R.id.tech_removestu, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {

		LinkedList<NameValuePair> pList = postPublicPair();
		// String.valueOf lets callers pass the ids as numbers or as Strings. A null parameter is
		// sent as the text "null".
		pList.add(new NameValuePair("StudentId", String.valueOf(event.getParamsAtIndex(0))));
		pList.add(new NameValuePair("ClassId", String.valueOf(event.getParamsAtIndex(1))));

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Post)
				.setHttpBody(new UrlEncodedFormBody(pList)));
		
		String result = res.getResult();
		
		doDefForm(event, result);

	}

}
