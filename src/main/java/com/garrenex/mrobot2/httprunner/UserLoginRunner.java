/*
 * Logs a user in by POSTing the common fields plus user name, mobile, encrypted password and user
 * type. On a verified reply the account name is added to the returned data, and the region is
 * stored only if none is saved yet. AppDroid then keeps the user together with the plain password
 * and type. doDefParams runs for every non-empty reply to set the message, code and success flag.
 */
package com.garrenex.mrobot2.httprunner;

import android.text.TextUtils;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.DesAdoNet;
import com.garrenex.mrobot2.utils.Constants;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 登陆接口
 */
public class UserLoginRunner extends HttpRunner {
	private static final String url = "https://lms.example/api/Account/Login";

	/**
	 * @param o[0] -- UserName
	 * @param o[1] -- Mobile
	 * @param o[2] -- Password
	 * @param o[3] -- UserType
	 */
	public UserLoginRunner(Object... objects) {
		super(R.id.user_login, url, objects);
	}

	@Override
	public void onEventRun(Event ev) throws Exception {
		LinkedList<NameValuePair> postList = postPublicPair();
		
		String UserAccount = (String) ev.getParamsAtIndex(0);
		String password = (String) ev.getParamsAtIndex(2);
		String userType = (String) ev.getParamsAtIndex(3);
		
		postList.add(new NameValuePair("UserName", UserAccount));
		postList.add(new NameValuePair("Mobile", (String) ev.getParamsAtIndex(1)));
		// The password is encrypted with DesAdoNet only for the request; the plain value is what
		// setUserInfo receives later.
		postList.add(new NameValuePair("Password", DesAdoNet.EncryptAsDoNet(password, "YOUR_KEY")));
		postList.add(new NameValuePair("UserType", userType));
		Response<String> response = getLiteHttp()
				.executeOrThrow(
					new StringRequest(url)
					.setMethod(HttpMethods.Post)
					.setHttpBody(new UrlEncodedFormBody(postList)));// 传入HttpBody
		String result = response.getResult();
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = new JSONObject(result);
			if (verifySuccess(jsonObject)) {
				JSONObject user = jsonObject.optJSONObject("data");
				// optJSONObject returns the same stored object each time, so the UserName added
				// here is also in the data passed to setUserInfo.
				user.put("UserName", UserAccount);
				if(!TextUtils.isEmpty(user.optString("RegionCode"))){
					String[] region = Constants.getRegion();
					// A region that is already saved is kept; the login's region only fills an
					// empty setting.
					if (region==null) {
						Constants.setRegion(user.optString("RegionCode"),user.optString("RegionName"));
					}
				}
				AppDroid.setUserInfo(jsonObject.optJSONObject("data"),password,userType);
				
			}
			doDefParams(ev, result);// 调用此函数再次处理一次自定义逻辑
		}
	}

}
