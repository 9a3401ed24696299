/*
 * Each public method is synchronized. Recording first stops any playback and recording, and
 * playing first stops any earlier playback. A failure during setup, or reported later by the
 * platform, releases the object and calls the listener's error method. With a null listener the
 * report is skipped.
 */
package com.belnevia.widget.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * Records AMR to a file with the platform MediaRecorder and plays it back with MediaPlayer; one of
 * the two runs at a time.
 */
public class MediaMangerImpl implements MediaManager {
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private OnMediaEventListener mListener;

	public static MediaManager newInstance() {
		return new MediaMangerImpl();
	}

	@Override
	public void setOnMediaEventListener(OnMediaEventListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized void recordGreeting(String path) {
		// Releasing any earlier player and recorder frees the microphone and the output file for
		// this recording.
		stopPlayback();
		stopRecording();
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs source, then output format, then encoder and file, then prepare
			// before start. A wrong order throws IllegalStateException, which is caught below.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					recordFailed();
				}
			});
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recordFailed();
		}
	}

	private synchronized void recordFailed() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mListener != null) {
			mListener.onMediaRecordError();
		}
	}

	@Override
	public synchronized void stopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped right after start: nothing was recorded
				e.printStackTrace();
			}
			// Released even when stop throws.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Plays the file; when it ends the player is released if isRelease, and the listener hears
	 * onMediaRecordCompletion.
	 */
	@Override
	public synchronized void playGreeting(String path, final boolean isRelease) {
		stopPlayback();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Without isRelease, the finished player is kept until the next play or
					// stopPlayback.
					if (isRelease) {
						stopPlayback();
					}
					if (mListener != null) {
						mListener.onMediaRecordCompletion();
					}
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					playFailed();
					// Returning true marks the error as handled, so the completion listener does
					// not also run.
					return true;
				}
			});
			// prepare is synchronous, so the calling thread waits until the file is ready.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			playFailed();
		}
	}

	private synchronized void playFailed() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mListener != null) {
			mListener.onMediaPlayError();
		}
	}

	@Override
	public synchronized void stopPlayback() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public synchronized boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}
}
