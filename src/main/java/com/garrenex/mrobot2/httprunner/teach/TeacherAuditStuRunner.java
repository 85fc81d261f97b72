/*
 * Posts a teacher's decision on a class-join message. onEventRun starts from the shared pairs
 * returned by postPublicPair, adds five fields taken from event parameters 0 to 4, and sends them
 * as a URL-encoded form POST. The response text then goes to doDefParams together with the event.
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

//@ id:R.id.tech_auditstu
public class TeacherAuditStuRunner extends HttpRunner{
	private static final String url="https://api.example/api/Teacher/AuditJoinClassMessage";
	
	public TeacherAuditStuRunner(Object... paramets) {
		super(R.id.tech_auditstu, url, paramets);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> pList=postPublicPair();
		// Each value passes through String.valueOf, so numbers are converted to text and a null
		// parameter is sent as the text "null" instead of throwing.
		pList.add(new NameValuePair("ClassId",String.valueOf(event.getParamsAtIndex(0))));
		pList.add(new NameValuePair("TeacherIdOrStudentId",String.valueOf(event.getParamsAtIndex(1))));
		pList.add(new NameValuePair("JoinStatus",String.valueOf(event.getParamsAtIndex(2))));
		pList.add(new NameValuePair("MessageId",String.valueOf(event.getParamsAtIndex(3))));
		pList.add(new NameValuePair("Type",String.valueOf(event.getParamsAtIndex(4))));
		StringRequest sr= new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList));
		// executeOrThrow throws when the request fails, so the print and doDefParams below run
		// only once a response has arrived.
		Response<String > response= getLiteHttp().executeOrThrow(sr);
		String result=response.getResult();
		System.out.println(result);
		doDefParams(event,result);
	}
	
}
