/*
 * Displays a bitmap scaled to fit and centred in the view, with a crop frame kept in picture
 * pixels. setBitmap sizes the frame, onDraw builds the picture-to-view matrix and scale, and
 * onTouchEvent inverts that matrix to turn touches into picture coordinates before move or resize
 * changes the frame. Touches map correctly only after the view has drawn once, because the matrix
 * is set in onDraw.
 */
package com.belnevia.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame of a fixed aspect: dragging inside the frame moves it, dragging
 * its lower right corner resizes it.
 */
public class CropImageView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private Bitmap mBitmap;
	private int mAspectX = 1;
	private int mAspectY = 1;
	/** The crop frame in picture pixels. */
	private final RectF mCrop = new RectF();
	private float mScale = 1;
	private float mLastX, mLastY;
	private boolean mResizing;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the picture with the largest frame of the aspect that fits, centred.
	 */
	public void setBitmap(Bitmap bitmap, int aspectX, int aspectY) {
		mBitmap = bitmap;
		mAspectX = aspectX > 0 ? aspectX : 1;
		mAspectY = aspectY > 0 ? aspectY : 1;
		float width = bitmap.getWidth();
		// Example: a 400x300 picture at 1:1 gives a height of 400, which is too tall, so the frame
		// becomes 300x300 and is shifted 50 to the right.
		float height = width * mAspectY / mAspectX;
		if (height > bitmap.getHeight()) {
			height = bitmap.getHeight();
			width = height * mAspectX / mAspectY;
		}
		mCrop.set(0, 0, width, height);
		mCrop.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
		invalidate();
	}

	public Rect getCropRect() {
		Rect rect = new Rect();
		mCrop.round(rect);
		rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		// Fit scale example: a 400x300 picture in an 800x400 view gives min(2, 1.33) = 1.33, and
		// the translation then centres the 533 px wide image with 133 px on each side.
		mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mScale) / 2, (getHeight() - mBitmap.getHeight() * mScale) / 2);
		canvas.drawBitmap(mBitmap, mMatrix, null);
		RectF frame = new RectF();
		mMatrix.mapRect(frame, mCrop);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.rgb(0x00, 0xac, 0xc1));
		canvas.drawRect(frame, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(frame.right - 24, frame.bottom - 24, frame.right, frame.bottom, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		float[] point = {event.getX(), event.getY()};
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		inverse.mapPoints(point);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The handle zone reaches 48 view pixels each way from the frame's lower right corner.
			// A down outside both the zone and the frame returns false, so the rest of that
			// gesture is not delivered here.
			float corner = 48 / mScale;
			mResizing = Math.abs(point[0] - mCrop.right) < corner && Math.abs(point[1] - mCrop.bottom) < corner;
			if (!mResizing && !mCrop.contains(point[0], point[1])) {
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mResizing) {
				resize(point[0] - mCrop.left);
			} else {
				move(point[0] - mLastX, point[1] - mLastY);
			}
			invalidate();
			break;
		}
		// The last point is stored for every event, so each move delta is measured from the
		// previous event.
		mLastX = point[0];
		mLastY = point[1];
		return true;
	}

	private void move(float dx, float dy) {
		// Keeps the frame inside the picture. With left 10 and right 390 in a 400 wide picture, dx
		// is held between -10 and 10.
		dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
		dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
		mCrop.offset(dx, dy);
	}

	/**
	 * The top left corner stays fixed and the pointer's distance from the left edge becomes the
	 * width. The height follows the aspect, and both sides are cut at the picture edge. A result
	 * under 16 picture pixels on either side is ignored and the old frame is kept.
	 */
	private void resize(float width) {
		width = Math.min(width, mBitmap.getWidth() - mCrop.left);
		float height = width * mAspectY / mAspectX;
		if (height > mBitmap.getHeight() - mCrop.top) {
			height = mBitmap.getHeight() - mCrop.top;
			width = height * mAspectX / mAspectY;
		}
		if (width >= 16 && height >= 16) {
			mCrop.right = mCrop.left + width;
			mCrop.bottom = mCrop.top + height;
		}
	}
}
