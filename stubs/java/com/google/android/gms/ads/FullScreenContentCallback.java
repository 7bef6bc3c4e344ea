/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): FullScreenContentCallback, what a full-screen
 * ad reports while shown: shown, clicked, dismissed, or failed to show.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdClicked() {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}
}
