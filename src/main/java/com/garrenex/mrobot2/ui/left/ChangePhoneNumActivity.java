/*
 * Shows the signed-in user's nickname and phone number, asks for the current password, and
 * verifies the account before the phone number can be changed. The action-bar item is the only
 * trigger: it reads the user info again, sends nickname, phone and password in a
 * VerifyAccountRunner, and the result comes back through onEventRunEnd. On success it opens
 * NewPhoneNumActivity and passes it the verified password. On failure it shows a warning toast
 * with the event's message.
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
import com.garrenex.mrobot2.httprunner.user.VerifyAccountRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import org.json.JSONObject;

public class ChangePhoneNumActivity extends XBaseActivity implements EventManager.OnEventListener {

	
	@ViewInject(R.id.CurrentPassword)
	private EditText	CurrentPassword;
	@ViewInject(R.id.CurrentUserName)
	private TextView CurrentUserName;
	@ViewInject(R.id.CurrentPhoneNum)
	private TextView CurrentPhoneNum;

    /**
     * Holds this activity; it is assigned in onCreate.
     */
    private ChangePhoneNumActivity 	activity;
	/**
	 * The action-bar item created in onCreateOptionsMenu; onOptionsItemSelected matches the
	 * selected item by its id, not through this field.
	 */
	private MenuItem mItem;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_num);
        activity = this;
		// Runs after setContentView, so the injected TextViews exist before they are filled.
		setUserInfo();
	}

    @Override
    protected void init() {
        super.init();
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		mItem = menu.findItem(R.id.main_menu);
		mItem.setTitle("下一步");
		
		return true;
	}
	
	/**
	 * Fills the name and phone labels from AppDroid.getUserInfo(). If there is no user, the labels
	 * keep their layout text. optString yields an empty string for a missing key, so an absent
	 * "Mobile" shows a blank label.
	 */
	private void setUserInfo() {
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
		int id = item.getItemId();

		switch (id) {
		case R.id.main_menu:
            // The user info is read again here rather than cached. If there is no signed-in user,
            // nothing is sent and the method still returns true.
            JSONObject user = AppDroid.getUserInfo();
            if (user == null) {
                break;
            }
            String nickname = user.optString("NickName");
            String phonenum = user.optString("Mobile");
            // The password is trimmed and sent even when empty; this screen does no length check
            // before the request.
            String password = CurrentPassword.getText().toString().trim();
            Log.i("password", "123--------");

			// The argument order matters: the password is the third parameter, and onEventRunEnd
			// reads it back from index 2.
			pushEventEx(true, null, new VerifyAccountRunner(nickname, phonenum, password), this);
			break;
		default:
			break;
		}
		return true;
	}

    @OnClick({R.id.CurrentPassword})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.CurrentPassword:
                break;
        }
    }
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		// Only the verify-account event is handled. Any other event code falls through after the
		// base class has processed it.
		case R.id.userverifyaccount:
			if (event.isSuccess()) {
				Log.i("password111", "123--------11111");
				CustomToast.showRightToast(this, event.getMessage("验证通过---"));
				// The password that this request verified (its third param) is passed on as the
				// "password" extra.
				String password = (String) event.getParamsAtIndex(2);
				Intent intent = new Intent(ChangePhoneNumActivity.this, NewPhoneNumActivity.class);
				intent.putExtra("password",password);
				startActivity(intent);

            } else {
				CustomToast.showWorningToast(this, event.getMessage(""));
			}
			break;
		}
	}
}
