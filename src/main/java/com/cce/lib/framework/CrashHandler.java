/*
 * init installs the single shared instance as the default uncaught-exception handler and remembers
 * the handler it replaces. On a crash it writes the device, SDK level, thread name and stack trace
 * to a timestamped file, then passes the crash on so that the usual handling still runs.
 */
package com.cce.lib.framework;

import android.content.Context;
import android.os.Build;

import com.cce.lib.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Writes an uncaught exception's stack trace to files/crash/ and then hands it to the handler that
 * was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context lives as long as the process, so the singleton holds no
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Without this check, a second init call would store this handler as its own predecessor,
        // and a crash would recurse.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // init must have run first, because mContext is used here.
        File file = new File(new File(mContext.getFilesDir(), "crash"), "crash-" + System.currentTimeMillis() + ".txt");
        FileOutputStream fos = FileHelper.createFileOutputStream(file.getAbsolutePath());
        if (fos != null) {
            PrintStream ps = new PrintStream(fos);
            ps.println(Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT + " thread " + thread.getName());
            ex.printStackTrace(ps);
            ps.close();
        }
        // The crash is passed on after the file is written, since the previous handler may end the
        // process.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

}
