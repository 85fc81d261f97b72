// Stand-in for the cjt2325 camera view: the camera is a device, so it shows a plain placeholder;
// a tap on it while resumed takes that placeholder as the picture. It records no video.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.lisenter.ErrorLisenter;
import com.cjt2325.cameralibrary.lisenter.JCameraLisenter;

public class JCameraView extends FrameLayout {

    private final TextView mPlaceholder;
    private String mSaveVideoPath;
    private int mMediaQuality;
    /**
     * Stored, never called; the library reports camera failures through it.
     */
    private ErrorLisenter mErrorLisenter;
    private JCameraLisenter mJCameraLisenter;
    private boolean mResumed;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlaceholder = new TextView(context);
        mPlaceholder.setBackgroundColor(Color.BLACK);
        mPlaceholder.setTextColor(Color.WHITE);
        mPlaceholder.setGravity(Gravity.CENTER);
        mPlaceholder.setText("轻触拍照");
        mPlaceholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap returns the placeholder drawing as the photo; the library captures from
                // the camera and records video on a long press, which never happens here.
                if (mResumed && mJCameraLisenter != null)
                    mJCameraLisenter.captureSuccess(takePicture());
            }
        });
        addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setErrorLisenter(ErrorLisenter lisenter) {
        mErrorLisenter = lisenter;
    }

    public void setJCameraLisenter(JCameraLisenter lisenter) {
        mJCameraLisenter = lisenter;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    /** The placeholder as drawn now; 1 x 1 before the first layout. */
    private Bitmap takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
