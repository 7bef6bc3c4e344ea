/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): MobileAds, the SDK's start and its app-wide
 * mute setting (kept; the ads here play no sound).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	private static boolean s_isAppMuted = false;

	public static void initialize(Context context) {
		// Nothing to start: there is no ad service behind this stand-in.
	}

	public static void setAppMuted(boolean muted) {
		s_isAppMuted = muted;
	}
}
