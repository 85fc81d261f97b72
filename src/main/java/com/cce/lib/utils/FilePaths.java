package com.cce.lib.utils;

import android.content.Context;

import com.cce.lib.common.MD5Utils;

import java.io.File;

/**
 * Where the app keeps its files: under its own files and cache folders.
 */
public class FilePaths {

    /**
     * files/update/name, for a downloaded app update.
     */
    public static String getAppUpdatePath(Context context, String name) {
        return new File(dir(context.getFilesDir(), "update"), name).getAbsolutePath();
    }

    /**
     * cache/audio/, one file per audio URL (named by the URL's MD5, its extension kept).
     */
    public static String getAudioFilePath(Context context, String url) {
        String name = MD5Utils.md5(url);
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        if (dot > slash && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        return new File(dir(context.getCacheDir(), "audio"), name).getAbsolutePath();
    }

    /**
     * files/qrcode/, one PNG per QR code text.
     */
    public static String getQcodeFilePath(Context context, String qrCode) {
        return new File(dir(context.getFilesDir(), "qrcode"), MD5Utils.md5(qrCode) + ".png").getAbsolutePath();
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

}
