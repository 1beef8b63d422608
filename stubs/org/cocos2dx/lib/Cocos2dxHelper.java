// Stand-in for the Cocos2d-x engine's helper: the current activity, and the GL thread, which this
// stand-in has not: a task for it runs at once on the caller's thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity sActivity = null;

	static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void runOnGLThread(Runnable task) {
		task.run();
	}
}
