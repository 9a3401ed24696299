package com.belnevia.seu.common.activity;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * A UMActivity that hosts a cocos2d-x scene: addSurface puts the engine's view into a layout,
 * setCocosViewArea starts a scene in it, stopCocosView ends it. The scene calls back touchScene
 * and, once it has ended, terminateProcess, both on the engine's thread.
 */
public class CocoaUMActivity extends UMActivity implements Cocos2dxHelper.Cocos2dxHelperListener {
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	protected void addSurface(ViewGroup parent) {
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this, this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				onWindowAreaChanged(w, h);
			}
		};
		parent.addView(mGLSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setCocosViewArea(int width, int height, int designWidth, int designHeight, String dir, String cfg) {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.setScene(dir, cfg);
		}
	}

	protected void stopCocosView() {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.stop();
		}
	}

	protected void onWindowAreaChanged(int width, int height) {
	}

	@Override
	public void touchScene(String sceneName, String menu) {
	}

	@Override
	public void terminateProcess() {
	}
}
