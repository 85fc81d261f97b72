/*
 * Revokes a published class task by POSTing ClassId and ClassTaskId as a URL-encoded form after
 * the public pairs. The reply text and the event are then handed to doDefForm.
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
 * 撤销发布的任务
 */
public class TeachRevokeClassTask extends HttpRunner{
	private static final String url = "https://api.example/api/Teacher/RevokeClassTask";
	public TeachRevokeClassTask(Object... params) {
		super(R.id.revoke_class_task, url, params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> plist = postPublicPair();
		plist.add(new NameValuePair("ClassId", (String) event.getParamsAtIndex(0)));
		// The first two parameters follow the same ClassId, ClassTaskId order used by
		// ClassTaskStudentListRunner, and both must be Strings.
		plist.add(new NameValuePair("ClassTaskId", (String) event.getParamsAtIndex(1)));

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(url)
				.setMethod(HttpMethods.Post)
				.setHttpBody(new UrlEncodedFormBody(plist)));
		
		String result = res.getResult();
		doDefForm(event, result);
	}
}
