package com.belnevia.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picture (content, file uri or plain path) off the UI thread, at most MAX_SIDE pixels
 * a side, shows it in the ImageView and reports it; the bitmap is null when decoding failed.
 */
public class BitmapAsync extends AsyncTask<Uri, Void, Bitmap> {
	private static final int MAX_SIDE = 1024;

	public interface FinishListener {
		void onFinish(Uri uri, Bitmap bitmap);
	}

	private final Context mContext;
	private final ImageView mImageView;
	private final FinishListener mFinishListener;
	private Uri mUri;

	public BitmapAsync(Context context, ImageView imageView, FinishListener finishListener) {
		mContext = context.getApplicationContext();
		mImageView = imageView;
		mFinishListener = finishListener;
	}

	@Override
	protected Bitmap doInBackground(Uri... uris) {
		mUri = uris[0];
		return decode(mContext, mUri, MAX_SIDE);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
		if (mFinishListener != null) {
			mFinishListener.onFinish(mUri, bitmap);
		}
	}

	/**
	 * Decodes the picture, halving it until both sides fit maxSide; null on failure.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxSide) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeStream(context, uri, options);
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > maxSide || options.outHeight / options.inSampleSize > maxSide) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decodeStream(context, uri, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
				: context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			BitmapUtils.close(in);
		}
	}
}
