// Stand-in for the QQ sign-in service: the openid and access token of the signed-in QQ user.
package com.tencent.connect.auth;

public class QQToken {

    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    /** expiresIn: seconds from now. */
    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
    }
}
