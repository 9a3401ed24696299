/* Stand-in for cocos2d-x's Cocos2dxHelper (game engine, not rebuilt): the listener through which a scene talks to its screen. */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	public interface Cocos2dxHelperListener {
		/** A touch in the scene (called on the engine's thread). */
		void touchScene(String sceneName, String menu);

		/** The scene has ended (called on the engine's thread). */
		void terminateProcess();
	}
}
