package com.cce.lib.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities (the library's activity bases add and remove themselves), to close them all
 * or leave the app.
 */
public class ExitUtil {

    private static ExitUtil sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ExitUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ExitUtil();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    /**
     * Finishes every open activity and ends the process.
     */
    public void exit() {
        finishAll();
        Process.killProcess(Process.myPid());
    }

}
