/*
 * Looks up referral information by GET. UserType, Referrer and bType, taken from the event's first
 * three parameters, are appended to the common fields, and doDefForm fills the event.
 */
package com.garrenex.mrobot2.httprunner;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedHashMap;

public class ReferencesInfoRunner extends HttpRunner {

	private static final String url = "https://lms.example/api/User/ReferencesInfo";

	/**
	 * @param objects
	 *  userType 0
	 *  referrer 1
	 *  bType 2		1表示获取邀请人信息 2表示获取邀请学生信息
	 */
	public ReferencesInfoRunner(Object... objects) {
		super(R.id.references, url, objects);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedHashMap<String, String> pList = getPublicPair();
		pList.put("UserType", (String) event.getParamsAtIndex(0));// 用户类型
		pList.put("Referrer", (String) event.getParamsAtIndex(1));// 邀请人手机号或邀请码
		// String.valueOf accepts a numeric bType, so Integer 2 becomes "2". The first two
		// parameters must already be Strings.
		pList.put("bType", String.valueOf(event.getParamsAtIndex(2)));// bType:1表示获取邀请人信息
																		// 2表示获取邀请学生信息
		Log.i("pList ", "pList---- " + pList.toString());
		Response<String> response = getLiteHttp().executeOrThrow(
				new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(
						pList));
		String result = response.getResult();
		Log.i("ReferencesInfoRunner", "result="+result);
		doDefForm(event, result);
	}

}
