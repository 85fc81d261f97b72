/*
 * Sends a teacher's invitation for a student to join a class as a form POST and hands the response
 * text to doDefParams. The form holds the shared public pairs followed by ClassId and InviteeId.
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
 *  邀请加入班级 教师邀请学生
 *
 */
public class InvitedStudentRunner extends HttpRunner{

	private static final String url = "https://learning.service.example/api/Teacher/InviteJoinClassStu";
	public InvitedStudentRunner(Object... params) {
		super(R.id.stu_invited, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		
		//ClassId 班级ID
//		InviteeId 被邀请学生ID
		
		LinkedList<NameValuePair> pList = postPublicPair();
		// Event param 0 is the class id and param 1 the invited student's id; both must be
		// Strings, or the cast throws ClassCastException.
		pList.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
		pList.add(new NameValuePair("InviteeId", (String) event.getParamsAtIndex(1)));
		
		// A failed request throws out of onEventRun, so doDefParams only runs once a result has
		// been received.
		Response<String> res = getLiteHttp().executeOrThrow(new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList)));
		String value = res.getResult();
		
		doDefParams(event, value);
		
	}
	

}
