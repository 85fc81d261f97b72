/*
 * Handles the first step of registration: it collects a phone number, password and SMS code, and
 * lets the user ask for a text or voice code. Taps push runner events, and results come back in
 * onEventRunEnd keyed by event code. A successful sms_send starts a 60-second resend countdown on
 * tvcent, and a successful sms_checkverificationcode passes the entered values to
 * RegisterTwoActivity. The voice button runs its own countdown, started at tap time rather than on
 * reply. Both countdowns use java.util.Timer tasks that post each tick to the UI thread, and
 * onDestroy cancels both timers.
 */
package com.garrenex.mrobot2.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserCheckVerCode;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 第一步注册<br/>
 */
public class RegisterActivity extends XBaseActivity {

  @ViewInject(R.id.etPhone)
  private EditText etPhone;

  @ViewInject(R.id.etPassword)
  private EditText etPassword;

  @ViewInject(R.id.etVCode)
  private EditText etVCode;

  @ViewInject(R.id.btn_voice)
  private TextView btn_voice;

  @ViewInject(R.id.tvSendcode)
  private TextView tvSendCode;

  @ViewInject(R.id.passworld_select)
  private Button passworld_select;

  @ViewInject(R.id.btn_next)
  private Button btn_next;


  @ViewInject(R.id.tvcent)
  private TextView tvcent;

  private XDialog dialog;

  /**
   * Seconds left on the text-code countdown, decremented once per tick and reset to 60 by
   * clearTimer.
   */
  private int recLen = 60;

  /**
   * Seconds left on the voice-code countdown, reset to 60 by voice_clearTimer.
   */
  private int voicerecLen = 60;

  TimerTask task;

  TimerTask taskvoice;

  private Timer timer;

  private Timer timervoice;

  /**
   * True while the password is shown as plain text.
   */
  private boolean mbDisplayFlg = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_register);
    mAutoMusic = false;
    registerEditTextInputManager(etPhone);
    registerEditTextInputManager(etVCode);
    registerEditTextInputManager(etPassword);

  }

  @Override
  protected void onDestroy() {
    unRegisterEditTextInputManager(etPhone);
    unRegisterEditTextInputManager(etVCode);
    unRegisterEditTextInputManager(etPassword);
    if (timer != null) timer.cancel();
    if (timervoice != null) timervoice.cancel();
    super.onDestroy();
  }

  /** 执行注册 */
  private void doRegister() {

    String strPhone = etPhone.getText().toString().trim();
    String strPwd = etPassword.getText().toString().trim();
    String strSMSCode = etVCode.getText().toString().trim();

    // 先获取Token
    if (!AppDroid.isAccessTokenValid()) {
      // When the token is not valid, a token runner is pushed first; the register runner is pushed
      // right after in either case.
      pushEvent(new GetTokenRunner());
    }
    // 异步执行注册
    pushEventEx(true, getString(R.string.now_register), new UserRegRunner(strPhone, strPwd,
        strSMSCode), this);
  }

  /**
   * Stops the text-code countdown and restores tvcent to its clickable send-code state; both
   * fields are null-checked, so it also works before any countdown has started.
   */
  private void clearTimer() {
    if (this.task != null) {
      this.task.cancel();
      this.task = null;
    }
    if (this.timer != null) {
      // A cancelled Timer cannot schedule again, so it is dropped here and initTimer must build a
      // fresh one.
      this.timer.cancel();
    }
    this.timer = null;
    this.recLen = 60;
    tvcent.setVisibility(View.VISIBLE);
    tvcent.setText("发送验证码");
    tvcent.setBackgroundResource(R.drawable.ic_btnbg_s);
    tvcent.setClickable(true);
    tvSendCode.setClickable(true);
    tvSendCode.setEnabled(true);
  }

  /**
   * Builds the timer and task but does not schedule them; the caller schedules the task with a
   * 1000 ms delay and period.
   */
  private void initTimer() {
    this.timer = new Timer();
    this.task = new TimerTask() {
      @Override
      public void run() {
        // TimerTask runs on the timer's background thread, so the view changes are posted to the
        // UI thread.
        RegisterActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (tvSendCode != null) {
              tvSendCode.setEnabled(false);
              tvSendCode.setVisibility(View.GONE);
              // The counter is decremented before display, so the first tick, one second after
              // scheduling, shows 59. At the 60th tick recLen reaches 0 and clearTimer resets
              // everything.
              recLen--;
              tvcent.setText("还剩" + recLen + "秒");
              tvcent.setBackgroundResource(R.drawable.ic_btnbg_n);
              tvcent.setClickable(false);
              if (recLen <= 0) {
                clearTimer();
              }
            }
          }
        });
      }
    };
  }
  
  
  /**
   * Builds the voice timer and task in the same way as initTimer, unscheduled.
   */
  private void voice_initTime() {
    this.timervoice = new Timer();
    this.taskvoice = new TimerTask() {
      @Override
      public void run() {
        RegisterActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (tvSendCode != null) {
              btn_voice.setEnabled(false);
              // The label shows "59s" after the first second; at 0, voice_clearTimer restores the
              // send_againt text and re-enables the button.
              voicerecLen--;
              btn_voice.setText(voicerecLen + "s");
              if (voicerecLen <= 0) {
                voice_clearTimer();
              }
            }
          }
        });
      }
    };
  }
  private void voice_clearTimer() {
    if (this.taskvoice != null) {
      this.taskvoice.cancel();
      this.taskvoice = null;
    }
    if (this.timervoice != null) {
      this.timervoice.cancel();
    }
    this.timervoice = null;
    this.voicerecLen = 60;
    btn_voice.setText(R.string.send_againt);
    btn_voice.setClickable(true);
    btn_voice.setEnabled(true);
  }

  @OnClick({R.id.btn_next, R.id.tvcent, R.id.btn_voice,R.id.passworld_select})
  public void onUiClick(View v) {
    switch (v.getId()) {
      case R.id.btn_next:
        // 输入的简易验证
        final String etPhoneNum2 = etPhone.getText().toString().replace(" ", "");
        final String VCode = etVCode.getText().toString().replace(" ", "");
        Log.i("RegisterActivity", "btn_next onUiClick---------------begin ");
        
        Log.i("RegisterActivity", "btn_next onUiClick---------------end ");

        // Checks stop at the first failure: phone present, 11 characters once spaces are removed,
        // password present, trimmed password 6 to 20 characters, code present.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
          // 请输入您的手机号
          CustomToast.showWorningToast(this, getString(R.string.input_phone));
        } else if (etPhone.getText().toString().replace(" ", "").length() != 11) {
          // 手机号必须为11位
          CustomToast.showWorningToast(this, getString(R.string.input_phone_right));
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
          // 请输入您的密码
          CustomToast.showWorningToast(this, getString(R.string.input_password));
        } else if ((etPassword.getText().toString().trim().length() < 6)
            || (etPassword.getText().toString().trim().length() > 20)) {
          // 密码要大于等于6位 小于等于20位
          CustomToast.showWorningToast(this, getString(R.string.password_6_20));
        } else if (TextUtils.isEmpty(etVCode.getText())) {
          // 请输入验证码
          CustomToast.showWorningToast(this, getString(R.string.input_code));
        } else {
          // Only the code is verified here, using the spaceless phone and code; registration
          // continues in onEventRunEnd once verification succeeds.
          pushEventEx(false, "", new UserCheckVerCode(1, etPhoneNum2, VCode), this);
        }
        break;
      // 语音验证码
      case R.id.btn_voice:
        final String etPhone_voice = etPhone.getText().toString().replace(" ", "");
        if (etPhone_voice.length() != 11) {
          CustomToast.showWorningToast(this, getText(R.string.input_phone_right).toString());
          return;
        }
        // Resetting first means a repeated tap restarts at 60 instead of leaving a second timer
        // running.
        voice_clearTimer();
        voice_initTime();
        // The voice countdown starts on the tap itself, before the send request reports back,
        // unlike the text-code countdown.
        timervoice.schedule(taskvoice, 1000, 1000);
        pushEvent(new SmsSendRunner("7", etPhone_voice));
        btn_voice.setVisibility(View.VISIBLE);
        break;
      case R.id.passworld_select:
     // 密码显示开关
        if (!mbDisplayFlg) {
          passworld_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.password_able_press));
          etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          passworld_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.passworld_unable));
          etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The flag flips after the branch, so the first tap shows the password and the second
        // hides it again.
        mbDisplayFlg = !mbDisplayFlg;
        etPassword.postInvalidate();
        break;
      // 发送验证码
      case R.id.tvcent:
        // 获取手机号
        final String etPhoneNum = etPhone.getText().toString().replace(" ", "");
        if (etPhoneNum.length() != 11) {
          CustomToast.showWorningToast(this, getText(R.string.input_phone_right).toString());
          return;
        }
        // Only the send request is pushed; the countdown starts once sms_send succeeds, so a
        // failed send leaves tvcent clickable.
        pushEvent(new SmsSendRunner("1", etPhoneNum));
        break;
    }
  }

  @Override
  public void onEventRunEnd(Event evt) {
    super.onEventRunEnd(evt);
    switch (evt.getEventCode()) {
      case R.id.sms_checkverificationcode:
        if (evt.isSuccess()) {

          // The password is checked again because the field may have changed since the verify
          // request was sent.
          if (TextUtils.isEmpty(etPassword.getText().toString())) {
            // 请输入您的密码
            CustomToast.showWorningToast(this, getString(R.string.input_password));
            return;
          }
          CustomToast.showRightToast(this, evt.getMessage(getString(R.string.send_code_check)));
          Intent intent = new Intent(RegisterActivity.this, RegisterTwoActivity.class);
          // The next screen gets the phone without spaces and trimmed values under the keys
          // "Mobile", "SMSCode" and "password".
          intent.putExtra("Mobile", etPhone.getText().toString().replace(" ", ""));
          intent.putExtra("SMSCode", etVCode.getText().toString().trim());
          intent.putExtra("password", etPassword.getText().toString().trim());
          startActivity(intent);
        } else {
          CustomToast.showWorningToast(this, evt.getMessage("验证码校验失败"));
        }
        break;
      case R.id.sms_send:
        if (evt.isSuccess()) {

          // Clearing before initTimer replaces any running countdown, so a second successful send
          // restarts from 60.
          clearTimer();
          initTimer();
          timer.schedule(task, 1000, 1000);
          // 验证码发送成功
          CustomToast.showRightToast(this, evt.getMessage(getString(R.string.send_code_finish)));
        } else {
          CustomToast.showWorningToast(this, evt.getMessage("验证码获取失败"));
        }
        break;
    }
  }

}
