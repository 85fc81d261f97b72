package com.garrenex.mrobot2.ui.main;

import android.app.Activity;

import com.garrenex.mrobot2.ui.base.WebPageActivity;

/**
 * Web page opened from a scanned QR code; the page names itself in the toolbar.
 */
public class WebViewActivity extends WebPageActivity {

    public static void starAction(Activity activity, String url) {
        open(activity, WebViewActivity.class, null, url);
    }
}
