/*
 * Builds app-specific paths under external storage and creates image and audio directories on
 * demand. The root path is used only when the card reports mounted. Each directory getter creates
 * its folder if it is missing and returns it.
 */
package com.belnevia.widget.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class EnviromentUtils {
	// Check card
	public static boolean checkSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static File getImageDirectory(Context context) {
		String path = EnviromentUtils.getRootPath(context) + "/image";
		return mkdir(path);
	}

	public static File getAudioDirectory(Context context){
		String path =  EnviromentUtils.getRootPath(context) +"/audio";
		return mkdir(path);
	}
	
	/**
	 * Builds the external storage root, then /Android/data/, then the package name. When storage
	 * is not mounted, the storage prefix is dropped.
	 */
	public static String getRootPath(Context context) {
		return new StringBuilder().append(getSDPath()).append("/Android/data/").append(context.getPackageName()).toString();
	}

	/**
	 * mkdirs also creates missing parents. The File is returned whether or not creation succeeded.
	 */
	public static File mkdir(String path) {
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		return file;
	}
	
	private static String getSDPath() {
		return checkSDCard() ? Environment.getExternalStorageDirectory().getPath() : "";
	}
}
