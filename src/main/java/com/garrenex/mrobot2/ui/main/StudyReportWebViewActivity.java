/*
 * Shows the user's yearly study report page in a WebView and lets that page start a social share.
 * initView pauses background music if it was on. It builds the report URL from the CCUserId in the
 * user info JSON plus the app id, creates the WebView in code, and stacks a back button over it.
 * The page calls share() on the injected bridge object, which opens a Umeng share board; picking a
 * platform sends the share through a second ShareAction. The lifecycle methods forward pause and
 * resume to the WebView, and onDestroy tears it down and restarts music only if initView paused
 * it.
 */
package com.garrenex.mrobot2.ui.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.Constants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class StudyReportWebViewActivity extends BaseActivity  {

    private WebView webView;
    private FrameLayout content;
    /**
     * Holds the music setting read when the screen opens, so onDestroy restarts music only when
     * this screen was the one that paused it.
     */
    boolean musicOn = true;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_study_report_web_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        musicOn = Constants.isMusicOn();
        if(musicOn){
            CoreService.pauseMusic();
        }
        StatusBarUtil.setColor(this, getIntColor(R.color.statuscolor), 0);
        // If the user info is null, the optString call below throws, and the catch turns that into
        // the re-login toast without adding the WebView.
        final JSONObject data = AppDroid.getUserInfo();
        try{
            String ccUserId = data.optString("CCUserId");
            String userName = data.optString("UserName");

            // For example, CCUserId "42" and app id "7" give "?CCUserId=42&appId=7", which the
            // next line prefixes with the report host.
            String url = "?CCUserId="+ccUserId+"&appId="+AppDroid.getAPPID();

            url =  "https://report.example/"+url;

            content = (FrameLayout) findViewById(R.id.content);
            webView = new WebView(this);
            // 初始化WebView配置
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(false);
            // setMediaPlaybackRequiresUserGesture only exists from API 17, so older devices skip
            // it; on newer ones the page can start audio without a tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient());
            // Page scripts reach share() as window.CCJavaScriptInterface; the same URL is passed
            // in so the shared link points at this user's report.
            webView.addJavascriptInterface(new CCJavaScriptInterface(this,url,userName), CCJavaScriptInterface.NAME);
            // 加载URL到WebView中
            webView.loadUrl(url);
            content.addView(webView);
            // Added after the WebView, so the FrameLayout draws the back button on top, 45 px from
            // the top-left corner.
            content.addView(getReturnView());

        }catch (Exception e){
            e.printStackTrace();
            showToast("数据异常,请重新登录重试");
        }

    }

    private View getReturnView(){
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 45;params.topMargin = 45;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.back_path);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return imageView;
    }


    class CCJavaScriptInterface {

        public static final String NAME = "CCJavaScriptInterface";
        private String url;
        private UMShareListener mShareListener = null;
        private String userName = "";
        private Activity context;

        public CCJavaScriptInterface(Activity context,String url,String userName) {
            // One listener instance is built per bridge and reused for every platform share this
            // bridge starts.
            mShareListener = new StudyReportWebViewActivity.CustomListner(context);
            this.url = url;
            this.context = context;
            this.userName = userName;
        }

        @JavascriptInterface
        public void share(String msg) {
            // Appending "&fromTo=share" relies on the URL already holding a "?" query, which
            // initView always builds.
            final UMWeb web = new UMWeb(url+"&fromTo=share");
            String title ="这学年我获得了\""+msg+"\"的称号,你呢?";
            web.setTitle(title);//标题
            web.setDescription(userName+"的2018年学年总结");//描述
            web.setThumb(new UMImage(context, R.drawable.icon_share));
            // The board only lists QQ, Qzone, WeChat and WeChat Moments; choosing one builds a
            // fresh ShareAction bound to that platform, with the same web media and the result
            // listener.
            final ShareAction mShareAction = new ShareAction(StudyReportWebViewActivity.this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            new ShareAction(StudyReportWebViewActivity.this)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    });
            // The page calls this on the WebView's bridge thread. The board is a window, so it
            // opens on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareAction.open();
                }
            });
        }

    }

    private class CustomListner implements UMShareListener {

        /**
         * The activity is held weakly so that a share SDK keeping this listener after the screen
         * closes does not keep the activity alive.
         */
        private WeakReference<Activity> mActivity;

        public CustomListner(Activity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.WEIXIN
                    || platform != SHARE_MEDIA.WEIXIN_CIRCLE) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before it is detached from the container; nulling the field
            // afterwards makes the null checks in onPause and onResume skip it.
            webView.destroy();
        }
        if (content != null) {
            content.removeAllViews();
        }
        webView = null;
        if(musicOn){
            CoreService.autoMusic();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing the WebView with the activity stops its page timers and media while the screen
        // is hidden; onResume restarts them.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }


}
