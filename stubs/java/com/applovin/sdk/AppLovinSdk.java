/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinSdk, the one SDK instance
 * of the process, made by initializeSdk or the first getInstance, with its settings and its ad
 * service.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	private static AppLovinSdk s_instance = null;

	private final AppLovinSdkSettings m_settings = new AppLovinSdkSettings();
	private final AppLovinAdService m_adService = new AppLovinAdService();

	private AppLovinSdk() {
	}

	public static void initializeSdk(Context context) {
		getInstance(context);
	}

	public static AppLovinSdk getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new AppLovinSdk();
		}
		return s_instance;
	}

	public AppLovinSdkSettings getSettings() {
		return m_settings;
	}

	public AppLovinAdService getAdService() {
		return m_adService;
	}
}
