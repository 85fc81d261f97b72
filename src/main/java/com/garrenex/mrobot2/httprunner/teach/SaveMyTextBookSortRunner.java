/*
 * Saves a textbook ordering. It reads a list of maps from parameter 0 and encodes each entry's
 * TextBookItemId with its list position into one string. That string is POSTed after the public
 * pairs, and the reply text goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SaveMyTextBookSortRunner extends HttpRunner {
	public SaveMyTextBookSortRunner(Object... params) {
		super(R.id.txb_save_sort, 
				"https://api.example/api/TextBook/SaveMyTextBookSort", 
				params);
	}

	@Override
	public void onEventRun(Event event) throws Exception {
		LinkedList<NameValuePair> pList = postPublicPair();
		

		// This is an unchecked cast: parameter 0 must be a List of Maps, and its order defines the
		// saved positions.
		List<Map<String, Object>> list=
				(List<Map<String, Object>>)event.getParamsAtIndex(0);
		Map<String, Object> map;
		// Builds "itemId_position" entries joined by '|'
		StringBuilder sortIndex = new StringBuilder();
		// A null list counts as empty, so the loop is skipped and an empty TextBookItemIdWithIndex
		// value is still posted.
		int len = list==null?0:list.size();
		// Items with ids "a", "b" and "c" yield "a_0|b_1|c_2". The separator is written before
		// every entry except the first.
		for(int i=0;i<len;i++){
			map = list.get(i);
			if(i>0){
				sortIndex.append("|");
			}
			sortIndex.append(JsonUtil.getItemString(	map, "TextBookItemId"))
				.append("_")
				.append(i);
		}
		pList.add(new NameValuePair("TextBookItemIdWithIndex", sortIndex.toString()));

		Response<String> res = getLiteHttp().executeOrThrow(
				new StringRequest(httpUrl)
				.setMethod(HttpMethods.Post)
				.setHttpBody(new UrlEncodedFormBody(pList)));
		
		String result = res.getResult();
		
		doDefForm(event, result);

	}
}
