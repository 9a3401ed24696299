/*
 * Shows a Baidu map centred on the "lat" and "lon" extras, with a marker and a popup label
 * carrying the "title" extra. onCreate first makes sure the application-wide BMapManager exists
 * and is started, because the MapView needs it before it is used. It then places the marker
 * overlay and the popup. The MapView's pause, resume and destroy are driven from the activity's
 * lifecycle callbacks, and back closes the screen with a slide animation.
 */
package com.belnevia.seu.activity.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationOverlay extends UMActivity {

	private MapView mMapView = null;

	private MyLocationOverlay mLocationOverlay = null;
	private String title = "";

	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationoverlay);
		BaseApplication app = (BaseApplication) this.getApplication();
		// The manager is stored on the Application, so it is created and initialised once per
		// process and reused on later visits. start() still runs on every onCreate.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplication());
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BaseApplication.MyGeneralListener());
		}
		app.mBMapManager.start();

		mMapView = (MapView) findViewById(R.id.myMapView);
		mMapView.setBuiltInZoomControls(true);
		// 定位图层初始化
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		try {

			LogUtil.getLogger().d(
					ManyUtils.strToDouble(getIntent().getStringExtra("lat")) * 1E6);
			LogUtil.getLogger().d(
					ManyUtils.strToDouble(getIntent().getStringExtra("lon")) * 1E6);
			// GeoPoint takes integer micro-degrees: "39.915" times 1E6 becomes 39915000, and the
			// int cast truncates any remainder. Any exception in this block is caught below, which
			// leaves the map uncentred and without a marker.
			GeoPoint pt = new GeoPoint((int) (ManyUtils.strToDouble(getIntent().getStringExtra(
					"lat")) * 1E6), (int) (ManyUtils.strToDouble(getIntent().getStringExtra(
					"lon")) * 1E6));
			mMapView.getController().setCenter(pt);
			mMapView.getController().animateTo(pt);
			mMapView.getController().setZoom(14);
			title = getIntent().getStringExtra("title");
			Drawable marker = getResources().getDrawable(
					R.drawable.circle_ic_location_normal);
			marker.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());
			// The location overlay added above is removed here, so the map is left with only the
			// single-marker overlay.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(
					new OverItemT(marker, mMapView, this, pt, title));
			// initPopupWindow must run first, since showPopupWindow reads popView and its
			// MapView.LayoutParams.
			initPopupWindow();
			showPopupWindow(pt, title);
			mMapView.refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * MapView的生命周期与Activity同步，因此在Activity的生命周期回调中处理mapView的相关工作
	 */

	@Override
	protected void onPause() {
		LogUtil.getLogger().d("onPause");
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.getLogger().d("onResume");
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * Holds exactly one OverlayItem. The SDK calls size() and createItem(i) to draw it, so i can
	 * only be 0.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

		/**
		 * 当前的Overlay的构造方法
		 */
		public OverItemT(Drawable marker, com.baidu.mapapi.map.MapView mapView,
				Context context, GeoPoint pt, String title) {
			super(marker, mapView);

			mGeoList.add(new OverlayItem(pt, title, null));
		}

		/**
		 * 获取This Geo Collection中第i个Overlay Item
		 */
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		/**
		 * 获取This Geo Collection中item数目
		 */
		@Override
		public int size() {
			return mGeoList.size();
		}

	}

	// 绑定用的View
	private View popView;

	/**
	 * 在初始化过程中创建一个PopupWindow，并将绑定用的View设置为隐藏
	 */
	private void initPopupWindow() {
		// The popup is inflated once and reused, and showPopupWindow only moves it and changes its
		// text.
		popView = this.getLayoutInflater()
				.inflate(R.layout.pop_windows, null);
		// The popup is attached to the map once and kept hidden until showPopupWindow places it.
		mMapView.addView(popView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));

		popView.setVisibility(View.GONE);// 隐藏用于绑定的view
	}

	/**
	 * 将弹出视图绑定到指定坐标并显示位置名称
	 */
	public void showPopupWindow(GeoPoint mp, String nameLocation) {
		// 设置绑定的地理坐标
		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
				.getLayoutParams();
		// Setting point anchors the view to the geo coordinate. The y offset lifts it 20 dp above
		// the marker; because it is subtracted from the current y, each further call would move it
		// up another 20 dp.
		geoLP.point = mp;
		geoLP.y -= ScreenUtil.dip2px(LocationOverlay.this, 20);
		TextView text = (TextView) popView.findViewById(R.id.pop_text);
		text.setText(nameLocation);
		mMapView.updateViewLayout(popView, geoLP);// 更新该view
		popView.setVisibility(View.VISIBLE);
		mMapView.refresh();
	}

	/**
	 * Back finishes first and then overrides the transition, so the exit slides out to the right.
	 * The event is still passed to super, whose return value is used.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left_no, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
