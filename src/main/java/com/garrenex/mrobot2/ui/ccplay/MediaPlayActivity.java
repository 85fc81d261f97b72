package com.garrenex.mrobot2.ui.ccplay;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

/**
 * Video player screen with play/pause/seek controls. It plays a video address (http(s) or a
 * file); a bare video-service id has no address here, so the screen says the video is not ready
 * and closes. The background music stays paused while it is open.
 */
public class MediaPlayActivity extends XBaseActivity {

    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_TITLE = "title";

    @ViewInject(R.id.video_view)
    private VideoView videoView;

    /**
     * The last two arguments are empty at every call in this app and are not used.
     */
    public static void actionStart(Context context, String video, String title, String extra1,
                                   String extra2) {
        Intent intent = new Intent(context, MediaPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAutoMusic = false;
        setContentView(R.layout.activity_media_play);
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(TextUtils.isEmpty(title) ? "视频" : title);
        String video = getIntent().getStringExtra(EXTRA_VIDEO);
        if (TextUtils.isEmpty(video) || !(video.contains("://") || video.startsWith("/"))) {
            CustomToast.showWorningToast(this, "视频内容在更新中");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                CustomToast.showWorningToast(MediaPlayActivity.this, "视频播放失败");
                finish();
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(video));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
