// Stand-in for TakePhoto's TUtils (not served by the registry): shows a progress dialog over an
// activity.
package com.jph.takephoto.uitl;

import android.app.Activity;
import android.app.ProgressDialog;

public class TUtils {

    /** The shown dialog with the first text as its message, or null without a live activity. */
    public static ProgressDialog showProgressDialog(Activity activity, String... progressTitle) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(progressTitle.length > 0 ? progressTitle[0] : "");
        dialog.show();
        return dialog;
    }
}
