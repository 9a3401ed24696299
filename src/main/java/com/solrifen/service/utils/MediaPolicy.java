package com.solrifen.service.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The app's one media player: a new sound stops the one playing, and stop() ends it.
 */
public class MediaPolicy {
	private static MediaPolicy sInstance;
	private MediaPlayer mMediaPlayer;

	public static synchronized MediaPolicy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MediaPolicy();
		}
		return sInstance;
	}

	/**
	 * Plays a file or a URL, prepared off the UI thread; isRelease frees the player when it ends.
	 */
	public synchronized void playGreeting(String path, final boolean isRelease) {
		stop();
		final MediaPlayer player = new MediaPlayer();
		mMediaPlayer = player;
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isRelease) {
						release(mp);
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release(mp);
					return true;
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			release(player);
		}
	}

	private synchronized void release(MediaPlayer player) {
		player.release();
		if (mMediaPlayer == player) {
			mMediaPlayer = null;
		}
	}

	public synchronized void stop() {
		if (mMediaPlayer != null) {
			release(mMediaPlayer);
		}
	}
}
