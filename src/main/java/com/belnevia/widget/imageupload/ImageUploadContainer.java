/*
 * Builds a row of image-upload slots and reaches each one by its view id. setNum makes the slots,
 * and the ids it hands out are what the lookup methods and the listener's position argument use.
 * The listener is handed to each slot when setNum builds it, so setOnItemClickListener must be
 * called before setNum for the slots to report taps.
 */
package com.belnevia.widget.imageupload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageUploadContainer extends LinearLayout {
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;

	public interface OnItemClickListener {
		void onItemClickAddChanged(int position, ImageView view);
		void onItemItemRemoveChanged(int position, ImageView view);
	}

	public ImageUploadContainer(Context context) {
		this(context, null);
	}

	public ImageUploadContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImageUploadContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attr) {
		this.mContext = context;
	}

	/**
	 * Clears every slot and adds num new ones. A width of 0 with weight 1 splits the row evenly,
	 * so a num of 3 gives each slot a third. A num of zero or less leaves the row empty.
	 */
	public void setNum(int num) {
		removeAllViewsInLayout();
		for (int i = 0; i < num; i++) {
			ImageUploadView imageUploadView = new ImageUploadView(mContext, mOnItemClickListener);
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			// The loop index becomes the view id, so slots are numbered 0 to num-1.
			imageUploadView.setId(i);
			addView(imageUploadView, params);
		}
	}

	/**
	 * The id must name a slot made by setNum, because the cast lookup result is used directly.
	 */
	public void enableImage(int id) {
		ImageUploadView imageUploadView = (ImageUploadView) findViewById(id);
		imageUploadView.enableImage();
	}

	public ImageView getImageView(int id) {
		ImageUploadView imageUploadView = (ImageUploadView) findViewById(id);
		return imageUploadView.getImageView();
	}

	/**
	 * An id with no matching slot is ignored here.
	 */
	public void setImageView(int id, String filePath) {
		ImageUploadView imageUploadView = (ImageUploadView) findViewById(id);
		if (imageUploadView != null) {
			imageUploadView.setImageView(filePath);
		}
	}

	public OnItemClickListener getOnItemClickListener() {
		return this.mOnItemClickListener;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
