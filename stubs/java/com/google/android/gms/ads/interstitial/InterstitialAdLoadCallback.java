/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): InterstitialAdLoadCallback, how an
 * interstitial's load ends.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
	public abstract void onAdLoaded(InterstitialAd interstitialAd);

	public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
