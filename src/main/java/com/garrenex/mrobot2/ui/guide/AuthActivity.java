/*
 * Runs the login screen: the user enters a name, a phone number and a password, and a phone number
 * reaching 11 characters triggers an account lookup that fills the name field or offers a picker.
 * Network work is queued as runners through pushEvent or pushEventEx, and each result comes back
 * to onEventRunEnd, where the event code selects the handling. A successful login stores the
 * sign-in state, the user id and the user type, then opens the region picker, the introduction or
 * the main screen. On first launch a non-cancelable protocol dialog must be accepted, or the app
 * exits.
 */
package com.garrenex.mrobot2.ui.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.ExitUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.httprunner.VideoKeyRunner;
import com.garrenex.mrobot2.httprunner.user.GetUserAccountRunner;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.ThreadAuthActivity;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.guide.introduce.Introduce1Activity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.PreferenceUtils;
import com.garrenex.mrobot2.utils.SPDBHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends ThreadAuthActivity {

	@ViewInject(R.id.etName)
	private EditText etName;
	@ViewInject(R.id.etPhone)
	private EditText etPhone;
	@ViewInject(R.id.etPassword)
	private EditText etPassword;
	@ViewInject(R.id.tvversion)
	private TextView tvversion;
	@ViewInject(R.id.tv_agreement)
	private TextView tvAgreement;
	@ViewInject(R.id.iv_check)
	private ImageView ivCheck;
	/**
	 * Filled from the video key response and persisted in the "VideoKey" preferences; both stay
	 * null until a successful response parses.
	 */
	private String ksy;
	private String userId;
	private SPDBHelper spdbHelper;
	private DisplayMetrics metrics;
	/**
	 * Screen size in pixels, captured in onCreate and used only to size the account picker popup.
	 */
	private int screenWidth;
	private int screenHight;
	private LayoutInflater inflater;
	/**
	 * Rebuilt on each successful account lookup and holds only that lookup's names.
	 */
	private List<String> AcountList;
	/**
	 * Kept as a field so each item's click listener can dismiss the popup that contains it.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Cached so that repeated calls to showFirstProtocolDialog reuse one dialog instead of
	 * inflating a new one.
	 */
	private Dialog firstProtocolDialog;
	String Usertype;
	String usertype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		mAutoMusic = false;
		// Registering for these codes lets runEvent(R.id.login_back) and the video key result
		// reach onEventRunEnd.
		addAndroidEventListener(R.id.login_back, this);
		addAndroidEventListener(R.id.user_videokey, this);
		registerEditTextInputManager(etName);
		registerEditTextInputManager(etPassword);
		registerEditTextInputManager(etPhone);

		// Done on the password keyboard submits through doLogin; returning false for other actions
		// keeps their default handling.
		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doLogin();
					handled = true;
				}
				return handled;
			}
		});
		// On a 1080x1920 screen these values give the account popup a size of 648x480.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHight = metrics.heightPixels;
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppDroid.getInstance().stopEyeTime();
	}

	@Override
	protected void init() {
		super.init();
		spdbHelper = new SPDBHelper();
		// When the trimmed phone text reaches exactly 11 characters, the keyboard closes and an
		// account lookup is queued; the length is counted before inner spaces are removed.
		etPhone.addTextChangedListener(new TextWatcher() {
			boolean isSeparator;

			@Override
			public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) {
				final String temp = c.toString().trim();
				String oldPages = etPhone.getText().toString();
				if (temp.length() == 11) {
					closeInputMethod(etPhone);
					String newPhone = temp.replace(" ", "");
					pushEvent(new GetUserAccountRunner(newPhone));
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				if (s.toString().substring(start).equals(" ")) {
					isSeparator = true;
				}

			}

			@Override
			public void afterTextChanged(final Editable s) {
				isSeparator = false;
			}
		});

		// A saved password together with the stored user info allows automatic login without any
		// input.
		String password = spdbHelper.getString("user_password", "");
		JSONObject user = AppDroid.getUserInfo();
		String account = user == null ? null : user.optString("UserName");
		String userType = "Student";

		tvversion.setText("v " + APKUtil.getVerName(this));
		String mobile = user == null ? null : user.optString("Mobile");
		// Calling setText fires the watcher above, so a stored 11-character mobile number also
		// starts an account lookup during init.
		etPhone.setText(mobile);
		// Puts the cursor after the restored number; optString returns an empty string rather than
		// null, so mobile is null only when there is no stored user.
		if (mobile != null)
			etPhone.setSelection(mobile.length());
		etName.setText(account);
		if (user != null) {
			// Auto-login runs only when name, mobile and password are all non-empty; with no valid
			// token, the credentials go to GetTokenRunner instead of UserLoginRunner.
			if (!(TextUtils.isEmpty(account) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(userType) || TextUtils.isEmpty(password))) {
				if (AppDroid.isAccessTokenValid()) {
					pushEvent(new UserLoginRunner(account, mobile, password, userType));
					Log.i("AuthActivity", "login2-----");
				} else {
					pushEvent(new GetTokenRunner(account, mobile, password, userType));
					Log.i("AuthActivity", "login3-----");
				}
			}
		}

		String user_provide = "用户协议";
		String provide_rule = "隐私政策";
		String totalString = "登录代表您已阅读并同意用户协议和隐私政策";
		// Makes "用户协议" and "隐私政策" inside the sentence clickable links to the bundled protocol
		// pages.
		SpannableString style = getColorSpanClick(totalString, user_provide, provide_rule);
		tvAgreement.setText(style);
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

		// The flag becomes true only when the dialog's agree button is tapped, so the dialog
		// reappears on every init until then.
		if (!PreferenceUtils.getPrefBoolean(this, "show_first_protocol", false)) {
			showFirstProtocolDialog();
		}
	}

	/**
	 * 设置文字可点击
	 */
	public SpannableString getColorSpanClick(String totalString, String firstText, String secondText) {
		// Each span is placed at the first occurrence found by indexOf; with the sentence from
		// init, the first text covers 11 to 15 and the second covers 16 to 20. Both texts must
		// occur in totalString, because setSpan rejects a start of -1.
		SpannableString style = new SpannableString(totalString);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				WebPageActivity.launch(AuthActivity.this, "用户协议", "file:///android_asset/protocol1.html");
			}

			/**
			 * 绘制的时候，这个方法可以设置字体颜色
			 */
			@Override
			public void updateDrawState(TextPaint ds) {
				// Not calling super leaves the text in its normal color, so only the underline
				// marks the link.
				ds.linkColor = Color.parseColor("#00000000");
				ds.setUnderlineText(true);
			}
		};

		ClickableSpan clickableSpan2 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				WebPageActivity.launch(AuthActivity.this, "隐私政策", "file:///android_asset/protocol2.html");
			}

			/**
			 * 绘制的时候，这个方法可以设置字体颜色
			 */
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.linkColor = Color.parseColor("#00000000");
				ds.setUnderlineText(true);
			}
		};

		int lengths1 = totalString.indexOf(firstText);
		style.setSpan(clickableSpan, lengths1, (lengths1 + firstText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		int lengths = totalString.indexOf(secondText);
		style.setSpan(clickableSpan2, lengths, (lengths + secondText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return style;
	}

	// 收起软键盘的方法
	public void closeInputMethod(EditText et) {
		// isActive() without a view reports whether any view is using the input method; the hide
		// request uses the window token of the given field.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
		if (isOpen) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	/**
	 * Binds clicks for all seven listed views to this single dispatcher.
	 */
	@OnClick({ R.id.ivLogin, R.id.ivRegister, R.id.tvForgetPwd, R.id.etName, R.id.iv_check, R.id.ivLoginWechat, R.id.ivLoginQQ })
	public void onViClick(View v) {
		switch (v.getId()) {
		case R.id.ivLogin:
			// The video key request is queued before the login checks, so it runs even when
			// validation fails; its result is handled under R.id.user_videokey.
			pushEventEx(false, null, new VideoKeyRunner(), this);
			doLogin();
			break;
		case R.id.ivRegister:
			launch(this, RegisterActivity.class);
			break;
		// The checkbox's selected state is the agreement flag that doLogin checks before it sends
		// anything.
		case R.id.iv_check:
			if (ivCheck.isSelected()) {
				ivCheck.setSelected(false);
			} else {
				ivCheck.setSelected(true);
			}
			break;
		case R.id.tvForgetPwd:
			launch(this, FindPwdActivity.class);
			break;
		// Tapping the name field repeats the phone lookup, which allows the account picker to be
		// shown again.
		case R.id.etName:
			String temp = etPhone.getText().toString().trim();
			if (temp.length() == 11) {
				closeInputMethod(etPhone);
				String newPhone = temp.replace(" ", "");
				pushEvent(new GetUserAccountRunner(newPhone));
			}
			break;
		// 微信登录
		case R.id.ivLoginWechat:
			doLoginByWeChat();
			break;
		case R.id.ivLoginQQ:
			launch(this, RegisterActivity.class);
			onClickLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order, phone, then name, then password, then agreement; the first
	 * failure shows a warning and sends nothing.
	 */
	private void doLogin() {
		hidenSoftInput(etName);
		String name = etName.getText().toString();
		String phone = etPhone.getText().toString();
		String pwd = etPassword.getText().toString();
		String userType = "Student";
		Log.i("userTypetest", "userType----1111" + userType);
		if (TextUtils.isEmpty(userType)) {
			CustomToast.showWorningToast(this, "登陆失败，请先选择用户类型");
			launch(this, AuthActivity.class);
			finish();
		} else if (TextUtils.isEmpty(phone)) {
			CustomToast.showWorningToast(this, "请输入手机号");
		} else {
			// Removes spaces before sending, so "138 0013 8000" becomes "13800138000".
			phone = phone.trim().replaceAll(" ", "");
			if (TextUtils.isEmpty(name)){
				CustomToast.showWorningToast(this, "请输入用户名");
			}else if (TextUtils.isEmpty(pwd)){
				CustomToast.showWorningToast(this, "请输入登录密码");
			}else {
				if (!ivCheck.isSelected()) {
					CustomToast.showWorningToast(this, "请阅读并同意用户协议和隐私政策") ;
				} else {
					// When the token is not valid, a token request is queued ahead of the login
					// request, and both report to this activity.
					if (!AppDroid.isAccessTokenValid()) {
						pushEventEx(false, null, new GetTokenRunner(), this);
					}
					showProgressDialog("", "正在登陆...");
					Log.i("AuthActivity", "userType" + userType);
					pushEventEx(false, null, new UserLoginRunner(name.trim(), phone, pwd, userType), this);
				}
			}
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		Log.i(AuthActivity.class.getSimpleName(), "-----------------onEventRunEnd");
		switch (event.getEventCode()) {
		// 获取 账号列表
		case R.id.getuseraccount:
			if (event.isSuccess()) {
				// The lookup returns a map whose "data" entry is the list of account names; a
				// missing or empty list leaves AcountList empty.
				LinkedHashMap<String,Object> array = (LinkedHashMap<String, Object>) event.getReturnParamsAtIndex(0);
				List<String> list = (List<String>) array.get("data");
				AcountList = new ArrayList<>();
				if (list != null && list.size() > 0) {
					for(String item : list){
						Log.i(AuthActivity.class.getSimpleName(),"item："+item);
						AcountList.add(item);
					}
				}
				// One account fills the name field directly, several open a picker below the
				// field, and none shows the server's message.
				if (AcountList.size()>0) {
					// Switches the name field to plain text input so that names, and not only
					// digits, display and edit normally.
					etName.setInputType(InputType.TYPE_CLASS_TEXT);
					if(AcountList.size() == 1){
						etName.setText(AcountList.get(0));
					}else{
						View mview = inflater.inflate(R.layout.login_popupwindow, null);
						LinearLayout mLinearLayout = (LinearLayout) mview.findViewById(R.id.mLinearLayout);
						for (int i = 0; i < AcountList.size(); i++) {
							View mItem = inflater.inflate(R.layout.login_popupwindow_item, null);
							TextView t = (TextView)mItem.findViewById(R.id.tv_item_name);
							t.setText(AcountList.get(i));
							mLinearLayout.addView(mItem);
							final String name = AcountList.get(i);
							mItem.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									etName.setText(name);
									mPopupWindow.dismiss();
								}
							});
						}

						// 创建弹出框
						mPopupWindow = new PopupWindow(mview, screenWidth*3/5, screenHight*1/4, true);
						mPopupWindow.setOutsideTouchable(true);
						// A non-null background is what lets a touch outside the popup dismiss it
						// on older Android versions.
						mPopupWindow.setBackgroundDrawable(new ColorDrawable());
						mPopupWindow.showAsDropDown(etName);
					}
				}else{
					CustomToast.showWorningToast(this, event.getMessage(""));
				}
			}else {
				CustomToast.showWorningToast(this, event.getMessage("获取失败,请重试！"));
			}
			break;
		// Fired by runEvent after a successful login; the screen stays open only when the region
		// is "全国", since the region picker was started for a result.
		case R.id.login_back:
			if (!Constants.getRegionName().equals("全国")){
				finish();
			}
			break;
		//用户登陆接口
		case R.id.user_login:
			if (event.isSuccess()) {
				Constants.isFirstUpate = true;
				JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
				JSONObject datas = object.optJSONObject("data");
				String NotificationState = datas.optString("NotificationState").trim();
				Log.e("NotificationState==", NotificationState);
				Log.i("AuthActivity", "1----tmap----" + datas);
				// 用户登陆之后的“今日签到”状态存储在本地
				boolean toadySigned = datas.optBoolean("TodaySigned");
				SharedPreferences sp = getSharedPreferences("Signed", Context.MODE_PRIVATE);
				sp.edit().putBoolean("TodaySigned", toadySigned).commit();
				//教师和学生类型判断
				usertype = datas.optString("UserType");
				Log.i("AuthActivity", "1----type----" + usertype + datas.optString("CCUserId"));
				Constants.setUserId(spdbHelper,datas.optString("CCUserId"));
				// Only the exact string "teacher" maps to the teacher type, and any other value,
				// including an empty one, maps to student.
				if(usertype.equals("teacher")){
					Constants.setUserType(spdbHelper,Constants.USERTYPE.TE.name);
					Log.e("用户类型bb",Constants.getUserType());
				}else{
					Constants.setUserType(spdbHelper,Constants.USERTYPE.ST.name);
					Log.e("用户类型cc",Constants.getUserType());
				}
				CustomToast.showRightToast(this, event.getMessage("登陆成功"));
				sp.edit().putString("NotificationState", NotificationState).commit();
				if (Constants.getRegionName().equals("全国")){
					AllRegionActivity.launchForResult(this, 1);
				}else{
					// The key defaults to false, so the introduction shows only if something else
					// set it to true, and clearing it makes it show once.
					boolean isFrist = PreferenceUtils.getPrefBoolean(this, "isFrist_136", false);
					if (isFrist) {
						PreferenceUtils.setPrefBoolean(this, "isFrist_136", false);
						launch(this, Introduce1Activity.class);
						finish();
					} else {
						MainActivity.launch(this, MainActivity.class);
					}
				}
				runEvent(R.id.login_back);
			} else {
				CustomToast.showWorningToast(this, event.getMessage("请检查当前网络状态！"));
			}
			break;
		// Saves apiKey and userId to the private "VideoKey" preferences; if parsing throws, the
		// fields keep their previous values and those values are written.
		case R.id.user_videokey:
			if (event.isSuccess()) {
				JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
				JSONObject  JSobject = object.optJSONObject("data");
				try {
					ksy = JSobject.getString("apiKey");
					userId = JSobject.getString("userId");
					Log.i("TchClaTask", "userId:" + userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SharedPreferences.Editor editor = getSharedPreferences("VideoKey",0).edit();
				editor.putString("apiKey", ksy);
				editor.putString("userId", userId);
				editor.commit();
				
			}
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the listener and input manager registrations made in onCreate.
		removeEventListener(R.id.login_back, this);
		unRegisterEditTextInputManager(etName);
		unRegisterEditTextInputManager(etPassword);
		unRegisterEditTextInputManager(etPhone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 弹出第一次进入的协议政策
	 */
	private void showFirstProtocolDialog() {
		// Built only on the first call; later calls just show the cached dialog again.
		if (firstProtocolDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_first_protocol, null);

			WebView wvFirstProtocol = view.findViewById(R.id.wv_protocol1);
			wvFirstProtocol.loadUrl("file:///android_asset/protocol1.html");
			wvFirstProtocol.setBackgroundColor(0);
			// Consuming the long press stops text selection and the context menu in the protocol
			// WebView.
			wvFirstProtocol.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			TextView tvFirstAgreement = view.findViewById(R.id.tv_first_agreement);
			// Span offsets are recorded while the sentence is concatenated, so every link range
			// matches its bracketed title even when the wording changes.
			String protocolText = "您可通过阅读完整的";
			int start1 = protocolText.length();
			protocolText += "《用户使用协议》";
			int end1 = protocolText.length();
			protocolText += "  ";
			int start2 = protocolText.length();
			protocolText += "《隐私政策》";
			int end2 = protocolText.length();
			protocolText += "和";
			int start3 = protocolText.length();
			protocolText += "《版权说明》";
			int end3 = protocolText.length();
			protocolText += "来了解详细信息";

			SpannableString spannableString = new SpannableString(protocolText);

			// Each title gets an orange color span and a FirstClickable over the same range, and
			// each opens its own asset page.
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6422")), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new FirstClickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WebPageActivity.launch(AuthActivity.this, "用户协议", "file:///android_asset/protocol1.html");
				}
			}), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6422")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new FirstClickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WebPageActivity.launch(AuthActivity.this, "隐私政策", "file:///android_asset/protocol2.html");
				}
			}), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6422")), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new FirstClickable(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WebPageActivity.launch(AuthActivity.this, "版权说明", "file:///android_asset/protocol3.html");
				}
			}), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvFirstAgreement.append(spannableString);
			// A transparent highlight hides the tint that LinkMovementMethod would otherwise draw
			// on a tapped link.
			tvFirstAgreement.setHighlightColor(getResources().getColor(R.color.transparent));
			tvFirstAgreement.setMovementMethod(LinkMovementMethod.getInstance());

			ImageView ivAgree = view.findViewById(R.id.iv_agree);
			ivAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (firstProtocolDialog != null && firstProtocolDialog.isShowing()) {
						firstProtocolDialog.dismiss();
					}
					// Persisting acceptance makes init skip this dialog on later launches.
					PreferenceUtils.setPrefBoolean(AuthActivity.this, "show_first_protocol", true);
				}
			});

			ImageView ivClose = view.findViewById(R.id.iv_close);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (firstProtocolDialog != null && firstProtocolDialog.isShowing()) {
						firstProtocolDialog.dismiss();
					}

					// Closing without accepting exits the whole app through ExitUtil, not just
					// this screen.
					ExitUtil.getInstance().exit();
				}
			});

			// Passing false makes the dialog non-cancelable, so the back key cannot dismiss it and
			// only the two buttons can.
			firstProtocolDialog = getDialog(this, view, Gravity.CENTER, false);
		}
		firstProtocolDialog.show();
	}

	public static Dialog getDialog(Context context, View view, int gravity, boolean isCancelable) {
		// Builds a dialog with a custom style showing the given view at the given gravity; -2 is
		// WRAP_CONTENT for both dimensions.
		Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setCancelable(isCancelable);
		dialog.getWindow().setContentView(view);
		dialog.getWindow().setGravity(gravity);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = -2;
		params.height = -2;
		return dialog;
	}

	/**
	 * A link span without an underline whose text color comes from a separate ForegroundColorSpan;
	 * a click is forwarded to the wrapped listener, and a null listener ignores it.
	 */
	class FirstClickable extends ClickableSpan {

		private final View.OnClickListener mListener;

		public FirstClickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClick(v);
			}
		}
	}
}
