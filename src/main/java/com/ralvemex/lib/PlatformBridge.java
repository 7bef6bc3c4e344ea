package com.ralvemex.lib;

import org.cocos2dx.cpp.AppActivity;

/**
 * Calls from Java into the native game. Notifications go to the GL thread; queries are answered
 * at once on the caller's thread.
 */
public class PlatformBridge {
	private static AppActivity m_activity = null;

	public static void init(AppActivity activity) {
		m_activity = activity;
	}

	/**
	 * 通知native
	 */
	public static void callNative(final String name, final int value, final String args) {
		m_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeCall(name, value, args);
			}
		});
	}

	/**
	 * 向native查询字符串
	 */
	public static String getNativeString(String name, int value, String args) {
		return nativeGetString(name, value, args);
	}

	/**
	 * 向native查询布尔值
	 */
	public static boolean getNativeBool(String name, int value, String args) {
		return nativeGetBool(name, value, args);
	}

	private static native void nativeCall(String name, int value, String args);

	private static native String nativeGetString(String name, int value, String args);

	private static native boolean nativeGetBool(String name, int value, String args);
}
