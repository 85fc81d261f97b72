/*
 * Holds two bitmap helpers. The first decodes a raw resource through the app context at its stored
 * size. The second scales a bitmap to an exact width and height and frees the source when a new
 * bitmap is made.
 */
package com.garrenex.mrobot2.ui.view2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.garrenex.mrobot2.AppDroid;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private static final  String TAG = "BitmapUtil";
    //动态获取
    public static Bitmap readBitmapAutoSize(int resId,int outWidth, int outHeight){
        // The stream is closed in finally even if decoding throws. A failure to close is only
        // logged.
        InputStream is = AppDroid.smContext.getResources().openRawResource(resId);
        try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds false, the full pixel data is decoded, not just the dimensions.
        options.inJustDecodeBounds = false;
      return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }
    //压缩图片
    public static Bitmap smallBM(Bitmap bm,int newWidth,int newHeight) {
        if (bm == null)
            return null;
        else {
            int width = bm.getWidth();
            int height = bm.getHeight();
            Log.v(TAG, "bm.size = " + (bm.getRowBytes()));
            Log.v(TAG, "width = " + width);
            Log.v(TAG, "height = " + height);
            // The width and height are scaled independently, so the aspect ratio can change. For
            // example, 200×100 scaled to 400×300 gives factors 2.0 and 3.0.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Log.v(TAG, "scaleWidth = " + scaleWidth);
            Log.v(TAG, "scaleHeight = " + scaleHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                    true);
            // If createBitmap returns a new bitmap, the source is recycled, so callers must use
            // only the returned bitmap afterwards.
            if (newbm == null)
                newbm = bm;
            else if (newbm != bm)
                bm.recycle();
            Log.v(TAG, "newbm.size = " + (newbm.getRowBytes()));
            Log.v(TAG, "width = " + (newbm.getWidth()));
            Log.v(TAG, "height = " + (newbm.getHeight()));
            return newbm;
        }
    }



}
