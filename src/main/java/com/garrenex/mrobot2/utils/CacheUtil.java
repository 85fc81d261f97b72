/*
 * Stores and reads one boolean flag in the private "mrobot" SharedPreferences file. The file is
 * opened once and the static handle is reused for later calls; the flag reads true until something
 * writes it.
 */
package com.garrenex.mrobot2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtil {
	private static SharedPreferences sp = null;
	private static final String NAME = "mrobot";
	private static final String ISFIRSTUPDATE = "isfirstUpate";

	public static SharedPreferences getSharedPreferences(Context context) {
		if (sp == null) {
			sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static void putBoolean(Context context, boolean isfirstUpate) {
		getSharedPreferences(context).edit()
				.putBoolean(ISFIRSTUPDATE, isfirstUpate).commit();
	}

	public static boolean getBooleanUpdate(Context context) {
		boolean isfirstUpate = getSharedPreferences(context).getBoolean(
				ISFIRSTUPDATE, true);
		return isfirstUpate;
	}
}
