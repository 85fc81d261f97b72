/*
 * Lets the user take a photo or record a video with the JCameraView, then passes the result on to
 * XunkePublishActivity. startAction puts classId and isRetake into the launch Intent, and initView
 * reads them back and sets up the camera and its callbacks. On a capture, the bitmap (or the
 * video's first frame) is turned into Base64 JPEG text by getBitmapString. In retake mode the data
 * is set as this activity's result; otherwise the publish screen is started directly, and in both
 * cases this activity then finishes. The lifecycle methods pass resume and pause on to the camera
 * view and force a fullscreen portrait window.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.cce.lib.utils.SystemUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.lisenter.ErrorLisenter;
import com.cjt2325.cameralibrary.lisenter.JCameraLisenter;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;

import java.io.ByteArrayOutputStream;

public class CreateXunkeActivity extends BaseActivity {


    private static final String TAG = "CreateXunkeActivity";
    @BindView(R.id.jcameraview)
    JCameraView jCameraView;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    private String classId;
    private boolean isRetake;
    private String duration;
    private String firstPic;

    /**
     * isRetake decides whether a capture is handed back as a result (true) or opens the publish
     * screen (false).
     */
    public static void startAction(Context mContext, String classId, boolean isRetake) {
        Intent intent = new Intent(mContext, CreateXunkeActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("isRetake", isRetake);
        mContext.startActivity(intent);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_create_xunke;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // These are the extras written by startAction; isRetake falls back to false when it is
        // absent, so a plain launch goes straight to publishing.
        classId = getIntent().getStringExtra("classId");
        isRetake = getIntent().getBooleanExtra("isRetake", false);
        jCameraView.setSaveVideoPath(SystemUtils.getXunkeVideoPath());
        jCameraView.setMediaQuality(1000 * 2000);
        //错误监听
        jCameraView.setErrorLisenter(new ErrorLisenter() {
            @Override
            public void onError() {
                //错误监听
                Log.e("CJT", "open camera error");
            }

            @Override
            public void AudioPermissionError() {
                Log.e("CJT", "AudioPermissionError");
            }
        });

        jCameraView.setJCameraLisenter(new JCameraLisenter() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //拍照回调
                if (isRetake) {
                    // Here the Intent's target class is only carried along; setResult hands the
                    // Intent to whichever activity started this one for a result, and "isPicture"
                    // tells that caller a photo came back.
                    Intent intent = new Intent(CreateXunkeActivity.this, XunkePublishActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("pictures", getBitmapString(bitmap));
                    intent.putExtra("isPicture", true);
                    setResult(RESULT_OK, intent);
                } else {
                    XunkePublishActivity.startActionForPhoto(CreateXunkeActivity.this, classId, getBitmapString(bitmap));
                }
                finish();
            }

            @Override
            public void recordSuccess(final String url, final Bitmap firstFrame) {
                //录制回调
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(url);
                try {
                    // METADATA_KEY_DURATION is in milliseconds and integer division drops the
                    // fraction, so 5800 ms becomes "5". The value is kept in the duration field so
                    // both branches below send the same string.
                    duration = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000 + "";
                } finally {
                    // release sits in finally so the retriever is freed even when reading the
                    // duration throws; a failure to release is only logged.
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        Log.e(TAG, "release retriever error", e);
                    }
                }
                // Same split as captureSuccess, but the extras are videoUrl, the encoded first
                // frame as screenShot, duration, and isPicture set to false.
                if (isRetake) {
                    Intent intent = new Intent(CreateXunkeActivity.this, XunkePublishActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("videoUrl", url);
                    intent.putExtra("screenShot", getBitmapString(firstFrame));
                    intent.putExtra("duration", duration);
                    intent.putExtra("isPicture", false);
                    setResult(RESULT_OK, intent);
                } else {
                    XunkePublishActivity.startActionForVideo(CreateXunkeActivity.this, classId, url, getBitmapString(firstFrame), duration);
                }
                finish();
            }

            @Override
            public void quit() {
                //退出按钮
                CreateXunkeActivity.this.finish();
            }
        });
    }

    /**
     * Compresses the bitmap in memory at JPEG quality 80 and returns it as Base64 text, which with
     * Base64.DEFAULT contains line breaks. The whole image travels as a String extra in an Intent.
     */
    public String getBitmapString(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view is resumed after the activity and paused with it, so the camera follows
        // this screen's foreground state.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so older versions get only the plain
        // fullscreen flag.
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // The window flag hides the status bar on every version, and the orientation is locked to
        // portrait each time onStart runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
