package com.cce.lib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File writing helpers.
 */
public class FileHelper {

    /**
     * Opens path for writing, creating its folders; null when it can't be opened.
     */
    public static FileOutputStream createFileOutputStream(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap to path as PNG.
     */
    public static void saveBitmapToFile(String path, Bitmap bitmap) {
        FileOutputStream fos = createFileOutputStream(path);
        if (fos == null) {
            return;
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            close(fos);
        }
    }

    /**
     * Adds the bitmap to the device's picture gallery; false when the gallery refused it.
     */
    public static boolean saveBitmapToGallery(Activity activity, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, description) != null;
    }

    static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
