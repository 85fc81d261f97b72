/*
 * Shows a teacher the details of a class or study circle and lets them invite, dissolve, quit or
 * remove teachers. launch puts the id into the intent, and onCreate either finishes or pushes a
 * ClassDetailRunner with this activity as listener. onEventRunEnd sorts finished events by code:
 * the detail result fills the header, chooses labels and the dissolve or quit action from isClass
 * and isCreated, and binds teacherList to a fresh TeacherListAdapter. The follow-up actions push
 * further runners whose results come back through the same handler. The isCreated field written by
 * the detail result is read later by the adapter while binding rows.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.dialog.QRcodeDialog;
import com.garrenex.mrobot2.httprunner.cls.DissolutionClassRunner;
import com.garrenex.mrobot2.httprunner.cls.QuitClassRunner;
import com.garrenex.mrobot2.httprunner.cls.RemoveTecherFromClassRunner;
import com.garrenex.mrobot2.httprunner.cls.TchMyClsRunner;
import com.garrenex.mrobot2.httprunner.user.ClassDetailRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.InvitedTchClsActivity;
import com.garrenex.mrobot2.ui.cls.TchClsMemberActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;
import com.garrenex.mrobot2.webservice.bean.FullLinearLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClsDetailsActivity extends XBaseActivity implements EventManager.OnEventListener {
	@ViewInject(R.id.classNo)
	private TextView classNo;
	@ViewInject(R.id.QRcodeimg)
	private TextView QRcodeimg;
	@ViewInject(R.id.orgName)
	private TextView orgName;
	@ViewInject(R.id.creatname)
	private TextView creatname;
	@ViewInject(R.id.iv_invite)
	private ImageView iv_invite;
	@ViewInject(R.id.classInfo)
	private TextView classInfo;
	@ViewInject(R.id.classNoitem)
	private TextView classNoitem;
	@ViewInject(R.id.classQRCode)
	private TextView classQRCode;
	@ViewInject(R.id.classTeacher)
	private TextView classTeacher;
	@ViewInject(R.id.StuManagement)
	private TextView StuManagement;
	@ViewInject(R.id.dissolutionClass)
	private TextView dissolutionClass;
	@ViewInject(R.id.ll_orgName)
	private LinearLayout ll_orgName;
	@ViewInject(R.id.ll_dissolution)
	private LinearLayout ll_dissolution;
	private String teacherId;
	private String classidcode;
	private SPDBHelper spdbHelper;
	private List<Map<String, Object>> list;
	private String classteacher;
	private List<Map<String, Object>> mTchCls;
	private String clsId;
	private TeacherListAdapter adapter;
	private String isCreated;
	private ClsDetailsActivity activity;
	private String Teachermoble;

	@ViewInject(R.id.ll_clsteachItem)
	private LinearLayout ll_clsteachItem;

	@ViewInject(R.id.lv_refrecyclerview)
	protected RecyclerView mRecyclerView;

	/**
	 * 启动一个班组详情Acivity
	 *
	 * @param clsId
	 */
	public static void launch(Context cxt, String clsId) {
		Intent intent = new Intent(cxt, ClsDetailsActivity.class);
		intent.putExtra("clsId", clsId);
		cxt.startActivity(intent);
		Log.i("classid", "class----1111" + clsId);

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Every runner here needs clsId, so a missing or empty extra finishes the activity before
		// any layout is set or request is sent.
		clsId = getIntent().getStringExtra("clsId");
		if (TextUtils.isEmpty(clsId)) {
			finish();
		} else {
			setContentView(R.layout.activity_cls_details);
			activity = this;
			// Registered with this activity as listener and removed with the same pair in
			// onDestroy.
			addAndroidEventListener(R.id.user_info, this);
			// The result arrives in onEventRunEnd under the classdetail code and fills the screen.
			pushEvent(new ClassDetailRunner(clsId), this);
		}
	}

	@Override
	protected void init() {
		super.init();
		spdbHelper = new SPDBHelper();
		// The adapter built here is never attached: the detail result builds a new one and also
		// replaces the layout manager chosen below.
		setupRecyclerView();
	}

	protected void setupRecyclerView() {
		adapter = new TeacherListAdapter(this);
		// Tablets get a two-column grid, phones a single list.
		if (SystemUtils.isTablet(this)) {
			mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		}
	}

	@OnClick({ R.id.iv_invite, R.id.classNo, R.id.QRcodeimg, R.id.StuManagement, R.id.classQRCode })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.iv_invite: // 邀请
			InvitedTchClsActivity.launch(this, clsId, name);
			break;
		case R.id.QRcodeimg:
			// 二维码
			Intent il = new Intent(this, QRcodeActivity.class);
			// classidcode is filled only by the detail result, so a tap before it arrives passes
			// null.
			il.putExtra("QRcodeId", classidcode);
			startActivity(il);
			Log.e("ClassidCode", "" + classidcode);
			break;

		case R.id.StuManagement:
			Log.e("学员管理==", "" + isClass);
			// isClass stays false until the detail result sets it, so an early tap opens the
			// member screen in study-circle mode.
			TchClsMemberActivity.launch(this, clsId, name, isClass);
			break;
		}
	}

	private void showDialog() {
		QRcodeDialog.Builder builder = new QRcodeDialog.Builder(this);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	String name = "";
	private boolean isClass;

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.classdetail:
			if (event.isSuccess()) {
				// Return parameter 0 is a map whose "data" entry holds the class fields read
				// below.
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				Map<String, Object> mData = (Map<String, Object>) map.get("data");
				classidcode = JsonUtil.getItemString(mData, "classTdCode");
				Log.e("班級詳情", mData.toString());
				classNo.setText(JsonUtil.getItemString(mData, "classNum"));
				orgName.setText(JsonUtil.getItemString(mData, "orgName"));
				creatname.setText(JsonUtil.getItemString(mData, "createName"));
				Log.e("创建者", JsonUtil.getItemString(mData, "createName"));
				// Kept in a field because TeacherListAdapter.onBindViewHolder reads it to decide
				// whether rows get the long-press delete.
				isCreated = JsonUtil.getItemString(mData, "isCreated");
				isClass = JsonUtil.getItemBoolean(mData, "isClass");
				// A class shows the organisation row and hides the invite button and the dissolve
				// row; a study circle is relabelled, hides the organisation row and shows the
				// dissolve row.
				if (isClass) {
					setTitle("班级详情");
					ll_orgName.setVisibility(View.VISIBLE);
					iv_invite.setVisibility(View.GONE);
					ll_dissolution.setVisibility(View.GONE);
				} else {
					setTitle("学习圈详情");
					classInfo.setText("学习圈信息");
					classNoitem.setText("学习圈编号：");
					classQRCode.setText("学习圈二维码：");
					classTeacher.setText("学习圈教师");
					ll_orgName.setVisibility(View.GONE);
					ll_dissolution.setVisibility(View.VISIBLE);
				}
				// isCreated is text, so it is compared against both "1" and "1.0" to match a whole
				// or decimal number. Either form shows the dissolve option for either kind.
				if (isCreated.equals("1") || isCreated.equals("1.0")) {
					ll_dissolution.setVisibility(View.VISIBLE);
					dissolutionClass.setText("解散学习圈");
					dissolutionClass.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showYesOrNoDialog("提示!", "解散", "再想想", "确认解散该学习圈？",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												// The progress dialog appears before the dissolve
												// request is pushed with this activity as listener.
												showProgressDialog(null, "正在解散");
												pushEventEx(false, null, new DissolutionClassRunner(clsId),
														ClsDetailsActivity.this);
											}
										}
									});
						}
					});
				} else if ((!isClass && isCreated.equals("0")) || (!isClass && isCreated.equals("0.0"))) {
					iv_invite.setVisibility(View.GONE);
					ll_dissolution.setVisibility(View.VISIBLE);
					dissolutionClass.setText("退出学习圈");
					dissolutionClass.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							showYesOrNoDialog("提示！", "退出", "再想想", "确认退出班级？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										// Same pattern as dissolving; the quit result is handled
										// under the quit_class code below.
										showProgressDialog(null, "正在退出");
										pushEventEx(false, null, new QuitClassRunner(clsId),
												ClsDetailsActivity.this);
									}
								}
							});

						}
					});

				}
				Log.e("isCreated====", isCreated);
				// The list field is shared: the adapter's getCount reads it, so it must be the
				// same list passed to setData.
				list = (List<Map<String, Object>>) mData.get("teacherList");
				// A new adapter and layout manager are installed on every detail result, so a
				// reload after removing a teacher replaces the whole list.
				adapter = new TeacherListAdapter(this);
				adapter.setData(list);
				mRecyclerView.setLayoutManager(new FullLinearLayout(this, 8));
				mRecyclerView.setAdapter(adapter);
			}
			break;
		case R.id.quit_class:
			if (event.isSuccess()) {
				// On success the confirmation toast is shown and the screen closes; on failure it
				// stays open with a warning.
				CustomToast.showRightToast(this, event.getMessage("已退出班级"));
				finish();
			} else {
				CustomToast.showWorningToast(this, event.getMessage("退出班級失敗"));
			}
			break;
		case R.id.remove_teacher:
			if (event.isSuccess()) {
				// With one row or fewer the row is removed locally. Otherwise the details are
				// fetched again, which rebuilds the adapter from the server's list.
				if (adapter == null || adapter.getCount() <= 1) {
					adapter.removeItem(0);
					adapter.clear();
				} else {
					pushEvent(new ClassDetailRunner(clsId), this);
				}
				CustomToast.showRightToast(this, event.getMessage("移除成功"));
			} else {
				CustomToast.showWorningToast(this, event.getMessage("移除失败"));
			}
			break;
		case R.id.tch_disscls:
			if (event.isSuccess()) {
				CustomToast.showRightToast(this,
						Constants.getErrorMsg((JSONObject) event.getReturnParamsAtIndex(0), "班级已解散"));
				// TchMyClsRunner is pushed just before finishing.
				onRefresh();
				finish();
			} else {
				CustomToast.showWorningToast(this, event.getMessage("解散班级出错"));
			}
			break;
		default:
			break;
		}
	}

	private void onRefresh() {
		pushEvent(new TchMyClsRunner(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate.
		removeEventListener(R.id.user_info, this);
		activity = null;
	}

	/**
	 * Binds one row per teacher map from teacherList. Counting goes through the activity's list
	 * field rather than the adapter's own data.
	 */
	private class TeacherListAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

		String Taskid;
		private String teacherinfo;
		private String teacherId;

		public TeacherListAdapter(Context context) {
			super(context);

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflateView(parent, R.layout.class_detail_teacher_item));
		}

		@Override
		public void setData(List<? extends Map<String, Object>> data) {
			super.setData(data);
			if (data != null) {
				// The data is serialised to JSON only so it can be logged.
				teacherinfo = JsonUtil.objectToJson(data);
				Log.e("shuju", teacherinfo);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder vh = (ViewHolder) holder;
			Map<String, Object> map = getValueAt(position);
			Log.e("shujumap", "position" + position + map.toString());
			vh.map = map;
			if (map != null) {
				vh.classTeacherName.setText(JsonUtil.getItemString(map, "teacherName"));
				vh.classTeacherOne.setText(JsonUtil.getItemString(map, "teacherTel"));
				String bindStatus = JsonUtil.getItemString(map, "bindStatus");
				// This field is overwritten on every bind, so it holds the id of whichever row was
				// bound last. The delete action reads the id from its own row's map instead.
				teacherId = JsonUtil.getItemString(map, "teacherId");
				Log.e("teacherIdaa", teacherId);
				// A bindStatus of "0" or "0.0" shows 未认证; any other value shows 认证.
				if (bindStatus.equals("0") || bindStatus.equals("0.0")) {
					vh.stateid.setText("未认证");
				} else {
					vh.stateid.setText("认证");
				}

				// Delete-by-long-press is offered when isCreated is "1" or "1.0" for either kind.
				if (isCreated.equals("1.0") || isCreated.equals("1")) {

					// The listener captures this row's map. Confirming 删除 pushes
					// RemoveTecherFromClassRunner with clsId and that row's teacherId.
					vh.ll_item.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							Log.e("woshizhewndfn", JsonUtil.getItemString(map, "teacherId") );
							AlertDialog.Builder builder = new AlertDialog.Builder(ClsDetailsActivity.this)
									.setPositiveButton("删除", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ClsDetailsActivity.this.pushEvent(new RemoveTecherFromClassRunner(clsId,
													JsonUtil.getItemString(map, "teacherId")));
										}
									}).setNegativeButton("取消", null);
							builder.setTitle("提示");
							builder.setMessage("是否删除该老师");
							AlertDialog dialog = builder.create();

							dialog.show();

							// Returning false leaves the long press unconsumed, so Android may
							// also deliver a click to the row's empty onClick.
							return false;
						}
					});
				}

			}
		}

		private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			TextView classTeacherName;
			TextView stateid;
			TextView classTeacherOne;
			Map<String, Object> map;
			LinearLayout ll_item;

			public ViewHolder(View itemView) {
				super(itemView);

				classTeacherName = (TextView) get(itemView, R.id.classTeacherName);
				stateid = (TextView) get(itemView, R.id.stateid);
				classTeacherOne = (TextView) get(itemView, R.id.classTeacherOne);
				ll_item = (LinearLayout) get(itemView, R.id.ll_item);
				get(itemView, R.id.ll_item).setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {

			}

			Map<String, Object> getItem(int position) {
				// Positions at or past getCount yield null instead of throwing.
				return position < getCount() ? list.get(position) : null;
			}

		}

		public int getCount() {
			// Reads the activity's list field, which the detail handler also passed to setData.
			return list.size();
		}
	}
}
