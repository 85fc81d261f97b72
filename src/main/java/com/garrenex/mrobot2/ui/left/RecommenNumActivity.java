/*
 * Lets the user enter or scan a recommendation code and submit it. Tapping submit sends
 * ReferencesInfoRunner with the user type, the typed code and the number 3. The references reply
 * either opens RecommendIsBindActivity with the returned data or shows a toast. The activity is
 * registered for recommend_url events from onCreate until onDestroy and finishes when one
 * succeeds. A scan result delivered through onActivityResult is copied into the code field.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.ReferencesInfoRunner;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.RecommendIsBindActivity;
import com.garrenex.mrobot2.utils.Constants;

import java.util.Map;

/**
 * 推荐码
 */
public class RecommenNumActivity extends XBaseActivity implements EventManager.OnEventListener {

	private MenuItem mItem;
	@ViewInject(R.id.recommennumber)
	private EditText recommennumber;
	@ViewInject(R.id.submit)
	private TextView submit;
	@ViewInject(R.id.btnQr)
	private EditText btnQr;
	
	private String recommen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_recommen_num);
		// Registered here and removed in onDestroy with the same id and listener, so the pair must
		// change together.
		addAndroidEventListener(R.id.recommend_url, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(R.id.recommend_url, this);
	}

	@Override
	protected void init() {
		super.init();
	}

	@OnClick({ R.id.btnQr, R.id.btnSubmit, R.id.submit })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.btnQr:
			SweepCodeActivity.launch(this);
			break;
		case R.id.submit:// 提交
			recommen = recommennumber.getText().toString();
			// The typed text is sent as it is, including an empty field. The true flag and this
			// activity as listener are passed to pushEventEx.
			pushEventEx(true, null, new ReferencesInfoRunner(Constants.getUserType(), recommen, 3), this);
			Log.i("event", "----event----" + recommennumber);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.recommend_url:
			if (event.isSuccess()) {
				finish();
			}
			break;
		case R.id.references:
			Log.i("event", "event");
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				CustomToast.showRightToast(this, event.getMessage("绑定成功"));
				// The reply's data entry is passed on to the bind screen. Both outcomes use
				// showRightToast, each with its own default message.
				RecommendIsBindActivity.launch(this, (Map<String, Object>)map.get("data"));
			} else {
				CustomToast.showRightToast(this, event.getMessage("重试稍后"));
			}			
			break;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying RecommenNumberActivity's request code is used, and an
        // empty qr_code extra leaves the field as typed.
        if (resultCode == RESULT_OK && requestCode == RecommenNumberActivity.REQUEST_SWEEPCODE) {
			String result = data.getStringExtra("qr_code");	// 二维码/条形码
			if (!TextUtils.isEmpty(result)) {
				recommennumber.setText(result);
			}
        }       
    }
}
