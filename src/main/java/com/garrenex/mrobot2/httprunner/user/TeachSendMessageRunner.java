/*
 * Sends a teacher's message to a class. The class id and content from parameters 0 and 1 are
 * appended to the shared pairs from postPublicPair and posted as a URL-encoded form, and the reply
 * goes to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

//发送消息
public class TeachSendMessageRunner extends HttpRunner {
	private static final String url ="https://api.example/api/Teacher/TeacherSendMessage";

	public TeachSendMessageRunner(Object... paramets) {
		super(R.id.user_send_message, url, paramets);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList=postPublicPair();
		pList.add(new NameValuePair("ClassId", String.valueOf(ev.getParamsAtIndex(0))));
		// String.valueOf turns a null content into the text "null", so the request is still built
		// and sent.
		pList.add(new NameValuePair("Content", String.valueOf(ev.getParamsAtIndex(1))));
		// UrlEncodedFormBody encodes the pairs as form data, so spaces and non-ASCII text in
		// Content travel inside the POST body.
		StringRequest sr= new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList));
		Response<String > response= getLiteHttp().executeOrThrow(sr);
		String result=response.getResult();
		doDefParams(ev ,result);		
	}
}
