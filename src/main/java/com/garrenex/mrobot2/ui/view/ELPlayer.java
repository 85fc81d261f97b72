/*
 * Process-wide audio player built around one MediaPlayer, created lazily by the synchronized
 * getInstance. play resets the player, loads the given path through the application context and
 * prepares it; playback then starts in onPrepared, and the caller's EPlayerListener hears each
 * state change. CoreService.pauseMusic is called when a clip is loaded or started, and
 * CoreService.autoMusic on pause, stop, completion or a load failure.
 */
package com.garrenex.mrobot2.ui.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.service.CoreService;

public class ELPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private static ELPlayer ePlayer = null;
	private MediaPlayer mediaPlayer;
	/**
	 * Listener of the latest play call; play(path) clears it, and stop drops it after notifying
	 * it.
	 */
	private EPlayerListener completedListener;

	private ELPlayer() {
		init();
	}

	public static synchronized ELPlayer getInstance() {
		if (ePlayer == null) {
			ePlayer = new ELPlayer();
		}
		return ePlayer;
	}

	private void init() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	public void play(String path) {
		play(path, null);
	}

	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	/**
	 * The listener is stored before loading, so a failure in reset, setDataSource or prepare still
	 * reports onError to it.
	 */
	public void play(String path, EPlayerListener listener) {
		completedListener = listener;
		try {
			// stop leaves mediaPlayer null after releasing it, so the next play builds a fresh one
			// here.
			if (mediaPlayer == null) {
				init();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(AppDroid.smContext.getApplicationContext(), Uri.parse(path));
			mediaPlayer.prepare();
			CoreService.pauseMusic();
			if (listener != null) {
				listener.onPlaying();
			}
		} catch (Exception ex) {
			CoreService.autoMusic();
			ex.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		CoreService.autoMusic();
		if (completedListener != null) {
			completedListener.onPause();
		}
	}

	public void start() {
		CoreService.pauseMusic();
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (completedListener != null) {
			completedListener.onPlaying();
		}
	}

	public void stop() {
		// Only a playing player is stopped and released; a paused or finished one is kept for
		// reuse, and the listener is notified either way.
		if (mediaPlayer != null && isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		CoreService.autoMusic();
		if (completedListener != null) {
			completedListener.onStop();
		}
		completedListener = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// play never starts playback itself; this callback does.
		mp.start();
		if (completedListener != null) {
			completedListener.onPlaying();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		CoreService.autoMusic();
		if (completedListener != null) {
			completedListener.onCompleted();
		}
	}

	public static interface EPlayerListener {
		public void onCompleted();

		public void onStop();

		public void onPause();

		public void onError();

		public void onPlaying();
	}
}
