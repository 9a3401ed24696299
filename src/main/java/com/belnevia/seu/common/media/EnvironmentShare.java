/*
 * Reports whether external storage is mounted and builds the audio recording folder under the
 * external storage root, creating it on first use.
 */
package com.belnevia.seu.common.media;

import android.os.Environment;

import com.belnevia.seu.util.LogUtil;

import java.io.File;

public class EnvironmentShare {
	public static String	Tag		= "EnvironmentShare";
	public static String	AUDIO_RECORD	= "/seuorg";

	public static boolean haveSdCard() {
		LogUtil.getLogger().d("status===>" + Environment.getExternalStorageState());
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getSdCardAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static File getAudioRecordDir() {
		File dir = new File(getSdCardAbsolutePath() + AUDIO_RECORD);
		// mkdir creates only the last path segment, and the directory is returned whether or not
		// creation succeeded.
		if (!dir.exists())
			dir.mkdir();
		return dir;
	}
}
