/*
 * Invites a teacher into a class by POSTing ClassId and InviteeId after the shared public form
 * pairs, and passes the response text to doDefParams.
 */
package com.garrenex.mrobot2.httprunner.cls;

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
 * 邀请班级教师
 *
 */
public class InvitedTeachRunner extends HttpRunner{

	private static final String url="https://learning.service.example/api/Teacher/InviteJoinClassTeacher";
	public InvitedTeachRunner(Object... params) {
		super(R.id.tch_invited, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		
		LinkedList<NameValuePair> plist=postPublicPair();
		// Params 0 and 1 are the class id and the invitee id, in that order; the form has the same
		// two fields as InvitedStudentRunner but goes to the teacher endpoint.
		plist.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
		plist.add(new NameValuePair("InviteeId", (String) event.getParamsAtIndex(1)));
		
		
		// executeOrThrow throws on failure, which skips doDefParams.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(plist)));
		String value = res.getResult();
		doDefParams(event, value);
	}
	
}
