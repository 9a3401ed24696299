package com.belnevia.widget.audio;

public interface MediaManager {

	/**
	 * Reports recording errors, recording completion and playback errors; playback completion has
	 * no callback.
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
