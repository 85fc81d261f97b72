/*
 * Shows a student the details of a class or study circle and lets them leave it. onCreate finishes
 * when the clsId extra is empty. Otherwise it sets the layout, pushes a ClassDetailRunner and
 * registers for user_info events. onEventRunEnd fills the screen from the detail result: it adds
 * one inflated row per teacher to ll_clsteachItem and relabels the texts for a study circle. The
 * leave button asks for confirmation and pushes StuDropClsRunner, and a successful result closes
 * the screen.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.StuDropClsRunner;
import com.garrenex.mrobot2.httprunner.cls.StudentMyClsRunner;
import com.garrenex.mrobot2.httprunner.user.ClassDetailRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsDetailsStuActivity extends XBaseActivity implements EventManager.OnEventListener {
	@ViewInject(R.id.classNo)
	private TextView classNo;
	@ViewInject(R.id.orgName)
	private TextView orgName;
	@ViewInject(R.id.creatname)
	private TextView creatname;
	@ViewInject(R.id.classInfo)
	private TextView classInfo;
	@ViewInject(R.id.classNoitem)
	private TextView classNoitem;
	@ViewInject(R.id.classQRCode)
	private TextView classQRCode;
	@ViewInject(R.id.classTeacher)
	private TextView classTeacher;
	@ViewInject(R.id.classTeacherName)
	private TextView classTeacherName;
	@ViewInject(R.id.classTeacherOne)
	private TextView classTeacherOne;
	@ViewInject(R.id.SignOutClass)
	private TextView SignOutClass;
	@ViewInject(R.id.ll_org)
	private LinearLayout ll_org;
	@ViewInject(R.id.ll_class)
	private LinearLayout ll_class;
	@ViewInject(R.id.stateid)
	private TextView stateid;
	@ViewInject(R.id.ll_class_item)
	private LinearLayout ll_class_item;
	private String classidcode;
	private SPDBHelper spdbHelper;
	private String clsId;
	private String classteacher;
	@ViewInject(R.id.ll_clsteachItem)
	private LinearLayout ll_clsteachItem;
	private String Teachermoble;

	/**
	 * 启动一个班组详情Acivity
	 *
	 * @param clsId
	 */
	public static void launch(Context cxt, String clsId) {
		Intent intent = new Intent(cxt, ClsDetailsStuActivity.class);
		intent.putExtra("clsId", clsId);
		cxt.startActivity(intent);
		Log.i("classid", "class----1111" + clsId);

	}

	private String	name;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		clsId = getIntent().getStringExtra("clsId");
		// launch does not put "clsName", so name is null when the activity is started through it.
		name = getIntent().getStringExtra("clsName");
		if (TextUtils.isEmpty(clsId)) {
			finish();
		} else {
			setContentView(R.layout.activity_cls_stu_details);
			// The detail result reaches onEventRunEnd through the listener passed here.
			pushEvent(new ClassDetailRunner(clsId), this);
			addAndroidEventListener(R.id.user_info, this);

		}
	}

	@Override
	protected void init() {
		super.init();
		spdbHelper = new SPDBHelper();
	}

	@OnClick({ R.id.QRcodeimg, R.id.SignOutClass, R.id.classQRCode, R.id.classNo })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.QRcodeimg:
			Intent o = new Intent(this, QRcodeActivity.class);
			// classidcode is set only by the detail result, so a tap before it arrives passes
			// null.
			o.putExtra("QRcodeId", classidcode);
			startActivity(o);
			break;
		case R.id.SignOutClass:
			showYesOrNoDialog("提示!", "退出", "再想想", "确认退出该学习圈？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// Only the positive button sends the drop request; the result returns
						// under the student_dropcls code.
						pushEvent(new StuDropClsRunner(clsId), ClsDetailsStuActivity.this);
					}
				}
			});
			break;
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.classdetail:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				Map<String, Object> mData = (Map<String, Object>) map.get("data");
				Log.e("ClsDetailStuActiviy", mData.toString());

				List<Map<String, Object>> list = (List<Map<String, Object>>) mData.get("teacherList");
				try {
					// teacherList is reparsed as JSON from its string form. A JSONException is
					// caught and printed, which stops adding teacher rows, but the header fields
					// below still fill.
					JSONArray jsonArray = new JSONArray(mData.get("teacherList").toString());

					if (jsonArray.length() > 0) {

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each teacher gets a freshly inflated row that is appended; nothing
							// here clears ll_clsteachItem first.
							View mView = View.inflate(getApplicationContext(), R.layout.class_detail_teacher_item, null);
							TextView classTeacherName = (TextView) mView.findViewById(R.id.classTeacherName);
							TextView stateid = (TextView) mView.findViewById(R.id.stateid);
							TextView classTeacherOne = (TextView) mView.findViewById(R.id.classTeacherOne);

							classTeacherName.setText(jsonObject.getString("teacherName"));
							classTeacherOne.setText(jsonObject.getString("teacherTel"));
							String bindStatus = jsonObject.getString("bindStatus");
							String teacherId = jsonObject.getString("teacherId");
							// A bindStatus of "0" or "0.0" shows 未认证; any other value shows 认证.
							if (bindStatus.equals("0") || bindStatus.equals("0.0")) {
								stateid.setText("未认证");
							} else {
								stateid.setText("认证");
							}

							ll_clsteachItem.addView(mView);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String classnum = JsonUtil.getItemString(mData, "classNum");
				classidcode = JsonUtil.getItemString(mData, "classTdCode");
				String orgNameval = JsonUtil.getItemString(mData, "orgName");
				String bindStatus = JsonUtil.getItemString(mData, "certifyStatus");
				classNo.setText(classnum);
				orgName.setText(orgNameval);
				creatname.setText(JsonUtil.getItemString(mData, "createName"));
				boolean isClass = JsonUtil.getItemBoolean(mData, "isClass");
				// A class hides ll_class. A study circle gets circle wording, shows ll_class and
				// hides the organisation row.
				if (isClass) {
					ll_class.setVisibility(View.GONE);
					setTitle("班级详情");
				} else {
					classInfo.setText("学习圈信息");
					classNoitem.setText("学习圈编号：");
					classQRCode.setText("学习圈二维码：");
					classTeacher.setText("学习圈教师");
					SignOutClass.setText("退出学习圈");
					setTitle("学习圈详情");
					ll_class.setVisibility(View.VISIBLE);
					ll_org.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.student_dropcls:
			if (event.isSuccess()) {
				JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
				// The toast text comes from the returned JSONObject through Constants.getErrorMsg,
				// falling back to the given text, and the screen then closes.
				CustomToast.showRightToast(this, Constants.getErrorMsg(object, "成功退出班级"));
				finish();
			} else {
				CustomToast.showWorningToast(this, event.getMessage("退出班级失败"));
			}
			break;
		default:
			break;
		}
	}

	private void onRefresh(boolean noti) {

		pushEvent(new StudentMyClsRunner(noti), this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate.
		removeEventListener(R.id.user_info, this);
	}

}
