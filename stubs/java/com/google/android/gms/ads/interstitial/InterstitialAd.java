/*
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): InterstitialAd, a full-screen ad for one ad
 * unit. load gives an ad, or fails with no fill or a network error, as stubs.AdsStubs says, on
 * the main looper. A show (once per ad) reports shown, a click if asked, then dismissed, or fails
 * to show; each callback goes to the content callback set when it runs, so clearing it stops them.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.function.Consumer;

import stubs.AdsStubs;

public class InterstitialAd {
	private FullScreenContentCallback m_callback = null;
	private boolean m_isShown = false;

	private InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
		final AdsStubs.Load load = AdsStubs.takeNextLoad();
		AdsStubs.post(() -> {
			if (load == AdsStubs.Load.FILL) {
				loadCallback.onAdLoaded(new InterstitialAd());
			} else if (load == AdsStubs.Load.NO_FILL) {
				loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill for " + adUnitId));
			} else {
				loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error"));
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		m_callback = callback;
	}

	public void show(Activity activity) {
		AdsStubs.Show show = m_isShown ? AdsStubs.Show.FAILED : AdsStubs.takeNextShow();
		if (show == AdsStubs.Show.FAILED) {
			report(c -> c.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "The ad can't be shown")));
			return;
		}
		m_isShown = true;
		report(c -> c.onAdShowedFullScreenContent());
		if (show == AdsStubs.Show.CLICKED) {
			report(c -> c.onAdClicked());
		}
		report(c -> c.onAdDismissedFullScreenContent());
	}

	private void report(Consumer<FullScreenContentCallback> step) {
		AdsStubs.post(() -> {
			if (m_callback != null) {
				step.accept(m_callback);
			}
		});
	}
}
