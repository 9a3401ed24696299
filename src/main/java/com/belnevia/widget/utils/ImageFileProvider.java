/*
 * Serves the image-directory files through a content uri built by getUri. openFile resolves the
 * uri's name inside that directory and opens the file read-only, or for writing when the mode asks
 * for it. The query, insert, delete and update methods do nothing and return null or 0.
 */
package com.belnevia.widget.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the files of EnviromentUtils.getImageDirectory as content://<package>.images/<name>, so the
 * camera and the crop screen may read and write them (a file uri may not leave the app).
 */
public class ImageFileProvider extends ContentProvider {

	public static Uri getUri(Context context, String name) {
		// The authority is the package name plus ".images", so the provider must be declared under
		// that same authority.
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".images")
				.appendPath(name).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the last path segment is used, so a uri with more segments still resolves to a file
		// name inside the image directory.
		File file = new File(EnviromentUtils.getImageDirectory(getContext()), uri.getLastPathSegment());
		// Any mode containing 'w', "rw" included, opens the file write-only and creates or empties
		// it. Every other mode is read-only.
		int flags = mode.contains("w")
				? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
				: ParcelFileDescriptor.MODE_READ_ONLY;
		return ParcelFileDescriptor.open(file, flags);
	}

	@Override
	public String getType(Uri uri) {
		// Every uri is reported as JPEG, whatever the file holds.
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
