package com.ralvemex.lib.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 数据统计. The tracker's device ID is made on the first start and kept in the app's
 * SharedPreferences, so every later start gives the same one.
 */
public class EventTracker {
	private static final String PREFS_NAME = "EventTracker";
	private static final String KEY_DEVICE_ID = "device_id";

	private static Activity m_activity = null;
	private static String m_deviceID = "";

	// 预初始化 (Application.onCreate)
	public static void preInit(Application app) {
		SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);
		m_deviceID = prefs.getString(KEY_DEVICE_ID, "");
		if (m_deviceID.isEmpty()) {
			m_deviceID = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_DEVICE_ID, m_deviceID).apply();
		}
	}

	public static void init(Activity activity) {
		m_activity = activity;
	}

	public static String getDeviceID() {
		return m_deviceID;
	}

	// No analytics service is named, so there is nothing to forward the lifecycle to.
	public static void onPause() {
	}

	public static void onResume() {
	}
}
