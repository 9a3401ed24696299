/*
 * A single upload slot that inflates a layout with an image view and a remove button and listens
 * to taps on both. Tapping the image asks the container's listener to add an image. Tapping remove
 * hides the button first and then tells the listener. In both cases this view's id is passed as
 * the position. Loading a file through setImageView shows the bitmap and reveals the remove
 * button. enableImage and disableImage only switch the button's visibility.
 */
package com.belnevia.widget.imageupload;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevia.widget.R;

public class ImageUploadView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private ImageUploadContainer.OnItemClickListener mOnItemClickListener;
	private ImageView mIvImageUpload;
	private Button mBtnImageRemove;

	/**
	 * Views built from XML get no listener, so their taps reach nobody.
	 */
	public ImageUploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImageUploadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * The container uses this constructor. The listener is stored as given and may be null, since
	 * onClick checks for that.
	 */
	public ImageUploadView(Context context, ImageUploadContainer.OnItemClickListener onItemClickListener) {
		super(context);
		mOnItemClickListener = onItemClickListener;
		init(context, null);
	}

	private void init(Context context, AttributeSet attr) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children directly to this view,
		// which is why the findViewById calls below find them.
		inflater.inflate(R.layout.widget_imageupload_item, this);

		mIvImageUpload = (ImageView) findViewById(R.id.iv_image_upload);
		mBtnImageRemove = (Button) findViewById(R.id.btn_image_remove);

		mIvImageUpload.setOnClickListener(this);
		mBtnImageRemove.setOnClickListener(this);
	}

	public void enableImage() {
		mBtnImageRemove.setVisibility(View.VISIBLE);
	}

	public void disableImage() {
		mBtnImageRemove.setVisibility(View.INVISIBLE);
	}

	public ImageView getImageView() {
		return mIvImageUpload;
	}

	/**
	 * BitmapFactory.decodeFile returns null for a missing or undecodable file, which clears the
	 * image but still shows the remove button. Any exception is printed and swallowed.
	 */
	public void setImageView(String filePath) {
		try {
			mIvImageUpload.setImageBitmap(BitmapFactory.decodeFile(filePath));
			mBtnImageRemove.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Both children share this listener, so their ids tell the two taps apart.
		if (v.getId() == R.id.iv_image_upload) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClickAddChanged(this.getId(), mIvImageUpload);
			}
		} else if (v.getId() == R.id.btn_image_remove) {
			disableImage();
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemItemRemoveChanged(this.getId(), mIvImageUpload);
			}
		}
	}
}
