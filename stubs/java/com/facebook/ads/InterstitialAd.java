/*
 * Stand-in for the Facebook Audience Network SDK (see FullScreenAd): InterstitialAd, a full-screen
 * ad for one placement. A show reports displayed, impression, a click if asked, then dismissed.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.AdsStubs;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
	public InterstitialAd(Context context, String placementId) {
		super(context, placementId);
	}

	@Override
	void play(AdsStubs.Show show) {
		report(() -> m_listener.onInterstitialDisplayed(this));
		report(() -> m_listener.onLoggingImpression(this));
		if (show == AdsStubs.Show.CLICKED) {
			report(() -> m_listener.onAdClicked(this));
		}
		report(() -> m_listener.onInterstitialDismissed(this));
	}
}
