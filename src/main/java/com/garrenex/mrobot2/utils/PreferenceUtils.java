/*
 * Each call opens the "mrobot" preferences again and reads or writes one int or boolean; writes
 * use commit, so they are written before the call returns.
 */
package com.garrenex.mrobot2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to SharedPreferences "mrobot", the store of SPDBHelper and CacheUtil.
 */
public class PreferenceUtils {

    /**
     * Package-private so SPDBHelper opens the same file.
     */
    static final String NAME = "mrobot";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
