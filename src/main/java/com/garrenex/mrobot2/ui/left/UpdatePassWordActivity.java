/*
 * Password-reset screen. It shows the stored user's nickname and mobile and sends a code request
 * to that mobile: the tvcent button pushes SmsSendRunner with "13", and btn_voice pushes it with
 * "15". Each button runs its own 60-second countdown. Submit checks the fields and pushes
 * UserResetPwdRunner with the new password and code. Countdowns tick on java.util.Timer threads,
 * and each tick is posted to the UI thread. A successful reset pushes a logout request. When a
 * user_logout event ends, the screen clears the login, finishes every activity and returns to the
 * launcher.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.ExitUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserResetPwdRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.user.UserLogoutRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class UpdatePassWordActivity extends XBaseActivity implements EventManager.OnEventListener {

    @ViewInject(R.id.CurrentUserName)
    private TextView CurrentUserName;

    @ViewInject(R.id.CurrentPhoneNum)
    private TextView CurrentPhoneNum;

    @ViewInject(R.id.CurrentPassword)
    private EditText CurrentPassword;

    @ViewInject(R.id.Submit)
    private TextView Submit;

    @ViewInject(R.id.tvcent)
    private TextView tvcent;

    @ViewInject(R.id.VerificationCode)
    private EditText VerificationCode;

    @ViewInject(R.id.NewPassword)
    private EditText NewPassword;

    @ViewInject(R.id.btn_voice)
    private TextView btn_voice;

    /**
     * Read once when the activity object is constructed, and used only for the mobile number sent
     * with code requests. setUserInfo reads its own copy.
     */
    JSONObject user = AppDroid.getUserInfo();

    private UpdatePassWordActivity activity;

    private MenuItem mItem;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_update_password);
        activity = this;
        setUserInfo();
        addAndroidEventListener(R.id.user_info, this);
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //设置右上角菜单
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        return true;
    }

    private void setUserInfo() {

        // This local shadows the field. When it is null, both labels keep whatever the layout gave
        // them.
        JSONObject user = AppDroid.getUserInfo();
        Log.i("test123", "1--------" + user);
        if (user != null) {
            try {
                String nickname = user.optString("NickName");
                String phonenum = user.optString("Mobile");
                CurrentUserName.setText(nickname);
                CurrentPhoneNum.setText(phonenum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so the menu click counts as handled even when no case matches.
        switch (item.getItemId()) {
            case R.id.main_menu:
                launch(activity, GetVerificationCodeActivity.class);
                break;
        }
        return true;
    }

    @OnClick({R.id.CurrentPassword, R.id.VerificationCode, R.id.tvcent, R.id.NewPassword, R.id.Submit, R.id.btn_voice})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.Submit:
                doFind();
                break;
            case R.id.tvcent:
                // The old countdown is cancelled and the count reset to 60 before a new Timer and
                // task are built. A cancelled java.util.Timer, or a TimerTask that was already
                // scheduled, throws IllegalStateException if scheduled again.
                clearTimer();
                initTimer();
                timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
                pushEvent(new SmsSendRunner("13", user.optString("Mobile")));
                break;
            case R.id.btn_voice:
                voice_clearTimer();
                // Same cancel-then-rebuild order as the text-message countdown, using the separate
                // voice fields, so the two countdowns run independently.
                voice_initTime();
                voice_timer.schedule(voice_task, 1000, 1000);
                pushEvent(new SmsSendRunner("15", user.optString("Mobile")));
                btn_voice.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Checks run in order and the first match wins: an empty code, then an empty new password,
     * then a password under 6 characters. By the length check, a code has always been
     * entered.
     */
    private void doFind() {
        String UpdatePwd = NewPassword.getText().toString().trim();
        String SMSCode = VerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(SMSCode)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this, "请输入验证码", 0).show();
        } else if (TextUtils.isEmpty(UpdatePwd)) {
            Toast.makeText(this, "请输入新密码", 0).show();
        } else if (UpdatePwd.length() < 6) {
            Toast.makeText(this, "新密码长度不能低于6位", 0).show();
        } else {
            pushEvent(new UserResetPwdRunner(UpdatePwd, SMSCode));
        }
    }

    private Timer timer;
    /**
     * Seconds left on the tvcent countdown. It is 60 at rest and loses one per tick. For example,
     * the first tick at 1 s shows "还剩59秒", and the 60th tick reaches 0 and calls clearTimer.
     */
    private int recLen = 60;
    TimerTask task;

    private Timer voice_timer;
    private int voicerecLen = 60;
    TimerTask voice_task;

    /**
     * 短信发送倒计时
     */
    private void initTimer() {
        timer = new Timer();
        // run executes on the Timer's background thread. Views may only be changed on the UI
        // thread, so all work is handed over through runOnUiThread.
        task = new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (tvcent != null) {
                            // The button stays disabled on every tick until clearTimer enables it
                            // again.
                            tvcent.setEnabled(false);
                            recLen--;
                            tvcent.setText("还剩" + recLen + "秒");
                            tvcent.setBackgroundResource(R.drawable.ic_btnbg_n);
                            // Stopping from inside a tick works because clearTimer only cancels
                            // the task and timer and does not wait for them.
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
     * Can be called with nothing running, as onUiClick does before each start; the null checks
     * skip the cancels. It always restores the button's label, background and clickable/enabled
     * state.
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
        tvcent.setVisibility(View.VISIBLE);
        tvcent.setText("发送验证码");
        tvcent.setBackgroundResource(R.drawable.ic_btnbg_s);
        tvcent.setClickable(true);
        tvcent.setEnabled(true);
    }

    /**
     * 语音发送倒计时
     */
    private void voice_initTime(){
        voice_timer = new Timer();
        voice_task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvcent != null) {
                            btn_voice.setEnabled(false);
                            // Counts down from 60 in the same way as recLen, but shows only the
                            // remaining seconds on btn_voice.
                            voicerecLen--;
                            btn_voice.setText("还剩" + voicerecLen + "秒");
                            if (voicerecLen <= 0) {
                                voice_clearTimer();
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Resets the count to 60 and puts the send_againt text on the button, ready for another
     * request.
     */
    private void voice_clearTimer() {
        if (voice_task != null) {
            voice_task.cancel();
            voice_task = null;
        }
        if (voice_timer != null) {
            voice_timer.cancel();
        }
        voice_timer = null;
        voicerecLen = 60;
        btn_voice.setText(R.string.send_againt);
        btn_voice.setClickable(true);
        btn_voice.setEnabled(true);
    }



    @Override
    protected void onDestroy() {
        // Cancelling the timers stops any further ticks from being posted to this destroyed
        // screen's views.
        if (timer != null) {
            timer.cancel();
        }
        if (voice_timer != null) {
            voice_timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            // Runs whether or not the logout succeeded, because isSuccess is not checked.
            // finishAll closes the other activities before the launcher starts, and this one
            // finishes last.
            case R.id.user_logout:
                AppDroid.getInstance().loginOut();
                ExitUtil.getInstance().finishAll();
                LauncherActivity.launch(activity, LauncherActivity.class);
                finish();
                break;
            case R.id.user_rsetpwd:
                if (event.isSuccess()) {
                    // Shows the event's message, or the default text when there is none, and then
                    // pushes a logout request.
                    CustomToast.showRightToast(activity, event.getMessage("重置密码成功"));
                    pushEvent(new UserLogoutRunner());
                } else {
                    String UpdatePwd = NewPassword.getText().toString().trim();
                    String SMSCode = VerificationCode.getText().toString().trim();
                    CustomToast.showErrorToast(activity, event.getMessage("重置密码失败"));
                }
                break;

            case R.id.sms_send:
                if (event.isSuccess()) {
                }
                break;

        }
    }
}
