package com.garrenex.mrobot2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cce.lib.common.MD5Utils;

import java.io.File;

public class APKUtil {

    /** The "code" of the last LMS answer a runner parsed. */
    public static int HttpRunnerResultCode;
    /** Subscription state shown in the menu (1 = valid). */
    public static int ValidState;

    /**
     * url with spaces and non-ASCII characters percent-encoded (UTF-8); the rest stays as it is.
     */
    public static String UrlEncode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            String c = url.substring(i, i + Character.charCount(cp));
            sb.append(cp > 0x7f || cp == ' ' ? Uri.encode(c) : c);
            i += c.length();
        }
        return sb.toString();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The cache dir named uniqueName, on external storage when mounted.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return new File(dir != null ? dir : context.getCacheDir(), uniqueName);
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the system installer on the apk file.
     */
    public static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Grades a typed answer: it is right when it equals one of the "|"-separated forms of content,
     * ignoring case and extra whitespace.
     */
    public static boolean isCorrect(String content, String myAnswer) {
        if (content == null || myAnswer == null) {
            return false;
        }
        String answer = normalize(myAnswer);
        for (String form : content.split("\\|")) {
            if (normalize(form).equalsIgnoreCase(answer)) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String s) {
        return s.trim().replaceAll("\\s+", " ");
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String md5(String s) {
        return MD5Utils.md5(s);
    }

    /**
     * s with curly and full-width quotes turned into the plain ' and ".
     */
    public static String replaceQuotes(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("[\u2018\u2019\uFF07]", "'").replaceAll("[\u201C\u201D\uFF02]", "\"");
    }
}
