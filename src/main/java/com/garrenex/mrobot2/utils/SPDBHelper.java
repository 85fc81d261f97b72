/*
 * Wraps one SharedPreferences taken when the helper is made; each put writes one key with commit,
 * blocking the calling thread until it is saved. AppDroid.smContext must be set before any
 * instance is created.
 */
package com.garrenex.mrobot2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrenex.mrobot2.AppDroid;

/**
 * The app's key-value store through AppDroid.smContext: SharedPreferences "mrobot", the same file
 * CacheUtil and PreferenceUtils use.
 */
public class SPDBHelper {

    private final SharedPreferences sp;

    public SPDBHelper() {
        // Same file as PreferenceUtils, so a key is shared; reading a key with another type than
        // it was stored with, e.g. putInteger then getLong, throws ClassCastException.
        sp = AppDroid.smContext.getSharedPreferences(PreferenceUtils.NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public int getInteger(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInteger(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }
}
