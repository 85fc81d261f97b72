/*
 * Builds the dialog's WebView in code and routes both the first address and every tapped link
 * through WebPageActivity.localUrl.
 */
package com.garrenex.mrobot2.ui.left;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrenex.mrobot2.ui.base.WebPageActivity;

/**
 * Web page in a dialog over most of the screen; links stay inside it. A touch outside closes it.
 */
public class WebDialog extends Dialog {

    public WebDialog(Activity activity, String url) {
        super(activity);
        // This must come before setContentView, because Android accepts window features only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                view.loadUrl(WebPageActivity.localUrl(link));
                return true;
            }
        });
        webView.loadUrl(WebPageActivity.localUrl(url));
        setContentView(webView);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps the fractions exact enough in integer math: a 1080 x
        // 1920 screen gives 972 x 1536. The window is sized after setContentView.
        getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 4 / 5);
    }
}
