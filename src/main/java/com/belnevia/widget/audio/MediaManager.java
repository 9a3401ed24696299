package com.belnevia.widget.audio;

public interface MediaManager {

	/**
	 * Reports recording errors, playback errors and, as onMediaRecordCompletion, the end of playing
	 * a recording.
	 */
	public interface OnMediaEventListener {

		void onMediaRecordError();

		void onMediaRecordCompletion();

		void onMediaPlayError();
	}

	public void setOnMediaEventListener(OnMediaEventListener listener);
	
	public void stopPlayback();

	public void stopRecording();

	public void recordGreeting(String path);

	public void playGreeting(String path, boolean isRelease);

	public boolean isPlaying();
}
