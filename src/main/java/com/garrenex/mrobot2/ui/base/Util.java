package com.garrenex.mrobot2.ui.base;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Result prompt of the third-party sign-in: one dialog at a time, closed by its button or by
 * dismissDialog().
 */
public class Util {

    private static AlertDialog sDialog;

    public static void showResultDialog(Activity activity, String msg, String title) {
        dismissDialog();
        sDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("确定", null)
                .create();
        sDialog.show();
    }

    public static void dismissDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
