/*
 * Sends error-level messages to the Android log under the given tag.
 */
package com.cce.lib.utils;

import android.util.Log;

/**
 * Log shortcuts.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

}
