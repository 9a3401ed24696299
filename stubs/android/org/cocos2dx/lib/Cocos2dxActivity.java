/* Stand-in for cocos2d-x's Cocos2dxActivity (game engine, not rebuilt): a screen that hosts the engine's view (Cocos2dxGLSurfaceView) where its layout asks for it. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.ViewGroup;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	/** Puts the engine's view into parent; its size comes back in onWindowAreaChanged. */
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

	/** Starts the scene of dir/cfg in a width x height area (design size designWidth x designHeight). */
	protected void setCocosViewArea(int width, int height, int designWidth, int designHeight, String dir, String cfg) {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.setScene(dir, cfg);
		}
	}

	/** Changes the running scene's plug-in to dir/cfg. */
	protected void setChangePlugin(int option1, int option2, int option3, int option4, String option5,
			String option6, String dir, String cfg) {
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
