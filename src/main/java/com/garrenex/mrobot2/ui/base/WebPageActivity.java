package com.garrenex.mrobot2.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cce.lib.annotations.ViewInject;
import com.garrenex.mrobot2.R;

/**
 * Web page screen under a toolbar title. Links open in the same page, and back goes back through
 * the page history first. Without a title the page's own title is shown.
 */
public class WebPageActivity extends XBaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    @ViewInject(R.id.web_view)
    private WebView webView;

    private String title;

    public static void launch(Activity activity, String title, String url) {
        open(activity, WebPageActivity.class, title, url);
    }

    protected static void open(Activity activity, Class<? extends WebPageActivity> cls, String title, String url) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    /**
     * The address to load. With the mrobot.server setting (e.g. http://127.0.0.1:8090) an http(s)
     * address keeps its path and query but goes to that server; other addresses, such as
     * file:///android_asset/ pages, stay as they are.
     */
    public static String localUrl(String url) {
        String server = System.getProperty("mrobot.server");
        if (TextUtils.isEmpty(server) || url == null || !url.matches("(?i)https?://.*")) {
            return url;
        }
        Uri base = Uri.parse(server);
        return Uri.parse(url).buildUpon().scheme(base.getScheme())
                .encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
    }

    @Override
    protected void init() {
        super.init();
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(localUrl(url));
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(localUrl(getIntent().getStringExtra(EXTRA_URL)));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
