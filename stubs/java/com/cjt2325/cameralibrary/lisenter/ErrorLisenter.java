// Stand-in for the cjt2325 camera view: told when the camera or the microphone cannot be used.
package com.cjt2325.cameralibrary.lisenter;

public interface ErrorLisenter {

    void onError();

    void AudioPermissionError();
}
