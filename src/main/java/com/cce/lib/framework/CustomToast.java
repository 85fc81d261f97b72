/*
 * Each of the three kinds shows the same short system toast of msg. Only the method name differs.
 */
package com.cce.lib.framework;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for warnings, successes and errors.
 */
public class CustomToast {

    public static void showWorningToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showRightToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    private static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
