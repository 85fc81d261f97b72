/*
 * Submits a password reset. Account, mobile, new password and SMS code from parameters 0 to 3 are
 * appended to the shared POST pairs, and the password is first encrypted by
 * DesAdoNet.EncryptAsDoNet. The pairs are posted as a URL-encoded form, and the reply is logged
 * and passed to doDefForm.
 */
package com.garrenex.mrobot2.httprunner.user;

import android.util.Log;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.DesAdoNet;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.util.LinkedList;

// 找回密码
public class UpdatePwdRunner extends HttpRunner{
	
	private static final String url="https://api.example/api/User/FindPwd";

	public UpdatePwdRunner(Object... paramets) {
		super(R.id.user_findpwd, url, paramets);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> pList=postPublicPair();
		pList.add(new NameValuePair("UserAccount", String.valueOf(ev.getParamsAtIndex(0))));
		pList.add(new NameValuePair("Mobile", String.valueOf(ev.getParamsAtIndex(1))));
		// The password is cast, not converted, so it must be a String; the other three fields go
		// through String.valueOf and accept numbers.
		pList.add(new NameValuePair("Password",DesAdoNet.EncryptAsDoNet( (String) ev.getParamsAtIndex(2),"YOUR_KEY")));
		pList.add(new NameValuePair("SMSCode",String.valueOf(ev.getParamsAtIndex(3))));
		StringRequest sr=new StringRequest(url).setMethod(HttpMethods.Post).setHttpBody(new UrlEncodedFormBody(pList));
		Response<String > response=getLiteHttp().executeOrThrow(sr);
		String result= response.getResult();
		// Log.e writes the full response text at error level before doDefForm handles it.
		Log.e("result",result);
		doDefForm(ev,result);
	}

}
