/*
 * Sends TextBookId and LearningMode, appended after the shared public pairs, as a URL-encoded form
 * POST to the create-textbook endpoint. The reply text is then passed to doDefParams with the
 * event.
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

/**
 *	服务器拉取新图书
 */
public class CreateMyTextBookRunner extends HttpRunner {
	private static final String url = "https://api.example/api/TextBook/CreateMyTextBook";
	public CreateMyTextBookRunner(Object... params) {
		super(R.id.teach_createmybook, 
				url, 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		
		pList.add(new NameValuePair("TextBookId", (String)event.getParamsAtIndex(0))); 
		// Unlike FeedBackRunner's use of String.valueOf, these casts need String parameters. A
		// number at index 0 or 1 throws ClassCastException.
		pList.add(new NameValuePair("LearningMode", (String)event.getParamsAtIndex(1)));

		// The form body is built from the whole list, so the public pairs and both pairs added
		// above are all sent.
		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Post)
				.setHttpBody(new UrlEncodedFormBody(pList)));
		
		String result = res.getResult();
		
		doDefParams(event, result);
	}
}
