/*
 * Reports whether the device has a connected network, using the activity that init stores, so init
 * must run before getNetworkState.
 */
package com.ralvemex.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备状态工具
 */
public class RalveMex {
	private static Activity m_activity = null;

	public static void init(Activity activity) {
		m_activity = activity;
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False both when no network is active and when the active one is not connected.
		return info != null && info.isConnected();
	}
}
