/*
 * Stand-in for the Baidu map SDK's MapView (a native map renderer, not on Maven Central): a plain
 * view that keeps its overlays, centre and zoom, draws the markers of its itemized overlays around
 * the centre and places child views at their geographic point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	GeoPoint center;
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Empty in this stub, so no zoom buttons appear. The Baidu SDK's MapView shows its built-in
	 * zoom controls when this is passed true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	/** Screen position of a point: one pixel is 2^(18-zoom) microdegrees from the centre. */
	public Point toPixels(GeoPoint p) {
		int scale = 1 << Math.max(0, 18 - zoom);
		int cx = getWidth() / 2, cy = getHeight() / 2;
		if (center == null || p == null) {
			return new Point(cx, cy);
		}
		return new Point(cx + (p.getLongitudeE6() - center.getLongitudeE6()) / scale,
				cy - (p.getLatitudeE6() - center.getLatitudeE6()) / scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : overlays) {
			if (o instanceof ItemizedOverlay) {
				ItemizedOverlay<?> io = (ItemizedOverlay<?>) o;
				Drawable marker = io.getMarker();
				for (int i = 0; marker != null && i < io.size(); i++) {
					Point pt = toPixels(io.getItem(i).getPoint());
					int w = marker.getBounds().width(), h = marker.getBounds().height();
					marker.setBounds(pt.x - w / 2, pt.y - h, pt.x + w / 2, pt.y);
					marker.draw(canvas);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point pt = toPixels(lp.point);
				int x = pt.x + lp.x - child.getMeasuredWidth() / 2;
				int y = pt.y + lp.y - child.getMeasuredHeight();
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int x;
		public int y;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
			this.point = point;
		}
	}
}
