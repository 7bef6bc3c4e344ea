/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not in this repository): an Activity
 * with a content view for the game, and runOnGLThread, which queues the runnable on the main
 * looper since there is no GL thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private final Handler m_glHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}

	public void runOnGLThread(final Runnable runnable) {
		m_glHandler.post(runnable);
	}
}
