/*
 * Static helpers that read device and package facts (screen density and size class, version name
 * and code, SDK level, a stable device UUID), hash text with SHA-1, prepare the shared
 * Movies/xunke folder and shrink an image file to a JPEG. The methods share no state; both version
 * getters go through getPackageInfo, and compressBitmapFile writes its output through FileHelper.
 */
package com.cce.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Device, app version, screen and bitmap helpers.
 */
public class SystemUtils {

    public static int dipToPixel(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.5 gives
        // 15.5, cast to 15; at density 2.625 it gives 26.25 + 0.5, cast to 26.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits of screenLayout, and the size constants rise from small
        // to extra-large, so >= LARGE covers both large and extra-large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getCurVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An unreadable package gives "" here and 0 in getCurVCode, never null.
        return info == null ? "" : info.versionName;
    }

    public static int getCurVCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The Android SDK level as text.
     */
    public static String getPhoneSdk() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * A UUID derived from the device's ANDROID_ID, so it stays the same across launches.
     */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes hashes the bytes (MD5, version 3), so the same ANDROID_ID always maps
        // to the same UUID. String.valueOf turns a null id into "null", so a UUID is still
        // returned.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    /**
     * SHA-1 digest of text as lower-case hex.
     */
    public static String encryptBySHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two hex digits; for example, -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // SHA-1 and UTF-8 are required on every Java platform, so this wrap only satisfies the
            // checked signatures.
            throw new RuntimeException(e);
        }
    }

    /**
     * The folder recorded lesson videos are saved in (Movies/xunke on shared storage).
     */
    public static String getXunkeVideoPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "xunke");
        // The path is returned whether or not mkdirs created the folder; it also returns false
        // when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Decodes srcPath scaled down to at most width x height (keepRatio: the aspect ratio kept,
     * else stretched to exactly that size) and writes it to outPath as JPEG.
     */
    public static void compressBitmapFile(String outPath, String srcPath, int width, int height, boolean keepRatio) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int sample = 1;
        // The sample doubles while the decoded size would still be at least the target in both
        // directions. For 4000x3000 into 1000x750 it goes 1, 2, 4 and stops at 4, because 8 would
        // give 500x375, so it decodes 1000x750.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(srcPath, opts);
        // When the file is missing or can't be decoded, nothing is written.
        if (src == null) {
            return;
        }
        int w = width;
        int h = height;
        if (keepRatio) {
            // Capping the scale at 1 means the image is never enlarged. For 1000x750 into 800x800
            // the scale is min(0.8, 1.07) = 0.8, giving 800x600.
            float scale = Math.min(1f, Math.min(width / (float) src.getWidth(), height / (float) src.getHeight()));
            w = Math.max(1, Math.round(src.getWidth() * scale));
            h = Math.max(1, Math.round(src.getHeight() * scale));
        }
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true);
        OutputStream os = FileHelper.createFileOutputStream(outPath);
        if (os != null) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            FileHelper.close(os);
        }
    }

}
