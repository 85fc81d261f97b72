/*
 * Loads a teaching task item and chooses its query fields by a numeric type held in event
 * parameter 0. The type is always sent as bType. Types 1, 3 and 5 each add four more string fields
 * taken from parameters 1 to 4. The merged map is sent as a GET and the reply goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.teach;

import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedHashMap;

public class TeachingTaskItemRunner extends HttpRunner {
	private static final String url = "https://api.example/api/TextBook/TeachingTaskItemPlus";
	
	public TeachingTaskItemRunner(Object... paramets) {
		super(R.id.teach_taskitem, url, paramets);
	}

	@Override
	public  void onEventRun(Event ev) throws Exception {
		LinkedHashMap<String,String> pList= getPublicPair();
		// Parameter 0 must be an Integer: a null fails when unboxed, and any other type throws
		// ClassCastException.
		int type=(Integer) ev.getParamsAtIndex(0);
		pList.put("bType", String.valueOf(type));
		// Types 1 and 5 send the same four keys. Any value other than 1, 3 or 5 sends only the
		// shared pairs plus bType.
		if(type==1) {
			pList.put("TeachingTaskId", (String) ev.getParamsAtIndex(1));
			pList.put("TeachingTaskItemId", (String) ev.getParamsAtIndex(2));
			pList.put("Type", (String) ev.getParamsAtIndex(3));
			pList.put("ClassTextBookIdOrMyTextBookId", (String) ev.getParamsAtIndex(4));
		}else if(type==3) {
			pList.put("TextBookUnitId", (String) ev.getParamsAtIndex(1));
			pList.put("FreiarbeitId", (String) ev.getParamsAtIndex(2));
			pList.put("Type", (String) ev.getParamsAtIndex(3));
			pList.put("KnowledgeModule", (String) ev.getParamsAtIndex(4));
		}else if(type==5) {
			pList.put("TeachingTaskId", (String) ev.getParamsAtIndex(1));
			pList.put("TeachingTaskItemId", (String) ev.getParamsAtIndex(2));
			pList.put("Type", (String) ev.getParamsAtIndex(3));
			pList.put("ClassTextBookIdOrMyTextBookId", (String) ev.getParamsAtIndex(4));
		}
		StringRequest sr = new StringRequest(url).setMethod(HttpMethods.Get).setParamMap(pList);
		Response<String> response = getLiteHttp().executeOrThrow(sr);
		String result = response.getResult();
		doDefForm(ev, result);
	}
}
