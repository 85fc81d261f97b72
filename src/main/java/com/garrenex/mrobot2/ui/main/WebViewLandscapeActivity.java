/*
 * Opens a WebPageActivity locked to landscape. starAction passes a null title, so the page's own
 * title fills the toolbar.
 */
package com.garrenex.mrobot2.ui.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.garrenex.mrobot2.ui.base.WebPageActivity;

/**
 * Web page shown in landscape, such as the teaching-model page.
 */
public class WebViewLandscapeActivity extends WebPageActivity {

    public static void starAction(Activity activity, String url) {
        open(activity, WebViewLandscapeActivity.class, null, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is requested before the parent sets its
        // layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
