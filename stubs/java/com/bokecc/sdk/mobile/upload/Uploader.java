// Stand-in for the bokecc video uploader: there is no video host here, so it reads the file on a
// worker thread, reports the bytes read as progress, gives the video a new id and reports it finished.
package com.bokecc.sdk.mobile.upload;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class Uploader {

    /** Status of an upload that has finished. */
    private static final int FINISH = 400;

    private final VideoInfo mVideoInfo;
    private UploadListener mListener;

    public Uploader(VideoInfo videoInfo, String apiKey) {
        mVideoInfo = videoInfo;
    }

    public void setUploadListener(UploadListener listener) {
        mListener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                File file = new File(mVideoInfo.getFilePath());
                try (InputStream in = new FileInputStream(file)) {
                    long size = file.length(), range = 0;
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        range += n;
                        mListener.handleProcess(range, size, videoId);
                    }
                } catch (IOException e) {
                    mListener.handleException(new DreamwinException("cannot read " + file, e), 0);
                    return;
                }
                mVideoInfo.setVideoId(videoId);
                mListener.handleStatus(mVideoInfo, FINISH);
            }
        }, "Uploader").start();
    }
}
