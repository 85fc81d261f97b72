/*
 * Fetches class messages for a teacher by GET, using the class id in the event's first parameter,
 * and parses the reply with doDefForm. Any exception is logged and rethrown, so the caller still
 * sees the failure.
 */
package com.garrenex.mrobot2.httprunner;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

/**
 * 功能 老师查看加班消息
 */
public class TeacherClassMessageRunner extends HttpRunner {
	private static final String url = "https://lms.example/api/Teacher/TeacherClassMessage";

	/**
	 * @param objects
	 *            objects[0] --- classId
	 */
	public TeacherClassMessageRunner(Object... objects) {
		super(R.id.tech_techerclassage, url, objects);
	}

	@Override
	public void onEventRun(final Event ev) throws Exception {
		// The log tag here is UserCheckVerCode, so these lines show up under that tag in logcat.
		// The finally block logs the end on both success and failure.
		try {
			LinkedHashMap<String, String> pList = getPublicPair();
			Log.i("UserCheckVerCode", " onEventRun   begin ...");
			pList.put("ClassId", (String) ev.getParamsAtIndex(0));
			Response<String> response = getLiteHttp().executeOrThrow(
					new StringRequest(url).setMethod(HttpMethods.Get)
							.setParamMap(pList));
			String result = response.getResult();
			doDefForm(ev, result);
		} catch (Exception e) {
			Log.i("UserCheckVerCode", "e=" + e.toString());
			throw e;
		}finally{
			Log.i("UserCheckVerCode", " onEventRun end");
		}
	}

}
