package com.garrenex.mrobot2.ui.view;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Playback status of each voice clip, keyed by its path, shared by the VoiceViews of one screen.
 * Every change notifies all of them, and each redraws from the status of its own path.
 */
public class StatusObservable extends Observable {

    private final Map<String, VoiceView.MediaStatus> mStatus = new HashMap<String, VoiceView.MediaStatus>();

    /**
     * Null for a path that has no status yet.
     */
    public VoiceView.MediaStatus getStatus(String path) {
        return mStatus.get(path);
    }

    public void updateStatus(String path, VoiceView.MediaStatus status) {
        mStatus.put(path, status);
        setChanged();
        notifyObservers(path);
    }

    /**
     * Puts every known clip back to INIT, e.g. when the page changes and playback is stopped.
     */
    public void reset() {
        for (Map.Entry<String, VoiceView.MediaStatus> e : mStatus.entrySet()) {
            e.setValue(VoiceView.MediaStatus.INIT);
        }
        setChanged();
        notifyObservers();
    }
}
