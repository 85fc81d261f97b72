/*
 * Submits user feedback as a URL-encoded form POST. The shared public pairs come first, followed
 * by four fields read in order from event parameters 0 to 3. The reply text goes to doDefForm
 * together with the event.
 */
package com.garrenex.mrobot2.httprunner.model;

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
 *	反馈
 */
public class FeedBackRunner extends HttpRunner {

	public FeedBackRunner(Object... params) {
		super(R.id.feedback, "https://api.example/api/Feedback/SubmitFeedback", params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		// String.valueOf accepts a parameter of any type, and a null entry becomes the text "null"
		// instead of throwing.
		pList.add(new NameValuePair("UIOptimize", String.valueOf(ev.getParamsAtIndex(0))));
		pList.add(new NameValuePair("IsBug", String.valueOf(ev.getParamsAtIndex(1))));
		pList.add(new NameValuePair("ContentError", String.valueOf(ev.getParamsAtIndex(2))));
		pList.add(new NameValuePair("Content", String.valueOf(ev.getParamsAtIndex(3))));

		// executeOrThrow throws on a failed request, so the exception leaves onEventRun and
		// doDefForm is reached only after a response arrives.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(httpUrl)
				.setMethod(HttpMethods.Post)
				.setHttpBody(new UrlEncodedFormBody(pList)));

		String result = res.getResult();
		doDefForm(ev, result);
	}

}
