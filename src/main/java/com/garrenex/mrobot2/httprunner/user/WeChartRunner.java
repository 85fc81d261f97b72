/*
 * Runs the two-step WeChat sign-in. onEventRun first exchanges the code for a token, then uses
 * that token's access_token and openid to read the user. Both calls go through get, which returns
 * null for an empty body and otherwise the JSON as a map. The event is marked successful only when
 * both steps yield an openid; any earlier stop returns without success being set here.
 */
package com.garrenex.mrobot2.httprunner.user;

import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;
import com.garrenex.mrobot2.utils.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 微信授权 (arg: the SendAuth code): trades the code for an access token at WeChat, then reads the
 * user; return param 0 is the user map (openid, nickname, headimgurl).
 */
public class WeChartRunner extends HttpRunner {
    private static final String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    public WeChartRunner(Object... args) {
        super(R.id.auth_wechat, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedHashMap<String, String> pList = new LinkedHashMap<String, String>();
        pList.put("appid", Constants.WX_APP_ID);
        pList.put("secret", Constants.WX_APP_SECRET);
        pList.put("code", (String) event.getParamsAtIndex(0));
        pList.put("grant_type", "authorization_code");
        Map<String, Object> token = get(url, pList);
        if (token == null || isEmpty(JsonUtil.getItemString(token, "openid"))) {
            return;
        }
        // The map is reused, so it is cleared first; otherwise appid, secret, code and grant_type
        // would also go to the user info request.
        pList.clear();
        pList.put("access_token", JsonUtil.getItemString(token, "access_token"));
        pList.put("openid", JsonUtil.getItemString(token, "openid"));
        Map<String, Object> user = get(USER_INFO_URL, pList);
        if (user != null && !isEmpty(JsonUtil.getItemString(user, "openid"))) {
            event.addReturnParams(user);
            event.setSuccess(true);
        }
    }

    private Map<String, Object> get(String u, LinkedHashMap<String, String> params) throws Exception {
        String result = getLiteHttp().executeOrThrow(new StringRequest(u)
                .setMethod(HttpMethods.Get).setParamMap(params)).getResult();
        // An empty body becomes null, which onEventRun treats the same as a reply without an
        // openid.
        return isEmpty(result) ? null : (Map<String, Object>) JsonUtil.jsonToMap(result);
    }
}
