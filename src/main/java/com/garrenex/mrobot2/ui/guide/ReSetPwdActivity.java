/*
 * Lets the user change their password. Tapping OK checks both fields, then pushes a
 * UserResetPwdRunner carrying the old and new passwords. Its outcome is handled in onEventRunEnd
 * under the user_rsetpwd event code. Cancel closes the screen, and a reply whose JSON reports
 * success also closes it; any other outcome keeps the screen open with a toast.
 */
package com.garrenex.mrobot2.ui.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserResetPwdRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import org.json.JSONObject;

/**
 * 重置密码
 * 
 */
public class ReSetPwdActivity extends XBaseActivity {

  @ViewInject(R.id.etOldpwd)
  private EditText etOldpwd;

  @ViewInject(R.id.etNewPwd)
  private EditText etNewPwd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_resetpwd);
    mAutoMusic = false;
  }

  @OnClick({R.id.ivCancel, R.id.ivOk})
  public void onUiClick(View v) {
    switch (v.getId()) {
      case R.id.ivCancel:
        finish();
        break;
      case R.id.ivOk:
        // The checks run in order and stop at the first failure: old password present, new
        // password present, new length within range, old and new different.
        if (TextUtils.isEmpty(etOldpwd.getText().toString())) {
          CustomToast.showWorningToast(this, "请输入现在的密码");
          return;
        }
        if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
          CustomToast.showWorningToast(this, "请输入您的新密码");
          return;
        }

        // Length counts spaces, because the new password is not trimmed here; five letters plus a
        // space has length 6 and passes.
        if ((etNewPwd.getText().toString().length() < 6)
            || (etNewPwd.getText().toString().length() > 20)) {
          // 新密码要大于等于6位 小于等于20位
          CustomToast.showWorningToast(this, getString(R.string.password_6_20));
          return;
        }

        // Identical passwords only raise a toast, and no request is sent.
        if (etOldpwd.getText().toString().equals(etNewPwd.getText().toString())) {
          CustomToast.showWorningToast(this, "新旧密码不能相同");
        }
        else {
          showProgressDialog("", "修改密码...");
          // The untrimmed texts are sent, matching what was validated above.
          pushEventEx(false, "", new UserResetPwdRunner(etOldpwd.getText().toString(), etNewPwd
              .getText().toString()), this);
        }
        break;
    }
  }

  @Override
  public void onEventRunEnd(Event evt) {
    super.onEventRunEnd(evt);
    switch (evt.getEventCode()) {
      case R.id.user_rsetpwd:
        if (evt.isSuccess()) {
          // The first return parameter is cast to JSONObject. Its success flag decides the
          // outcome, and optBoolean yields false when the key is absent.
          JSONObject ret = (JSONObject) evt.getReturnParamsAtIndex(0);
          if (Boolean.valueOf(ret.optBoolean("success"))) {
            // 密码已更改，请重新登陆
            CustomToast.showRightToast(this, "密码已更改，请重新登陆");
            finish();
          } else {
            // When the server refuses the change, its message is shown and the screen stays open
            // so the user can try again.
            CustomToast.showRightToast(this, ret.optString("message"));
          }
        } else {
          // The event itself failed, as distinct from the server refusing the change above.
          CustomToast.showWorningToast(this, "密码修改失败");
        }
        break;
    }
  }

}
