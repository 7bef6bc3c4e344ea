package com.ralvemex.lib;

import android.app.Activity;

/**
 * 媒体播放器 (no line here plays anything yet; it only keeps the activity)
 */
public class TrackMediaPlayer {
	private static Activity m_activity = null;

	public static void init(Activity activity) {
		m_activity = activity;
	}
}
