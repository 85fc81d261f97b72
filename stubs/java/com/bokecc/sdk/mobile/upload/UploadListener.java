// Stand-in for the bokecc video service: progress and outcome of an upload.
package com.bokecc.sdk.mobile.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface UploadListener {

    void handleProcess(long range, long size, String videoId);

    void handleException(DreamwinException e, int status);

    void handleStatus(VideoInfo videoInfo, int status);

    void handleCancel(String videoId);
}
