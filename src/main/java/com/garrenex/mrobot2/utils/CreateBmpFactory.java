package com.garrenex.mrobot2.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Picks an image from the album for an activity and loads it scaled down.
 */
public class CreateBmpFactory {

    /** Request code of the album pick. */
    private static final int REQUEST_GALLERY = 2;
    /** Longest side a loaded bitmap keeps at most (halving steps). */
    private static final int MAX_SIDE = 1024;

    private final Activity activity;

    public CreateBmpFactory(Activity activity) {
        this.activity = activity;
    }

    public void OpenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The file path of the picked image, or null when nothing was picked.
     */
    public String getBitmapFilePath(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return MIUIPictureUtils.getPath(activity, data.getData());
    }

    /**
     * The image at path, halved until its longest side is at most MAX_SIDE; null if unreadable.
     */
    public Bitmap getBitmapByOpt(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
