/*
 * Clears the cache. The app's internal and external cache directories are emptied depth first, and
 * the event is then marked successful. No URL is passed, because nothing is requested.
 */
package com.garrenex.mrobot2.httprunner.base;

import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.io.File;

/**
 * 清除缓存: deletes what the app's internal and external cache dirs hold (downloads, audio).
 */
public class ClearCatchRunner extends HttpRunner {

    public ClearCatchRunner(Object... args) {
        super(R.id.evevnt_clear_catch, null, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        clear(AppDroid.smContext.getCacheDir());
        clear(AppDroid.smContext.getExternalCacheDir());
        // Success is set whatever the individual delete calls returned.
        event.setSuccess(true);
    }

    /**
     * Children are cleared before each entry is deleted, because File.delete fails on a non-empty
     * directory. listFiles gives null for a plain file or a null external dir, which ends the
     * recursion. The top directories themselves are kept.
     */
    private static void clear(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                clear(file);
                file.delete();
            }
        }
    }
}
