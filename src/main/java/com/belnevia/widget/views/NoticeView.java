/*
 * A process-wide singleton that wraps a NoticeLayout in a full-width popup window shown at the top
 * of a window. The popup closes either through dismiss or when the user drags the panel up until
 * it settles collapsed, via the panel's listener. show resets the panel before each display, so a
 * panel collapsed last time comes back expanded.
 */
package com.belnevia.widget.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.belnevia.widget.R;

public class NoticeView {
	private NoticeLayout noticeLayout;
	private PopupWindow popupWindow;
	private Context context;
	private View view;
	/**
	 * volatile makes the double-checked lock in getInstance publish a fully built instance.
	 */
	private static volatile NoticeView instance = null;

	/**
	 * Only the first caller's context is kept, and it is used for inflating.
	 */
	private NoticeView(Context context) {
		this.context = context;
		this.initPopupWindow();
	}

	private void initPopupWindow() {
		view = LayoutInflater.from(this.context).inflate(
				R.layout.comment_notice_activity, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// 设置PopupWindow的View
		popupWindow.setOutsideTouchable(true);// 设置PopupWindow外部可触摸
		popupWindow.setAnimationStyle(R.style.popanimation);
		noticeLayout = (NoticeLayout) view.findViewById(R.id.noticeLayout);
		noticeLayout.setPanelSlideListener(new NoticeLayout.PanelSlideListener() {
			@Override
			public void onPanelCollapsed() {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 弹出PopupWindow
	 * 
	 * @param view
	 *            弹出位置所依附的View
	 * @param y
	 *            弹出位置的纵向偏移
	 */
	public void show(View view, int y) {
		// showAtLocation does nothing while the popup is already showing, so it is dismissed first
		// to let the new anchor and offset take effect.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The last drag may have left the panel collapsed above view.
		noticeLayout.setSmoothSlideViewToHead();
		
		// Shows the popup at x 0 and y from the top of the anchor view's window.
		popupWindow.showAtLocation(view, Gravity.TOP, 0, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public View getView() {
		return view;
	}

	/**
	 * Returns the single shared instance. The outer check lets later calls skip the lock, and the
	 * context only matters on the first call.
	 */
	public static NoticeView getInstance(Context context) {
		if (instance == null) {
			synchronized (NoticeView.class) {
				if (instance == null) {
					instance = new NoticeView(context);
				}
			}
		}
		return instance;
	}

}
