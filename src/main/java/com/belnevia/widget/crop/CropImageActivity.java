/*
 * Loads the source picture once, through BitmapAsync.decode, and finishes with RESULT_CANCELED if
 * it cannot. Each rotation replaces the held bitmap and binds it to the crop view again with the
 * same aspect. save cuts the view's crop rectangle out of the current bitmap, may scale it, writes
 * it, and finishes whether or not the write worked.
 */
package com.belnevia.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belnevia.widget.utils.BitmapAsync;
import com.belnevia.widget.utils.ToastUtils;
import com.solrifen.service.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The in-app crop screen (action android.intent.action.CROP_IMAGE): crops the picture at extra
 * "image-path" to "aspectX":"aspectY", scales it to "outputX" x "outputY" and writes it in
 * "outputFormat" (JPEG by default) to the uri of extra "output", then returns RESULT_OK.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	private CropImageView mImageView;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		mImageView = (CropImageView) findViewById(R.id.image);
		String path = getIntent().getStringExtra("image-path");
		mBitmap = path == null ? null : BitmapAsync.decode(this, Uri.parse(path), 1024);
		if (mBitmap == null) {
			ToastUtils.show(this, com.belnevia.widget.R.string.widget_image_loaded_failed);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		showBitmap();
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
	}

	private void showBitmap() {
		// Both aspect extras default to 1, which gives a square crop when none is passed.
		mImageView.setBitmap(mBitmap, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.discard) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.rotateLeft || id == R.id.rotateRight) {
			Matrix matrix = new Matrix();
			matrix.setRotate(id == R.id.rotateLeft ? -90 : 90);
			// A 90 degree turn swaps width and height, e.g. 800x600 becomes 600x800.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			showBitmap();
		} else if (id == R.id.save) {
			save();
		}
	}

	private void save() {
		Intent intent = getIntent();
		Rect rect = mImageView.getCropRect();
		// createBitmap throws unless the rectangle lies inside the bitmap's pixel bounds.
		Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		// Scales only when both sizes are given. For example, a 500x500 cut stays 500x500 if only
		// outputX is set.
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		String format = intent.getStringExtra("outputFormat");
		Uri output = Uri.parse(intent.getStringExtra("output"));
		OutputStream out = null;
		try {
			// A uri with no scheme, such as a bare path, is opened as a file; any other uri goes
			// through the content resolver.
			out = output.getScheme() == null ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			// outputFormat must name a CompressFormat constant, e.g. "PNG"; an unknown name throws
			// and ends in RESULT_CANCELED. Quality 90 has no effect on PNG.
			cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().setData(output));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while writing, not only a full disk, shows this message and cancels.
			ToastUtils.show(this, R.string.not_enough_space);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
