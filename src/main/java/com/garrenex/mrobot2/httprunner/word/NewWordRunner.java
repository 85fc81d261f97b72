/*
 * Lists a student's new vocabulary for one app, one page at a time. The student id, app id, page
 * number and page size from the event join the terminal type and current time in a posted
 * URL-encoded form. The logged response text goes with the event to doDefParamsForWord.
 */
package com.garrenex.mrobot2.httprunner.word;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;
import com.garrenex.mrobot2.utils.BaseUtils;

import java.util.LinkedList;

public class NewWordRunner extends HttpRunner {

	private static final String url = "/clrobot-service/vocabulary/v1/findNewVocabulary.do";

	public NewWordRunner(Object... params) {
		super(R.id.word_new_find_all, url, params);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {

		LinkedList<NameValuePair> pList = postPublicPair();
		pList.add(new NameValuePair("terminalType", "android"));
		pList.add(new NameValuePair("nowTime", BaseUtils.getNowDate()));
		pList.add(new NameValuePair("tstudentId", String.valueOf(ev
				.getParamsAtIndex(0))));
		// Parameter order differs from NewWordLikeRunner: here index 1 is the app id, and indexes
		// 2 and 3 are the paging values.
		pList.add(new NameValuePair("appId",
				String.valueOf(ev.getParamsAtIndex(1))));
		pList.add(new NameValuePair("pageNo", String.valueOf(ev
				.getParamsAtIndex(2))));
		pList.add(new NameValuePair("pageSize", String.valueOf(ev
				.getParamsAtIndex(3))));
		// If executeOrThrow throws, neither the log line nor doDefParamsForWord runs.
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url)
						.setMethod(HttpMethods.Post)
						.setHttpBody(new UrlEncodedFormBody(pList)));
		String result = response.getResult();

		Log.e("result", result);

		doDefParamsForWord(ev, result);
	}

}
