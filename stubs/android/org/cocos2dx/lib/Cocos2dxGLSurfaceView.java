/*
 * Stand-in for cocos2d-x's GL view (game engine, not rebuilt; its scenes are not written): a plain
 * view where the engine would draw. It keeps the scene asked for, passes a tap on as the scene's
 * touch and, once stopped, reports the scene's end, both from its own engine thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Cocos2dxGLSurfaceView extends View {
	private final Cocos2dxHelper.Cocos2dxHelperListener listener;
	private final HandlerThread glThread = new HandlerThread("GLThread");
	private final Handler gl;
	private volatile String scene = "";

	public Cocos2dxGLSurfaceView(Context context, Cocos2dxHelper.Cocos2dxHelperListener listener) {
		super(context);
		this.listener = listener;
		glThread.start();
		gl = new Handler(glThread.getLooper());
	}

	public void setScene(String dir, String cfg) {
		scene = dir + cfg;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			gl.post(new Runnable() {
				public void run() {
					listener.touchScene(scene, "");
				}
			});
		}
		return true;
	}

	/** Ends the scene: the view goes, then the engine tells the listener. */
	public void stop() {
		post(new Runnable() {
			public void run() {
				if (getParent() instanceof ViewGroup) {
					((ViewGroup) getParent()).removeView(Cocos2dxGLSurfaceView.this);
				}
			}
		});
		gl.post(new Runnable() {
			public void run() {
				listener.terminateProcess();
				glThread.quit();
			}
		});
	}
}
