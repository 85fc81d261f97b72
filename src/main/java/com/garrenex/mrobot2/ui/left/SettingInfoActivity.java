/*
 * Settings screen with feedback, an about page, cache clearing, a confirmed logout, the security
 * centre, switching the account between teacher and student, and a version dialog. Clicks are
 * routed through onUiClick by the @OnClick binding; each network action is pushed as a runner, and
 * its result returns to onEventRunEnd keyed by event code. The switch label follows the stored
 * user type, which is read again on every resume. A switch request sends the current type; only on
 * success does the stored type flip and MainActivity start.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.ExitUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.UrlConfig;
import com.garrenex.mrobot2.httprunner.base.ClearCatchRunner;
import com.garrenex.mrobot2.httprunner.user.UpdateUserTypeRunner;
import com.garrenex.mrobot2.httprunner.user.UserLogoutRunner;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.fragment.MyTeachFragment;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.SPDBHelper;

import org.json.JSONObject;

public class SettingInfoActivity extends XBaseActivity implements EventManager.OnEventListener {

	private SPDBHelper spdbHelper;
	/**
	 * Set in onCreate and cleared in onDestroy; the clear-cache toast checks it, so a result that
	 * arrives after destroy shows no toast.
	 */
	private SettingInfoActivity activity;
	@ViewInject(R.id.tvAccountSwitchT)
	private TextView tvAccountSwitchT;
	@ViewInject(R.id.safe_center)
	private TextView safe_center;
	@ViewInject(R.id.login_out)
	private TextView login_out;
	String tech = Constants.USERTYPE.TE.name;
	String stud = Constants.USERTYPE.ST.name;
	/**
	 * Read when the activity is built and again on each resume. changeType and the switch request
	 * both use this value.
	 */
	String userType=Constants.getUserType();
	MyTeachFragment mTfragment= new MyTeachFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settinginfo);
		activity=this;
		// The label is set before the first resume, and onResume sets it again after reading the
		// stored type.
		changeType();
		// Registered for user_info here and removed in onDestroy; the two calls use the same id
		// and listener so they stay paired.
		addAndroidEventListener(R.id.user_info, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		userType=Constants.getUserType();
		changeType();
	}
	public void changeType() {
		// Only the exact value "Teacher" gives the switch-to-student label; any other stored value
		// gives the switch-to-teacher label.
		if(userType.equals("Teacher")){
			tvAccountSwitchT.setText("切换为学生");
		}else {
			tvAccountSwitchT.setText("切换为老师");
		}
	}
	@Override
	protected void init() {
		super.init();
		// spdbHelper is created in init and is needed when a successful switch saves the new user
		// type.
		spdbHelper = new SPDBHelper();
	}

	@OnClick({R.id.tvFeedback,R.id.tvAbout, R.id.tvClearCatch,R.id.tvAccountSwitchT,R.id.login_out,R.id.safe_center,R.id.tvVersion})
	public void onUiClick(View v) {
		switch (v.getId()) {
			case R.id.tvFeedback:
				startActivity(new Intent(this,NewFeedBackActivity.class));
				break;
			case R.id.tvAbout:
				WebPageActivity.launch(this, "关于我们", "https://portal.example/CMS/About");

				break;
			case R.id.tvClearCatch:

				showProgressDialog("清除缓存",
						"根据缓存文件大小，清理时间从几秒到几分钟不等，请耐心等待");
				// The image loader's cache is cleared on the UI thread before ClearCatchRunner is
				// pushed; completion is reported under evevnt_clear_catch.
				HImageLoader.init().clearCache();
				pushEventEx(false, null, new ClearCatchRunner(),this);
				break;
			case R.id.login_out:
				LayoutInflater inflater=LayoutInflater.from(SettingInfoActivity.this);
				View view=inflater.inflate(R.layout.dialog_view,null);
				TextView dialog_name=(TextView)view.findViewById(R.id.tv_dialog_name);
				TextView dialog_content=(TextView)view.findViewById(R.id.tv_dialog_content);
				dialog_name.setText("退出登录");
				dialog_content.setText("是否退出该用户");
				final  AlertDialog.Builder outBuilder=new AlertDialog.Builder(this);
				outBuilder.setView(view);
				outBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout is requested only from the positive button; cancel just closes
						// the dialog.
						pushEvent(new UserLogoutRunner());
					}
				});
				outBuilder.create().show();
				break;
			case R.id.safe_center:
				SafeCenterActivity.launch(this,SafeCenterActivity.class);
				break;
			case R.id.tvAccountSwitchT:
				JSONObject userInfo = AppDroid.getUserInfo();
				String password = userInfo.optString("NickName");
				String StudentAge = userInfo.optString("Mobile");
				String StudentGrade = userInfo.optString("Password");
				// Sends the type the account has now; the stored type is changed only in the
				// success branch of update_user_type.
				pushEventEx(true,null,new UpdateUserTypeRunner(userType),this);
				Log.i("userType","userType---laoshi"+stud);
				break;
			case R.id.tvVersion:
				LayoutInflater inflater1=LayoutInflater.from(this);
				View view1=inflater1.inflate(R.layout.dialog_view,null);
				final TextView dialog_name1=(TextView)view1.findViewById(R.id.tv_dialog_name);
				TextView dialog_content1=(TextView)view1.findViewById(R.id.tv_dialog_content);
				dialog_name1.setText("提示！");
				dialog_content1.setText("当前版本："+APKUtil.getVerName(this));
				final  AlertDialog.Builder builder1=new AlertDialog.Builder(this);
				builder1.setView(view1);
				builder1.setPositiveButton("确定",null);
				AlertDialog mAlertDialog = builder1.create();
				mAlertDialog.show();
				Log.e("umeng", "渠道号是: WalleChannelReader.getChannel(activity) ");
				break;

		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {

			case R.id.evevnt_clear_catch:
				if(activity!=null){
					CustomToast.showRightToast(activity,"清除完成");
				}
				break;
			case R.id.user_logout:
				// This branch runs whether or not the logout request succeeded: it clears the
				// login, finishes the tracked activities, opens the launcher and finishes this
				// screen.
				AppDroid.getInstance().loginOut();

				ExitUtil.getInstance().finishAll();

				LauncherActivity.launch(this, LauncherActivity.class);
				UrlConfig.IsFirst = 1;
				APKUtil.ValidState = 0;
				this.finish();

				break;
			case R.id.user_login:
				if (event.isSuccess()) {

				}
				break;
			case R.id.update_user_type:
				if(event.isSuccess()){
					CustomToast.showRightToast(this,event.getMessage("切换成功"));
					// The stored type is read again here, shadowing the field; for example
					// "Student" is saved as the teacher name, and any other value is saved as the
					// student name.
					String userType=Constants.getUserType();
					if(userType.equals("Student")){
						Constants.setUserType(spdbHelper, Constants.USERTYPE.TE.name);
					}else {
						Constants.setUserType(spdbHelper, Constants.USERTYPE.ST.name);
					}
					// This activity is not finished, so on return onResume reads the new type and
					// updates the label.
					MainActivity.launch(this,MainActivity.class);
				}else {
					CustomToast.showRightToast(this,event.getMessage("切换失败"));
				}
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate and drops the self reference used by the
		// clear-cache check.
		removeEventListener(R.id.user_info, this);
		activity=null;
	}
}
