/*
 * Holds app-wide fixed strings and flags, plus static accessors that read and write user and app
 * settings through SPDBHelper keys. Some setters take the caller's SPDBHelper and others build
 * their own. Getters that read storage build their own helper and pass a default for unset keys.
 * getUserType also caches its result in a static field and falls back to the student value, and
 * setMusicOn calls into MainActivity after saving.
 */
package com.garrenex.mrobot2.utils;

import android.text.TextUtils;

import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.ui.main.MainActivity;

import java.util.Map;

import org.json.JSONObject;

public final class Constants {
	public static final boolean DEBUG = false;
	public static final String APPID = "android";
	public static final String APPSECRET = "YOUR_APP_SECRET";
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String WeChat = "WeChat";
	public static final String QQ = "QQ";

	// QQ
	public static String QQ_APPID = "YOUR_QQ_APP_ID";

	public static int classIndex;
	/** 是否是最后一关 */
	public static boolean isLastLevel;
	/** Task的参数 */
	public static final String TASK_PREV = "Prev";
	public static final String TASK_NEXT = "Next";

	// 是否是第一次更新
	public static boolean isFirstUpate = true;

	// 微信
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String WX_SCOPE = "snsapi_userinfo";
	public static final String WX_STATE = "wechat_sdk_demo_test";

	/**
	 * Static copies of stored values; USER_TYPE is read back by getUserType, which refills it from
	 * storage whenever it is empty.
	 */
	private static String USER_TYPE = "";
	private static String USER_ID = "";
	private static String TEACHINGTASKINFOS = "";
	public static final String CACHE_DIR_DOWNLOAD = "download";
	// 性别
	public static String sex;
	private static Boolean todaySigned;

	// 用户类型
	public enum USERTYPE {
		/**
		 * Each constant's name field holds the server string ("Teacher" or "Student"), which
		 * differs from Enum.name(), which returns "TE" or "ST".
		 */
		TE("Teacher"), ST("Student");
		public String name;

		private USERTYPE(String name) {
			this.name = name;
		}
	}

	public static String getSex() {
		return sex;
	}

	public static void setSex(String sex) {
		Constants.sex = sex;
	}

	@Deprecated
	public static boolean verifySuccess(JSONObject jsonObject) {
		// optBoolean gives false when "success" is missing.
		return jsonObject.optBoolean("success");
	}

	public static boolean verifySuccess(Map<String, Object> map) {
		return JsonUtil.getItemBoolean(map, "success");
	}

	public static String getErrorMsg(JSONObject jsonObject, String defError) {
		// optString returns an empty string for a missing key, so an empty object with defError
		// "failed" returns "failed".
		String msg = jsonObject.optString("message");
		return TextUtils.isEmpty(msg) ? defError : msg;
	}

	public static void setTodaySigned(SPDBHelper spdbHelper,
			Boolean todaySigned) {
		spdbHelper.putBoolean("TodaySigned", todaySigned);
	}

	public static void setRegion(String regionId, String name) {
		SPDBHelper spdbHelper = new SPDBHelper();
		spdbHelper.putString("RegionId", regionId);
		spdbHelper.putString("RegionName", name);
	}

	public static String[] getRegion() {
		SPDBHelper spdbHelper = new SPDBHelper();
		String RegionId = spdbHelper.getString("RegionId", null);
		String RegionName = spdbHelper.getString("RegionName", null);
		// Returns null unless both id and name are non-empty, so callers get either a full pair or
		// nothing.
		if (TextUtils.isEmpty(RegionId) || TextUtils.isEmpty(RegionName)) {
			return null;
		}
		return new String[] { RegionId, RegionName };
	}

	public static String getRegionName() {
		SPDBHelper spdbHelper = new SPDBHelper();
		String RegionName = spdbHelper.getString("RegionName", "");
		// An unset name reads as the empty default and maps to the fixed fallback label.
		if (RegionName.equals("")) {
			return "全国";
		}
		return RegionName;
	}

	public static String parseUserType(String userType) {
		// The comparison is case-sensitive, unlike getUserType: "teacher" passes getUserType
		// unchanged but parses to "".
		if (USERTYPE.TE.name.equals(userType)) {
			return "老师";
		} else if (USERTYPE.ST.name.equals(userType)) {
			return "学生";
		}
		return "";
	}

	public static String getUserType() {
		// Storage is read only while the cached field is empty.
		if (TextUtils.isEmpty(USER_TYPE)) {
			USER_TYPE = new SPDBHelper().getString("USER_TYPE", "");
		}
		// Empty or unknown values become "Student"; that fallback is cached in the field but not
		// written to storage.
		if (TextUtils.isEmpty(USER_TYPE)
				|| (!USER_TYPE.equalsIgnoreCase(USERTYPE.ST.name) && !USER_TYPE
						.equalsIgnoreCase(USERTYPE.TE.name))) {
			USER_TYPE = USERTYPE.ST.name;
		}
		return USER_TYPE;
	}

	public static void setUserType(SPDBHelper spdbHelper, String userType) {
		// Updates the cache and storage together, so the next getUserType returns the new value
		// without a read.
		USER_TYPE = userType;
		spdbHelper.putString("USER_TYPE", userType);
	}

	public static void setUserId(SPDBHelper spdbHelper, String userid) {
		USER_ID = userid;
		spdbHelper.putString("USER_ID", userid);
	}

	public static String getUserId() {
		// Reads storage on every call, with "" as the default.
		return new SPDBHelper().getString("USER_ID", "");
	}

	public static void setValidState(int validState) {
		SPDBHelper spdbHelper = new SPDBHelper();
		spdbHelper.putInteger("VALID_STATE", validState);
	}

	private static int getValidState() {
		SPDBHelper spdbHelper = new SPDBHelper();
		return spdbHelper.getInteger("VALID_STATE", 0);
	}

	public static void setTeachingTaskInfos(SPDBHelper spdbHelper,
			String TeachingTaskInfos) {
		TEACHINGTASKINFOS = TeachingTaskInfos;
		spdbHelper.putString("TEACHINGTASKINFOS", TeachingTaskInfos);
	}

	public static String getTeachingTaskInfos() {
		String TEACHINGTASKINFOS = new SPDBHelper().getString(
				"TEACHINGTASKINFOS", "");
		return TEACHINGTASKINFOS;
	}

	public static boolean CheckValidState() {
		int validState = getValidState();
		// The default of 0 gives false; only a stored 1 turns into "1" and returns true.
		return ("" + validState).equals("1")
				|| ("" + validState).equals("1.0");
	}

	/**
	 * Music设置
	 */
	private static final String SP_APPBG_MUSIC = "sp_music_on";
	/**
	 * Default used when the music key was never written, so music counts as on until it is
	 * switched off.
	 */
	private static final boolean SP_MUSIC_ON = true;

	public static boolean isMusicOn() {
		return new SPDBHelper().getBoolean(SP_APPBG_MUSIC, SP_MUSIC_ON);
	}

	public static void setMusicOn(boolean isOn) {
		new SPDBHelper().putBoolean(SP_APPBG_MUSIC, isOn);
		// Runs after the write, so the saved value is already in storage when
		// MainActivity.setMusic runs.
		MainActivity.setMusic();
	}

	/**
	 * 是否正在训练
	 */
	public static boolean isTraining() {
		// Defaults to false when never set.
		return new SPDBHelper().getBoolean("is_intraining", false);
	}

	public static void setTraining(boolean isTraining) {
		new SPDBHelper().putBoolean("is_intraining", isTraining);
	}

	public static String[] getSchIdAndBoxId() {
		SPDBHelper spdbHelper = new SPDBHelper();
		String bx_schoolId = spdbHelper.getString("bx_schoolId", null);
		String bx_boxlId = spdbHelper.getString("bx_boxlId", null);
		// Returns null unless both ids are non-empty; the order is school id first, then box id.
		if (TextUtils.isEmpty(bx_boxlId) || TextUtils.isEmpty(bx_schoolId)) {
			return null;
		}
		return new String[] { bx_schoolId, bx_boxlId };
	}

	public static void setSchIdAndBoxId(String sch, String box) {
		SPDBHelper spdbHelper = new SPDBHelper();
		spdbHelper.putString("bx_schoolId", sch);
		spdbHelper.putString("bx_boxlId", box);
	}
}
