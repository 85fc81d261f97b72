/*
 * Downloads every audio URL in parameter 0, one after another, to the local path FilePaths derives
 * from that URL. The absolute paths of the saved files are returned through addReturnParams. No
 * check for an existing file is made before downloading.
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

public class AudioBtnRunner extends  HttpRunner {
    public AudioBtnRunner(Object... args){
        super(R.id.get_audio,null,args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        ArrayList<String> audios = (ArrayList<String>) event.getParamsAtIndex(0);
        ArrayList<String> path = new ArrayList<>();
        Log.i("path","path"+path);
        for (String url:audios){

            File file = new File(FilePaths.getAudioFilePath(AppDroid.smContext,url));
            Log.i("file","file"+file);

            // A failed download throws out of the loop, so files already fetched stay on disk but
            // no paths are returned. With an empty list, success is never set, yet an empty path
            // list is still returned.
            getLiteHttp().executeOrThrow(new FileRequest(url).setFileSavePath(file.getAbsolutePath()));

            path.add(file.getAbsolutePath());
            Log.i("file.getAbsolutePath()","file.getAbsolutePath()"+file.getAbsolutePath());
            event.setSuccess(true);
        }
        event.addReturnParams(path);

    }

}
