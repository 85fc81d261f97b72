/*
 * Shows a screen with password-reset and number-change labels. Clicks on the back and exit views
 * reach onUiClick, which does nothing for either. A user_logout event logs the app out, finishes
 * every tracked activity, opens SelectVersionAvtivity and closes this screen. The user_info
 * listener registered in onCreate is removed again in onDestroy.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.utils.ExitUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.guide.SelectVersionAvtivity;

public class MassageListActivity extends XBaseActivity implements
		EventManager.OnEventListener {
	@ViewInject(R.id.reSetPassWord)
	private TextView reSetPassWord;
	@ViewInject(R.id.numChange)
	private TextView numChange;
	private MassageListActivity activity;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_massage_list);
		activity = this;
		addAndroidEventListener(R.id.user_info, this);
	};

	@Override
	protected void init() {
		super.init();
	}

	@OnClick({ R.id.btn_back, R.id.iv_exit })
	public void onUiClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}

	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.user_logout:
			AppDroid.getInstance().loginOut();
			ExitUtil.getInstance().finishAll();
			// The next screen is launched before finish(), so a screen is showing once this one
			// closes.
			SelectVersionAvtivity.launch(this, SelectVersionAvtivity.class);
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeEventListener(R.id.user_info, this);
		activity = null;
	}
}
