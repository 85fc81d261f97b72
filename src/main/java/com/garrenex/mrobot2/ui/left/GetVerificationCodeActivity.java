/*
 * Lets the signed-in user request an SMS verification code for the mobile number in the app's
 * stored user info, sent either by text or by voice. The typed code is then submitted from the
 * options menu. Each send button starts its own one-second Timer. The Timer's task switches to the
 * UI thread, counts a counter down from 60 and, at zero, resets its button through the matching
 * clear method. Both timers are cancelled in onDestroy. A successful check forwards the "password"
 * extra this screen was started with to NewPhoneNumActivity, and a failed one shows a warning
 * toast.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserCheckVerCode;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GetVerificationCodeActivity extends XBaseActivity implements
		EventManager.OnEventListener {
	@ViewInject(R.id.CurrentPhoneNum)
	private TextView CurrentPhoneNum;
	@ViewInject(R.id.VerificationCode)
	private EditText VerificationCode;
	@ViewInject(R.id.tvcent)
	private TextView tvcent;
	@ViewInject(R.id.btn_voice)
	private TextView btn_voice;

	/**
	 * Seconds left on the text and voice countdowns. Each tick decrements before displaying, so
	 * the first tick shows 59, and the clear methods put both back to 60.
	 */
	private int recLen = 60, voicerecLen = 60;
	private Timer timer, timervoice;
	private MenuItem mItem;

	private GetVerificationCodeActivity activity;
	/**
	 * Read once when the activity object is built and used by the click handler for the mobile
	 * number. setUserInfo and the menu handler fetch the user info again each time.
	 */
	JSONObject user = AppDroid.getUserInfo();
	TimerTask task;
	TimerTask taskvoice;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_get_verification_code);
		activity = this;
		setUserInfo();
		addAndroidEventListener(R.id.user_info, this);
	}

	@Override
	protected void init() {
		super.init();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		if (timervoice != null)
			timervoice.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		mItem = menu.findItem(R.id.main_menu);
		mItem.setIcon(R.drawable.font_ok);
		return true;
	}

	private void setUserInfo() {
		JSONObject user = AppDroid.getUserInfo();
		Log.i("test123", "1--------" + user);
		// With no stored user, the phone label keeps whatever text the layout gave it.
		if (user != null) {
			try {
				String phonenum = user.optString("Mobile");
				CurrentPhoneNum.setText(phonenum);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.main_menu:
			JSONObject user = AppDroid.getUserInfo();
			user.optString("NickName");
			String phonenum = user.optString("Mobile");
			String VCode = VerificationCode.getText().toString();
			// Sends the stored mobile number and the typed code. onEventRunEnd reacts to the check
			// result under sms_checkverificationcode.
			pushEventEx(false, "",
					new UserCheckVerCode(9,
							phonenum, VCode), this);
			break;
		}

		return true;
	}

	@OnClick({ R.id.btn_voice, R.id.tvcent, R.id.btn_back })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voice:
			// The timer and task are rebuilt before scheduling because a cancelled java.util.Timer
			// rejects new tasks and a TimerTask can be scheduled only once. voice_initTime cancels
			// any running voice timer first.
			voice_initTime();
			// The first tick comes after one second and then one follows each second, so 60 ticks
			// take the counter from 59 to 0.
			timervoice.schedule(taskvoice, 1000, 1000);
			pushEvent(new SmsSendRunner("19", user.optString("Mobile")));
			btn_voice.setVisibility(View.VISIBLE);
			break;
		case R.id.tvcent:
			initTimer();
			timer.schedule(task, 1000, 1000);
			pushEvent(new SmsSendRunner("17", user.optString("Mobile")));
			break;
		default:
			break;
		}
	}

	private void initTimer() {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// 需在UI线程中执行。
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Disabling the view keeps it from taking clicks while the countdown runs.
						if (tvcent != null) {
							tvcent.setEnabled(false);
							tvcent.setClickable(true);
							recLen--;
							tvcent.setText("还剩"+ recLen +"秒");
							tvcent.setBackgroundResource(R.drawable.ic_btnbg_n);
							// At zero the countdown stops and the button gets its idle text and
							// background back.
							if (recLen > 0) {

							} else {
								clearTimer();
							}
						}
					}
				});
			}
		};
	}

	/**
	 * Runs on the UI thread from the tick Runnable. It cancels the task and timer and drops the
	 * timer reference so the next click builds fresh ones, then restores the counter to 60 and
	 * re-enables the button.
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

	private void voice_initTime() {
		if (timervoice != null)
			timervoice.cancel();
		timervoice = new Timer();
		taskvoice = new TimerTask() {

			@Override
			public void run() {
				// 需在UI线程中执行。
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tvcent != null) {
							btn_voice.setEnabled(false);
							voicerecLen--;
							// Shows the remaining seconds with an "s" suffix, for example 59s
							// after the first tick.
							btn_voice.setText(voicerecLen+"s");
							if (voicerecLen > 0) {

							} else {
								voice_clearTimer();
							}
						}
					}
				});
			}
		};
	}

	/**
	 * Voice counterpart of clearTimer: it stops the voice countdown, resets voicerecLen to 60 and
	 * relabels the button with the send-again string.
	 */
	private void voice_clearTimer() {
		if (taskvoice != null) {
			taskvoice.cancel();
			taskvoice = null;
		}

		if (timervoice != null) {
			timervoice.cancel();
		}
		timervoice = null;

		voicerecLen = 60;
		btn_voice.setText(R.string.send_againt);
		btn_voice.setClickable(true);
		btn_voice.setEnabled(true);
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.sms_checkverificationcode:
			if (event.isSuccess()) {
				CustomToast.showRightToast(GetVerificationCodeActivity.this,
						event.getMessage(getString(R.string.send_code_check)));
				// Passes along the "password" extra this screen was started with, which is null if
				// the caller set none.
				String password = getIntent().getStringExtra("password");
				Intent intent = new Intent(GetVerificationCodeActivity.this,
						NewPhoneNumActivity.class);
				intent.putExtra("password", password);
				startActivity(intent);
			} else {
				CustomToast.showWorningToast(GetVerificationCodeActivity.this,
						event.getMessage("校验失败"));
			}
			break;
		case R.id.sms_send:
			if (event.isSuccess()) {
			}
			break;
		default:
			break;
		}
	}

}
