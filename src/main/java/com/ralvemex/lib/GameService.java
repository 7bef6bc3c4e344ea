package com.ralvemex.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * 游戏服务 (no line here starts a game service yet; it only keeps the activity)
 */
public class GameService {
	private static Activity m_activity = null;

	public static void init(Activity activity) {
		m_activity = activity;
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
