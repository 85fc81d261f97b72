/*
 * Lets the user move their account to a new phone number. The user requests an SMS or voice
 * verification code, each with its own 60-second countdown, then submits the number and code from
 * the menu. Requests are pushed as runner events, and results come back in onEventRunEnd keyed by
 * event code. A successful update pushes a logout runner, whose result clears the login, finishes
 * all activities and opens LauncherActivity. Each countdown uses its own Timer/TimerTask pair, and
 * both timers are cancelled in onDestroy.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.base.UpdateMobileRunner;
import com.garrenex.mrobot2.httprunner.user.UserLogoutRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;

import java.util.Timer;
import java.util.TimerTask;

public class NewPhoneNumActivity extends XBaseActivity implements
		EventManager.OnEventListener {
	private NewPhoneNumActivity activity;
	private MenuItem mItem;
	@ViewInject(R.id.NewPhoneNum)
	private EditText NewPhoneNum;
	@ViewInject(R.id.VerificationCode)
	private EditText VerificationCode;
	@ViewInject(R.id.tvcent)
	private TextView tvcent;
	private Timer timer;
    private Timer timervoice;
	TimerTask task;
    TimerTask taskvoice;
	/**
	 * Seconds left on the SMS countdown, set back to 60 by clearTimer; voicerecLen plays the same
	 * role for the voice button.
	 */
	private int recLen = 60;
    private int voicerecLen=60;
	@ViewInject(R.id.btn_voice)
	private TextView btn_voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_phone_num);
		activity = this;
		addAndroidEventListener(R.id.user_info, this);

	}

	@Override
	protected void init() {
		super.init();

	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks that would otherwise keep touching this activity's views
		// after it is destroyed.
		if (timer != null)
			timer.cancel();
		if (timervoice != null)
			timervoice.cancel();
		super.onDestroy();
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		mItem = menu.findItem(R.id.main_menu);
		mItem.setIcon(R.drawable.font_ok);
		return true;
	}

	// 点击右上角菜单，提交新手机号和验证码
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.main_menu:

			AppDroid.getUserInfo().optString("NickName");
			// The new phone number, held under this variable name; it is sent together with the
			// typed code.
			String ppassword = NewPhoneNum.getText().toString();
			this.getIntent().getStringExtra("password");
			String SMSCode= VerificationCode.getText().toString();
			pushEvent(new UpdateMobileRunner(ppassword,SMSCode));

			break;

		}

		return true;
	}
	@OnClick({ R.id.tvcent, R.id.tv_title_right,R.id.btn_voice})
	public void onUiClick(View v) {
		switch (v.getId()) {
			case R.id.btn_voice:
				String etPhoneNm = NewPhoneNum
						.getText().toString() .replace(" ", "");
				// Spaces are stripped before the length check, so "138 0000 0000" passes with 11
				// digits.
				if (etPhoneNm.length() != 11) {
					CustomToast.showWorningToast(this, getText(R.string.input_phone_right)
							.toString());
					return;
				}
				// A new Timer and task are built each time, because java.util.Timer cannot
				// schedule after cancel and a TimerTask cannot be scheduled twice.
				voice_initTime();
				timervoice.schedule(taskvoice, 1000, 1000);
				// The string code passed to SmsSendRunner is the only difference from the SMS-code
				// request below.
				pushEvent(new SmsSendRunner("19", etPhoneNm));
				btn_voice.setVisibility(View.VISIBLE);

				break;
			case R.id.tvcent:
				String etPhoneNm1 = NewPhoneNum
						.getText().toString() .replace(" ", "");
				if (etPhoneNm1.length() != 11) {
					CustomToast.showWorningToast(this, getText(R.string.input_phone_right)
							.toString());
					return;
				}
					initTimer();
					// The first tick comes after one second and then one every second, so 60 ticks
					// take about a minute.
					timer.schedule(task, 1000, 1000);
				pushEvent(new SmsSendRunner("17", etPhoneNm1));
				break;
		}
	}
	private void initTimer() {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		task = new TimerTask() { // 定义定时任务
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, and views may only be changed on the
				// UI thread.
				runOnUiThread(new Runnable() { // 切回主线程更新界面
					@Override
					public void run() {
						if (tvcent != null) {
							tvcent.setEnabled(false);
							tvcent.setClickable(false);
							// The count is decremented before it is shown, so the first tick reads
							// 59; at 0 clearTimer resets the button.
							recLen--;
							tvcent.setText("还剩"
									+ recLen + "秒");
							tvcent.setBackgroundResource(R.drawable.ic_btnbg_n);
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
	 * Cancels the task and timer, sets the count back to 60 and restores the send button's text,
	 * background and clickability.
	 */
	private void clearTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timer != null)
			timer.cancel();
		timer = null;
		recLen = 60;
		tvcent.setVisibility(View.VISIBLE);
		tvcent.setText("发送验证码");
		tvcent.setBackgroundResource(R.drawable.ic_btnbg_s);
		tvcent.setClickable(true);
		tvcent.setEnabled(true);
	}
	private void voice_initTime() {
		if (timervoice != null)
			timervoice.cancel();
		timervoice = new Timer();
		taskvoice = new TimerTask() { // 定义定时任务
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // 切回主线程更新界面
					@Override
					public void run() {
						if (tvcent != null) {
							btn_voice.setEnabled(false);
							voicerecLen--;
							btn_voice.setText(voicerecLen  + "s");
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
	 * Voice countdown reset: stops the timer, sets voicerecLen back to 60 and re-enables the
	 * button with the send-again text.
	 */
	private void voice_clearTimer() {
		if (taskvoice != null) {
			taskvoice.cancel();
			taskvoice = null;
		}

		if (timervoice != null)
			timervoice.cancel();
		timervoice = null;
		voicerecLen = 60;
		btn_voice.setText(R.string.send_againt);
		btn_voice.setClickable(true);
		btn_voice.setEnabled(true);
	}

	@Override
	public void onEventRunEnd(Event event) {

		super.onEventRunEnd(event);
		// Runner results are told apart by event code.
		switch (event.getEventCode()) {
		case R.id.userupdatemobile:
			if (event.isSuccess()) {
				CustomToast.showRightToast(
						activity,
						event.getMessage("成功"));

				//重新登录
				pushEvent(new UserLogoutRunner());
			} else {
				// On failure, the inputs are checked again to pick a more specific message.
				// Example: an empty number with a code typed fails the length check and shows the
				// correct-number prompt. Only when the inputs pass is the server's message shown.
				String ppassword = NewPhoneNum.getText().toString();
				String SMSCode= VerificationCode.getText().toString();
				if(TextUtils.isEmpty(ppassword)&&TextUtils.isEmpty(SMSCode)) {
					Toast.makeText(NewPhoneNumActivity.this, "手机号码为空，请从新输入!", Toast.LENGTH_SHORT).show();
				}else if(ppassword.length() != 11){
					Toast.makeText(NewPhoneNumActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(SMSCode)){
					Toast.makeText(NewPhoneNumActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else {
					CustomToast.showErrorToast(
							activity,
							event.getMessage("手机号修改失败"));
				}
			}
			break;

		case R.id.sms_send:
			if (event.isSuccess()) {
				CustomToast
						.showRightToast(activity, event.getMessage("成功"));
			} else {
				CustomToast.showErrorToast(activity, event.getMessage("失败"));
			}
			break;
			// Logout completion: local login state is cleared and the app restarts from the
			// launcher whether or not the event succeeded.
			case R.id.user_logout:
				AppDroid.getInstance().loginOut();
				ExitUtil.getInstance().finishAll();
				LauncherActivity.launch (NewPhoneNumActivity.this,LauncherActivity.class);
				finish();
				break;
			case R.id.userverifyaccount:
				if (event.isSuccess()) {
					CustomToast
							.showRightToast(activity, event.getMessage("验证通过"));
				} else {
					CustomToast.showErrorToast(activity, event.getMessage("验证不通过"));
				}
				break;
		}
	}

}
