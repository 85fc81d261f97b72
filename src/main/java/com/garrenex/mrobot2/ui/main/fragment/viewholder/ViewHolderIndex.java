/*
 * Binds a question stem: HTML content goes to a WebView and plain text to a TextView, an optional
 * image opens a full-size viewer on tap, and a remote audio player appears for stem type 5 with
 * Audio. The constructor looks up the views and may swap in a caller-supplied player, which
 * setData then drives.
 */
package com.garrenex.mrobot2.ui.main.fragment.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.LookPhotoActivity;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.Map;

/**
 * 题干
 */

public class ViewHolderIndex extends AsbViewHolder {
    private WebSettings settings;
    TextView tv;
    WebView webview_content;
    VoiceView voiceImg;//题干音频的播放控件
    VoiceView voiceImg_top;
    ImageView read_img;
    StatusObservable statusObservable;
    String boxinfoDetailsText;

    public ViewHolderIndex(View itemView, StatusObservable statusObservable, VoiceView voiceImg) {

        super(itemView);
        this.statusObservable = statusObservable;
        tv = (TextView) itemView.findViewById(R.id.tv);
        voiceImg_top =(VoiceView) itemView.findViewById(R.id.voiceImg_top);
        webview_content= (WebView) itemView.findViewById(R.id.webview_content);
        // On devices where AppDroid.isTabletBoxtwo holds, the WebView allows zoom and uses the
        // largest text size.
        final boolean isBoxtwo = AppDroid.isTabletBoxtwo(this);
        if (isBoxtwo){
            settings = webview_content.getSettings();
            settings.setSupportZoom(true);
            settings.setTextSize(WebSettings.TextSize.LARGEST);
        }
        if (webview_content != null) {
            // 0 is fully transparent in ARGB, so the row background shows through the page.
            webview_content.setBackgroundColor(0); // 设置背景色
        }
        // The layout's player is used unless the caller passes one; a non-null argument replaces
        // it, so setData then drives the caller's view.
        this.voiceImg= (VoiceView) itemView.findViewById(R.id.voiceImg);
        if (voiceImg!=null) {
            this.voiceImg = voiceImg;
        }
        read_img= (ImageView) itemView.findViewById(R.id.read_img);
    }

    @Override
    public void setData(final Map<String, Object> map) {
        Log.i("mapthis","map"+map);
        if (map != null) {
            Log.i("mapthis","map"+map);
            String QuestionStemContent = JsonUtil.getItemString(map, "QuestionStemContent");
            // Content containing "<p" anywhere, e.g. "<p>x</p>", is rendered as HTML; markup
            // without a paragraph tag is shown as raw text in the TextView.
            if (QuestionStemContent.contains("<p>")||QuestionStemContent.contains("<p")){
                tv.setVisibility(View.GONE);
                webview_content.setVisibility(View.VISIBLE);
                webview_content.setBackgroundColor(0);
                webview_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // The data is passed as plain text, not as a URL; the charset is UTF-8.
                webview_content.loadDataWithBaseURL(null, QuestionStemContent, "text/html", "UTF-8", null);
            }else {
                webview_content.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(QuestionStemContent);
            }
            final String Readimg = JsonUtil.getItemString(map, "Img");
            Log.i("Readimg","Readimg"+Readimg);
            // The listener is set only when an image exists and opens LookPhotoActivity with this
            // URL; an empty Img just hides the view.
            if(!TextUtils.isEmpty(Readimg)){
                read_img.setVisibility(View.VISIBLE);
                HImageLoader.displayImage(Readimg,read_img,R.color.gray);
                // 实现点击题干图片进行查看
                read_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LookPhotoActivity.launch(v.getContext(),Readimg,null);
                    }
                });
            }else {
                read_img.setVisibility(View.GONE);
            }
            // Type 5 only logs here; the audio player itself is configured after this block.
            int QuestionStemType=  JsonUtil.getItemInt(map, "QuestionStemType");
            if(QuestionStemType==5){
                String imgaudio = JsonUtil.getItemString(map, "Audio");
                Log.i("ViewHolderIndex","imgaudio----"+imgaudio);
                Log.i("11111","------4");

            }
        }
        if (voiceImg!=null) {
            // The player shows only with a status observer, stem type 5 and a non-empty Audio;
            // otherwise it is hidden so a recycled holder never shows the previous item's player.
            if (statusObservable != null && JsonUtil.getItemInt(map, "QuestionStemType") == 5 && !TextUtils.isEmpty(JsonUtil.getItemString(map, "Audio"))){
                Log.i("11111", "------2");
                voiceImg.setVisibility(View.VISIBLE);
                voiceImg.setVoiceUri(VoiceView.MediaFrom.REMOTE, JsonUtil.getItemString(map, "Audio"), statusObservable);
            }else {
                Log.i("11111", "------3");
                voiceImg.setVisibility(View.GONE);
            }
            voiceImg.invalidate();
        }

    }
}
