/*
 * Plays background audio clips from a started service that is driven only by intents. The static
 * helpers send action intents through the app context, and onStartCommand dispatches on the action
 * to start, pause or stop playback. A single MediaPlayer field holds the current clip. When a clip
 * finishes, the completion listener releases it and startMusic builds the next one from
 * getCurAudio, which cycles through three slots and picks question or waiting clips according to
 * Constants.isTraining(). The inTraining field remembers the mode of the last chosen clip, so a
 * later mode change forces a switch to a new clip.
 */
package com.garrenex.mrobot2.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.Constants;

public class CoreService extends Service {
    public static String ACTION_AUTO_MUSIC="com.garrenex.mrobot2.service.Action.auto.music";
    public static String ACTION_AUTO_MUSIC_PAUSE="com.garrenex.mrobot2.service.Action.auto.music.pause";
    public static String ACTION_AUTO_MUSIC_STOP="com.garrenex.mrobot2.service.Action.auto.music.stop";
    private MediaPlayer mediaPlayer;//播放音乐
    /**
     * Clip counter; the slot is the value before incrementing, modulo 3, and the counter wraps
     * from 12 back to 0.
     */
    private int cIndex=0;
    /**
     * Training mode that was in effect when the current clip was chosen; written by getCurAudio
     * and compared in onStartCommand.
     */
    boolean inTraining;
    public static void autoMusic(){
        Intent intent=new Intent(AppDroid.smContext,CoreService.class);
        intent.setAction(ACTION_AUTO_MUSIC);
        // onStartCommand compares against Constants.isTraining() rather than reading this extra.
        intent.putExtra("inTraining",false);
        AppDroid.smContext.startService(intent);
    }

    public static void pauseMusic(){
        Intent intent=new Intent(AppDroid.smContext,CoreService.class);
        intent.setAction(ACTION_AUTO_MUSIC_PAUSE);
        AppDroid.smContext.startService(intent);
    }
    public static void stopMusic(){
        Intent intent=new Intent(AppDroid.smContext,CoreService.class);
        intent.setAction(ACTION_AUTO_MUSIC_STOP);
        AppDroid.smContext.startService(intent);
    }

    public CoreService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent; the empty action then
        // matches no branch and the call only returns START_STICKY.
        String action=intent==null?"":intent.getAction();
        if (ACTION_AUTO_MUSIC.equals(action)){
            boolean needSwip=false;
            if (intent!=null){
                boolean inTraining=Constants.isTraining();
                // Swap only when the mode has changed since the loaded clip was picked, e.g. a
                // waiting clip is loaded and training has since started.
                if (inTraining!=this.inTraining){
                    needSwip=true;
                }else{
                    needSwip=false;
                }
            }
            // When the music setting is off, the start request is ignored entirely.
            if (Constants.isMusicOn()){
                startMusic(needSwip);
            }
        }else if (ACTION_AUTO_MUSIC_PAUSE.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)){
            // Pauses whatever the music setting is, so a player left over from an earlier start is
            // silenced either way.
            if (Constants.isMusicOn()){
                pause();
            }else{
                pause();
            }

        }else if (ACTION_AUTO_MUSIC_STOP.equals(action)){
            stop();
            // stop() has already released the player, so ending the service leaves no player
            // behind.
            stopSelf();
        }
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Releases the finished clip and clears the field so that startMusic takes its null branch and
     * loads the next clip, chaining clips one after another.
     */
    private MediaPlayer.OnCompletionListener completionListener=new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stop();
            mediaPlayer=null;
            startMusic(false);
        }
    };
    private int getCurAudio(){
        int auId= R.raw.waiting2;
        boolean istrain=Constants.isTraining();
        // Trace: with cIndex 4 the slot is 1 and cIndex becomes 5; in training this gives
        // question2, otherwise it keeps the waiting2 default. Because 12 is a multiple of 3, the
        // wrap keeps the slot order intact.
        int i=cIndex%3;
        cIndex++;
        if (cIndex==12){
            cIndex=0;
        }
        inTraining=istrain;
        if (i==0){
            if (istrain){
                auId= R.raw.question1;
            }else{
                auId= R.raw.waiting1;
            }
        }else if (i==1){
            if (istrain){
                auId= R.raw.question2;
            }
        }else if (i==2){
            if (istrain){
                auId= R.raw.question3;
            }else{
                auId= R.raw.waiting3;
            }
        }
        return auId;
    }

    private void startMusic(boolean needSwip){
        try{
            // No player: create one from the next clip. Mode changed: release the old player and
            // create a new one. Otherwise resume a paused player, or do nothing if it is already
            // playing.
            if(mediaPlayer==null){
                mediaPlayer=MediaPlayer.create(this,getCurAudio());
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.start();
            }else if (needSwip){
                stop();
                mediaPlayer=MediaPlayer.create(this,getCurAudio());
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.start();
            }else {
                if (!isPlaying()) {
                    start();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
    private void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            // stop() is called only while playing; release() runs in every case, and clearing the
            // field lets isPlaying and startMusic treat the player as gone.
            if (isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean isPlaying(){
        return mediaPlayer!=null?mediaPlayer.isPlaying():false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
