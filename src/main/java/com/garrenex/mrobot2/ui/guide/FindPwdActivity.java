package com.garrenex.mrobot2.ui.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.user.GetUserAccountRunner;
import com.garrenex.mrobot2.httprunner.user.UpdatePwdRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 找回密码界面
 *
 */
public class FindPwdActivity extends XBaseActivity {
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.voice_send)
    private TextView voice_send;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;
    @ViewInject(R.id.passworld_select)
    private Button passworld_select;//是否显示密码按钮
    @ViewInject(R.id.etVCode)
    private EditText etVCode;
    @ViewInject(R.id.etName)
    private TextView etUserName;
    @ViewInject(R.id.tvRegLogin)
    private TextView tvRegLogin;
    @ViewInject(R.id.ivSendcode)
    private TextView tvSendCode;
    /**
     * Only the eye button reads and flips this flag; false means the password is masked.
     */
    private boolean mbDisplayFlg = false;// 是否点击过眼睛
    /**
     * Seconds left on the text-message countdown. Each tick decrements it, and clearTimer sets it
     * back to 60.
     */
    private int recLen = 60;
    private int recLen_voice = 60;//语音验证码返回时间
    private Timer timer;
    private Timer timervoice;
    TimerTask task;
    TimerTask task_voice;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_findpwd);
        mAutoMusic = false;

        tvSendCode.setText("发送验证码");
        registerEditTextInputManager(etPhone);
        registerEditTextInputManager(etVCode);
        registerEditTextInputManager(etPassword);
        metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth=metrics.widthPixels;
        screenHight=metrics.heightPixels;
        inflater= LayoutInflater.from(this);
        initEvent();
    }
    /**
     * When the phone field reaches 11 characters, the keyboard closes and the accounts for that
     * number are looked up; the reply is handled under getuseraccount.
     */
    private void initEvent(){
        etPhone.addTextChangedListener(new TextWatcher() {
            boolean isSeparator;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                String str = etPhone.getText().toString();
                // Spaces are stripped before the length is counted and for the request.
                if (temp.replace(" ", "").length() == 11) {
                    closeInputMethod(etPhone);
                    String newPhone = temp.replace(" ", "");
                    pushEvent(new GetUserAccountRunner(newPhone));

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().substring(start).equals(" ")) {
                    isSeparator = true;
                }


            }

            public void afterTextChanged(Editable s) {
                isSeparator = false;
            }
        });


    }
    /**
     * Hides the soft keyboard only when the input method manager reports it active.
     */
    public void closeInputMethod(EditText et){
       InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       boolean isOpen = imm.isActive();   //isOpen若返回true，则表示输入法打开
       if (isOpen) {
           imm.hideSoftInputFromWindow(et.getWindowToken(), 0);  //隐藏键盘
       }
   }
    @Override
    protected void onDestroy() {
        // Undoes the three registrations made in onCreate, before the base class tears down.
        unRegisterEditTextInputManager(etPhone);
        unRegisterEditTextInputManager(etVCode);
        unRegisterEditTextInputManager(etPassword);
        if (timer != null) {
            timer.cancel();
        }
        if (timervoice != null) {
            timervoice.cancel();
        }
        super.onDestroy();
    }

    /**
     * 执行找回密码操作
     *
     */
    private void doFind() {
        // All four values are trimmed. The password length check in onUiClick runs on the
        // trimmed text.
        String acount = etUserName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String SMSCode = etVCode.getText().toString().trim();
        pushEventEx(true, getString(R.string.now_register), new UpdatePwdRunner(acount, phone, password, SMSCode),
                this);
    }

    /**
     * 清理timer任务
     *
     */
    private void clearTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        recLen = 60;
        tvSendCode.setClickable(true);
        tvSendCode.setEnabled(true);
        tvSendCode.setText(R.string.send_againt);
    }

    /**
     * 初始化timer
     *
     */
    private void initTimer() {
        timer = new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is disabled on the first tick, one second after the tap, not
                        // at the tap itself.
                        if (tvSendCode != null) {
                            tvSendCode.setEnabled(false);
                            recLen--;
                            tvSendCode.setText(recLen+"s");
                            if (recLen <=0) {
                                clearTimer();
                            }
                        }
                    }
                });
            }
        };
    }
    /**
     * 清理timer任务
     *
     */
    private void voice_clearTimer() {
        if (task_voice != null) {
            task_voice.cancel();
            task_voice = null;
        }
        if (timervoice!= null) {
            timervoice.cancel();
        }
        timervoice = null;
        recLen_voice = 60;
        voice_send.setText("重新获取");
        voice_send.setClickable(true);
        voice_send.setEnabled(true);
    }

    /**
     * 初始化timer
     *
     */
    private void voice_initTimer() {
        timervoice = new Timer();
        task_voice=new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voice_send != null) {
                            voice_send.setEnabled(false);
                            recLen_voice--;
                            voice_send.setText(recLen_voice+"s");
                            if (recLen_voice <=0) {
                                voice_clearTimer();
                            }
                        }
                    }
                });
            }
        };
    }

    @OnClick({R.id.etName,R.id.tvRegLogin, R.id.ivSendcode,R.id.voice_send, R.id.passworld_select})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegLogin:
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    CustomToast.showWorningToast(this, getString(R.string.input_name));
                    return;
                }
                if(etUserName.getText().toString().trim().length()>20){
                    CustomToast.showWorningToast(this, getString(R.string.username_20));
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    CustomToast.showWorningToast(this, getString(R.string.input_phone));
                    return;
                }
                // Spaces are removed before the 11-digit check, so a number typed with separators
                // still passes.
                if (etPhone.getText().toString().replace(" ","").length()!=11) {
                    CustomToast.showWorningToast(this, getString(R.string.input_phone_right));
                    return;
                }
                if (TextUtils.isEmpty(etVCode.getText())) {
                    CustomToast.showWorningToast(this, getString(R.string.input_code));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    CustomToast.showWorningToast(this, getString(R.string.input_password));
                    return;
                }
                // The password must be 6 to 20 characters long.
                if (etPassword.getText().toString().trim().length()<6||etPassword.getText().toString().trim().length()>20) {
                    CustomToast.showWorningToast(this, getString(R.string.password_6_20));
                    return;
                }
                // Stops the text countdown and re-enables the send button before the request goes
                // out.
                clearTimer();
                showProgressDialog(null, "正在找回....");
                doFind();
                break;
            case R.id.ivSendcode:
                String etPhoneNum = etPhone.getText().toString().replace(" ", "");
                if(etPhoneNum.length()!=11){
                    CustomToast.showWorningToast(this, getText(R.string.input_phone_right).toString());
                    return;
                }
                // A new Timer and task are created on every valid tap.
                clearTimer();
                initTimer();
                // Arguments are task, first delay and period, both in milliseconds: the first tick
                // comes after 1 s, then once per second.
                timer.schedule(task, 1000, 1000); // timeTask
                // 参数（任务，延迟，间隔）
                pushEvent(new SmsSendRunner("3",etPhoneNum));
                break;
            // Tapping the name field repeats the phone-number account lookup. Here too spaces are
            // stripped before the length test.
            case R.id.etName: {
                String temp = etPhone.getText().toString().trim();
                if (temp.replace(" ", "").length() == 11) {
                    closeInputMethod(etPhone);
                    String newPhone = temp.replace(" ", "");
                    pushEvent(new GetUserAccountRunner(newPhone));
                }
                break;
            }
            case R.id.voice_send: {
                String etPhoneNumvoice = etPhone.getText().toString().replace(" ", "");
                if(etPhoneNumvoice.length()!=11){
                    CustomToast.showWorningToast(this, getText(R.string.input_phone_right).toString());
                    return;
                }
                voice_clearTimer();
                voice_initTimer();
                timervoice.schedule(task_voice, 1000, 1000);
                pushEvent(new SmsSendRunner("9",etPhoneNumvoice));
                break;
            }
            case R.id.passworld_select:
                // HideReturnsTransformationMethod shows the password as plain text;
                // PasswordTransformationMethod masks it again.
                if (mbDisplayFlg == false) {
                    passworld_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.password_able_press));
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passworld_select.setBackgroundDrawable(getResources().getDrawable(R.drawable.passworld_unable));
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mbDisplayFlg = !mbDisplayFlg;
                etPassword.postInvalidate();
                break;
        }
    }
    //账号列表
    private List<String> AcountList;
    private PopupWindow mPopupWindow;
    private DisplayMetrics metrics;
    private LayoutInflater inflater;
    private int screenWidth ,screenHight;

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        String s;
        switch (event.getEventCode()) {
            case R.id.user_findpwd:
                if (event.isSuccess()) {
                    s = "密码已修改，请返回重新登陆";
                    CustomToast.showRightToast(FindPwdActivity.this, s);
                    finish();
                } else {
                    s = event.getMessage("修改失败");
                    CustomToast.showWorningToast(this, s);
                }
                break;
            case R.id.sms_send:
                if (event.isSuccess()) {
                    s = event.getMessage(getString(R.string.send_code_finish));
                    CustomToast.showRightToast(this, s);
                } else {
                    // On failure only the text countdown is reset, so the user can ask for a code
                    // again.
                    clearTimer();
                    s = event.getMessage("验证码获取失败");
                    CustomToast.showWorningToast(this, s);
                }
                break;
            case R.id.getuseraccount:
                if (event.isSuccess()) {
                    // The first return value is cast unchecked to a map whose "data" entry holds
                    // the account names.
                    LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>)event.getReturnParamsAtIndex(0);
                    List<String> list = (List<String>) data.get("data");
                    AcountList = new ArrayList<String>();
                    if (list != null && list.size() > 0) {
                        for (String item : list) {
                            Log.i(AuthActivity.class.getSimpleName(), "item：" + item);
                            AcountList.add(item);
                        }
                    }


                    // With no accounts nothing happens. With one, the name is filled in directly.
                    // With several, a popup list is shown under the name field.
                    if (AcountList.size() > 0) {
                        if (AcountList.size() == 1) {
                            String acc = AcountList.get(0);
                            etUserName.setText(acc);
                            return;
                        }
                        View mview =inflater.inflate(R.layout.login_popupwindow, null);
                        LinearLayout mLinearLayout = (LinearLayout) mview.findViewById(R.id.mLinearLayout);
                        for (int i = 0; i < AcountList.size(); i++) {
                            final View mItem = inflater.inflate(R.layout.login_popupwindow_item, null);
                            TextView t = (TextView) mItem.findViewById(R.id.tv_item_name);
                            t.setText(AcountList.get(i));
                            mLinearLayout.addView(mItem);

                            final String name = AcountList.get(i);
                            mItem.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    etUserName.setText(name);
                                    mPopupWindow.dismiss();
                                }
                            });

                        }
                        // The popup is 3/5 of the screen wide and 1/4 high; for example, 1080x1920
                        // gives 648x480. The last argument makes it focusable.
                        mPopupWindow = new PopupWindow(mview, screenWidth * 3 / 5, screenHight * 1 / 4, true);
                        mPopupWindow.setOutsideTouchable(true);
                        // PopupWindow needs a background drawable for outside touches to dismiss
                        // it on older Android releases.
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                        mPopupWindow.showAsDropDown(etUserName);

                    }
                }
                break;
        }
    }
}
