/*
 * Stand-in for the AppLovin SDK (ad services are not rebuilt): AppLovinInterstitialAd, which makes
 * the dialog an interstitial is shown in.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	private AppLovinInterstitialAd() {
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog();
	}
}
