// Stand-in for the QQ user-info service: answers on the main thread with a nickname made from the
// signed-in openid; there is no picture service, so no figure URLs.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = mToken.isSessionValid();
        final JSONObject answer = new JSONObject();
        if (valid) {
            try {
                answer.put("ret", 0);
                answer.put("nickname", "QQ" + mToken.getOpenId().substring(0, 6));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid)
                    listener.onComplete(answer);
                else
                    listener.onError(new UiError(-1, "no QQ session"));
            }
        });
    }
}
