package com.garrenex.mrobot2.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's short UI sounds (R.raw); each player is released when its sound ends.
 */
public class Player {

    public static void playRaw(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // null: the sound can't be played here
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
