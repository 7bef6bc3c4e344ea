/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinSdkSettings, which only
 * keeps the muted setting.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
	private boolean m_isMuted = false;

	AppLovinSdkSettings() {
	}

	public void setMuted(boolean isMuted) {
		m_isMuted = isMuted;
	}
}
