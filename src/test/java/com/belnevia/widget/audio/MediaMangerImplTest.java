/*
 * Checks MediaMangerImpl's record-then-play cycle and the events it reports to its listener, using
 * Robolectric's fake MediaPlayer and the main looper's virtual clock.
 */
package com.belnevia.widget.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaMangerImplTest {

	@Test
	public void recordingPlaysToItsEnd() {
		final List<String> events = new ArrayList<String>();
		MediaManager manager = MediaMangerImpl.newInstance();
		manager.setOnMediaEventListener(new MediaManager.OnMediaEventListener() {
			public void onMediaRecordError() {
				events.add("recordError");
			}

			public void onMediaRecordCompletion() {
				events.add("completion");
			}

			public void onMediaPlayError() {
				events.add("playError");
			}
		});
		manager.recordGreeting("/tmp/voice.amr");
		manager.stopRecording();
		// Registers a 3000 ms duration for the recorded path so the shadow player can play it; the
		// unregistered path below shows what happens without such an entry.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tmp/voice.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		manager.playGreeting("/tmp/voice.amr", true);
		assertTrue(manager.isPlaying());
		// Four seconds of virtual time pass the 3000 ms end, so completion is reported once and
		// playback stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(manager.isPlaying());
		assertEquals("[completion]", events.toString());

		// An unregistered path fails at once: nothing plays, and playError is added after the
		// earlier completion.
		manager.playGreeting("/tmp/none.amr", true);
		assertFalse(manager.isPlaying());
		assertEquals("[completion, playError]", events.toString());
	}
}
