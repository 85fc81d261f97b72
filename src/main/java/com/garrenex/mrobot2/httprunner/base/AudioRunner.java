/*
 * Makes local copies of a list of audio URLs. A file already present at the path FilePaths derives
 * for a URL is reused, and the rest are downloaded one by one. Each URL that ends with a local
 * file adds its absolute path to the returned list, in input order. The event is marked successful
 * only when at least one path was collected.
 */
package com.garrenex.mrobot2.httprunner.base;

import android.util.Log;

import com.cce.lib.utils.FilePaths;
import com.lib.mark.core.Event;
import com.litesuits.http.request.FileRequest;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;

import java.io.File;
import java.util.ArrayList;

public class AudioRunner extends HttpRunner {

    public AudioRunner(Object... args) {
        super(R.id.get_audio, null, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {

        ArrayList<String> audios = (ArrayList<String>) event.getParamsAtIndex(0);
        Log.i("AudioRunner", "audios--------"+audios);
        ArrayList<String> path = new ArrayList<>();
        Log.i("AudioRunner", "path-----------" + path);
        // A null list yields an empty path list and leaves success unset.
        if (audios != null) {
            for (String url : audios) {
                File file = new File(FilePaths.getAudioFilePath(AppDroid.smContext, url));
                // An existing file is taken as is, with no download and no check of its contents.
                if (!file.exists()) {
                    Log.i("AudioRunner", "file------------------" + file);
                    // Download errors are caught per URL, so one bad URL is skipped without
                    // aborting the rest. For example, three URLs with one cached, one failing and
                    // one downloading return two paths and set success.
                    try {
                        getLiteHttp().executeOrThrow(new FileRequest(url).setFileSavePath(file.getAbsolutePath()));

                        path.add(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("AudioRunner", "e------------------" + e.getMessage());
                    }
                } else {
                    path.add(file.getAbsolutePath());
                }
            }
        }
        event.addReturnParams(path);
        Log.i("AudioRunner", "evsuccess------------------");
        if (path.size() > 0) {
            event.setSuccess(true);
        }
    }
}
