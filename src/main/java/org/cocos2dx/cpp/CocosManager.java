package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CocosManager {
	private static final String TAG = "CocoManager";
	private static final int WHAT_STATE = 1;

	private static CocosManager cocoManager;
	private static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

	private CocosManager() {

	}

	/**
	 * Each call with a listener Activity replaces the shared listener, so touch events go to the
	 * most recent one; any other Activity leaves the previous listener in place.
	 */
	public static synchronized CocosManager getInstance(Activity activity) {
		if (null == cocoManager) {
			cocoManager = new CocosManager();
		}
		if (activity instanceof Cocos2dxHelper.Cocos2dxHelperListener) {
			Cocos2dxHelper.Cocos2dxHelperListener listener = (Cocos2dxHelper.Cocos2dxHelperListener) activity;
			if (sCocos2dxHelperListener != listener) {
				sCocos2dxHelperListener = listener;
				Log.v(TAG, "init cocos2dxHelperListener.");
			}
		}
		return cocoManager;
	}

	// cocos2dx 触屏消息传递到 android 界面控件
	public static void TouchScene(String op, String data) {
		Log.v(TAG, "title:" + op + " text:" + data);
		// Requires getInstance to have been called earlier with a listener Activity; until then
		// the listener is null and this call throws.
		sCocos2dxHelperListener.touchScene(op, data);
	}

	
	/*****************************native************************************/
	/**
	 * 启动场景挂件
	 * 
	 * @param x
	 *            场景挂件坐标x
	 * @param y
	 *            场景挂件坐标y
	 * @param w
	 *            场景挂件宽
	 * @param h
	 *            场景挂件高
	 * @param style
	 * @param cfg
	 */
	public native void setStartMcpPlugin(int x, int y, int w, int h, String style,
											String cfg, int sense);

	/**
	 * 切换场景挂件
	 * 
	 * @param x
	 *            场景挂件坐标x
	 * @param y
	 *            场景挂件坐标y
	 * @param w
	 *            场景挂件宽
	 * @param h
	 *            场景挂件高
	 * @param style
	 * @param cfg
	 */
	public native void setChangeMcpPlugin(int x, int y, int w, int h, String style,
											String name, String pre_name, String cfg);

	/**
	 * 退出挂件
	 */
	public native void setExitMcpPlugin();
}
