package com.garrenex.mrobot2.httprunner;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.util.LinkedList;

public class InitRunner extends HttpRunner
{
	private static final String url = "https://lms.example/api/App/Init";

	public InitRunner(Object... objects)
	{
		super(R.id.init, url, objects);
	}

	@Override
	public void onEventRun(Event ev) throws Exception
	{
		LinkedList<NameValuePair> pList =  postPublicPair();
		Response<String> response = getLiteHttp()
				.executeOrThrow(
						new StringRequest(url)
						.setMethod(HttpMethods.Get)
						.setHttpBody(new UrlEncodedFormBody(pList)));// 传入HttpBody
		String result = response.getResult();
		doDefParams(ev, result);
	}
}
