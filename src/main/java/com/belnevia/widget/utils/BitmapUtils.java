package com.belnevia.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	/**
	 * A new picture file in the image directory, handed out as a content uri of ImageFileProvider
	 * so that the camera and the crop screen may write it.
	 */
	public static Uri getImageFileUri(Context context) {
		// Creates the app's own external directory, which the image directory lies in.
		context.getExternalFilesDir(null);
		EnviromentUtils.getImageDirectory(context);
		return ImageFileProvider.getUri(context, System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Writes the bitmap as JPEG to a new file in the image directory; null if that fails.
	 */
	public static File saveBitmap(Context context, Bitmap bitmap) {
		File file = new File(EnviromentUtils.getImageDirectory(context), System.currentTimeMillis() + ".jpg");
		return write(file, bitmap, Bitmap.CompressFormat.JPEG) ? file : null;
	}

	/**
	 * Writes the bitmap as PNG (keeping transparency) to the path; null if that fails.
	 */
	public static File saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		return write(file, bitmap, Bitmap.CompressFormat.PNG) ? file : null;
	}

	private static boolean write(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Downloads the url's bytes; null on any failure.
	 */
	public static byte[] getImage(String url) {
		InputStream in = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside.
	 */
	public static Bitmap getCircularBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
