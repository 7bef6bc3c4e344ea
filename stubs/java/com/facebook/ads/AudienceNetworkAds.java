/*
 * Stand-in for the Facebook Audience Network SDK (the real SDK is served, but it gets no ad here
 * without its ad service, so it is not used): AudienceNetworkAds starts the SDK; an ad loaded before
 * that reports an error.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	private static boolean s_isInitialized = false;

	public static void initialize(Context context) {
		s_isInitialized = true;
	}

	static boolean isInitialized() {
		return s_isInitialized;
	}
}
